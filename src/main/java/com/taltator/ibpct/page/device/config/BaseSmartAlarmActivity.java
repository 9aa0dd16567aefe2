/*
 * Base screen for one smart-detection alarm type. A subclass supplies an integer key plus its
 * layout, title, switch, period label and area view, and this class wires and refreshes them
 * against deviceConfig. The key itself addresses the on/off value, key + 1 the area submenu and
 * key + 2 the detection-period submenu. showContent attaches click and toggle listeners on first
 * use, sets each row's enabled state, shows the switch value and decides whether the period label
 * reads all-day or custom. A toggle sends "1" or "0" for the key, the area row opens a detection
 * screen chosen by the key, and deviceConfigUrl maps the key to an event path.
 */
package com.taltator.ibpct.page.device.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.DetectionNoParkingDetectionActivityActivity;
import com.taltator.ibpct.page.device.config.nvr.DetectionAreaEnterDetectionActivityActivity;
import com.taltator.ibpct.page.device.config.nvr.DetectionAreaLeaveDetectionActivityActivity;
import com.taltator.ibpct.page.device.config.nvr.DetectionFaceSnapDetectionActivityActivity;
import com.taltator.ibpct.page.device.config.nvr.DetectionPeopleDetectionActivityActivity;
import com.taltator.ibpct.view.MySwitchView;

import java.util.Locale;

import org.json.JSONArray;

public abstract class BaseSmartAlarmActivity extends BaseDeviceConfigActivity {

