/*
 * Reuses the no-parking detection screen unchanged, apart from the item-moved endpoint and its two
 * option codes.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.device.DetectionNoParkingDetectionActivityActivity;

/**
 * 物品移动
 */
public class DetectionItemMovedDetectionActivityActivity extends DetectionNoParkingDetectionActivityActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DetectionItemMovedDetectionActivityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/item-moved";
    }


    @Override
    public int deviceConfigOptions() {
        return -2147483451;
    }

    /**
     * The area code is one more than the config code: -2147483450 = -2147483451 + 1.
     */
    @Override
    public int getAreaOptions() {
        return -2147483450;
    }


}
