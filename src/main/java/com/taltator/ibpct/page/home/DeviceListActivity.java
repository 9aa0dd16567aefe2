/*
 * Lists the devices of one play list, one tappable row per device. The play type from the
 * play_type extra selects the list through a Room LiveData query. Each emission is reduced to one
 * item per device id, then device names are looked up on the shared executor. The rows are then
 * rebuilt on the UI thread. A tap sends the item's source and device id to the local or the bound
 * device settings page.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.player.PlayerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices of a play list ("userId;playType"), one row each; a row opens the device's settings
 * (DeviceInfoActivity for a bound device, LocalDeviceInfoActivity for a local one).
 */
public class DeviceListActivity extends BaseActivity {
    /**
     * Holds one TextView row per device; showRows clears and refills it on each play-list change.
     */
    private LinearLayout rowsLayout;

    /**
     * The play type goes in the play_type extra, which onCreate passes unchanged to queryPlayList.
     */
    public static void start(Context context, String playType) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.putExtra("play_type", playType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_device_list);
        getCustomTitleView().setTitleContent(R.string.device_list_title);
        rowsLayout = findViewById(R.id.device_list_rows);
        // The observer runs again on each change of the play list, so each emission starts a fresh
        // name lookup and a full rebuild of the rows.
        AppDatabaseIml.getInstance().getAppDatabase().playerDao().queryPlayList(getIntent().getStringExtra("play_type")).observe(this, items -> {
            // One row per device, in play-list order, whatever number of its channels play.
            Map<String, PlayerItem> devices = new LinkedHashMap<>();
            if (items != null) {
                for (PlayerItem item : items) {
                    // putIfAbsent keeps the first item for each device id, and LinkedHashMap keeps
                    // first-seen order: items A/ch1, A/ch2, B/ch1 give rows A then B.
                    devices.putIfAbsent(item.getDeviceId(), item);
                }
            }
            List<PlayerItem> list = new ArrayList<>(devices.values());
            // Names come from Room on the executor because Room rejects main-thread queries by
            // default; the rows are then built back on the UI thread.
            Repository.getInstance().getExecutorService().execute(() -> {
                List<String> names = new ArrayList<>();
                for (PlayerItem item : list) {
                    names.add(deviceName(item));
                }
                runOnUiThread(() -> showRows(list, names));
            });
        });
    }

    /**
     * Picks the table by the item's source: IP direct devices, SN devices, or otherwise bound
     * devices. A missing row or a null name falls back to the device id, so every row has some
     * text.
     */
    private static String deviceName(PlayerItem item) {
        AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
        String name = null;
        if (item.getSource() == LocalDeviceInfoActivity.SOURCE_IP) {
            IpDirectDevice device = database.deviceDao().queryIpDevice(item.getDeviceId());
            name = device == null ? null : device.getDeviceName();
        } else if (item.getSource() == LocalDeviceInfoActivity.SOURCE_SN) {
            SNDeviceInfo device = database.deviceDao().querySNDevice(item.getDeviceId());
            name = device == null ? null : device.getDeviceName();
        } else {
            DeviceInfo device = database.deviceDao().queryBindDevice2(item.getDeviceId());
            name = device == null ? null : device.getDeviceName();
        }
        return name == null ? item.getDeviceId() : name;
    }

    private void showRows(List<PlayerItem> items, List<String> names) {
        // The lookup can finish after the activity has begun closing; no rows are built then.
        if (isFinishing()) {
            return;
        }
        rowsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.myls_search_local_item, rowsLayout, false);
            row.setText(names.get(i));
            row.setOnClickListener(v -> {
                // Same source split as deviceName: IP and SN items open the local settings page
                // with their source, every other item opens the bound-device page.
                if (item.getSource() == LocalDeviceInfoActivity.SOURCE_IP || item.getSource() == LocalDeviceInfoActivity.SOURCE_SN) {
                    LocalDeviceInfoActivity.start(this, item.getDeviceId(), item.getSource());
                } else {
                    DeviceInfoActivity.start(this, item.getDeviceId());
                }
            });
            rowsLayout.addView(row);
        }
    }
}
