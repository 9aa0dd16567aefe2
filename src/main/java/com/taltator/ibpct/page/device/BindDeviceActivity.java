package com.taltator.ibpct.page.device;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder until issue 7's screen lands: only the starter HomeDeviceFragment calls.
 */
public class BindDeviceActivity extends BaseActivity {

    public static void start(Context context, String deviceId, long groupId) {
        Intent intent = new Intent(context, BindDeviceActivity.class);
        intent.putExtra("device_id_k", deviceId);
        intent.putExtra("group_id_k", groupId);
        context.startActivity(intent);
    }
}
