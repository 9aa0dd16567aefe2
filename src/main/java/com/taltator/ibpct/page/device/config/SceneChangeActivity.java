/*
 * Scene-change alarm screen built on BaseSmartAlarmActivity: it hands the base class its switch,
 * period text view, layout id and title, and adds a sensitivity slider and a linkage entry.
 * showContent calls the base version first, then reads the sensitivity range and current value
 * from deviceConfig and applies them to the slider and its labels. Dragging the slider updates the
 * number live, and the new sensitivity is sent through deviceConfig.setting once the touch ends.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

public class SceneChangeActivity extends BaseSmartAlarmActivity {
    private MySwitchView enterAreaDetectionStateSwitch;
    private TextView detectionPeriodStateTextView;
    private SeekBar differenceSeekBar;
    private TextView differenceTextView;
    private TextView differenceTitleTextView;
    private View linkageConfigurationView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SceneChangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewModel();
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/scene-change";
    }

    @Override
    public int getActionOptions() {
        return -Integer.MAX_VALUE + 176;
    }

    private void initView() {
        enterAreaDetectionStateSwitch = findViewById(R.id.audio_detection_switch);
        detectionPeriodStateTextView = findViewById(R.id.detection_period);
        differenceSeekBar = findViewById(R.id.difference_range_seekbar);
        differenceTextView = findViewById(R.id.difference_range);
        differenceTitleTextView = findViewById(R.id.difference_title);
        // onProgressChanged also fires when showContent calls setProgress, which only refreshes
        // the label; nothing is sent until a drag ends.
        differenceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                differenceTextView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends one setting per drag: the final progress goes out as the sensitivity value
                // under the same key showContent reads it from.
                int progress = seekBar.getProgress();
                differenceTextView.setText(String.valueOf(progress));
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sensitivity", progress);
                    showLoading();
                    isWaitSettingBack = true;
                    deviceConfig.setting(-Integer.MAX_VALUE + 176, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        linkageConfigurationView = findViewById(R.id.linkage_configuration);
        linkageConfigurationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configs that are not ChannelNewConfigInfo use the IPC linkage page with this
                // screen's URL; ChannelNewConfigInfo configs use the channel link page with the
                // same path.
                if (!(deviceConfig instanceof ChannelNewConfigInfo)) {
                    IPCLinkConfigAllActivity.start(requireActivity(), deviceConfigUrl());
                }else {
                    ChannelLinkConfigActivity.start(requireActivity(), "/api/event/scene-change");
                }
            }
        });
        // Requires the period text view's direct parent to be a ConstraintLayout; the whole row
        // becomes the tap target for the period editor.
        ConstraintLayout timeLayout = (ConstraintLayout) getTimeTextView().getParent();
        timeLayout.setOnClickListener(view -> AlarmInputDetectionPeriodActivity.start(this, getActionOptions() + 2));

    }

    @Override
    public void showContent() {
        // The base class fills its own views first, then the sensitivity part is applied.
        super.showContent();
        // Queried with the "all" argument. The stored sensitivity string goes to getValue, and
        // when getValue returns false the slider and labels stay as they were.
        String sensitivity = deviceConfig.querySubAttr(-Integer.MAX_VALUE + 176, "all");
        try {
            JSONObject jsonObject = new JSONObject(sensitivity);
            String senValue = jsonObject.optString("sensitivity");
            // ints: min, max, current value
            int[] ints = new int[3];
            if (getValue(senValue, ints)) {
                differenceTextView.setText(String.valueOf(ints[2]));
                // setMin exists only from API 26, so older devices keep the slider minimum at zero
                // while the title still shows the device's minimum.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    differenceSeekBar.setMin(ints[0]);
                }
                differenceSeekBar.setMax(ints[1]);
                // The range is appended to the title; for example, min 1 and max 100 give
                // "(1-100)".
                differenceTitleTextView.setText(getString(R.string.sensitivity_range_5) + String.format(LanguageManager.getAppLocal(), "(%d-%d)", ints[0], ints[1]));
                // Animated progress needs API 24; older versions jump straight to the value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    differenceSeekBar.setProgress(ints[2], true);
                } else {
                    differenceSeekBar.setProgress(ints[2]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MySwitchView getMySwitchView() {
        return enterAreaDetectionStateSwitch;
    }

    @Override
    public TextView getTimeTextView() {
        return detectionPeriodStateTextView;
    }

    /**
     * This screen has no area view, so null is returned to the base class.
     */
    @Override
    public View getAreaView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_change;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.scene_change);
    }
}
