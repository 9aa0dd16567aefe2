/*
 * Drives a cloud-storage banner over the live view for whichever device the current player shows,
 * and routes taps on it to buying, claiming, managing or playing cloud storage. A database
 * LiveData of PlayNotify reports which player is active. When the device or channel changes, a
 * background lookup of the bound device decides whether getDeviceCloudStatus runs, and its posted
 * result is dropped if the selection moved in the meantime. getDeviceCloudStatus chains a
 * free-package check before the status request: the check sets canFreeCloudPackage and builds the
 * claim dialog, and the status request parses DeviceCloudInfo and sets the banner texts. The click
 * handler then branches on the stored planStatus and the free flag.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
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
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.player.HsDevice;
import com.taltator.ibpct.worker.CheckFreeBasicPackageWork;
import com.taltator.ibpct.worker.GetDeviceCloudStatusWork;
import com.taltator.ibpct.worker.GetFreeBasicCloudPackageWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;

import org.json.JSONObject;

/**
 * 直播画面的云存储广告
 */

public class LiveCloudAdFragment extends BaseFragment {
    /**
     * Both view models come from the host activity's provider in onViewCreated, so they are shared
     * with the activity's other fragments; they stay null until then.
     */
    private MyPlaybackViewModel myPlaybackViewModel;
    private PlayViewModel playViewModel;
    /**
     * Last parsed status for the selected device, stamped with the device id and channel it was
     * fetched for; taps do nothing while it is null.
     */
    private DeviceCloudInfo myDeviceCloudInfo;

    //当前设备id
    private String currentDeviceId;
    //当前通道
    private int currentChannel;
    /**
     * Root of the inflated layout; the banner is shown or hidden by toggling its visibility, and
     * background lookups post their results through it.
     */
    private View myRootView;

    /**
     * Rebuilt each time the free-package check succeeds and its output parses, so it holds the
     * settings from the last such check.
     */
    private CloudFreePackageDialogFragment cloudFreePackageDialogFragment;

    //是否可领取免费套餐
    private boolean canFreeCloudPackage = false;
    /**
     * Device and channel the free flag was last set for; reset to empty and -1 when the check says
     * no package can be claimed.
     */
    private String freePackageDeviceId = "";
    private int freePackageChannel = -1;

    private String currentDeviceIdFree = "";
    private int currentChannelFree = -1;


