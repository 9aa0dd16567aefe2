/*
 * Builds the live-play menu bar with buttons for switching to playback, closing or reconnecting
 * all screens, talk, PTZ and VR. Clicks are forwarded to the activity-scoped PlayViewModel. An
 * observer on the runtime database's play notification recomputes, on each emission, which buttons
 * are enabled and two flags saying whether device-level and channel-level talk are offered. Talk
 * first requests the record-audio permission; hasPermissionCanToDo then reads those flags to start
 * one talk mode or offer a choice between the two. playViewModel is only assigned in
 * onViewCreated, so the click handlers null-check it.
 */
package com.taltator.ibpct.page.play;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.fenlenia.lsplat.hsplayer.IDevice;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceCapability;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelCapability;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LivePagePlayMenuFragment extends BaseFragment {

    /**
     * Shared with the host activity and its other fragments; it stays null until onViewCreated
     * runs.
     */
    private PlayViewModel playViewModel;
    private TextView playCloseTextView;
    private TextView talkTextView;
    private TextView vrTextView;
    private TextView ptzTextView;
    /**
     * Set by the talk button just before the permission request, so hasPermissionCanToDo reacts
     * only to that request, and it is cleared there.
     */
    private boolean isRequestRecordAudioPermission = false;
    /**
     * Created on the first time both talk modes are offered and reused afterwards, so its options
     * and listener are set only once.
     */
    private ListDialog talkOptionsDialog;
    /**
     * Both support flags are reset to false at the start of every play-notification emission and
     * set again only in the branches that find a usable player, so a screen without one offers no
     * talk.
     */
    private boolean supportDeviceTalk = false;
    private boolean supportChannelTalk = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_live_play_menu_fragment_layout, null);
        talkTextView = view.findViewById(R.id.play_talk);
        ptzTextView = view.findViewById(R.id.play_ptz);
        vrTextView = view.findViewById(R.id.play_vr_view);
        playCloseTextView = view.findViewById(R.id.play_close);
        view.findViewById(R.id.to_playback).setOnClickListener(v -> {
            showLoading();
            (new Thread(() -> {
                playViewModel.closeAll();
                // Both ids are the current login user id with different suffixes; rows stored
                // under the first are moved under the second inside the transaction below.
                String currentLiveTypeId = Repository.getInstance().getCurrentLoginUserId() + ";1";
                String currentPlaybackTypeId = Repository.getInstance().getCurrentLoginUserId() + ";2";
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                //清除所有云录像
                appDatabase.selfCloudDao().clearAllCloudVideo();
                // Old rows under the playback id are deleted before the live rows are renamed to
                // that id, so the set shown next holds only the former live entries.
                // PlayerActivity is then started with argument 2, and this activity finishes.
                appDatabase.runInTransaction(() -> {
                    //清除所有回放
                    appDatabase.playerDao().clearAll(currentPlaybackTypeId);
                    //保留 所有的实况，同步到回放类型
                    appDatabase.playerDao().changePlayType(currentLiveTypeId, currentPlaybackTypeId);
                    PlayerActivity.start(requireActivity(), 2);
                    dismissLoading();
                    requireActivity().finish();
                });
            })).start();
        });

        // What a tap does is decided inside allPlayOrClose; the observer keeps this button's label
        // and image level in step with isHasPlayingScreen.
        playCloseTextView.setOnClickListener(v -> {
            if (playViewModel != null) {
                playViewModel.allPlayOrClose();
            }
        });
        // Talk does not start here. The permission result comes back through hasPermissionCanToDo,
        // which is why the flag must be set before the request.
        talkTextView.setOnClickListener(v -> {
            isRequestRecordAudioPermission = true;
            requestPermissionsIml(Manifest.permission.RECORD_AUDIO, getString(R.string.voice_permi));
        });
        ptzTextView.setOnClickListener(v -> {
            if (playViewModel != null) {
                // Only the menu type LiveData changes here; whatever observes it shows the PTZ
                // controls.
                playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.PTZ_MENU);
            }
        });
        vrTextView.setOnClickListener(v -> {
            if (playViewModel != null) {
                // The player is switched to VR before the VR menu type is published.
                playViewModel.toUseVRPlayer();
                playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.VR_MENU);
            }
        });
        // The feature buttons start disabled until the first play-notification emission decides;
        // the close/reconnect button is always usable.
        talkTextView.setEnabled(false);
        ptzTextView.setEnabled(false);
        vrTextView.setEnabled(false);
        playCloseTextView.setEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to requireActivity returns the same instance the activity and sibling fragments
        // use.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        AppDatabaseIml.getInstance().getAppDatabase();
        // The query is keyed by the view model's play type and bound to the view lifecycle, so
        // updates stop when this view is destroyed.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), playNotify -> {
            supportDeviceTalk = false;
            supportChannelTalk = false;
            // The label depends only on whether any screen is playing, so it is updated before the
            // null checks that may return early.
            if (playViewModel.isHasPlayingScreen()) {
                setImageLevel(playCloseTextView, 2);
                playCloseTextView.setText(R.string.close_all);
            } else {
                setImageLevel(playCloseTextView, 1);
                playCloseTextView.setText(R.string.reconnect_all);
            }
            // With no notification, or no player at the notified position, all three feature
            // buttons are disabled.
            if (playNotify == null) {
                talkTextView.setEnabled(false);
                ptzTextView.setEnabled(false);
                vrTextView.setEnabled(false);
                return;
            }
            int position = playNotify.position;
            MyPlayer player = playViewModel.getPlayer(position);
            if (player == null) {
                talkTextView.setEnabled(false);
                ptzTextView.setEnabled(false);
                vrTextView.setEnabled(false);
                return;
            }
            // playState is tested as bits in order: 1 or 8 first, then 2, then 4. The buttons can
            // only be enabled when bit 4 is set and none of 1, 8 or 2 is. For example, state 0x24
            // reaches the last branch and also switches to the talk menu.
            int currentState = player.getPlayerState().playState;
            if (((currentState & 1) > 0)
                    || ((currentState & 8) > 0)) {
                talkTextView.setEnabled(false);
                ptzTextView.setEnabled(false);
                vrTextView.setEnabled(false);
            } else if ((currentState & 2) > 0) {
                talkTextView.setEnabled(false);
                ptzTextView.setEnabled(false);
                vrTextView.setEnabled(false);
            } else if ((currentState & 4) > 0) {
                if ((currentState & 0x20) > 0 ||
                        (currentState & 0x80) > 0) {
                    playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.TALK_MENU);
                }
                IDevice iDevice = player.getDevice();
                // isDevNvr is true when bit 2 of the device type is clear; it decides
                // supportDeviceTalk in the two branches that do no lookup.
                boolean isDevNvr = ((iDevice.hsPlayerDeviceType() & 2) == 0);
                // A device with an IP address enables talk and PTZ without any lookup, and VR
                // stays off. Channel talk is always offered, and device talk only when isDevNvr is
                // false.
                if (!TextUtils.isEmpty(iDevice.hsPlayerDeviceIP())) {
                    talkTextView.setEnabled(true);
                    ptzTextView.setEnabled(true);
                    vrTextView.setEnabled(false);
                    supportDeviceTalk = !isDevNvr;
                    supportChannelTalk = true;
                } else {
                    // Otherwise the device is looked up by platform id in the bound device list,
                    // and the first match ends the loop. An IPC match enables talk with channel
                    // talk only, and enables VR only for model "IPC_5".
                    String deviceId = iDevice.hsPlayerDevicePlatformId();
                    int channel = iDevice.hsPlayerDeviceChannel();
                    boolean isFoundByPlatformId = false;
                    boolean isIpcByPlatformId = false;
                    vrTextView.setEnabled(false);
                    List<BindDeviceInfo> allBindDeviceList = playViewModel.getAllBindDeviceList();
                    if (allBindDeviceList != null) {
                        for (BindDeviceInfo bindDeviceInfo : allBindDeviceList) {
                            if (TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceId(), deviceId)) {
                                isFoundByPlatformId = true;
                                if (bindDeviceInfo.deviceInfo.isIPC()) {
                                    isIpcByPlatformId = true;
                                    if (TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceModel(), "IPC_5")) {
                                        vrTextView.setEnabled(true);
                                    }
                                    talkTextView.setEnabled(true);
                                    supportDeviceTalk = false;
                                    supportChannelTalk = true;
                                }
                                break;
                            }
                        }
                    }
                    // For a found device, talk and PTZ default to enabled. Every capability entry
                    // with the same id overrides them, since that loop does not break. Device talk
                    // needs intercom flag 1, or a matching channel with flag 1. The channel is
                    // matched at channel - 1, so device channel 3 matches capability channel 2.
                    // The support flags are taken from the capabilities only for non-IPC devices;
                    // IPC matches keep the values set above.
                    if (isFoundByPlatformId) {
                        boolean isDeviceTalk = true;
                        boolean isDevicePtz = true;
                        List<BindDeviceCapability> allBindDeviceCapabilityList = playViewModel.getAllBindDeviceCapabilityList();
                        if (allBindDeviceCapabilityList != null) {
                            for (BindDeviceCapability bindDeviceCapability : allBindDeviceCapabilityList) {
                                if (TextUtils.equals(bindDeviceCapability.deviceCapability.getDeviceId(), deviceId)) {
                                    isDeviceTalk = bindDeviceCapability.deviceCapability.getDeviceIntercomEnable() == 1;
                                    if (!isIpcByPlatformId) {
                                        supportDeviceTalk = isDeviceTalk;
                                    }
                                    if (bindDeviceCapability.channelCapabilityList != null) {
                                        for (ChannelCapability channelCapability : bindDeviceCapability.channelCapabilityList) {
                                            if (channelCapability.getChannel() == (channel - 1)) {
                                                boolean isChannelTalk = channelCapability.getChannelIntercomEnable() == 1;
                                                if (!isIpcByPlatformId) {
                                                    supportChannelTalk = isChannelTalk;
                                                }
                                                isDeviceTalk = isDeviceTalk || isChannelTalk;
                                                isDevicePtz = channelCapability.getPtzEnable() != 0;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        talkTextView.setEnabled(isDeviceTalk);
                        ptzTextView.setEnabled(isDevicePtz);
                    } else {
                        talkTextView.setEnabled(true);
                        ptzTextView.setEnabled(true);
                        vrTextView.setEnabled(false);
                        supportDeviceTalk = !isDevNvr;
                        supportChannelTalk = true;
                    }
                }
            }
        });
    }

    @Override
    public void hasPermissionCanToDo() {
        super.hasPermissionCanToDo();
        if (isRequestRecordAudioPermission) {
            isRequestRecordAudioPermission = false;
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                if (supportDeviceTalk && supportChannelTalk) {
                    if (talkOptionsDialog == null) {
                        talkOptionsDialog = new ListDialog();
                        talkOptionsDialog.setOptionsList(Arrays.asList("NVR/XVR", "IP Camera"));
                        talkOptionsDialog.setListener(new ListDialog.OptionsListener() {
                            @Override
                            public void onOption(int position, int what) {
                                showLoading();
                                if (position == 0) {
                                    playViewModel.nvrTalkStart();
                                } else {
                                    playViewModel.talkStart();
                                }
                            }
                        });
                    }
                    talkOptionsDialog.show(getChildFragmentManager(), "talk_dialog_options");
                } else {
                    if (supportDeviceTalk) {
                        showLoading();
                        playViewModel.nvrTalkStart();
                    } else if (supportChannelTalk) {
                        showLoading();
                        playViewModel.talkStart();
                    }
                }
            }
        }
    }
}
