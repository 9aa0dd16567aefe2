/*
 * Screen for a device's license-plate detection settings: sensitivity, snap type, minimum plate
 * width in pixels and one four-corner detection area. Each control writes a small JSON object
 * through the inherited deviceConfig.setting under the id from deviceConfigOptions. setDataContent
 * then reads the "data" sub-attribute back and redraws all controls from it, so the stored record,
 * not the widgets, drives what is shown. The area is held in AreaView as fractions of the view and
 * stored as device pixels, converted with the widthPix and heightPix values that setDataContent
 * caches. In this class pointPx is written only by toSaveData.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.view.AreaView;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionCarNumberDetection2Activity extends BaseSmartAlarmAreaActivity {

    /**
     * Shows the detection area; its points are fractions of the view, so 0.5 is the middle
     * whatever the view's size.
     */
    private AreaView areaView;
    private View warningAreaLayout;
    private ImageView editEdit;
    private ImageView editClean;
    private ImageView editAll;
    private ImageView photoFullscreen;
    private SeekBar sensitivityRangeSeekbar;
    private EditText sensitivityRange;
    private TextView humanTextView;
    private TextView carTextView;
    private TextView drawTextView;
    private TextView clearTextView;
    private SeekBar faceSnapValueSeekBar;
    private EditText faceSnapValueEditText;
    private TextView detectionType;
    private View detectionTypeLayout;
    private ListDialog listDialog;

    /**
     * Device frame size in pixels, filled from widthPix and heightPix by setDataContent. Until
     * then the -1 width makes every minimum-width range check (0 <= value <= deviceWidthPx) fail,
     * so no minCarPx is written before the first read.
     */
    private int deviceWidthPx = -1, deviceHeightPx = -1;

    /**
     * Starts the screen with no extras; everything it shows comes from the inherited deviceConfig.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DetectionCarNumberDetection2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status colours are set before super.onCreate runs, and the layout is set before
        // initView so that its findViewById calls find the views.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_detection_face_snap_detection_activity);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.detection_area);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

        // The layout may not contain this label, so the null check and catch let the screen open
        // either way; when it is present it is relabelled for plate size.
        try {
            TextView view = findViewById(R.id.my_car_size_text);
            if (view != null) {
                view.setText(R.string.minimum_license_plate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
    }

    /**
     * Builds the single area with id 0 as a centred rectangle covering the middle half of the
     * view, corners in the order top-left, bottom-left, bottom-right, top-right. It starts hidden
     * until stored points or the draw button show it.
     */
    private void initArea() {
        AreaView.AreaBean bean = new AreaView.AreaBean();
        bean.setAreaId(0);
        bean.setAreaName("");
        bean.setAreaBorderColor(Color.parseColor("#F8CD3A"));
        bean.setAreaFillColor(Color.parseColor("#26F8CD3A"));
        bean.setNullArea(false);
        AreaView.AreaPoint[] defaultPoints = new AreaView.AreaPoint[4];
        float[] x = new float[]{0.25f, 0.25f, 0.75f, 0.75f};
        float[] y = new float[]{0.25f, 0.75f, 0.75f, 0.25f};

        for (int i = 0; i < 4; i++) {
            defaultPoints[i] = new AreaView.AreaPoint(x[i], y[i]);
        }
        bean.setAreaPoints(defaultPoints);
        areaView.setAreaBean(bean);
        areaView.setNeedGridLine(false);
        areaView.setGridColor(Color.WHITE);
        areaView.setBgColor(Color.parseColor("#26F8CD3A"));
        areaView.setVisibility(View.GONE);
    }

    /**
     * Binds views, builds the snap-type dialog and attaches every listener. It must run before
     * setDataContent, which writes into these fields. super.initView is called only at the end,
     * once this class's views are bound.
     */
    @Override
    public void initView() {
        areaView = findViewById(R.id.area_view_px);
        areaView.setShouldChangeSync(true);
        warningAreaLayout = findViewById(R.id.warning_area_layout);
        editEdit = findViewById(R.id.edit_edit);
        editClean = findViewById(R.id.edit_clean);
        editAll = findViewById(R.id.edit_all);
        photoFullscreen = findViewById(R.id.photo_fullscreen);
        sensitivityRangeSeekbar = findViewById(R.id.sensitivity_range_seekbar);
        sensitivityRange = findViewById(R.id.sensitivity_range);
        faceSnapValueEditText = findViewById(R.id.face_snap_value);

        findViewById(R.id.warning_area_layout).setVisibility(View.GONE);
        humanTextView = findViewById(R.id.human_check);
        carTextView = findViewById(R.id.car_check);
        faceSnapValueSeekBar = findViewById(R.id.face_snap_value_seekbar);
        detectionType = findViewById(R.id.detection_period_state);
        detectionTypeLayout = findViewById(R.id.detection_period);
        drawTextView = findViewById(R.id.setting_draw_btn);
        clearTextView = findViewById(R.id.clear_draw_btn);

        initArea();
        listDialog = new ListDialog();
        // Option order fixes the stored value: position 0 (plate image) and 1 (fullscreen) are
        // saved as snapType, the same mapping setDataContent uses to pick the label.
        String[] videos = new String[]{getString(R.string.license_plate_image), getString(R.string.fullscreen)};

        listDialog.setOptionsList(Arrays.asList(videos));
        listDialog.setListener(new ListDialog.OptionsListener() {

            @Override
            public void onOption(int position, int requestCode) {
                // A JSONException is only possible from put here; it is swallowed, so nothing is
                // written and the screen is not refreshed.
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("snapType", position);
                    deviceConfig.setting(deviceConfigOptions(), jObj.toString());
                    setDataContent();
                } catch (JSONException e) {
                }
            }
        });
        detectionTypeLayout.setOnClickListener(v -> listDialog.show(getSupportFragmentManager(), "select_type"));
        setSeekBarListener(sensitivityRangeSeekbar, deviceConfigOptions());
        setEditTextListener2(sensitivityRange, deviceConfigOptions());
        setEditTextListener(faceSnapValueEditText, deviceConfigOptions());
        humanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles snapType: an activated view sends 0, an inactive one sends 1.
                int state = v.isActivated() ? 1 : 0;
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("snapType", state ^ 1);
                    deviceConfig.setting(deviceConfigOptions(), jObj.toString());
                    setDataContent();
                } catch (JSONException e) {
                }
            }
        });
        carTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the human toggle, the activated state is sent as is: activated sends 1,
                // inactive sends 0.
                int state = v.isActivated() ? 1:0;
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("snapType", state);
                    deviceConfig.setting(deviceConfigOptions(), jObj.toString());
                    setDataContent();
                } catch (JSONException e) {
                }
            }
        });
        // Restarts drawing: the area is reset to the default centred rectangle, made editable and
        // shown, and the minimum plate width is set to half the device width, e.g. widthPix 1920
        // gives 960. Nothing is written here; the area is sent by toSaveData and the width is only
        // set on the widgets.
        drawTextView.setOnClickListener(v -> {
            //这里是选中区域
            if (areaView != null) {
                AreaView.AreaPoint[] defaultPoints = areaView.getAreaBean().getAreaPoints();
                defaultPoints = new AreaView.AreaPoint[4];
                float[] x = new float[]{0.25f, 0.25f, 0.75f, 0.75f};
                float[] y = new float[]{0.25f, 0.75f, 0.75f, 0.25f};

                for (int i = 0; i < 4; i++) {
                    defaultPoints[i] = new AreaView.AreaPoint(x[i], y[i]);
                }
                areaView.getAreaBean().setAreaPoints(defaultPoints);
                areaView.invalidate();
                areaView.setEnabled(true);
                areaView.setVisibility(View.VISIBLE);
                // setAreaViewHeight runs 300 ms later, after the now visible view has had a chance
                // to be laid out, and the view is redrawn at that size.
                areaView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAreaViewHeight();
                        areaView.invalidate();
                    }
                }, 300);
                faceSnapValueSeekBar.setProgress(deviceWidthPx / 2);
                faceSnapValueEditText.setText(String.valueOf(deviceWidthPx / 2));
            }
        });
        // Zeroes the current points in place and hides the area, so toSaveData will send all-zero
        // corners. The width widgets go back to 64, the seek bar minimum set in setDataContent on
        // API 26 and up.
        clearTextView.setOnClickListener(v -> {
            AreaView.AreaPoint[] points = areaView.getAreaBean().getAreaPoints();

            for (int i = 0; i < points.length; i++) {
                points[i] = new AreaView.AreaPoint(0, 0);
            }
            areaView.invalidate();
            areaView.setVisibility(View.GONE);

            faceSnapValueSeekBar.setProgress(64);
            faceSnapValueEditText.setText("64");
        });
        // Only drags by the user are written, so setProgress calls from setDataContent do not echo
        // back to the device. Values outside 0..deviceWidthPx are dropped, and showContent
        // re-reads the record after a write.
        faceSnapValueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (deviceConfig == null)
                        return;
                    try {
                        int carPx = seekBar.getProgress();
                        if (carPx >= 0 && carPx <= deviceWidthPx) {
                            JSONObject jo = new JSONObject();
                            jo.put("minCarPx", carPx);
                            deviceConfig.setting(deviceConfigOptions(), jo.toString());
                            showContent();
                        }

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        super.initView();
    }

    /**
     * The options id is kept in the view's tag and read back in the callback, so the listener does
     * not capture the parameter. Each user move sends the new 0..100 sensitivity and refreshes all
     * controls.
     */
    private void setSeekBarListener(SeekBar seekBar, int optionsId) {
        seekBar.setTag(optionsId);
        //进度条监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (deviceConfig == null)
                        return;
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("sensitivity", progress);
                        deviceConfig.setting(((int) seekBar.getTag()), jo.toString());
                        setDataContent();
                    } catch (JSONException e) {
                    }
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
     * Commits the minimum plate width from the text box on the keyboard's Done action, or, on API
     * 28 and up, when the box loses focus. The text is sent as a string once it parses and lies in
     * 0..deviceWidthPx.
     */
    private void setEditTextListener(final EditText editText, int optionsId) {
        editText.setTag(optionsId);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && deviceConfig != null) {
                    try {
                        // Non-numeric or empty text throws NumberFormatException, which the catch
                        // swallows, so nothing is sent and the text stays.
                        int carPx = Integer.parseInt(v.getText().toString());
                        if (carPx >= 0 && carPx <= deviceWidthPx) {
                            JSONObject jo = new JSONObject();
                            jo.put("minCarPx", v.getText().toString());
                            deviceConfig.setting((int) v.getTag(), jo.toString());
                            showContent();
                        } else {
                            // Only the Done path clears a number that is out of range; the focus
                            // path below leaves it in the box.
                            editText.setText("");
                        }
                    } catch (Exception e) {
                    }
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's own
                // handling still runs.
                return false;
            }
        });
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && deviceConfig != null) {
                        try {
                            int carPx = Integer.parseInt(((EditText) v).getText().toString());
                            if (carPx >= 0 && carPx <= deviceWidthPx) {
                                JSONObject jo = new JSONObject();
                                jo.put("minCarPx", ((EditText) v).getText().toString());
                                deviceConfig.setting((int) v.getTag(), jo.toString());
                                showContent();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Same flow as setEditTextListener but for sensitivity, with a fixed 0..100 range instead of
     * the device width.
     */
    private void setEditTextListener2(final EditText editText, int optionsId) {
        editText.setTag(optionsId);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && deviceConfig != null) {
                    try {
                        int carPx = Integer.parseInt(v.getText().toString());
                        if (carPx >= 0 && carPx <= 100) {
                            JSONObject jo = new JSONObject();
                            jo.put("sensitivity", v.getText().toString());
                            deviceConfig.setting((int) v.getTag(), jo.toString());
                            showContent();
                        } else {
                            editText.setText("");
                        }
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && deviceConfig != null) {
                        try {
                            int value = Integer.parseInt(((EditText) v).getText().toString());
                            if (value >= 0 && value <= 100) {
                                JSONObject jo = new JSONObject();
                                jo.put("sensitivity", ((EditText) v).getText().toString());
                                deviceConfig.setting((int) v.getTag(), jo.toString());
                                showContent();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the area as pointPx with keys x1..y4 in device pixels, after the base class has saved.
     * Each fraction is scaled and rounded, e.g. 0.25 of width 1920 is 480 and 0.75 of height 1080
     * is 810. A hidden area, after clear or when none was stored, is sent as all zeros.
     */
    @Override
    public void toSaveData() {
        super.toSaveData();
        try {
            AreaView.AreaPoint[] points = areaView.getAreaBean().getAreaPoints();
            JSONObject jObj = new JSONObject();
            JSONObject jo = new JSONObject();
            // Key pairs follow the point order, so point j becomes x(j+1) and y(j+1).
            String[][] points2 = {{"x1", "y1"}, {"x2", "y2"}, {"x3", "y3"}, {"x4", "y4"}};

            for (int j = 0; j < points.length; j++) {
                if (areaView.getVisibility() == View.GONE) {
                    jo.put(points2[j][0], 0);
                    jo.put(points2[j][1], 0);
                } else {
                    jo.put(points2[j][0], Math.round(points[j].getX() * deviceWidthPx));
                    jo.put(points2[j][1], Math.round(points[j].getY() * deviceHeightPx));
                }
            }
            jObj.put("pointPx", jo);
            this.deviceConfig.setting(deviceConfigOptions(), jObj.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Lets the base class refresh first, then redraws this screen's controls from the stored
     * record.
     */
    @Override
    public void showContent() {
        super.showContent();
        setDataContent();

    }

    /**
     * Reads the stored "data" JSON and pushes each value into its widget. It also caches the
     * device size that the width limits and the area conversion depend on. Nothing happens without
     * deviceConfig or with empty data, and a parse error leaves the widgets as they were.
     */
    private void setDataContent() {
        if (deviceConfig == null) {
            return;
        }
        String data = deviceConfig.querySubAttr(deviceConfigOptions(), "data");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject toJson = new JSONObject(data);
                int sensitivity = toJson.optInt("sensitivity");
                sensitivityRange.setText(String.valueOf(sensitivity));

                // setMin exists only from API 26 and animated setProgress from API 24, so older
                // devices use the plain forms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    sensitivityRangeSeekbar.setMin(0);
                sensitivityRangeSeekbar.setMax(100);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    sensitivityRangeSeekbar.setProgress(sensitivity, true);
                else
                    sensitivityRangeSeekbar.setProgress(sensitivity);

                // The label changes only when snapType is present; a missing key leaves the
                // previous label.
                if (toJson.has("snapType")) {
                    int type = toJson.optInt("snapType", 0);
                    detectionType.setText(type == 0 ? R.string.license_plate_image : R.string.fullscreen);
                }

                ((View)humanTextView.getParent()).setVisibility(View.GONE);
                // optInt gives 0 for a missing key, which also becomes the seek bar maximum and
                // the divisor for the area.
                deviceWidthPx = toJson.optInt("widthPix");
                deviceHeightPx = toJson.optInt("heightPix");
                // The seek bar runs from 64 (API 26 and up) to the device width, and the text box
                // is set to the same stored value.
                int minFaceSize = toJson.optInt("minCarPx");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    faceSnapValueSeekBar.setMin(64);
                faceSnapValueSeekBar.setMax(deviceWidthPx);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    faceSnapValueSeekBar.setProgress(minFaceSize, true);
                else
                    faceSnapValueSeekBar.setProgress(minFaceSize);
                faceSnapValueEditText.setText("" + minFaceSize);
                // Only x1, y1, x3 and y3 (opposite corners) are read. The area is rebuilt as an
                // axis-aligned rectangle in the same corner order as the default, and x2, y2, x4
                // and y4 are ignored.
                if (toJson.has("pointPx")) {
                    // Example: with 1920x1080, stored x1=480, y1=270, x3=1440, y3=810 give
                    // fractions 0.25, 0.25, 0.75, 0.75, the default rectangle.
                    JSONObject pointsJson = toJson.optJSONObject("pointPx");
                    // pointPx is in device pixels (as toSaveData writes it); AreaPoint takes fractions
                    float x1 = (float) pointsJson.optDouble("x1") / deviceWidthPx;
                    float x2 = (float) pointsJson.optDouble("x3") / deviceWidthPx;
                    float y1 = (float) pointsJson.optDouble("y1") / deviceHeightPx;
                    float y2 = (float) pointsJson.optDouble("y3") / deviceHeightPx;
                    AreaView.AreaPoint[] points = new AreaView.AreaPoint[4];
                    points[0] = new AreaView.AreaPoint(x1, y1);
                    points[1] = new AreaView.AreaPoint(x1, y2);
                    points[2] = new AreaView.AreaPoint(x2, y2);
                    points[3] = new AreaView.AreaPoint(x2, y1);

                    areaView.getAreaBean().setAreaPoints(points);
                    areaView.setVisibility(View.VISIBLE);
                    // Stored areas are shown read-only; the draw button is the only place here
                    // that re-enables editing.
                    areaView.setEnabled(false);
                    areaView.invalidate();
                    // post defers setAreaViewHeight until the view, just made visible, has been
                    // laid out.
                    areaView.post(new Runnable() {
                        @Override
                        public void run() {
                            setAreaViewHeight();
                        }
                    });
                } else {
                    areaView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Server path handed to the base class for this setting.
     */
    @Override
    public String deviceConfigUrl() {
        return "/api/event/license-plate";
    }

    @Override
    public int getAreaOptions() {
        // The area setting uses the id right after this screen's main options id.
        return deviceConfigOptions() + 1;
    }

    /**
     * Every read and write in this screen goes through this single options id.
     */
    public int deviceConfigOptions() {
        return -2147483437;
    }

    /**
     * Both flags are answers to hooks of the base activity, and both are turned off for this
     * screen.
     */
    @Override
    public boolean shouldShowAreaMenu() {
        return false;
    }

    @Override
    public boolean isFirstShouldRefresh() {
        return false;
    }
}