    /**
     * Description text and the short tip badge; their content depends on planStatus and the free
     * flag.
     */
    private TextView cloudStatusDecTextView;
    private TextView cloudStatusAdTipsTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.myls_live_cloud_ad_fg_layout, null);
        cloudStatusDecTextView = v.findViewById(R.id.none_cloud_d);
        cloudStatusAdTipsTextView = v.findViewById(R.id.status_tips);


        myRootView = v;
        // Taps act on the last stored status rather than a fresh query, so they follow what the
        // banner was last set to.
        v.setOnClickListener(view -> {
            if (myDeviceCloudInfo != null) {
                // planStatus 0 re-shows the banner and tip. If no free package can be claimed, it
                // opens the purchase page for this device and channel, or the service page when
                // the shared model's cloudStatus is 1. Otherwise it shows the claim dialog.
                if (myDeviceCloudInfo.planStatus == 0) {
                    myRootView.setVisibility(View.VISIBLE);
                    cloudStatusAdTipsTextView.setVisibility(View.VISIBLE);

                    // 免费套餐
                    if (!canFreeCloudPackage) {
                        if (myPlaybackViewModel.cloudStatus != 1) {
                            MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                        } else {
                            MyCloudServiceActivity.start(requireActivity());
                        }
                    } else {

                        if (cloudFreePackageDialogFragment != null) {
                            cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_d");
                        }
                    }

                } else if (myDeviceCloudInfo.planStatus == 1) {
                    //云存储套餐可用状体

                    showLoading();
                    // The database work runs on a new thread, and players are closed before any
                    // records change. Example: for user id abc, the live records have type abc;1
                    // and the cloud records abc;2. The transaction deletes the abc;2 rows and
                    // relabels the abc;1 rows as abc;2, then opens the cloud player and finishes
                    // this activity.
                    new Thread(() -> {
                        playViewModel.closeAll();
                        String currentUserId = Repository.getInstance().getCurrentLoginUserId();
                        String fromPlayerType = currentUserId + ";" + 1;
                        String jumpToPlayerType = currentUserId + ";" + 2;
                        //删除，云存储的播放记录
                        AppDatabase db = AppDatabaseIml.getInstance().getAppDatabase();
                        // Cloud video records are cleared outside the transaction, before the
                        // player records are switched.
                        db.selfCloudDao().clearAllCloudVideo();
                        //切换
                        db.runInTransaction(() -> {
                            db.playerDao().clearAll(jumpToPlayerType);
                            db.playerDao().changePlayType(fromPlayerType, jumpToPlayerType);

                            PlayerActivity.startCloud(requireActivity());
                            dismissLoading();

                            requireActivity().finish();
                        });

                    }).start();
                } else if (myDeviceCloudInfo.planStatus == 2) {
                    //云存储套餐即将过期
                    MyCloudServiceActivity.start(requireActivity());
                } else if (myDeviceCloudInfo.planStatus == 3) {

                    // planStatus 3 uses the same routing as status 0, but without re-showing the
                    // banner and tip.
                    if (canFreeCloudPackage) {
                        //可领取免费套餐
                        if (cloudFreePackageDialogFragment != null) {
                            cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_d");
                        }
                    } else {
                        if (myPlaybackViewModel.cloudStatus != 1) {
                            MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                        } else {
                            MyCloudServiceActivity.start(requireActivity());
                        }
                    }
                }
            }


        });


        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the play type and player list are those the host screen uses.
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();


        // Observed with the view lifecycle, so each change to the play notification for this play
        // type re-runs the checks below until the view is destroyed.
        LiveData<PlayNotify> playNotifyLiveData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType());
        playNotifyLiveData.observe(getViewLifecycleOwner(), notify -> {
            if (myRootView == null) {
                return;
            }
            // The banner is hidden when the user is logged out, there is no notification, no
            // player at the notified position or no device; isLogin reads the runtime database
            // inside this main-thread callback.
            if (!isLogin() || notify == null) {
                myRootView.setVisibility(View.GONE);
                return;
            }
            int pos = notify.position;
            MyPlayer player = playViewModel.getPlayer(pos);
            if (player == null) {
                myRootView.setVisibility(View.GONE);
                return;
            }
            HsDevice device = player.getDevice();
            if (device == null) {
                myRootView.setVisibility(View.GONE);
                return;
            }
            String deviceId = device.hsPlayerDevicePlatformId();
            int channel = device.hsPlayerDeviceChannel();
            // Only a change of device id or channel triggers work, so repeated notifications for
            // the same device keep the current banner. The fields start as null and 0, so the
            // first device seen always passes.
            if (!TextUtils.equals(deviceId, currentDeviceId)
                    || currentChannel != channel) {
                currentDeviceId = deviceId;
                currentChannel = channel;
                if (device instanceof HsDevice) {
                    // Only source 1 devices get a cloud query; any other source hides the banner.
                    if (device.getSource() == 1) {
                        //注册设备,查询设备的云存储套餐
                        new Thread(() -> {
                            // The bound device must exist and have a cateId other than 1 for the
                            // status fetch; otherwise the banner is hidden.
                            DeviceInfo deviceInfo = appDatabase.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId);
                            if (deviceInfo != null && deviceInfo.getCateId() != 1) {
                                if (myRootView != null) {
                                    myRootView.post(() -> {
                                        // Posted back to the main thread; if the user switched
                                        // device or channel while the lookup ran, this result is
                                        // dropped so it cannot overwrite the newer selection's
                                        // banner.
                                        if (!TextUtils.equals(deviceId, currentDeviceId) || currentChannel != channel) return;
                                        getDeviceCloudStatus();
                                    });
                                }
                            } else {
                                if (myRootView != null) {
                                    myRootView.post(() -> {
                                        if (!TextUtils.equals(deviceId, currentDeviceId) || currentChannel != channel) return;
                                        myRootView.setVisibility(View.GONE);
                                    });
                                }
                            }
                        }).start();
                    } else {
                        myRootView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    /**
     * 获取设备的云存储状态
     */
    private void getDeviceCloudStatus() {
        // The status request sends the channel as a zero-based string, so channel 1 becomes "0";
        // the free-package check below sends the same channel unchanged as an int.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(GetDeviceCloudStatusWork.class)
                .setInputData(new Data.Builder().putString("dev_id_k", currentDeviceId).putString("dev_ch_k", (currentChannel - 1) + "").build())
                .build();

        OneTimeWorkRequest checkFreePackageWorkRequest = new OneTimeWorkRequest.Builder(CheckFreeBasicPackageWork.class)
                .setInputData(new Data.Builder().putString("dev_id_k", currentDeviceId).putInt("dev_ch_k", currentChannel).build()).build();
        //查看是否有免费套餐
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(checkFreePackageWorkRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String freeP = workInfo.getOutputData().getString("ret_key");
                        try {
                            JSONObject jsonObject = new JSONObject(freeP);
                            int canFreeCloud = jsonObject.optInt("can_claim_free_package", 0);
                            // Set before the status work starts, because that work is chained
                            // after this one; the status observer reads this flag to choose
                            // between the free and no-service texts.
                            canFreeCloudPackage = canFreeCloud == 1;

                            int cNum = 0;
                            String pDay = "";
                            String cyDay = "";
                            String pSize = "";
                            try {
                                if (canFreeCloudPackage) {
                                    freePackageDeviceId = currentDeviceId;
                                    freePackageChannel = currentChannel;
                                } else {
                                    freePackageDeviceId = "";
                                    freePackageChannel = -1;
                                }
                                // Missing keys fall back to the empty text from optString and 0
                                // from optInt, so a response without free_package_info leaves the
                                // dialog with empty size and day values.
                                JSONObject deviceChargePackageRoot = jsonObject.optJSONObject("free_package_info");
                                if (deviceChargePackageRoot != null) {
                                    pDay = deviceChargePackageRoot.optString("life_cycle");
                                    cyDay = deviceChargePackageRoot.optString("service_cycle");
                                    pSize = deviceChargePackageRoot.optString("storage_max");
                                    cNum = deviceChargePackageRoot.optInt("channel_num");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A new dialog replaces the previous one; its listener claims for
                            // whichever device and channel are current when the user confirms.
                            cloudFreePackageDialogFragment = new CloudFreePackageDialogFragment();
                            cloudFreePackageDialogFragment.setNeedTitle(false);
                            cloudFreePackageDialogFragment.setListener(() -> {
                                cloudFreePackageDialogFragment.dismiss();

                                showLoading();
                                // The claim is chained before a device list refresh; if the claim
                                // fails or is cancelled, WorkManager ends the refresh
                                // unsuccessfully too, so both observers reach a finished state.
                                OneTimeWorkRequest getFreePackageWorkRequest = new OneTimeWorkRequest.Builder(GetFreeBasicCloudPackageWork.class)
                                        .setInputData(new Data.Builder().putString("dev_id_k", currentDeviceId)
                                                .putInt("dev_ch_k", currentChannel).build())
                                        .build();
                                OneTimeWorkRequest refreshDeviceListRequest = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();
                                WorkManager.getInstance(requireActivity()).beginWith(getFreePackageWorkRequest)
                                        .then(refreshDeviceListRequest)
                                        .enqueue();


                                WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(getFreePackageWorkRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                    @Override
                                    public void onChanged(WorkInfo workInfo) {
                                        // After a successful claim, the loading indicator stays up
                                        // until the refresh finishes; after a failure it is
                                        // dismissed here and any ret_key text is shown.
                                        if (workInfo.getState().isFinished()) {
                                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                                //领取成功
                                                canFreeCloudPackage = false;
                                            } else {
                                                dismissLoading();
                                                String ret = workInfo.getOutputData().getString("ret_key");
                                                if (!TextUtils.isEmpty(ret)) {
                                                    showMessage(ret);
                                                }
                                            }
                                        }
                                    }
                                });


                                WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(refreshDeviceListRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                    @Override
                                    public void onChanged(WorkInfo workInfo) {
                                        if (workInfo.getState().isFinished()) {
                                            // When the refresh succeeds, and so the claim before
                                            // it, the UI treats the package as claimed: the tip is
                                            // hidden and the in-use text is shown.
                                            dismissLoading();
                                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) return;
                                            canFreeCloudPackage = false;
                                            cloudStatusAdTipsTextView.setVisibility(View.GONE);
                                            cloudStatusDecTextView.setText(R.string.hs_home_using_cloud_package_ad_dec);

                                            showMessage(R.string.free_package_get_tips);

                                        }
                                    }
                                });

                            });
                            // Example: storage_max "5" gives "5GB", and a missing value gives just
                            // "GB".
                            cloudFreePackageDialogFragment.setPackageSize( pSize + "GB");
                            cloudFreePackageDialogFragment.setDeviceNum(cNum);
                            cloudFreePackageDialogFragment.setDay(pDay);

                        } catch (Exception e) {
                            e.printStackTrace();
                            canFreeCloudPackage = false;
                        }
                    } else {
                        canFreeCloudPackage = false;
                    }
                }
            }
        });
        // Because this work waits for the check, a failed or cancelled check also ends it
        // unsuccessfully, and the else branch then hides the banner.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest.getId())
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            if (myRootView == null) {
                                //page  release
                                return;
                            }
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {

                                // ret_key holds the DeviceCloudInfo JSON, parsed by a lenient Gson
                                // that uses the custom MyResult adapter; an empty ret leaves the
                                // banner unchanged.
                                String ret = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(ret)) {
                                    Gson gson = new GsonBuilder().serializeNulls().
                                            setLenient().
                                            registerTypeHierarchyAdapter(MyResult.class,
                                                    new OwnResultJsonDeserializer()).create();
                                    DeviceCloudInfo deviceCloudInfo = gson.fromJson(ret, new TypeToken<DeviceCloudInfo>() {
                                    }.getType());
                                    // Stored even when null, which makes later taps do nothing; a
                                    // non-null result gets the device and channel it was fetched
                                    // for.
                                    myDeviceCloudInfo = deviceCloudInfo;
                                    if (deviceCloudInfo != null) {
                                        myDeviceCloudInfo.deviceId = currentDeviceId;
                                        myDeviceCloudInfo.channel = currentChannel;
                                        myRootView.setVisibility(View.VISIBLE);
                                        // Statuses 0 and 3 show the free badge when a package can
                                        // be claimed, otherwise the no-service texts; status 1
                                        // shows the in-use text, and status 2 the days left, with
                                        // separate wording for a free plan.
                                        if (deviceCloudInfo.planStatus == 0) {
                                            cloudStatusAdTipsTextView.setVisibility(View.VISIBLE);
                                            if (canFreeCloudPackage) {
                                                cloudStatusDecTextView.setText(R.string.hs_home_free_package_ad_dec);
                                                cloudStatusAdTipsTextView.setText(R.string.ls_free);
                                            } else {
                                                cloudStatusDecTextView.setText(R.string.hs_home_wait_cloud_package_ad_dec);
                                                cloudStatusAdTipsTextView.setText(R.string.service_none);
                                            }

                                        } else if (deviceCloudInfo.planStatus == 1) {
                                            cloudStatusAdTipsTextView.setVisibility(View.GONE);
                                            //云存储套餐可用状体
                                            cloudStatusDecTextView.setText(R.string.hs_home_using_cloud_package_ad_dec);
                                        } else if (deviceCloudInfo.planStatus == 2) {
                                            cloudStatusAdTipsTextView.setVisibility(View.GONE);
                                            // Example: daysUntilExpiration 3 is passed as the
                                            // string "3" into the chosen format string.
                                            if (deviceCloudInfo.freePlan == 1) {
                                                //免费套餐即将过期
                                                cloudStatusDecTextView.setText(getString(R.string.hs_home_free_exp_cloud_package_ad_dec, deviceCloudInfo.daysUntilExpiration + ""));
                                            } else {
                                                //付费套餐，云存储套餐即将过期
                                                cloudStatusDecTextView.setText(getString(R.string.hs_home_exp_cloud_package_ad_dec, deviceCloudInfo.daysUntilExpiration + ""));
                                            }

                                        } else if (deviceCloudInfo.planStatus == 3) {
                                            if (canFreeCloudPackage) {
                                                //可领取免费套餐
                                                cloudStatusDecTextView.setText(R.string.hs_home_free_package_ad_dec);
                                                cloudStatusAdTipsTextView.setText(R.string.ls_free);

                                            } else {
                                                cloudStatusAdTipsTextView.setText(R.string.service_none);
                                                // daysSinceExpired is turned into text the same way
                                                // before formatting, for example 10 becomes "10".
                                                cloudStatusDecTextView.setText(getString(R.string.hs_home_dis_cloud_package_ad_dec, deviceCloudInfo.daysSinceExpired + ""));

                                            }
                                        }
                                    }
                                }
                            } else {
                                if (myRootView != null) {
                                    myRootView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
        // Enqueued after all observers are attached; the check runs first, and the status request
        // starts only after the check succeeds.
        WorkManager.getInstance(requireContext()).beginWith(checkFreePackageWorkRequest).then(workRequest).enqueue();
    }


    private void showFreeDialog() {

    }


    /**
     * Reads the runtime row synchronously on the caller's thread; a missing row counts as logged
     * out.
     */
    private boolean isLogin() {
        AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
        if (appRuntimeData != null) {
            return appRuntimeData.isLoginStatus();
        } else {
            return false;
        }

    }

}
