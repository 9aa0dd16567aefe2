package com.taltator.ibpct.page.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder until issue 7's device settings screen lands: only the starter the home list calls.
 */
public class DeviceInfoActivity extends BaseActivity {

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra("device_id_k", deviceId);
        context.startActivity(intent);
    }
}
