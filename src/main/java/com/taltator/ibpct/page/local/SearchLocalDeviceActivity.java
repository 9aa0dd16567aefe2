package com.taltator.ibpct.page.local;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder until issue 7's screen lands: only the starter HomeDeviceFragment calls.
 */
public class SearchLocalDeviceActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchLocalDeviceActivity.class);
        context.startActivity(intent);
    }
}
