/*
 * Shared base for the play screens: subclasses supply the layout and play type, and this class
 * inflates the layout, fits it to the orientation and wires the title, back and device-setting
 * controls. Once the view exists it binds to activity-scoped PlayViewModel and
 * MyPlaybackViewModel, initialises the player model with playType(), and watches play notification
 * rows of that type to refresh the title and enable or disable the setting button from the chosen
 * player's state bits. While started it listens for local player error broadcasts and, for
 * credential errors on the chosen position, opens one reusable username and password dialog. Each
 * resume also queues a background package-info request whose result goes to the playback model.
 */
package com.taltator.ibpct.page.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlenia.lsplat.hsplayer.IDevice;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.TwoEditValueDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.DeviceListActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.ScreenOrientationUtil;
import com.taltator.ibpct.worker.ChangeDevicePasswordWork;
import com.taltator.ibpct.worker.GetCurrentPackageInfoV2Work;

import java.util.ArrayList;
import java.util.List;

public abstract class MyPlayBaseFragment extends BaseFragment {

    public final static String PLAY_PAGE_FLAG = "play_type_device_player_k";

    /**
     * 实时页面
     */
    public final static int LIVE_PLAY_PAGE_FLAG = 1;

    /**
     * 回放页面
     */
    public final static int PLAYBACK_PLAY_PAGE_FLAG = 2;

    private ConstraintLayout constraintLayout;
    private View orientationChangeGroup;
    private View landMenuLayoutView;
    private View playLayoutView;
    private TextView titleTextView;
    private ImageView deviceSettingView;
    /**
     * Created on the first credential error and reused for every later one.
     */
    private TwoEditValueDialogFragment devicePasswordErrorDialogFragment;
    /**
     * Set before the dialog is built or shown, so further errors are ignored until a submit, a
     * cancel, a failed show or a skipped show clears it.
     */
    private boolean devicePasswordErrorDialogFragmentShowing = false;
    /**
     * Holds deviceId,channel tags the user cancelled; entries are only added, so those pairs get
     * no dialog again while this fragment instance lives.
     */
    private final List<String> dontShowPasswordErrorDialogDeviceList = new ArrayList<>();
    private PlayViewModel playViewModel;
    private MyPlaybackViewModel myPlaybackViewModel;
    /**
     * Last known orientation, read by orientationChanged.
     */
    private int orientation;

    /**
     * On builds where isLongse is false the button is always enabled, whatever is passed.
     */
    private void setDeviceSettingViewEnable(boolean enable){
        if(AppBuildUtils.isLongse()) {
            deviceSettingView.setEnabled(enable);
        } else {
            deviceSettingView.setEnabled(true);
        }
    }

    /**
     * Layout to inflate; it must contain every id looked up in onCreateView.
     */
    public abstract int myLayoutId();

    /**
     * Handed to PlayViewModel.init, which decides the notification rows queried and the play-type
     * suffix built for the device list.
     */
    public abstract int playType();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layoutView = inflater.inflate(myLayoutId(), null);
        constraintLayout = layoutView.findViewById(R.id.my_play_constraintlayout);
        orientationChangeGroup = layoutView.findViewById(R.id.orientation_group);
        titleTextView = layoutView.findViewById(R.id.play_title);
        deviceSettingView = layoutView.findViewById(R.id.top_end_menu);
        // When the repository flag isUnbindDeviceCloudVideo is set the setting button is hidden;
        // the same flag also skips requestCloudStatus.
        if(Repository.getInstance().isUnbindDeviceCloudVideo) {
            deviceSettingView.setVisibility(View.GONE);
        }
        playLayoutView = layoutView.findViewById(R.id.hs_play_layout);
        landMenuLayoutView = layoutView.findViewById(R.id.hs_play_land_menu_layout);

