/*
 * Shows a cloud-storage status panel on the playback card for whichever device and channel the
 * player is currently showing. Each play notification from the runtime database is checked against
 * the login state, the player, the device source and the bound device record before the panel is
 * shown. When the device or channel changes, a chained WorkManager job first checks whether a free
 * package can be claimed and then fetches the cloud plan, and the results fill the panel's texts.
 * The two click listeners read the stored plan and the free-package flag to open a purchase or
 * service page, offer the free-package dialog, or switch playback to cloud mode. currentDeviceId
 * and currentChannel act as the key that lets late background results for an earlier device be
 * ignored.
 */
package com.taltator.ibpct.page.play;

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
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.CloudFreePackageDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.DeviceCloudInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.player.HsDevice;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.worker.CheckFreeBasicPackageWork;
import com.taltator.ibpct.worker.GetDeviceCloudStatusWork;
import com.taltator.ibpct.worker.GetFreeBasicCloudPackageWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;

import org.json.JSONObject;

public class PlaybackCardCloudAdFragment extends BaseFragment {
    private View myRootView;
    private TextView cloudStatusAdTipsTextView;
    private TextView cloudStatusDecTextView;
    private MyPlaybackViewModel myPlaybackViewModel;
    /**
     * Null until the cloud-status work first succeeds; while it is null both click listeners do
     * nothing.
     */
    private DeviceCloudInfo myDeviceCloudInfo;
    /**
     * currentDeviceId and currentChannel hold the device last seen in a play notification. They
     * are set before any background work starts, so posted results can compare against them and
     * drop themselves if the user has moved on.
     */
    private int currentChannel;
    private String currentDeviceId;
    //cloud
    private View cloudTips1,cloudTips2;
    private TextView cloudTips2Text1,cloudTips2Text2;

    private View cloudCardMenuView;
    private TextView cloudCardTopTextView;
    private TextView cloudCardBottomTextView;
    //cloud
    private View cardPageCloudStatusLayout;
    private ImageView cloudMenuView,cardMenuView;
    private TextView cloudPayView;

    private PlayViewModel playViewModel;

    private CloudFreePackageDialogFragment cloudFreePackageDialogFragment;
    /**
     * Set from the free-package check and cleared after a successful claim. When true, taps show
     * the dialog instead of the purchase or service page.
     */
    private boolean canFreeCloudPackage = false;
    private String freePackageDeviceId = "";
    private int freePackageChannel = -1;
    private String currentDeviceIdFree = "";
    private int currentChannelFree = -1;
    private boolean deviceOnlineStatus = true;
    private boolean devicePlayStatus = false;

    private boolean currentCloudEnableStatus = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // against a container.
        View view = inflater.inflate(R.layout.myls_card_playback_cloud_ad_fg_layout, null);
        cloudStatusDecTextView = view.findViewById(R.id.none_cloud_d);
        cloudStatusAdTipsTextView = view.findViewById(R.id.status_tips);

        myRootView = view;

        cardPageCloudStatusLayout = view.findViewById(R.id.card_page_cloud_status_layout);
        cloudTips1 = view.findViewById(R.id.cloud_layout);
        cloudTips2 = view.findViewById(R.id.no_cloud_service);
        cloudTips2Text1 = view.findViewById(R.id.no_cloud_service_text);
        cloudTips2Text2 = view.findViewById(R.id.to_pay_menu);
        cloudCardTopTextView = view.findViewById(R.id.none_cloud_t);

