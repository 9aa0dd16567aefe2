/*
 * Shows the detail of one system message: it reads the message id from the launch intent, starts a
 * one-time background worker to fetch the detail, and watches the database row for that id under
 * the current login. The id is stored in an activity-scoped view model so the pages hosted in
 * system_msg_d_content can read it. A loading indicator runs from enqueue until the work finishes.
 * Each emission of the row picks which child page the navigation controller shows.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.GetSystemMsgDetailWorker;

public class MySystemInfoActivity extends BaseActivity {
    private static final String SN_ID_KEY = "usn_id";

    /**
     * Launches the page for one message id; a null or empty id makes the new activity finish at
     * once in onCreate.
     */
    public static void start(Context context, String snId) {
        Intent intent = new Intent(context, MySystemInfoActivity.class);
        intent.putExtra(SN_ID_KEY, snId);
        context.startActivity(intent);
    }

    private String snId;

    private View systemMsgDetailView;

    private SystemInfoDetailViewModel systemInfoDetailViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_system_info_d_activity);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.hs_home_system_msg_title);
        systemMsgDetailView = findViewById(R.id.system_msg_d_content);

        // Scoped to this activity, so fragments that ask requireActivity() for the same class get
        // this instance and its snId.
        systemInfoDetailViewModel = new ViewModelProvider(this).get(SystemInfoDetailViewModel.class);
        Intent i = getIntent();
        if (i.hasExtra(SN_ID_KEY)) {
            snId = i.getStringExtra(SN_ID_KEY);
        }
        // With no id there is nothing to load or observe, so the page closes before the worker or
        // any observer is set up.
        if (TextUtils.isEmpty(snId)) {
            finish();
            return;
        }
        // Set before any child page is created, since the fragments read snId when their views are
        // made.
        systemInfoDetailViewModel.snId = snId;
        getSystemMsgDetail(snId);

        String loginId=Repository.getInstance().getCurrentLoginUserId();
        // Room emits again after writes to the queried table, so the page choice below follows
        // later updates as well as the first load; a null value means no row yet and is ignored.
        LiveData<SystemInfoItem> liveData = AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().querySystemMessageLiveData(loginId, snId);
        liveData.observe(this, new Observer<SystemInfoItem>() {
            @Override
            public void onChanged(@Nullable SystemInfoItem systemInfoItem) {
                if (systemInfoItem == null) {
                    return;
                }
                int type = systemInfoItem.type;
                // Types 4 and 6 open the cloud status page, and any other type opens the online
                // status page. This runs on every change to the row; a page already shown is not
                // opened again.
                int destination = type == 4 || type == 6 ? R.id.system_msg_cloud_status : R.id.system_msg_device_online_status;
                NavController navController = Navigation.findNavController(systemMsgDetailView);
                if (navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != destination) {
                    navController.navigate(destination);
                }
            }
        });
    }

    /**
     * Enqueues a worker carrying the id and a boolean flag, then observes that request's WorkInfo
     * with this activity as owner, so the observer stops when the activity is destroyed.
     */
    private void getSystemMsgDetail(String id) {
        showLoading();
        Data inputData = new Data.Builder().putString("my_system_sn_id_key", id).putBoolean("my_fqd_key", true).build();
        OneTimeWorkRequest loadDeviceListRequest = new OneTimeWorkRequest.Builder(GetSystemMsgDetailWorker.class).setInputData(inputData).build();

        WorkManager.getInstance(requireContext()).enqueue(loadDeviceListRequest);
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(loadDeviceListRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        if (workInfo == null) {
                            return;
                        }
                        // Finished covers succeeded, failed and cancelled; for failed or cancelled
                        // work a non-empty ret_key text from the output is shown, and an empty or
                        // absent one shows nothing.
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String ret = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(ret)) {
                                    showMessage(ret);
                                }
                            }
                        }
                    }
                });
    }
}
