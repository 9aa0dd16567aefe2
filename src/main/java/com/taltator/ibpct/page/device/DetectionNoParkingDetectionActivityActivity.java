/*
 * Shows and edits the settings of one detection event. It reads a JSON "data" object for one
 * config option from deviceConfig, lays it onto two seek bars (time and sensitivity) and two
 * toggles (human and car), and writes each user change back as a small JSON patch through
 * deviceConfig.setting. Every change handler then calls setDataContent, so the screen is redrawn
 * from the stored config, not from the widget that was touched. The minimums and the isHuman mode
 * recorded during a redraw are shared state that later handlers read to turn progress and clicks
 * back into values.
 */
package com.taltator.ibpct.page.device;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.BaseSmartAlarmAreaActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 禁止停车检测
 */
public class DetectionNoParkingDetectionActivityActivity extends BaseSmartAlarmAreaActivity {

    /**
     * Launches this screen with a bare intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectionNoParkingDetectionActivityActivity.class));
    }

    public int myLayoutId() {
        return R.layout.myls_detection_no_parking_layout;
    }

    @Override
    public boolean shouldSupport8Point() {return true;}

    @Override
    public boolean isFirstShouldRefresh() {
        return false;
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/illegal-parking";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status colours are set before super.onCreate. The layout must be set before initView,
        // because findViewById returns null until setContentView has run.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(myLayoutId());
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.detection_area);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        initView();
    }

    @Override
    public void initView() {
        warningAreaLayout = findViewById(R.id.warning_area_layout);
        editEdit = findViewById(R.id.edit_edit);
        editClean = findViewById(R.id.edit_clean);
        editAll = findViewById(R.id.edit_all);
        photoFullscreen = findViewById(R.id.photo_fullscreen);
        sensitivityRangeSeekbar = findViewById(R.id.sensitivity_range_seekbar);
        sensitivityRange = findViewById(R.id.sensitivity_range);
        sensitivityRangeTitleTextView = findViewById(R.id.sensitivity_range_title);
        titleTextView = findViewById(R.id.title_check);
        humanTextView = findViewById(R.id.human_check);
        carTextView = findViewById(R.id.car_check);
        timeThresholdSeekbar = findViewById(R.id.time_threshold_seekbar);
        timeThresholdTextView = findViewById(R.id.time_threshold_range);
        timeThresholdTitleTextView = findViewById(R.id.time_threshold_title);

        // Both seek bars get the same option tag, deviceConfigOptions(), so both write to the same
        // config entry. The listener tells them apart only by view id.
        setSeekBarListener(sensitivityRangeSeekbar, deviceConfigOptions());
        setSeekBarListener(timeThresholdSeekbar, deviceConfigOptions());
        // isActivated reflects the state last drawn by setDataContent, and the click writes the
        // opposite value (1 - curr). In human mode it flips the "human" flag. Otherwise it sets
        // snapType: an activated human toggle (curr 1) writes 0, and an inactive one writes 1.
        humanTextView.setOnClickListener(view -> {
            boolean action = view.isActivated();
            int curr = action ? 1 : 0;
            try {
                JSONObject jsonObject = new JSONObject();
                if (isHuman) {
                    jsonObject.put("human", 1 - curr);
                } else {
                    jsonObject.put("snapType", 1 - curr);
                }
                // getAreaOptions() - 1 equals deviceConfigOptions(), which is the same entry that
                // setDataContent reads.
                deviceConfig.setting(getAreaOptions() - 1, jsonObject.toString());
                setDataContent();
            } catch (JSONException ignore) {
            }
        });
        // In human mode this writes the opposite of the car flag. In snapType mode it writes curr
        // unchanged, so an inactive car toggle (curr 0) writes snapType 0, which setDataContent
        // then shows as car selected.
        carTextView.setOnClickListener(view -> {
            boolean action = view.isActivated();
            int curr = action ? 1 : 0;
            try {
                JSONObject jsonObject = new JSONObject();
                if (isHuman) {
                    jsonObject.put("car", 1 - curr);
                } else {
                    jsonObject.put("snapType", curr);
                }
                deviceConfig.setting(getAreaOptions() - 1, jsonObject.toString());
                setDataContent();
            } catch (JSONException ignore) {
            }
        });

        // super.initView runs last, after the views and listeners above are in place.
        super.initView();
    }

    /**
     * Stores the target option in the bar's tag. Programmatic setProgress calls from
     * setDataContent arrive with fromUser false, so they never write back. User drags are ignored
     * until deviceConfig exists.
     */
    private void setSeekBarListener(SeekBar seekBar, int targetOptions) {
        seekBar.setTag(targetOptions);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || null == deviceConfig) return;
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Progress is an offset from the minimum cached by the last setDataContent.
                    // For example, with a range of 5-60 and progress 10, the bar writes time 15.
                    if (seekBar.getId() == R.id.time_threshold_seekbar) {
                        jsonObject.put("time", progress + timeThresholdMin);
                    } else {
                        jsonObject.put("sensitivity", progress + sensitivityRangeMin);
                    }
                    // The tag set in setSeekBarListener is read back as the option index.
                    deviceConfig.setting((Integer) seekBar.getTag(), jsonObject.toString());
                    setDataContent();
                } catch (JSONException ignore) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Writes the field's raw text as "time" to the tagged option when the keyboard's Done action
     * fires. On API 28 and above it also writes when the field loses focus. Returning false leaves
     * the default IME handling in place.
     */
    private void setEditTextListener(final EditText editText, int targetOptions) {
        editText.setTag(targetOptions);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (null == deviceConfig) return false;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("time", v.getText().toString());
                        deviceConfig.setting((Integer) v.getTag(), jsonObject.toString());
                        // showContent redraws the screen through setDataContent.
                        showContent();
                    } catch (JSONException ignore) {
                    }
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT > 27) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (null == deviceConfig) return;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("time", ((EditText) v).getText().toString());
                            deviceConfig.setting((Integer) v.getTag(), jsonObject.toString());
                            showContent();
                        } catch (JSONException ignore) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showContent() {
        // The base class refreshes first, then this screen's fields are overlaid from the current
        // config.
        super.showContent();
        setDataContent();
    }

    /**
     * These hold the minimums of the last ranges read. Seek bar progress starts at 0, so the
     * listener adds the minimum back to get the real value.
     */
    private int timeThresholdMin = 0;
    private int sensitivityRangeMin = 0;
    /**
     * Picks which keys the toggles write. It is true when data carries separate car/human flags
     * and false when it uses a single snapType.
     */
    private boolean isHuman = false;

    /**
     * Does nothing when deviceConfig is null or the "data" sub-attribute is empty. A JSON error
     * stops it silently, leaving every widget not yet reached as it was.
     */
    private void setDataContent() {
        if (null != deviceConfig) {
            String dataJson = deviceConfig.querySubAttr(deviceConfigOptions(), "data");
            if (!TextUtils.isEmpty(dataJson)) {
                try {
                    JSONObject data = new JSONObject(dataJson);
                    if (data.has("time")) {
                        int min, max;
                        int[] range = new int[3];
                        JSONObject timeJson = data.optJSONObject("time");
                        // As used here, getValue fills range with [min, max, current]. The row is
                        // updated only when it returns true, and a negative current hides the
                        // whole time row.
                        if (getValue(timeJson, range)) {
                            int curr = range[2];
                            min = range[0];
                            max = range[1];
                            if (curr < 0) {
                                ((View) timeThresholdSeekbar.getParent()).setVisibility(View.GONE);
                                timeThresholdTitleTextView.setVisibility(View.GONE);
                            } else {
                                ((View) timeThresholdSeekbar.getParent()).setVisibility(View.VISIBLE);
                                timeThresholdTitleTextView.setVisibility(View.VISIBLE);
                                timeThresholdMin = min;
                                timeThresholdTitleTextView.setText(getString(R.string.time_threshold) + " (" + min + "-" + max + ")");
                                // SeekBar.setMin exists only from API 26. Below that, the minimum
                                // is already 0.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    timeThresholdSeekbar.setMin(0);
                                }
                                // The bar spans 0 to max-min. For example, a range of 10-120 with
                                // current 30 gives max 110 and progress 20. A current below min
                                // clamps progress to 0, while the label still shows the raw
                                // current.
                                timeThresholdSeekbar.setMax(max - min);
                                int progress = Math.max(curr - min, 0);
                                timeThresholdSeekbar.setProgress(progress);
                                timeThresholdTextView.setText(String.valueOf(curr));
                            }
                        }
                    } else {
                        ((View) timeThresholdSeekbar.getParent()).setVisibility(View.GONE);
                        timeThresholdTitleTextView.setVisibility(View.GONE);
                    }

                    // Unlike time, the sensitivity row is never hidden here. A missing key leaves
                    // it as it was.
                    if (data.has("sensitivity")) {
                        int min, max;
                        int[] range = new int[3];
                        JSONObject timeJson = data.optJSONObject("sensitivity");
                        if (getValue(timeJson, range)) {
                            int curr = range[2];
                            min = range[0];
                            max = range[1];
                            sensitivityRangeMin = min;
                            sensitivityRangeTitleTextView.setText(getString(R.string.sensitivity_range_5) + " (" + min + "-" + max + ")");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                sensitivityRangeSeekbar.setMin(0);
                            }
                            sensitivityRangeSeekbar.setMax(max - min);
                            int progress = Math.max(curr - min, 0);
                            sensitivityRangeSeekbar.setProgress(progress);
                            sensitivityRange.setText(String.valueOf(curr));
                        }
                    }
                    // snapType takes priority over car/human when both are present. It is a single
                    // choice: 0 selects car, and any other value selects human.
                    if (data.has("snapType")) {
                        isHuman = false;
                        ((View) humanTextView.getParent()).setVisibility(View.VISIBLE);
                        int type = data.optInt("snapType", 0);
                        if (type == 0) {
                            carTextView.setActivated(true);
                            humanTextView.setActivated(false);
                        } else {
                            carTextView.setActivated(false);
                            humanTextView.setActivated(true);
                        }
                    } else if (data.has("car") || data.has("human")) {
                        isHuman = true;
                        if (data.has("car")) {
                            ((View) humanTextView.getParent()).setVisibility(View.VISIBLE);
                            int car = data.optInt("car", 0);
                            carTextView.setEnabled(true);
                            carTextView.setActivated(car == 1);
                        } else {
                            carTextView.setEnabled(false);
                            carTextView.setActivated(false);
                        }

                        if (data.has("human")) {
                            ((View) humanTextView.getParent()).setVisibility(View.VISIBLE);
                            int human = data.optInt("human", 0);
                            humanTextView.setActivated(human == 1);
                            humanTextView.setEnabled(true);
                        } else {
                            humanTextView.setEnabled(false);
                            humanTextView.setActivated(false);
                        }
                    } else {
                        ((View) humanTextView.getParent()).setVisibility(View.GONE);
                    }
                } catch (JSONException ignore) {
                }
            }
        }
    }

    public TextView titleTextView, timeThresholdTextView, humanTextView, carTextView;

    /**
     * One above deviceConfigOptions(). The toggle handlers subtract 1 to get back to the config
     * option.
     */
    @Override
    public int getAreaOptions() {
        return deviceConfigOptions() + 1;
    }

    /**
     * The single config option key used for every read and seek bar write on this screen.
     */
    public int deviceConfigOptions() {
        return -2147483495;
    }

    /**
     * These are bound in initView.
     */
    private View warningAreaLayout;
    private ImageView editEdit, editClean, editAll, photoFullscreen;
    private SeekBar sensitivityRangeSeekbar, timeThresholdSeekbar;
    private TextView sensitivityRange, sensitivityRangeTitleTextView, timeThresholdTitleTextView;
}
