package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder (the owner's version replaces it): only the start method the player calls.
 */
public class DeviceListActivity extends BaseActivity {
    public static void start(Context context, String playType) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.putExtra("play_type", playType);
        context.startActivity(intent);
    }
}
