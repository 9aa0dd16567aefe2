/*
 * Draws an editable detection polygon over the preview and stores it in the device config as JSON.
 * initView adds an AreaView only when warning_area_layout is a ViewGroup and shouldShowAreaMenu is
 * true, then wires the three edit buttons and the save title. showContent reads the option's
 * "area" into points scaled to 0..1 by dividing by 10000. toSaveData multiplies the points back
 * and sends them with deviceConfig.setting. Every point array is sized by pointCount, so one
 * override switches all of them between 4 and 8 points.
 */
package com.taltator.ibpct.page.device.config;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.ibpct.R;
import com.taltator.ibpct.view.AreaView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A detection-area editor: the polygon (4 points, or 8 where shouldSupport8Point) of
 * getAreaOptions() drawn over the preview in warning_area_layout, kept in the option's "area" as
 * points on the 0..10000 scale. edit_edit draws the default rectangle, edit_all the whole frame,
 * edit_clean clears it; the title's right text saves it.
 */
public abstract class BaseSmartAlarmAreaActivity extends BaseDeviceConfigActivity {
    /**
     * Stays null when the layout is missing or the menu is hidden, and showContent and toSaveData
     * then return at once. The button handlers touch it without a check, which holds because they
     * are only registered after it is created.
     */
    protected AreaView areaView;

    /**
     * The same value is used by querySubAttr when loading and by setting when saving, so both
     * address one setting.
     */
    public abstract int getAreaOptions();

    public boolean shouldSupport8Point() {
        return false;
    }

    public boolean shouldShowAreaMenu() {
        return true;
    }

    @Override
    public boolean isFirstShouldRefresh() {
        return true;
    }

    /**
     * Subclasses find their own views first and then call this.
     */
    public void initView() {
        View warningAreaLayout = findViewById(R.id.warning_area_layout);
        // The instanceof test also covers findViewById returning null.
        if (warningAreaLayout instanceof ViewGroup && shouldShowAreaMenu()) {
            areaView = new AreaView(this);
            AreaView.AreaBean bean = new AreaView.AreaBean();
            bean.setAreaBorderColor(Color.YELLOW);
            // parseColor reads #AARRGGBB, so the leading 26 is a low alpha and the fill stays
            // translucent over the preview.
            bean.setAreaFillColor(Color.parseColor("#26F8CD3A"));
            areaView.setAreaBean(bean);
            ((ViewGroup) warningAreaLayout).addView(areaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 0.25..0.75 is the middle half of the frame, saved as 2500..7500.
            click(R.id.edit_edit, v -> setPoints(0.25f, 0.75f));
            click(R.id.edit_all, v -> setPoints(0f, 1f));
            click(R.id.edit_clean, v -> {
                // The new array holds only nulls, so fillZero must follow before any save. The
                // cleared area is then sent as all-zero coordinates.
                areaView.getAreaBean().setAreaPoints(new AreaView.AreaPoint[pointCount()]);
                fillZero();
                areaView.invalidate();
            });
        }
        // The save text is set even without an area view; toSaveData then sends nothing.
        getCustomTitleView().setTitleRightContent(getString(R.string.save));
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(v -> toSaveData());
        initViewModel();
    }

    /**
     * Ids the subclass layout lacks are skipped silently.
     */
    private void click(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private int pointCount() {
        return shouldSupport8Point() ? 8 : 4;
    }

    /**
     * Replaces every slot of the array the bean currently holds.
     */
    private void fillZero() {
        AreaView.AreaPoint[] points = areaView.getAreaBean().getAreaPoints();
        for (int i = 0; i < points.length; i++) {
            points[i] = new AreaView.AreaPoint(0, 0);
        }
    }

    /**
     * A rectangle from (from, from) to (to, to), its extra points on the edges.
     */
    private void setPoints(float from, float to) {
        // With (0.25, 0.75) and 4 points the corners run (0.25,0.25), (0.75,0.25), (0.75,0.75),
        // (0.25,0.75). With 8 points, mid = 0.5 inserts each edge's midpoint between its two
        // corners, keeping the perimeter order.
        float mid = (from + to) / 2;
        float[][] corners = pointCount() == 8
                ? new float[][]{{from, from}, {mid, from}, {to, from}, {to, mid}, {to, to}, {mid, to}, {from, to}, {from, mid}}
                : new float[][]{{from, from}, {to, from}, {to, to}, {from, to}};
        AreaView.AreaPoint[] points = new AreaView.AreaPoint[corners.length];
        for (int i = 0; i < corners.length; i++) {
            points[i] = new AreaView.AreaPoint(corners[i][0], corners[i][1]);
        }
        areaView.getAreaBean().setAreaPoints(points);
        areaView.invalidate();
    }

    /**
     * Sends the drawn area as the option's "area".
     */
    public void toSaveData() {
        // Nothing is sent while no points exist; a cleared area still has points (zeros), so it is
        // sent.
        if (deviceConfig == null || areaView == null || areaView.getAreaBean().getAreaPoints() == null) {
            return;
        }
        try {
            JSONObject item = new JSONObject();
            AreaView.AreaPoint[] points = areaView.getAreaBean().getAreaPoints();
            for (int i = 0; i < points.length; i++) {
                // Keys are 1-based, x1..xN; for example 0.25 * 10000 rounds to 2500.
                item.put("x" + (i + 1), Math.round(points[i].getX() * 10000));
                item.put("y" + (i + 1), Math.round(points[i].getY() * 10000));
            }
            JSONObject area = new JSONObject();
            // Produces {"area":[{"x1":…,"y1":…,…}]}, a one-element array that holds all the
            // points.
            area.put("area", new JSONArray().put(item));
            showLoading();
            // Set before the request is made, so the flag is already on when a reply is handled.
            isWaitSettingBack = true;
            deviceConfig.setting(getAreaOptions(), area.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showContent() {
        if (deviceConfig == null || areaView == null) {
            return;
        }
        // A missing or empty value leaves whatever is drawn untouched.
        String value = deviceConfig.querySubAttr(getAreaOptions(), "area");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONArray area = new JSONObject(value).optJSONArray("area");
            // Only the first array element is read. With no element, every point becomes (0,0).
            JSONObject item = area == null ? null : area.optJSONObject(0);
            // The count always comes from pointCount, not from the stored data. Extra stored
            // points are ignored, and missing keys read as 0 through optInt; 7500 becomes 0.75.
            AreaView.AreaPoint[] points = new AreaView.AreaPoint[pointCount()];
            for (int i = 0; i < points.length; i++) {
                points[i] = new AreaView.AreaPoint(item == null ? 0 : item.optInt("x" + (i + 1)) / 10000f,
                        item == null ? 0 : item.optInt("y" + (i + 1)) / 10000f);
            }
            areaView.getAreaBean().setAreaPoints(points);
            areaView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only asks for a new layout pass, and does nothing without an area view.
     */
    public void setAreaViewHeight() {
        if (areaView != null) {
            areaView.requestLayout();
        }
    }
}
