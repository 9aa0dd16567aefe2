/*
 * Reuses the no-parking detection screen for heat-map detection, changing only its endpoint, its
 * option codes and the labels set in onCreate.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.DetectionNoParkingDetectionActivityActivity;

/**
 * 热力图检测
 */
public class DetectionHotMapDetectionActivityActivity extends DetectionNoParkingDetectionActivityActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DetectionHotMapDetectionActivityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the inherited time-threshold row. Each inherited view is null-checked before use.
        if (timeThresholdTextView != null) {
            ((View) timeThresholdTextView.getParent()).setVisibility(View.GONE);
        }
        // Relabels the title and the two choices as detection objects: car and humanoid.
        if (titleTextView != null) {
            titleTextView.setText(R.string.detect_object);
        }
        if (carTextView != null) {
            carTextView.setText(R.string.detection_object_car);
        }
        if (humanTextView != null) {
            humanTextView.setText(R.string.detection_object_humanoid);
        }
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/heat-map";
    }


    @Override
    public int deviceConfigOptions() {
        return -2147483444;
    }

    /**
     * As in the sibling screens, the area code is one more than the config code: -2147483443 =
     * -2147483444 + 1.
     */
    @Override
    public int getAreaOptions() {
        return -2147483443;
    }


}
