/*
 * Shows and edits a device's license-plate detection settings by extending the no-parking
 * detection screen and overriding its layout, endpoint and option codes. onCreate hides the
 * inherited time-threshold row. It also wires a dialog that writes the minimum plate size, and
 * builds a default rectangle for the area view, which starts hidden. showContent runs the
 * inherited refresh first, then reads the JSON stored under deviceConfigOptions() to show the
 * minimum size and, when pointPx is present, a rectangle built from it. The dialog writes through
 * getAreaOptions() - 1, which equals deviceConfigOptions(), so the value it saves is the one
 * showContent reads back.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.page.device.DetectionNoParkingDetectionActivityActivity;
import com.taltator.ibpct.view.AreaView;

import org.json.JSONObject;

/**
 * 车牌识别检测
 */
public class DetectionCarNumberDetectionActivityActivity extends DetectionNoParkingDetectionActivityActivity {

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DetectionCarNumberDetectionActivityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int myLayoutId() {
        // Replaces the inherited layout, so the views looked up in onCreate must exist in this
        // one.
        return R.layout.myls_car_number_smart_detection_layout;
    }

    private AreaView areaView;
    private TextView minCarTextView;
    private TextView minCarValueTextView;
    private EditValueDialogFragment editValueDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaView = findViewById(R.id.area_view_px);
        areaView.setShouldChangeSync(true);
        minCarTextView = findViewById(R.id.minimum_license_plate_title);
        minCarValueTextView = findViewById(R.id.minimum_license_plate_value);
        // The "(px)" suffix marks the value as a pixel count, both here and in the dialog title.
        minCarTextView.setText(getString(R.string.minimum_license_plate) + "(px)");
        // Hides the parent row of the inherited time-threshold text. The null check covers a
        // layout without that view.
        if (timeThresholdTextView != null) {
            ((View) timeThresholdTextView.getParent()).setVisibility(View.GONE);
        }
        minCarTextView.setOnClickListener(v -> {

            // Nothing can be read or written before the inherited config exists, so the tap is
            // ignored until then.
            if (deviceConfig == null) {
                return;
            }
            // A new dialog is built on each tap, so its prefilled value matches the stored config
            // at the time of the tap.
            editValueDialogFragment = new EditValueDialogFragment();
            editValueDialogFragment.setListener(new EditValueDialogFragment.EditValueListener() {
                @Override
                public boolean onEditValue(String value) {
                    try {
                        // Integer.valueOf throws on empty or non-numeric text such as "" or "12a".
                        // The catch then returns false and nothing is written.
                        int val = Integer.valueOf(value);
                        JSONObject jsonObject = new JSONObject();
                        // Only minCarPx is sent. With getAreaOptions() = -2147483436 the target is
                        // -2147483437, the same code that showContent queries.
                        jsonObject.put("minCarPx", val);
                        deviceConfig.setting(getAreaOptions() - 1, jsonObject.toString());
                        // Re-reads the stored config so the label updates after the write.
                        showContent();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Prefills the dialog with the stored minCarPx when the data holds one. Malformed JSON
            // is only logged and leaves the dialog without a default.
            String timeThreshold = deviceConfig.querySubAttr(deviceConfigOptions(), "data");
            if (!TextUtils.isEmpty(timeThreshold)) {
                try {
                    JSONObject jsonObject = new JSONObject(timeThreshold);
                    if (jsonObject.has("minCarPx")) {
                        int val = jsonObject.optInt("minCarPx");
                        editValueDialogFragment.setDefaultEditName("" + val);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            editValueDialogFragment.setEditTextHint(getString(R.string.enter_pixel_value));
            editValueDialogFragment.setTitle(getString(R.string.minimum_license_plate) + "(px)");
            editValueDialogFragment.setNumberInputFilter(true);
            // Caps the entry at four characters, which keeps Integer.valueOf far from int
            // overflow.
            editValueDialogFragment.setMaxInputLength(4);
            editValueDialogFragment.show(getSupportFragmentManager(), "car_edit");
        });
        // Default area: a single non-empty area with id 0, a yellow outline and a translucent fill
        // in the same color.
        AreaView.AreaBean bean = new AreaView.AreaBean();
        bean.setAreaId(0);
        bean.setAreaName("");
        bean.setAreaBorderColor(Color.parseColor("#F8CD3A"));
        bean.setAreaFillColor(Color.parseColor("#26F8CD3A"));
        bean.setNullArea(false);
        AreaView.AreaPoint[] areaPoints = new AreaView.AreaPoint[4];
        // Corners run (0.25,0.25), (0.25,0.75), (0.75,0.75), (0.75,0.25). This is the same x1/y1,
        // x1/y2, x2/y2, x2/y1 order that showContent uses for pointPx.
        float[] xNI = new float[]{0.25f, 0.25f, 0.75f, 0.75f};
        float[] yNI = new float[]{0.25f, 0.75f, 0.75f, 0.25f};
        for (int m = 0; m < areaPoints.length; m++) {
            AreaView.AreaPoint areaPoint = new AreaView.AreaPoint(xNI[m], yNI[m]);
            areaPoints[m] = areaPoint;
        }
        bean.setAreaPoints(areaPoints);

        areaView.setAreaBean(bean);
        areaView.setNeedGridLine(false);
        areaView.setGridColor(Color.WHITE);
        areaView.setBgColor(Color.parseColor("#26F8CD3A"));
        // The default rectangle is only a placeholder; the view stays hidden until showContent
        // finds pointPx.
        areaView.setVisibility(View.GONE);
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/license-plate";
    }

    @Override
    public int deviceConfigOptions() {
        return -2147483437;
    }

    @Override
    public int getAreaOptions() {
        return -2147483436;
    }

    @Override
    public void showContent() {
        // The inherited refresh runs first, so the changes below are applied on top of it.
        super.showContent();

        if (deviceConfig == null) {
            return;
        }

        // An empty data string leaves the label and the area view as they were.
        String timeThreshold = deviceConfig.querySubAttr(deviceConfigOptions(), "data");
        if (!TextUtils.isEmpty(timeThreshold)) {
            try {
                JSONObject jsonObject = new JSONObject(timeThreshold);
                if (jsonObject.has("minCarPx")) {
                    int dayVal = jsonObject.optInt("minCarPx");
                    minCarValueTextView.setText("" + dayVal);
                }


                // pointPx gives two opposite corners, which are paired into four points in order
                // around the rectangle. A missing coordinate key yields NaN from optDouble.
                if (jsonObject.has("pointPx")) {
                    JSONObject pointJsonObject = jsonObject.optJSONObject("pointPx");
                    float x1 = (float) pointJsonObject.optDouble("x1");
                    float x2 = (float) pointJsonObject.optDouble("x2");
                    float y1 = (float) pointJsonObject.optDouble("y1");
                    float y2 = (float) pointJsonObject.optDouble("y2");
                    AreaView.AreaPoint[] areaPoints = new AreaView.AreaPoint[4];
                    areaPoints[0] = new AreaView.AreaPoint(x1, y1);
                    areaPoints[1] = new AreaView.AreaPoint(x1, y2);
                    areaPoints[2] = new AreaView.AreaPoint(x2, y2);
                    areaPoints[3] = new AreaView.AreaPoint(x2, y1);
                    areaView.getAreaBean().setAreaPoints(areaPoints);
                    areaView.setVisibility(View.VISIBLE);
                    // The area is shown disabled, then redrawn with the stored corners.
                    areaView.setEnabled(false);
                    areaView.invalidate();
                    // setAreaViewHeight is posted to the view's queue, so it runs after the switch
                    // to VISIBLE has been handled rather than while the view is still gone.
                    areaView.post(new Runnable() {
                        @Override
                        public void run() {
                            setAreaViewHeight();
                        }
                    });

                } else {
                    // Without pointPx the area is hidden, including any rectangle shown by an
                    // earlier refresh.
                    areaView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
