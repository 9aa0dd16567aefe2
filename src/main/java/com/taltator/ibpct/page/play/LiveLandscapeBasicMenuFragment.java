/*
 * Drives the landscape overlay menu of a live-video player: its buttons forward clicks to an
 * activity-scoped PlayViewModel or switch a LandscapeMenuViewModel value, and their enabled state
 * follows the player. State arrives through LiveData observers on Room queries (player config,
 * play notification, favorites, play list) and on the view model's menu type. Each play
 * notification runs setButtonStatus, which reads the player at the notified position and the
 * bound-device capability lists to decide which buttons apply. A local broadcast, registered
 * between onStart and onStop, shows a saved screenshot or recording in a popup that hides itself
 * after 5000 ms. Talk clicks go through the permission callback hasPermissionCanToDo, which uses
 * the talk flags that setButtonStatus sets.
 */
package com.taltator.ibpct.page.play;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.fenlenia.lsplat.hsplayer.IDevice;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.BindDeviceCapability;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelCapability;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.AppGalleryActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerState;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.tools.LinkTextViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The view models are assigned in onViewCreated, so the click lambdas wired in onCreateView depend
 * on onViewCreated having run before any click reaches them.
 */
public class LiveLandscapeBasicMenuFragment extends BaseFragment {

    private TextView landscapeTitleTextView;
    private ImageView streamTextLandView;
    private ImageView talkLandscapeImageView;
    private ImageView screenSizeSwitchMenuView;
    private ImageView voiceImageLandView;
    private ImageView ptzLandscapeView;
    private ImageView recordLandView;
    private View screenshotLandView;
    private View landscapeBackView;
    private View landscapeVrView;
    private View landscapeShareView;
    private View landscapefavoriteView;
    private View landscapeSettingView;
    private View callAlarmLandscapeView;
    private View pageLeftLandscapeView;
    private View pageRightLandscapeView;
    private TextView pageInfoLandscapeView;
    private PlayViewModel playViewModel;
    private LandscapeMenuViewModel landscapeMenuViewModel;
    private PlayNotify myPlayNotify;

