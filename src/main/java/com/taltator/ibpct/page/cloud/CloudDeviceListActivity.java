/*
 * Lists the logged-in user's cloud-capable devices as plain text rows, each device row followed by
 * indented rows for its channels. The rows come from a database LiveData query observed for the
 * page's lifetime. A one-time GetSupportCloudDeviceWork request is queued on every create, and the
 * list is redrawn whenever the query emits.
 */
package com.taltator.ibpct.page.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceChannel;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.GetSupportCloudDeviceWork;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's devices that can take cloud storage, with their channels; opened with no device
 * chosen.
 */
public class CloudDeviceListActivity extends BaseActivity {

    /**
     * Builds the same intent as start; it differs only in taking an Activity.
     */
    public static void startNotDevice(Activity activity) {
        activity.startActivity(new Intent(activity, CloudDeviceListActivity.class));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CloudDeviceListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_cloud_device_list);
        getCustomTitleView().setTitleContent(R.string.cloud_device_list_title);
        getCustomTitleView().setLeftBackClickListener(v -> finish());

        ListView listView = findViewById(R.id.cloud_device_list);
        TextView emptyView = findViewById(R.id.cloud_device_empty);
        // The empty text shows whenever the adapter holds no rows, including before the first
        // emission.
        listView.setEmptyView(emptyView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);

        // Queried with the user id current at creation; a later change of login does not re-query.
        AppDatabaseIml.getInstance().getAppDatabase().myCloudDao()
                .querySupportCloudDeviceLiveData(Repository.getInstance().getCurrentLoginUserId())
                .observe(this, infos -> {
                    List<String> rows = new ArrayList<>();
                    for (SupportCloudDeviceInfo info : infos) {
                        rows.add(info.deviceInfo.name + "  ID:" + info.deviceInfo.deviceId);
                        if (info.channelInfoList != null) {
                            for (SupportCloudDeviceChannel channel : info.channelInfoList) {
                                // The channel number is shown one higher, so channel 0 appears as
                                // CH1; a null channel list leaves only the device row.
                                rows.add("    " + channel.channelName + "  CH" + (channel.channel + 1));
                            }
                        }
                    }
                    // The whole list is rebuilt on every emission rather than patched.
                    adapter.clear();
                    adapter.addAll(rows);
                });

        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(GetSupportCloudDeviceWork.class).build());
    }
}