        layoutView.findViewById(R.id.exit_page).setOnClickListener(v->{
            requireActivity().onBackPressed();
        });
        if(!AppBuildUtils.isLongse()) {
            deviceSettingView.setImageResource(R.mipmap.play_manage);
        }
        deviceSettingView.setOnClickListener(v -> {
            if(!AppBuildUtils.isLongse()) {
                // Keeps the player running before leaving for the device list, which receives the
                // userId;playType string from buildPlayType.
                playViewModel.setDonotStopPlayer(true);
                DeviceListActivity.start(requireContext(), buildPlayType());
            } else {
                playViewModel.toDeviceSettingPage(requireContext());
            }
        });
        // The orientation is read and applied only after all views are found, so the first layout
        // already matches the screen.
        orientation = getResources().getConfiguration().orientation;
        orientationChanged();
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        // Activity scope means MyLiveFragment gets these same instances.
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // init runs before getPlayType is read for the query below.
        playViewModel.init(playType());
        appRuntimeDatabase.devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), playNotifyNew -> {
            // Each emission refreshes the title from the currently chosen player, or clears it
            // when there is none.
            int position = playViewModel.getCurrentChoosePosition();
            MyPlayer myPlayer = playViewModel.getPlayer(position);
            if(myPlayer != null) {
                titleTextView.setText(myPlayer.getDevice().getDeviceName());
            } else {
                titleTextView.setText("");
            }
            if(playNotifyNew == null) {
                setDeviceSettingViewEnable(false);
                return;
            };
            if(myPlayer == null) {
                setDeviceSettingViewEnable(false);
                return;
            }
            int playState  = myPlayer.getPlayerState().playState;
            IDevice device = myPlayer.getDevice();
            String playDeviceId = device.hsPlayerDevicePlatformId();
            device.hsPlayerDeviceChannel();
            // playState is read as bit flags: 5 has bit 1 set and disables the button here, 4
            // passes these checks and reaches the bit-4 branch, and 0 matches no branch and leaves
            // the button as it was.
            int connectStatus = playState & 1;
            int loginStatus = playState & 8;
            if(connectStatus > 0 || loginStatus > 0) {
                setDeviceSettingViewEnable(false);
                return;
            }
            int reTryLoginStatus = playState & 2;
            if(reTryLoginStatus > 0) {
                setDeviceSettingViewEnable(false);
                return;
            }
            // With bit 4 set the button stays disabled unless the device has an empty IP and its
            // matching bound entry has a category other than 1.
            int connectedStatus = playState & 4;
            if(connectedStatus > 0) {
                setDeviceSettingViewEnable(false);
                String deviceIP = device.hsPlayerDeviceIP();
                if(!TextUtils.isEmpty(deviceIP)) {
                    setDeviceSettingViewEnable(false);
                    return;
                }
                devicePlayFlag:{
                    List<BindDeviceInfo> deviceList = playViewModel.getAllBindDeviceList();
                    if(deviceList != null) {
                        // Only the first bound device with this id decides
                        for (BindDeviceInfo deviceInfo1 : deviceList) {
                            if(TextUtils.equals(deviceInfo1.deviceInfo.getDeviceId(), playDeviceId)) {
                                if(deviceInfo1.deviceInfo.getCateId() != 1L) {
                                    setDeviceSettingViewEnable(true);
                                    break devicePlayFlag;
                                }
                                break;
                            }
                        }
                    }
                    // Reached when the list is null, no bound device matches, or the match has
                    // category 1.
                    setDeviceSettingViewEnable(false);
                }
                return;
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored before orientationChanged reads it; subclasses call super first so the layout is
        // updated before their own handling.
        orientation = newConfig.orientation;
        orientationChanged();
    }

    /**
     * Orientations other than landscape and portrait leave the layout untouched.
     */
    private void orientationChanged() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationChangeGroup.setVisibility(View.GONE);
            landMenuLayoutView.setVisibility(View.VISIBLE);
            ConstraintSet set = new ConstraintSet();
            int viewId = playLayoutView.getId();
            set.clone(constraintLayout);
            // An empty ratio removes the constraint so the player area can take the landscape
            // space, while the portrait group hides and the landscape menu shows.
            set.setDimensionRatio(viewId, "");
            set.applyTo(constraintLayout);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationChangeGroup.setVisibility(View.VISIBLE);
            landMenuLayoutView.setVisibility(View.GONE);
            ConstraintSet set = new ConstraintSet();
            int viewId = playLayoutView.getId();
            set.clone(constraintLayout);
            // The ratio is width over height, so a player 1080 pixels wide gets roughly 607 pixels
            // of height.
            set.setDimensionRatio(viewId, "1.7777778");
            set.applyTo(constraintLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenOrientationUtil.getInstance().start(requireActivity());
        // Every resume creates a new work request and a new observer for it.
        requestCloudStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hs.player.ERROR_ACTION");
        // Registered in onStart and removed in onStop, so errors only arrive while the fragment is
        // started.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, filter);
        ScreenOrientationUtil.getInstance().start(requireActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TextUtils.equals("com.hs.player.ERROR_ACTION", action)) {
                int error = intent.getIntExtra("play_error_value", 0);
                // A missing position defaults to -1 and a missing error to 0; only errors for the
                // currently chosen position are passed on, and 0 is then ignored.
                int sourcePosition = intent.getIntExtra("play_position", -1);
                if(sourcePosition == playViewModel.getCurrentChoosePosition()) handlePlayError(error);
            }
        }
    };


    public void handlePlayError(int error) {
        // Only codes 402 and 702 open the credential dialog; every other code does nothing.
        if (error == 402 || error == 702) {
            if (!devicePasswordErrorDialogFragmentShowing) {
                devicePasswordErrorDialogFragmentShowing = true;
                if (devicePasswordErrorDialogFragment == null) {
                    devicePasswordErrorDialogFragment = new TwoEditValueDialogFragment();
                    // getString needs an attached fragment, so a failure while setting hints is
                    // only logged.
                    try {
                        devicePasswordErrorDialogFragment.setEditTextHint(getString(R.string.hint_device_username));
                        devicePasswordErrorDialogFragment.setEditTwoTextHint(getString(R.string.hint_device_pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    devicePasswordErrorDialogFragment.setTwoEditMaxInputLength(64);
                    devicePasswordErrorDialogFragment.setListener(new TwoEditValueDialogFragment.EditValueListener() {
                        @Override
                        public boolean onEditValue(String username, String value) {
                            // Returns false after a message when either field is empty, leaving
                            // the showing flag set.
                            if (TextUtils.isEmpty(username)) {
                                showMessage(R.string.content_null);
                                return false;
                            }
                            if (TextUtils.isEmpty(value)) {
                                showMessage(R.string.content_null);
                                return false;
                            }
                            // Only the trimmed password is applied; the username is only checked
                            // for being non-empty.
                            PlayerItem playerItem = playViewModel.getPlayerItem(playViewModel.getCurrentChoosePosition());
                            if (playerItem != null) {
                                value = value.trim();
                                playerItem.setPassword(value);
                                MyPlayer myPlayer = playViewModel.getPlayer(playViewModel.getCurrentChoosePosition());
                                if (myPlayer != null) {
                                    myPlayer.getDevice().setPassword(value);
                                }

                                // The new password is saved for the device id in background work,
                                // and the chosen position is played again with it.
                                final OneTimeWorkRequest changeDevicePasswordWork = new OneTimeWorkRequest.Builder(ChangeDevicePasswordWork.class)
                                        .setInputData(new Data.Builder().putString("channel_device_id_nk", playerItem.getDeviceId()).putString("dev_password_newk", value).build())
                                        .build();
                                WorkManager.getInstance(requireContext()).enqueue(changeDevicePasswordWork);
                                playViewModel.playThisScreen(playViewModel.getCurrentChoosePosition());
                            }
                            // Cleared even when no player item is found, so the next error can
                            // open the dialog again.
                            devicePasswordErrorDialogFragmentShowing = false;
                            return true;
                        }

                        @Override
                        public void cancel(String deviceIdAndChannel) {
                            devicePasswordErrorDialogFragmentShowing = false;
                            // The returned device-and-channel tag joins the skip list checked
                            // before showing.
                            dontShowPasswordErrorDialogDeviceList.add(deviceIdAndChannel);
                        }
                    });
                }

                // If the dialog is already on screen the flag stays set and nothing else happens.
                if (devicePasswordErrorDialogFragment.getDialog() == null || !devicePasswordErrorDialogFragment.getDialog().isShowing()) {
                    PlayerItem playerItem = playViewModel.getPlayerItem(playViewModel.getCurrentChoosePosition());
                    if (playerItem != null) {
                        // E.g. device A1 on channel 2 gives the tag A1,2.
                        String tag = playerItem.getDeviceId() + "," + playerItem.getChannel();
                        if (!dontShowPasswordErrorDialogDeviceList.contains(tag)) {
                            devicePasswordErrorDialogFragment.setRequestData(tag);
                            devicePasswordErrorDialogFragment.setTitle(playerItem.getDeviceId());
                            devicePasswordErrorDialogFragment.setDefaultEditName(playerItem.getAccount());
                            // The password field always starts empty so the user retypes it.
                            devicePasswordErrorDialogFragment.setDefaultTwoEditName("");

                            try {
                                devicePasswordErrorDialogFragment.show(getChildFragmentManager(), "change_password");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed show clears the flag so a later error can try again.
                                devicePasswordErrorDialogFragmentShowing = false;
                            }
                        } else {
                            devicePasswordErrorDialogFragmentShowing = false;
                        }
                    } else {
                        devicePasswordErrorDialogFragmentShowing = false;
                    }
                }
            }
        }
    }

    private void requestCloudStatus() {
        if(Repository.getInstance().isUnbindDeviceCloudVideo) return;
        // The loading indicator is dismissed only once the work reaches a finished state.
        showLoading();
        OneTimeWorkRequest getCurrentPackageInfoV2Work = new OneTimeWorkRequest.Builder(GetCurrentPackageInfoV2Work.class)
                .setInputData(new Data.Builder().putString("order_kk", "").build())
                .build();
        WorkManager.getInstance(requireContext())
                .enqueue(getCurrentPackageInfoV2Work);
        // Observed with the view lifecycle, so a result arriving after the view is gone is
        // dropped.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(getCurrentPackageInfoV2Work.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    String data = workInfo.getOutputData().getString("ret_key");
                    // On failure or cancellation a non-empty ret_key text is shown as is; on
                    // success the same key holds the data stored in the playback model.
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        if (!TextUtils.isEmpty(data)) {
                            //请求失败，或服务器异常
                            showMessage(data);
                        }
                    } else {
                        myPlaybackViewModel.setCloudStatus(data);
                        playViewModel.notifyStatusChangedWhenNeed();
                        KLog.d("debug my service data = " + data);
                    }
                }
            }
        });

    }

    public PlayViewModel getPlayViewModel() {
        return playViewModel;
    }

    /**
     * E.g. user id 42 on the live page gives 42;1.
     */
    private String buildPlayType() {
        return Repository.getInstance().getCurrentLoginUserId() + ";" + playType();
    }
}