    /**
     * Both talk flags are reset to false at the start of every setButtonStatus run. They become
     * true only in the branch where the player state has bit 0x4 set, so a missing player leaves
     * talk unavailable.
     */
    private boolean supportDeviceTalk = false;
    private boolean supportChannelTalk = false;
    /**
     * Set by the talk button and cleared in hasPermissionCanToDo. A later hasPermissionCanToDo
     * call that no talk click preceded therefore starts no talk.
     */
    private boolean isRequestRecordAudioPermission = false;
    private ListDialog talkOptionsDialog;
    /**
     * Mirrors the latest landscape menu LiveData value. setButtonStatus reads it so it does not
     * set the value to 6 again while it is already 6 or 7.
     */
    private int currentShowType = 0;
    /**
     * Page size from the player config, or 4 when no config row exists. setButtonStatus2 allows
     * the stream switch only when this is 1.
     */
    private int screenSize = 4;
    /**
     * Both lists are cleared and refilled by their observers. checkFavoritesActiveStatus needs an
     * entry in each list to light the favorite button.
     */
    private final List<FavoriteDeviceItem> favoriteDeviceItemList = new ArrayList<>();
    private final List<PlayerItem> playerItemList = new ArrayList<>();
    /**
     * Filled by setButtonStatus from the current player's device. While the id is null, the
     * favorites check returns early with the button off.
     */
    private String currentDeviceId;
    private int currentChannel;
    private View mediaResultWindowView;
    private ImageView mediaResultShowImageView;
    private View toDetailsView;
    private View dismissMediaResultWindowView;
    private TextView recordOrScreenshotTextView;
    /**
     * Together these let repeated results refresh the popup content without replaying the show
     * animation. Only one dismiss runnable is posted per show cycle, because showMediaResult
     * returns before posting while a popup is showing.
     */
    private long lastMediaResultShowTime = 0;
    private boolean isMediaResultShowing = false;
    /**
     * Registered in onStart and unregistered in onStop, so results that arrive while the fragment
     * is stopped are never shown.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hs.player.MEDIA_DATA_CHANGED")) {
                // A missing file_path extra makes new File throw NullPointerException, and
                // requireContext in showMediaResult throws when the fragment is detached. Both are
                // caught here and only logged.
                try {
                    String filePath = intent.getStringExtra("file_path");
                    int mediaType = intent.getIntExtra("media_type", 1);
                    intent.getIntExtra("play_type", 0);
                    File mediaFile = new File(filePath);
                    // The media_type extra defaults to 1, which counts as a screenshot. Any other
                    // value is shown as a recording.
                    boolean isScreenshot = mediaType == 1;
                    showMediaResult(mediaFile, isScreenshot);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Hides the result window only if at least 5000 ms have passed since the latest
     * showMediaResult call. This keeps a newer result from being hidden early: shown at t=0 and
     * updated at t=2000, the check at t=5000 sees only 3000 ms and checks again at t=7000.
     */
    private Runnable dismissViewMediaWindowRunnable = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - lastMediaResultShowTime;
            if (elapsed >= 5000) {
                animationDismissView(mediaResultWindowView);
                isMediaResultShowing = false;
            } else {
                mediaResultWindowView.postDelayed(this, 5000 - elapsed);
            }
        }
    };

    /**
     * Inflates the layout with no parent, binds the views and wires the clicks. All capability
     * buttons then start disabled, and the playback buttons start in the default state, until the
     * observers in onViewCreated report a player.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.myls_live_landscape_basic_menu_layout, null);

        mediaResultWindowView = rootView.findViewById(R.id.media_result_window);
        mediaResultShowImageView = rootView.findViewById(R.id.media_icon);
        recordOrScreenshotTextView = rootView.findViewById(R.id.record_or_screenshot);
        toDetailsView = rootView.findViewById(R.id.to_details);
        dismissMediaResultWindowView = rootView.findViewById(R.id.delete_media_result_window);

        screenSizeSwitchMenuView = rootView.findViewById(R.id.landscape_screen_size);
        screenshotLandView = rootView.findViewById(R.id.landscape_screenshot);
        recordLandView = rootView.findViewById(R.id.landscape_recording);
        voiceImageLandView = rootView.findViewById(R.id.landscape_voice);
        streamTextLandView = rootView.findViewById(R.id.landscape_stream_switch);
        landscapeBackView = rootView.findViewById(R.id.landscape_back);
        landscapeTitleTextView = rootView.findViewById(R.id.landscape_title);
        landscapeVrView = rootView.findViewById(R.id.landscape_vr);
        landscapeShareView = rootView.findViewById(R.id.landscape_share);
        landscapefavoriteView = rootView.findViewById(R.id.landscape_favorite);
        landscapeSettingView = rootView.findViewById(R.id.landscape_settings);
        callAlarmLandscapeView = rootView.findViewById(R.id.landscape_call_alarm);
        ptzLandscapeView = rootView.findViewById(R.id.landscape_ptz);
        talkLandscapeImageView = rootView.findViewById(R.id.landscape_talk);
        pageLeftLandscapeView = rootView.findViewById(R.id.landscape_page_left);
        pageRightLandscapeView = rootView.findViewById(R.id.landscape_page_right);
        pageInfoLandscapeView = rootView.findViewById(R.id.page_size_text_full);
        // Paging goes through the view model. The page label is redrawn later, when the resulting
        // play notification reaches the observer.
        pageLeftLandscapeView.setOnClickListener(v -> playViewModel.previousPage());
        pageRightLandscapeView.setOnClickListener(v -> playViewModel.nextPage());
        // The PTZ button leaves the player alone and only sets the landscape menu LiveData to
        // PTZ_MENU. The currentShowType observer, and any other observer of that LiveData, reacts
        // to it.
        ptzLandscapeView.setOnClickListener(v ->
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(PlayViewModel.PTZ_MENU));
        // The click only asks for RECORD_AUDIO. The talk itself starts in hasPermissionCanToDo
        // once the permission is granted.
        talkLandscapeImageView.setOnClickListener(v -> {
            isRequestRecordAudioPermission = true;
            requestPermissionsIml(Manifest.permission.RECORD_AUDIO, getString(R.string.voice_permi));
        });

        toDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGalleryActivity.start(requireActivity());
            }
        });

        // A manual close cancels the pending runnable so it does not dismiss an already hidden
        // window. It also clears the flag so the next result animates in again.
        dismissMediaResultWindowView.setOnClickListener(v -> {
            isMediaResultShowing = false;
            mediaResultWindowView.removeCallbacks(dismissViewMediaWindowRunnable);
            animationDismissView(mediaResultWindowView);
        });

        landscapeVrView.setOnClickListener(v -> {
            playViewModel.toUseVRPlayer();
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(PlayViewModel.VR_MENU);
        });

        // Share, favorite, settings and back all request portrait first. Favorite also sets the
        // view model's menu type to FAVORITES_MENU, while settings and back do nothing else here.
        landscapeShareView.setOnClickListener(v -> {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playViewModel.toSharePage(requireContext());
        });

        landscapefavoriteView.setOnClickListener(v -> {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.FAVORITES_MENU);
        });
        landscapeSettingView.setOnClickListener(v -> {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        });

        landscapeBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // The loading indicator is removed 1000 ms after callAlarm is called, whatever the call's
        // outcome.
        callAlarmLandscapeView.setOnClickListener(v -> {
            showLoading();
            playViewModel.callAlarm();
            v.postDelayed(() -> {
                        dismissLoading();
                    }
                    , 1000L);
        });

        // The screen-size button only sets the landscape menu value to 8 and does not change the
        // page size here.
        screenSizeSwitchMenuView.setOnClickListener(v -> {
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(8);
        });

        screenshotLandView.setOnClickListener(v -> playViewModel.screenshot());
        recordLandView.setOnClickListener(v -> playViewModel.record());
        voiceImageLandView.setOnClickListener(v -> playViewModel.volumeOpenOrClose());
        streamTextLandView.setOnClickListener(v -> {
            playViewModel.changeStream();
        });

        // Capability buttons start disabled. setButtonStatus enables them once a play notification
        // with a live player arrives.
        mediaResultWindowView.setVisibility(View.GONE);
        talkLandscapeImageView.setEnabled(false);
        ptzLandscapeView.setEnabled(false);
        landscapeVrView.setEnabled(false);
        landscapeSettingView.setEnabled(false);
        callAlarmLandscapeView.setEnabled(false);
        landscapeShareView.setEnabled(false);
        setDefaultStatus();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models are scoped to the activity, so this fragment shares their LiveData with
        // anything else that obtains them from the same activity.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        landscapeMenuViewModel.getLandscapeMenuLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                currentShowType = integer;
            }
        });
        // The switch icon's image level mirrors the page size, e.g. page size 1 gives level 1.
        // With no config row, both the icon level and screenSize fall back to 4.
        appDatabase.playerConfigDao().queryPlayerConfig().observe(getViewLifecycleOwner(), playerConfig -> {
            if (playerConfig != null) {
                screenSize = playerConfig.getPageSize();
                screenSizeSwitchMenuView.setImageLevel(playerConfig.getPageSize());
            } else {
                screenSize = 4;
                screenSizeSwitchMenuView.setImageLevel(4);
            }
        });

        // Stores each notification, redraws the page label and recomputes all buttons. For page 2
        // of 5, the pieces "2" and "/5" go to LinkTextViewUtils together with a color map that
        // holds red under key 0.
        appRuntimeDatabase.devicePlayerDao().queryPlayNotify(playViewModel.getPlayType())
                .observe(getViewLifecycleOwner(), myPlayNotify -> {
                    LiveLandscapeBasicMenuFragment.this.myPlayNotify = myPlayNotify;
                    int currentPage = playViewModel.getCurrentPage();
                    int currentMaxPage = playViewModel.getCurrentMaxPage();
                    String[] highlightText = new String[]{currentPage + "", "/" + currentMaxPage};

                    Map<Integer, Integer> colorMap = new HashMap<>();
                    colorMap.put(0, getColorIntByRes(R.color.red));
                    LinkTextViewUtils.colorText(pageInfoLandscapeView, highlightText, colorMap);
                    setButtonStatus();
                });

        // NONE_MENU re-enables the screen-size switch and recomputes every button. PTZ_MENU and
        // TALK_MENU disable the stream and screen-size buttons. Any other value leaves the buttons
        // as they are.
        playViewModel.getShowMenuTypeLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == PlayViewModel.NONE_MENU) {
                    screenSizeSwitchMenuView.setEnabled(true);
                    setButtonStatus();
                } else if (integer == PlayViewModel.PTZ_MENU) {
                    streamTextLandView.setEnabled(false);
                    screenSizeSwitchMenuView.setEnabled(false);
                } else if (integer == PlayViewModel.TALK_MENU) {
                    streamTextLandView.setEnabled(false);
                    screenSizeSwitchMenuView.setEnabled(false);
                }
            }
        });

        // Favorites are queried for the logged-in user id. This list and the play list below both
        // rerun the favorite check, because the check needs both lists.
        appDatabase.favoriteDao().favoriteDeviceItemList(Repository.getInstance().getCurrentLoginUserId())
                .observe(getViewLifecycleOwner(), new Observer<List<FavoriteDeviceItem>>() {
                    @Override
                    public void onChanged(List<FavoriteDeviceItem> favoriteDeviceItems) {
                        favoriteDeviceItemList.clear();
                        favoriteDeviceItemList.addAll(favoriteDeviceItems);
                        checkFavoritesActiveStatus();
                    }
                });

        appDatabase.playerDao().queryPlayList(playViewModel.buildPlayType()).observe(getViewLifecycleOwner(), new Observer<List<PlayerItem>>() {
            @Override
            public void onChanged(List<PlayerItem> playerItems) {
                playerItemList.clear();
                playerItemList.addAll(playerItems);
                checkFavoritesActiveStatus();
            }
        });
        // Runs after every observer is attached, and again on each resume, so the buttons reflect
        // the player state without waiting for a change.
        playViewModel.notifyStatusChangedWhenNeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the case where onViewCreated has not yet assigned the view model.
        if (playViewModel != null) {
            playViewModel.notifyStatusChangedWhenNeed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hs.player.MEDIA_DATA_CHANGED");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Turns the favorite button off, then on only when four things hold: the user is logged in, a
     * device is known, a play-list entry matches its device and channel, and a favorite matches
     * that device, channel and source. Only the first matching play-list entry is used. For
     * example, play item (A, channel 2, source 1) with favorite (A, 2, 1) lights the button, while
     * favorite (A, 2, 0) leaves it off.
     */
    private void checkFavoritesActiveStatus() {
        landscapefavoriteView.setActivated(false);
        if (TextUtils.isEmpty(currentDeviceId) || !isLogin()) {
            return;
        }
        PlayerItem item = null;
        for (PlayerItem playerItem : playerItemList) {
            if (!TextUtils.equals(playerItem.getDeviceId(), currentDeviceId)) {
                continue;
            }
            if (playerItem.getChannel() != currentChannel) {
                continue;
            }
            item = playerItem;
            break;
        }
        if (item == null) {
            return;
        }
        for (FavoriteDeviceItem itemDevice : favoriteDeviceItemList) {
            if (!TextUtils.equals(itemDevice.getDeviceId(), currentDeviceId)) {
                continue;
            }
            if (itemDevice.getChannel() != currentChannel) {
                continue;
            }
            if (item.getSource() == itemDevice.getSource()) {
                landscapefavoriteView.setActivated(true);
                return;
            }
        }
    }

    /**
     * Reads the runtime database on the calling thread. A missing row counts as logged out.
     */
    private boolean isLogin() {
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        AppRuntimeData appRuntimeData = appRuntimeDatabase.appRuntimeDataDao().queryData();
        if (appRuntimeData != null) {
            return appRuntimeData.isLoginStatus();
        } else {
            return false;
        }
    }

    /**
     * Runs setButtonStatus2 for the playback buttons, then sets the capability buttons. The state
     * bits are tested in a fixed order: 0x1 or 0x8 first, then 0x2, then 0x4. A state that holds
     * both 0x1 and 0x4 therefore takes the first branch.
     */
    private void setButtonStatus() {
        PlayNotify myPlayNotify = this.myPlayNotify;
        setButtonStatus2();
        supportDeviceTalk = false;
        supportChannelTalk = false;
        if (myPlayNotify == null) {
            talkLandscapeImageView.setEnabled(false);
            ptzLandscapeView.setEnabled(false);
            landscapeVrView.setEnabled(false);
            landscapeSettingView.setEnabled(false);
            landscapeShareView.setEnabled(false);
            return;
        }
        int position = myPlayNotify.position;
        MyPlayer player = playViewModel.getPlayer(position);
        if (player == null) {
            talkLandscapeImageView.setEnabled(false);
            ptzLandscapeView.setEnabled(false);
            landscapeVrView.setEnabled(false);
            landscapeSettingView.setEnabled(false);
            landscapeShareView.setEnabled(false);
            return;
        }
        landscapeTitleTextView.setText(player.getDevice().getDeviceName());
        int playerStatus = player.getPlayerState().playState;
        IDevice deviceInfo = player.getDevice();
        String deviceId = deviceInfo.hsPlayerDevicePlatformId();
        int channel = deviceInfo.hsPlayerDeviceChannel();
        // The current device and channel must be stored before checkFavoritesActiveStatus, which
        // matches against them.
        currentDeviceId = deviceId;
        currentChannel = channel;
        checkFavoritesActiveStatus();
        if ((playerStatus & 1) > 0 ||
                (playerStatus & 8) > 0) {
            talkLandscapeImageView.setEnabled(false);
            ptzLandscapeView.setEnabled(false);
            landscapeVrView.setEnabled(false);
            landscapeSettingView.setEnabled(false);
            callAlarmLandscapeView.setEnabled(false);
            landscapeShareView.setEnabled(false);
            // Switches the landscape menu to 6 unless it already shows 6 or 7, so repeated
            // notifications do not set the value again.
            if (currentShowType != 6
                    && currentShowType != 7) {
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
            }
        } else if ((playerStatus & 2) > 0) {
            talkLandscapeImageView.setEnabled(false);
            ptzLandscapeView.setEnabled(false);
            landscapeVrView.setEnabled(false);
            landscapeSettingView.setEnabled(false);
            callAlarmLandscapeView.setEnabled(false);
            landscapeShareView.setEnabled(false);
        } else if ((playerStatus & 4) > 0) {
            // When bit 0x20 or 0x80 is also set, the landscape menu is set to TALK_MENU.
            if ((playerStatus & 0x20) > 0
                    || (playerStatus & 0x80) > 0) {
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(PlayViewModel.TALK_MENU);
            }
            // isPTZEnable is true when device type bit 0x2 is clear. It only feeds
            // supportDeviceTalk = !isPTZEnable, so device talk is offered exactly when that type
            // bit is set.
            boolean isPTZEnable = !((deviceInfo.hsPlayerDeviceType() & 2) > 0);
            boolean supportAlert = false;
            boolean supportTalk = true;
            boolean isBindDevice = false;
            boolean isIpcDevice = false;
            boolean isCateIdOne = false;
            // A device with a non-empty IP enables talk and PTZ and disables VR, alarm, settings
            // and share. Both talk paths are possible for it.
            if (!TextUtils.isEmpty(deviceInfo.hsPlayerDeviceIP())) {
                talkLandscapeImageView.setEnabled(true);
                ptzLandscapeView.setEnabled(true);
                landscapeVrView.setEnabled(false);
                callAlarmLandscapeView.setEnabled(false);
                landscapeSettingView.setEnabled(false);
                landscapeShareView.setEnabled(false);
                supportDeviceTalk = !isPTZEnable;
                supportChannelTalk = true;
            } else {
                landscapeVrView.setEnabled(false);
                List<BindDeviceInfo> allBindDeviceList = playViewModel.getAllBindDeviceList();
                if (allBindDeviceList != null) {
                    for (BindDeviceInfo info : allBindDeviceList) {
                        if (!TextUtils.equals(info.deviceInfo.getDeviceId(), deviceId)) {
                            continue;
                        }
                        isBindDevice = true;
                        if (info.deviceInfo.isIPC()) {
                            isIpcDevice = true;
                            // Of the IPC devices, only those whose model equals "IPC_5" enable VR.
                            if (TextUtils.equals(info.deviceInfo.getDeviceModel(), "IPC_5")) {
                                landscapeVrView.setEnabled(true);
                            }
                            talkLandscapeImageView.setEnabled(true);
                            supportDeviceTalk = false;
                            supportChannelTalk = true;
                        }
                        if (info.deviceInfo.getCateId() == 1) {
                            isCateIdOne = true;
                        }
                        break;
                    }
                }
                // For a bound device, the capability rows with the same id refine the buttons. No
                // match is followed by a break in this outer loop, so when several rows share the
                // id, the last one processed sets the values.
                if (isBindDevice) {
                    List<BindDeviceCapability> allBindDeviceCapabilityList = playViewModel.getAllBindDeviceCapabilityList();
                    // Defaults to 1, so PTZ stays enabled when no channel capability row matches.
                    int capabilityPTZEnable = 1;
                    if (allBindDeviceCapabilityList != null) {
                        for (BindDeviceCapability info : allBindDeviceCapabilityList) {
                            if (!TextUtils.equals(info.deviceCapability.getDeviceId(), deviceId)) {
                                continue;
                            }
                            // For an IPC device the flags set above stay as they are, with device
                            // talk off and channel talk on. Other devices take them from the
                            // capability rows.
                            supportTalk = info.deviceCapability.getDeviceIntercomEnable() == 1;
                            if (!isIpcDevice) {
                                supportDeviceTalk = supportTalk;
                            }
                            if (info.channelCapabilityList != null) {
                                for (ChannelCapability channelCapability : info.channelCapabilityList) {
                                    // Capability channels are zero-based while the player channel
                                    // is not. Player channel 3 matches capability channel 2.
                                    if (channelCapability.getChannel() != (channel - 1)) {
                                        continue;
                                    }
                                    supportAlert = channelCapability.getChannelAlertEnable() == 1;
                                    boolean channelIntercomEnable = channelCapability.getChannelIntercomEnable() == 1;
                                    if (!isIpcDevice) {
                                        supportChannelTalk = channelIntercomEnable;
                                    }
                                    // Channel intercom is used when device intercom is off. Device
                                    // intercom 0 with channel intercom 1 still enables the talk
                                    // button.
                                    if (!supportTalk) {
                                        supportTalk = channelIntercomEnable;
                                    }
                                    capabilityPTZEnable = channelCapability.getPtzEnable();
                                    break;
                                }
                            }
                        }
                    }
                    // Devices with category id 1 always have alarm, settings and share disabled.
                    // Otherwise alarm also requires the channel alert capability.
                    callAlarmLandscapeView.setEnabled(!isCateIdOne && supportAlert);
                    talkLandscapeImageView.setEnabled(supportTalk);
                    ptzLandscapeView.setEnabled(capabilityPTZEnable != 0);
                    landscapeSettingView.setEnabled(!isCateIdOne);
                    landscapeShareView.setEnabled(!isCateIdOne);
                } else {
                    talkLandscapeImageView.setEnabled(true);
                    ptzLandscapeView.setEnabled(true);
                    callAlarmLandscapeView.setEnabled(false);
                    landscapeVrView.setEnabled(false);
                    landscapeSettingView.setEnabled(false);
                    landscapeShareView.setEnabled(false);
                    supportDeviceTalk = !isPTZEnable;
                    supportChannelTalk = true;
                }
            }
        }
    }

    /**
     * Sets the playback buttons. States with 0x1, 0x8 or 0x2 get the defaults. State 0x4 enables
     * screenshot, record and voice. Bit 0x10 shows voice at image level 2 and bit 0x40 shows
     * record at level 2, otherwise each shows level 1.
     */
    private void setButtonStatus2() {
        PlayNotify myPlayNotify = this.myPlayNotify;
        if (myPlayNotify == null) {
            setDefaultStatus();
            return;
        }
        int position = myPlayNotify.position;
        MyPlayer player = playViewModel.getPlayer(position);
        if (player == null) {
            setDefaultStatus();
            return;
        }
        PlayerState state = player.getPlayerState();
        int playerStatus = state.playState;
        if ((playerStatus & 1) > 0 ||
                (playerStatus & 8) > 0) {
            setDefaultStatus();
        } else if ((playerStatus & 2) > 0) {
            setDefaultStatus();
        } else if ((playerStatus & 4) > 0) {
            // 可截图录像
            screenshotLandView.setEnabled(true);
            recordLandView.setEnabled(true);
            voiceImageLandView.setEnabled(true);
            streamTextLandView.setEnabled(false);

            if ((playerStatus & 0x10) > 0) {
                voiceImageLandView.setImageLevel(2);
            }

            if ((playerStatus & 0x10) == 0) {
                voiceImageLandView.setImageLevel(1);
            }

            if ((playerStatus & 0x40) > 0) {
                recordLandView.setImageLevel(2);
            }

            if ((playerStatus & 0x40) == 0) {
                recordLandView.setImageLevel(1);
            }

            // The stream switch is enabled only when the page size is 1 and both bdSupport and
            // hdSupport equal 1.
            if (screenSize == 1) {
                if (state.bdSupport == 1 &&
                        state.hdSupport == 1) {
                    streamTextLandView.setEnabled(true);
                }
            }

            // Image level 2 when currentStreamValue is 0, and level 1 for any other value.
            streamTextLandView.setImageLevel(state.currentStreamValue == 0 ? 2 : 1);

            // Bits 0x20 or 0x80 override the choice above and disable both the stream and
            // screen-size buttons.
            if ((playerStatus & 0x20) > 0 ||
                    (playerStatus & 0x80) > 0) {
                streamTextLandView.setEnabled(false);
                screenSizeSwitchMenuView.setEnabled(false);
            } else {
                screenSizeSwitchMenuView.setEnabled(true);
            }
        }
    }

    /**
     * Disables the playback buttons and returns their icons to level 1. The screen-size switch
     * stays enabled.
     */
    private void setDefaultStatus() {
        screenshotLandView.setEnabled(false);
        recordLandView.setEnabled(false);
        recordLandView.setImageLevel(1);
        voiceImageLandView.setEnabled(false);
        streamTextLandView.setEnabled(false);
        streamTextLandView.setImageLevel(1);
        voiceImageLandView.setImageLevel(1);
        screenSizeSwitchMenuView.setEnabled(true);
    }

    /**
     * With both talk flags set, a dialog offers a choice: option 0 calls nvrTalkStart and any
     * other calls talkStart. With one flag set, the matching start is called directly, and device
     * talk takes precedence. With neither, nothing starts and no loading indicator is shown.
     */
    @Override
    public void hasPermissionCanToDo() {
        super.hasPermissionCanToDo();
        if (isRequestRecordAudioPermission) {
            isRequestRecordAudioPermission = false;
            // Checks RECORD_AUDIO again here, so the talk starts only when the permission is
            // actually held.
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                if (supportDeviceTalk && supportChannelTalk) {
                    // The dialog is built once per view and reused. It is released in
                    // onDestroyView.
                    if (talkOptionsDialog == null) {
                        talkOptionsDialog = new ListDialog();
                        talkOptionsDialog.setOptionsList(Arrays.asList("NVR/XVR", "IP Camera"));
                        talkOptionsDialog.setListener(new ListDialog.OptionsListener() {
                            @Override
                            public void onOption(int position, int requestCode) {
                                showLoading();
                                if (position == 0) {
                                    playViewModel.nvrTalkStart();

                                } else {
                                    playViewModel.talkStart();
                                }
                            }
                        });
                    }
                    // The same dialog instance is shown again on the child fragment manager under
                    // a fixed tag.
                    talkOptionsDialog.show(getChildFragmentManager(), "talk_dialog_options");
                } else {
                    if (supportDeviceTalk || supportChannelTalk) {
                        showLoading();
                    }
                    if (supportDeviceTalk) {
                        playViewModel.nvrTalkStart();
                    } else if (supportChannelTalk) {
                        playViewModel.talkStart();
                    }
                }
            }
        }
    }

    /**
     * Every call refreshes the image, label and tag, even while the popup is visible. Only the
     * first call of a show cycle animates the popup in and posts the dismiss check.
     */
    private void showMediaResult(File mediaFile, boolean isScreenshot) {
        mediaFile.getName();
        lastMediaResultShowTime = System.currentTimeMillis();
        Glide.with(requireContext().getApplicationContext())
                .load(mediaFile)
                .into(mediaResultShowImageView);
        recordOrScreenshotTextView.setText(isScreenshot ? R.string.screenshot_file_saved
                : R.string.record_file_saved);
        // Stores the file on the details view under the R.id.to_details key. The details click
        // opens the gallery and does not read this tag here.
        toDetailsView.setTag(R.id.to_details, mediaFile);

        if (isMediaResultShowing) {
            return;
        }
        isMediaResultShowing = true;
        animationShowView(mediaResultWindowView);

        mediaResultWindowView.postDelayed(dismissViewMediaWindowRunnable, 5000);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending runnable keeps it from animating a destroyed view. Resetting the
        // flag lets a recreated view show its first result with the animation again.
        mediaResultWindowView.removeCallbacks(dismissViewMediaWindowRunnable);
        isMediaResultShowing = false;
        if (talkOptionsDialog != null) {
            talkOptionsDialog.setListener(null);
            talkOptionsDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