    /**
     * Stops listeners from being attached twice. It becomes true only inside the period-row
     * branch, so the guard takes effect only when getTimeTextView returns a view.
     */
    private boolean isSettingListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        // The subclass layout is inflated here, so subclasses can look up their views as soon as
        // super.onCreate returns.
        setContentView(getLayoutId());
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(getShowTitle());
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
    }

    /**
     * Base key for this alarm type. The area submenu uses key + 1 and the period submenu key + 2,
     * and the area-click and URL chains compare against this value.
     */
    public abstract int getActionOptions();

    /**
     * Each of these view getters may return null, which skips the matching listener, enable state
     * and value display.
     */
    public abstract MySwitchView getMySwitchView();
    public abstract TextView getTimeTextView();
    public abstract View getAreaView();

    public abstract int getLayoutId();

    public abstract String getShowTitle();

    /**
     * Runs from showContent rather than onCreate, so listeners are attached only once content is
     * being shown.
     */
    private void setSettingListener() {
        if (isSettingListener) {
            return;
        }
        //检测时间段
        if (getTimeTextView() != null){
            isSettingListener = true;
            // The clickable period row is the first child of the label's parent, the same view
            // whose enabled state showContent sets from key + 2.
            ViewGroup linearLayout = (ViewGroup) getTimeTextView().getParent();
            View view = linearLayout.getChildAt(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the period editor with key + 2, the submenu whose stored value
                    // showContent parses.
                    AlarmInputDetectionPeriodActivity.start(BaseSmartAlarmActivity.this, getActionOptions() + 2);
                }
            });
        }
        //检测区域
        if (getAreaView() != null){
            getAreaView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the area editor by exact key match, and a key matching no branch
                    // makes the click do nothing. For example, the license-plate screen's key
                    // -2147483437 reaches the branch that opens
                    // DetectionCarNumberDetection2Activity.
                    if (getActionOptions() == -2147483567){
                        DetectionAreaAreaIntrusionDetectionActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483563){
                        DetectionAreaOutOfBoundsDetectionActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483559){
                        DetectionAreaLoiteringDetectionActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483555){
                        DetectionAreaPeopleGatheringDetectionActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483551){
                        DetectionAreaCarDetectionActivityActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483503) {
                        DetectionAreaEnterDetectionActivityActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483499) {
                        DetectionAreaLeaveDetectionActivityActivity.start(BaseSmartAlarmActivity.this);
                    } else  if (getActionOptions() == -2147483480) {
                        DetectionFaceSnapDetectionActivityActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483474) {
                        DetectionPeopleDetectionActivityActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483495) {
                        DetectionNoParkingDetectionActivityActivity.start(BaseSmartAlarmActivity.this);
                    } else if (getActionOptions() == -2147483488) {//越界检测
                        DetectionAreaLineDetectionActivity.start(requireActivity());
                    } else if (getActionOptions() == -2147483458) {//遗留物
                        DetectionItemLegacyDetectionActivityActivity.start(requireActivity());
                    } else if (getActionOptions() == -2147483451) {//物品移动
                        DetectionItemMovedDetectionActivityActivity.start(requireActivity());
                    } else if (getActionOptions() == -2147483437) {//车牌识别
                        DetectionCarNumberDetection2Activity.start(requireActivity());
                    } else if (getActionOptions() == -2147483444) {//热度图
                        DetectionHotMapDetectionActivityActivity.start(requireActivity());
                    }
                }
            });
        }
        if (getMySwitchView() != null){
            getMySwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //执行点击，设置状态
                    if (onCheckSwitchViewStatus(isChecked)){
                        return;
                    }
                    setSwitchViewStatus(isChecked);
                }
            });
        }
    }

    /**
     * Hook run before each toggle is sent. The default false lets every change go through
     * setSwitchViewStatus.
     */
    public boolean onCheckSwitchViewStatus(boolean isChecked){
        return false;
    };

    /**
     * Shows loading and sets isWaitSettingBack before sending "1" for on or "0" for off under the
     * base key. With no deviceConfig, the toggle changes only the view.
     */
    public void setSwitchViewStatus(boolean isChecked){
        if (deviceConfig != null) {
            showLoading();
            isWaitSettingBack = true;
            deviceConfig.setting(getActionOptions(), isChecked ? "1" : "0");
        }
    };

    @Override
    public void showContent() {
        //设置监听
        setSettingListener();
        // Without deviceConfig, only the listeners are attached, and the rows keep their current
        // state and text.
        if (deviceConfig == null) {
            return;
        }
        if (getMySwitchView() != null){
            View parent = (View) getMySwitchView().getParent();
            // Enables the switch's parent row, not the switch itself, from the base key's submenu
            // flag as filtered by isCanShow.
            parent.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(getActionOptions())));
        }
        //检测区域
        if (getAreaView() != null){
            getAreaView().setEnabled(isCanShow(deviceConfig.isSubMenuEnable(getActionOptions() + 1)));
        }
        //检测时间段
        if (getTimeTextView() != null){
            ViewGroup linearLayout = (ViewGroup) getTimeTextView().getParent();
            View view = linearLayout.getChildAt(0);
            view.setEnabled(isCanShow(deviceConfig.isSubMenuEnable(getActionOptions() + 2)));
        }
        //显示值
        if (getMySwitchView() != null){
            // Only the exact value "1" shows as on. Empty, missing or any other value shows as
            // off.
            String value = deviceConfig.querySubAttr(getActionOptions(), "");
            getMySwitchView().setCheckedStatus(TextUtils.equals(value, "1"));
        }
        //时间段显示
        String periodValue = deviceConfig.querySubAttr(getActionOptions() + 2, "");
        boolean isShowCustomDetection = false;
        if (!TextUtils.isEmpty(periodValue)){
            try {
                JSONArray jsonArray = null;
                JSONArray jsonArray1 = new JSONArray();
                JSONArray jsonArray2 = new JSONArray();
                // Builds the two full-day ranges, ["00:00","23:59"] and ["00:00","24:00"], whose
                // JSON text is compared against each stored range.
                String et = String.format(Locale.US, "%02d:%02d", 0, 0);
                String st = String.format(Locale.US, "%02d:%02d", 23, 59);
                String st2 = String.format(Locale.US, "%02d:%02d", 24, 0);
                jsonArray1.put(et);
                jsonArray2.put(et);
                jsonArray1.put(st);
                jsonArray2.put(st2);
                // Any parse failure, including a day entry that is not an array (optJSONArray then
                // returns null), jumps to the catch and keeps the all-day label.
                jsonArray = new JSONArray(periodValue); //最外层时间列表数组
                //统计全天的天数
                int count = 0;
                // Counts the days that contain at least one full-day range. The break stops a day
                // from being counted twice.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray jsonArray3 = jsonArray.optJSONArray(i); //1天时间值列表
                    for (int j = 0; j < jsonArray3.length(); j++) {
                        // optString on a nested array yields its JSON text, so only a range with
                        // the same text as a full-day range counts. A day whose only range is
                        // ["08:00","18:00"] does not count.
                        if (TextUtils.equals(jsonArray1.toString(), jsonArray3.optString(j)) || TextUtils.equals(jsonArray2.toString(), jsonArray3.optString(j))){
                            count++;
                            break;
                        }
                    }
                }
                // Seven or more full days give the all-day label. For example, six full days plus
                // one day of ["08:00","18:00"] give a count of 6 and the custom label.
                isShowCustomDetection = count >= 7 ? false : true;
            } catch (Exception e){
                //解析失败按全天显示
            }
        }
        if (getTimeTextView() != null){
            getTimeTextView().setText(isShowCustomDetection ? R.string.custom_time_period : R.string.all_day_detection);
        }
    }

    @Override
    public String deviceConfigUrl() {
        // Maps the base key to an event endpoint path. Keys with no branch return an empty string
        // unless a subclass overrides this method.
        if (getActionOptions() == -2147483567){
            return "/api/event/intrusion";
        } else if (getActionOptions() == -2147483563){
            return "/api/event/line-crossing";
        } else if (getActionOptions() == -2147483559){
            return "/api/event/loitering";
        } else if (getActionOptions() == -2147483555){
            return "/api/event/people-gathering";
        } else if (getActionOptions() == -2147483551){
            return "/api/event/vehicle";
        } else if (getActionOptions() == -2147483503) {
            return "/api/event/region-entrance";
        } else if (getActionOptions() == -2147483499) {
            return "/api/event/region-exiting";
        } else if (getActionOptions() == -2147483480) {
            return "/api/event/face-snap";
        } else if (getActionOptions() == -2147483474) {
            return "/api/event/human-detect";
        } else if (getActionOptions() == -2147483495) {
            return "/api/event/illegal-parking";
        } else if (getActionOptions() == -2147483488) {//越界检测
            return "/api/event/line-crossing-count";
        }
        return "";
    }
}