        // Plan status 0 shows the free dialog if one can be claimed, otherwise a purchase or
        // service page. Statuses 1 and 2 both switch to cloud playback. Status 3 goes straight to
        // a page. cloudStatus equal to 1 on the shared view model picks the service page instead
        // of the package page for this device.
        view.findViewById(R.id.to_cloud_package).setOnClickListener(v -> {
            if(myDeviceCloudInfo != null){
                if(myDeviceCloudInfo.planStatus == 0) {//未开通
                    if (!canFreeCloudPackage) {
                        if(myPlaybackViewModel.cloudStatus != 1) {
                            MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                        }else {
                            MyCloudServiceActivity.start(requireActivity());
                        }
                    } else {
                        // The dialog is only built after a successful free-package check, so a tap
                        // before that or after a parse failure is silently ignored.
                        if(cloudFreePackageDialogFragment != null)cloudFreePackageDialogFragment.show(getChildFragmentManager(),"free_package_d");
                    }
                } else if(myDeviceCloudInfo.planStatus == 1 || myDeviceCloudInfo.planStatus == 2){
                    // Cloud playback setup: close every player, drop to screen size 1 and put the
                    // player manager in cloud mode. The record menu value is posted one second
                    // later, behind a loading indicator.
                    playViewModel.closeAll();
                    playViewModel.setScreenSize(1);
                    PlayerManager.getInstance().setCloudMode(true);
                    showLoading();
                    v.postDelayed(()->{
                        myPlaybackViewModel.getRecordMenuLiveData().setValue(2);
                    },1000);
                } else if(myDeviceCloudInfo.planStatus == 3){//已到期
                    if(myPlaybackViewModel.cloudStatus != 1) MyCloudPackageActivity.start(requireActivity(),currentDeviceId,currentChannel);
                    else MyCloudServiceActivity.start(requireActivity());
                }
            }
        });
        // Differs from the listener above in two cases. Status 2 opens the service page instead of
        // starting cloud playback, and status 3 offers the free dialog first when a free package
        // is claimable.
        cloudTips1.setOnClickListener(v -> {
            if(myDeviceCloudInfo != null){
                if(myDeviceCloudInfo.planStatus == 0) {//未开通
                    myRootView.setVisibility(View.VISIBLE);
                    cloudStatusAdTipsTextView.setVisibility(View.VISIBLE);
                    if (!canFreeCloudPackage) {
                        if(myPlaybackViewModel.cloudStatus != 1) MyCloudPackageActivity.start(requireActivity(),currentDeviceId,currentChannel);
                        else MyCloudServiceActivity.start(requireActivity());
                    } else {
                        if(cloudFreePackageDialogFragment != null)cloudFreePackageDialogFragment.show(getChildFragmentManager(),"free_package_d");
                    }
                } else if(myDeviceCloudInfo.planStatus == 1){//使用中
                    playViewModel.closeAll();
                    playViewModel.setScreenSize(1);
                    PlayerManager.getInstance().setCloudMode(true);
                    showLoading();
                    v.postDelayed(()->{
                        myPlaybackViewModel.getRecordMenuLiveData().setValue(2);
                    },1000);
                } else if(myDeviceCloudInfo.planStatus == 2){//即将到期
                    MyCloudServiceActivity.start(requireActivity());
                } else if(myDeviceCloudInfo.planStatus == 3){//已到期
                    if(canFreeCloudPackage) {
                        if(cloudFreePackageDialogFragment != null)cloudFreePackageDialogFragment.show(getChildFragmentManager(),"free_package_d");
                    } else {
                        if(myPlaybackViewModel.cloudStatus != 1) MyCloudPackageActivity.start(requireActivity(),currentDeviceId,currentChannel);
                        else MyCloudServiceActivity.start(requireActivity());
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models are scoped to the activity, so the record menu value and cloudStatus
        // are shared with the other fragments of that activity.
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);

        AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
        // Every emission for this play type re-evaluates whether the panel should show. The
        // observer is tied to the view lifecycle, so it stops when the view is destroyed.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), new Observer<PlayNotify>() {
            @Override
            public void onChanged(PlayNotify playNotify) {
                if(myRootView != null){
                    // Not logged in, no notification, no player or no device all hide the panel
                    // and leave the stored device key unchanged.
                    if(!isLogin() || playNotify == null){
                        myRootView.setVisibility(View.GONE);
                        return;
                    }
                    int position = playNotify.position;
                    MyPlayer player = playViewModel.getPlayer(position);
                    if(player == null){
                        myRootView.setVisibility(View.GONE);
                        return;
                    }
                    devicePlayStatus = player.isPlaying();
                    HsDevice device = player.getDevice();
                    if(device == null){
                        myRootView.setVisibility(View.GONE);
                        return;
                    }
                    String deviceId = device.hsPlayerDevicePlatformId();
                    int channel = device.hsPlayerDeviceChannel();
                    // Repeated notifications for the same device and channel skip everything
                    // below, so the panel keeps whatever state the last lookup gave it.
                    if(!TextUtils.equals(deviceId, currentDeviceId)
                            || currentChannel != channel){
                        // The key is updated before the source test. A device with source other
                        // than 1 therefore stays hidden on later notifications without being
                        // checked again.
                        currentDeviceId = deviceId;
                        currentChannel = channel;
                        if (device instanceof HsDevice) {
                            if (device.getSource() != 1) {//只有通用设备添加使用
                                myRootView.setVisibility(View.GONE);
                                return;
                            }
                        }
                        // The bound-device lookup runs on a plain thread, and every UI change is
                        // posted back to the root view's thread.
                        new Thread(()->{
                            DeviceInfo deviceInfo = database.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(),deviceId);
                            // A device not bound to the current user, or one with category id 1,
                            // hides the panel.
                            if(deviceInfo == null || deviceInfo.getCateId() == 1) {
                                if(myRootView != null) myRootView.post(()-> {
                                    // Re-checked on the UI thread so a slow lookup cannot hide a
                                    // newer device's panel. For example, if the user switches from
                                    // device A to device B while A's query is pending, A's post
                                    // sees B as current and does nothing.
                                    if(TextUtils.equals(deviceId, currentDeviceId) && currentChannel == channel) myRootView.setVisibility(View.GONE);
                                });
                                return;
                            }
                            // This is read on the worker thread and stored on the UI thread in the
                            // post below, only while this device is still the current one.
                            boolean online = TextUtils.equals("1", deviceInfo.getDeviceStatus());
                            if(myRootView != null){
                                myRootView.post(()->{
                                    // Same stale-result guard as above. deviceOnlineStatus is only
                                    // written, and the cloud work only scheduled, for the device
                                    // still on screen.
                                    if(!TextUtils.equals(deviceId, currentDeviceId) || currentChannel != channel) return;
                                    deviceOnlineStatus = online;
                                    // Scheduling needs a context and a view lifecycle owner. Any
                                    // exception thrown here is printed and the panel is left
                                    // unchanged.
                                    try {
                                        getDeviceCloudStatus();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        });

    }

    private void getDeviceCloudStatus() {
        // The status request receives the channel minus one as a string, while the free-check
        // request receives the raw channel as an int. Channel 1 therefore sends "0" to one job and
        // 1 to the other.
        OneTimeWorkRequest getRequest = new OneTimeWorkRequest.Builder(GetDeviceCloudStatusWork.class).setInputData(new Data.Builder().putString("dev_id_k", currentDeviceId).putString("dev_ch_k", "" + (currentChannel - 1)).build()).build();
        OneTimeWorkRequest checkFreeRequest = new OneTimeWorkRequest.Builder(CheckFreeBasicPackageWork.class).setInputData(new Data.Builder().putString("dev_id_k", currentDeviceId).putInt("dev_ch_k", currentChannel).build()).build();

        // Observers are attached before the chain is enqueued at the end of this method. Each call
        // adds fresh observers that end with the view lifecycle.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(checkFreeRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // Only terminal states act; enqueued and running updates are ignored.
                if (workInfo.getState().isFinished()) {
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String jsonObj = workInfo.getOutputData().getString("ret_key");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonObj);
                            // A missing key defaults to 0, so the free flag is only set when the
                            // response explicitly holds 1.
                            canFreeCloudPackage = jsonObject.optInt("can_claim_free_package", 0) == 1;
                            String day = "";
                            String packageSize = "";
                            int number = 0;
                            try {
                                if(canFreeCloudPackage){
                                    freePackageDeviceId = currentDeviceId;
                                    freePackageChannel = currentChannel;
                                }else{
                                    freePackageDeviceId = "";
                                    freePackageChannel = -1;
                                }
                                JSONObject jsonObject1 = jsonObject.optJSONObject("free_package_info");
                                // Without free_package_info the dialog gets empty strings and a
                                // count of 0, so its size text is just "GB".
                                if(jsonObject1 != null) {
                                    day = jsonObject1.optString("life_cycle");
                                    packageSize = jsonObject1.optString("service_cycle");
                                    packageSize = jsonObject1.optString("storage_max");
                                    number = jsonObject1.optInt("channel_num");
                                }
                            }catch (Exception e){e.printStackTrace();}
                            // A new dialog replaces the previous one after every successful check,
                            // even when nothing can be claimed; the click listeners decide whether
                            // to show it.
                            cloudFreePackageDialogFragment = new CloudFreePackageDialogFragment();
                            cloudFreePackageDialogFragment.setNeedTitle(false);
                            String finalPackageSize = packageSize;
                            final String finalDay = day;
                            final int finalNumber = number;
                            // Confirming dismisses the dialog and runs the claim job followed by a
                            // device-list refresh. The claim observer reports failures, and the
                            // refresh observer applies the success state.
                            cloudFreePackageDialogFragment.setListener(()->{
                                cloudFreePackageDialogFragment.dismiss();
                                showLoading();
                                OneTimeWorkRequest getFreePackageRequest = new OneTimeWorkRequest.Builder(GetFreeBasicCloudPackageWork.class).setInputData(new Data.Builder().putString("dev_id_k", currentDeviceId).putInt("dev_ch_k", currentChannel).build()).build();
                                OneTimeWorkRequest refreshRequest = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();
                                WorkManager.getInstance(requireActivity()).beginWith(getFreePackageRequest).then(refreshRequest).enqueue();
                                WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(getFreePackageRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                    @Override
                                    public void onChanged(WorkInfo workInfo) {
                                        // If the claim fails, WorkManager marks the chained
                                        // refresh as failed too. Both observers then dismiss
                                        // loading, but only this one shows the failure text, and
                                        // only when it is non-empty.
                                        if(workInfo.getState().isFinished()){
                                            if(workInfo.getState() != WorkInfo.State.SUCCEEDED){
                                                dismissLoading();
                                                String failureDesc = workInfo.getOutputData().getString("ret_key");
                                                if(!TextUtils.isEmpty(failureDesc)){
                                                    showMessage(failureDesc);
                                                }
                                            }else{
                                                canFreeCloudPackage = false;
                                            }
                                        }
                                    }
                                });
                                WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(refreshRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                    @Override
                                    public void onChanged(WorkInfo workInfo) {
                                        if (workInfo.getState().isFinished()) {
                                            dismissLoading();
                                            // Only a finished refresh after a successful claim
                                            // updates the panel. It hides the tag, switches to the
                                            // in-use text and shows a confirmation message.
                                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) return;
                                            canFreeCloudPackage = false;
                                            cloudStatusAdTipsTextView.setVisibility(View.GONE);
                                            cloudStatusDecTextView.setText(R.string.hs_home_using_cloud_package_ad_dec);
                                            showMessage(R.string.free_package_get_tips);
                                        }
                                    }
                                });
                            });
                            // The size value gets a "GB" suffix, so "50" becomes "50GB".
                            cloudFreePackageDialogFragment.setPackageSize(finalPackageSize + "GB");
                            cloudFreePackageDialogFragment.setDeviceNum(finalNumber);
                            cloudFreePackageDialogFragment.setDay(finalDay);
                        } catch (Exception e) {
                            e.printStackTrace();
                            canFreeCloudPackage = false;
                        }
                    } else {
                        // A failed or cancelled check also clears the flag. Because the status job
                        // is chained after it, WorkManager marks that job failed as well, and the
                        // panel is hidden below.
                        canFreeCloudPackage = false;
                    }
                }
            }
        });

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(getRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if(workInfo.getState().isFinished()){
                    if(myRootView != null){
                        // Loading is dismissed on any terminal state, covering the cloud-playback
                        // and claim paths that showed it.
                        dismissLoading();
                        if(workInfo.getState() != WorkInfo.State.SUCCEEDED){
                            if(myRootView != null) myRootView.setVisibility(View.GONE);
                            return;
                        }
                        String info = workInfo.getOutputData().getString("ret_key");
                        // An empty result leaves the panel and myDeviceCloudInfo exactly as they
                        // were.
                        if(TextUtils.isEmpty(info)) {
                            return;
                        }
                        // Parsed leniently, with the project's result deserializer registered for
                        // MyResult types.
                        DeviceCloudInfo cloudInfo = new GsonBuilder()
                                .serializeNulls()
                                .setLenient()
                                .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                                .create().fromJson(info, new TypeToken<DeviceCloudInfo>() {
                                });
                        myDeviceCloudInfo = cloudInfo;
                        if(myDeviceCloudInfo != null){
                            // The parsed plan is stamped with the key it was fetched for, because
                            // the click listeners read it later without re-checking.
                            myDeviceCloudInfo.deviceId = currentDeviceId;
                            myDeviceCloudInfo.channel = currentChannel;

                            myRootView.setVisibility(View.VISIBLE);
                            // Online devices get the tappable cloud layout, and offline devices
                            // get the no-service layout. A plan status outside 0 to 3 changes
                            // neither layout's texts, so the previous device's texts remain.
                            if(deviceOnlineStatus){
                                //在线-设备
                                cloudTips1.setVisibility(View.VISIBLE);
                                cloudTips2.setVisibility(View.GONE);
                                if(cloudInfo.planStatus == 0) {//未开通
                                    cloudStatusAdTipsTextView.setVisibility(View.VISIBLE);
                                    // Relies on the chain order: the free check finished first, so
                                    // canFreeCloudPackage already reflects this device here.
                                    if (canFreeCloudPackage) {
                                        cloudStatusDecTextView.setText(R.string.hs_home_free_package_ad_dec);
                                        cloudStatusAdTipsTextView.setText(R.string.ls_free);
                                    } else {
                                        cloudStatusDecTextView.setText(R.string.hs_home_wait_cloud_package_ad_dec);
                                        cloudStatusAdTipsTextView.setText(R.string.service_none);
                                    }
                                }else if(cloudInfo.planStatus == 1){//使用中
                                    cloudStatusAdTipsTextView.setVisibility(View.GONE);
                                    cloudStatusDecTextView.setText(R.string.hs_home_using_cloud_package_ad_dec);
                                }else if(cloudInfo.planStatus == 2){//即将到期
                                    cloudStatusAdTipsTextView.setVisibility(View.GONE);
                                    // freePlan equal to 1 picks the free-plan wording. Days are
                                    // passed as text, so 5 becomes "5".
                                    if(cloudInfo.freePlan == 1) cloudStatusDecTextView.setText(getString(R.string.hs_home_free_exp_cloud_package_ad_dec, "" + cloudInfo.daysUntilExpiration));
                                    else cloudStatusDecTextView.setText(getString(R.string.hs_home_exp_cloud_package_ad_dec, "" + cloudInfo.daysUntilExpiration));
                                }else if(cloudInfo.planStatus == 3){//已到期
                                    cloudStatusAdTipsTextView.setVisibility(View.VISIBLE);
                                    if(canFreeCloudPackage) {
                                        cloudStatusDecTextView.setText(R.string.hs_home_free_package_ad_dec);
                                        cloudStatusAdTipsTextView.setText(R.string.ls_free);
                                    } else {
                                        cloudStatusAdTipsTextView.setText(R.string.service_none);
                                        cloudStatusDecTextView.setText(getString(R.string.hs_home_dis_cloud_package_ad_dec, "" + cloudInfo.daysSinceExpired));
                                    }
                                }
                            }else{
                                //不在线-设备
                                cloudTips1.setVisibility(View.GONE);
                                cloudTips2.setVisibility(View.VISIBLE);
                                // The top icon depends on the build flavour check. It is set both
                                // as an absolute and as a relative drawable.
                                cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(0, AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice, 0, 0);
                                cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice, 0, 0);
                                if(cloudInfo.planStatus == 0){
                                    cloudTips2Text1.setText(R.string.get_cloud_service_tips);
                                    if(canFreeCloudPackage) cloudTips2Text2.setText(R.string.cloud_package_free_action_text);
                                    else cloudTips2Text2.setText(R.string.activate_now);
                                }else if(cloudInfo.planStatus == 1 || cloudInfo.planStatus == 2){
                                    cloudTips2Text1.setText(R.string.to_cloud_video_page);
                                    cloudTips2Text2.setText(R.string.to_cloud_video_page_action);
                                }else if(cloudInfo.planStatus == 3){
                                    cloudTips2Text1.setText(getString(R.string.hs_play_cloud_status2, "" + cloudInfo.daysSinceExpired));
                                    cloudTips2Text2.setText(R.string.hs_cloud_exit_good_tips4);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Free check first, then status, so the status observer renders with the free flag already
        // updated.
        WorkManager.getInstance(requireContext()).beginWith(checkFreeRequest).then(getRequest).enqueue();
    }

    //判断用户是否登入
    private boolean isLogin(){
        // Read synchronously on the calling thread, which is the UI thread when called from the
        // play-notification observer. No runtime row means logged out.
        AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
        if(appRuntimeData != null) return appRuntimeData.isLoginStatus();
        return false;
    }

    private void showFreeDialog() {}
}
