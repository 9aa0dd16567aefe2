/*
 * Edits the device setting whose option number comes from the intent, holding that value as a
 * parsed JSONArray in schedule. showContent reads the device value, parses it and fills one text
 * row per day through showDays. The time dialog and the copy page edit schedule in memory, and
 * only the title's save sends it back. An empty or unparsable value leaves schedule null, so every
 * row is blank and taps, copies and save change nothing.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.SelectTimeDialogFragment;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The weekly detection schedule of a schedule option: seven days (0 Sunday) of ["HH:MM","HH:MM"]
 * ranges. A tap on a day picks its range; a long press copies the day to other days; the title's
 * right text saves with setting(option, schedule).
 */
public class AlarmInputDetectionPeriodActivity extends BaseConfigRowsActivity implements SelectTimeDialogFragment.SelectTimeListener {
    private static final String OPTION_KEY = "option";
    /**
     * Index i names schedule[i], so Sunday must stay first to match day 0.
     */
    private static final int[] DAYS = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};
    private final List<TextView> dayViews = new ArrayList<>();
    private JSONArray schedule;
    private int option;
    /**
     * The day index, 0 to 6, of the last tapped or long-pressed row; both the time dialog and the
     * copy result act on it.
     */
    private int editDay;
    private SelectTimeDialogFragment selectTimeDialogFragment;
    private ActivityResultLauncher<Integer> copyLauncher;

    public static void start(Context context, int option) {
        Intent intent = new Intent(context, AlarmInputDetectionPeriodActivity.class);
        intent.putExtra(OPTION_KEY, option);
        context.startActivity(intent);
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.detection_period);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = getIntent().getIntExtra(OPTION_KEY, 0);
        // Registered in onCreate because result launchers must be registered before the page
        // starts.
        copyLauncher = registerForActivityResult(AlarmInputDetectionPeriodCopyActivity.LAUNCHER, days -> {
            if (days == null || schedule == null) {
                return;
            }
            for (int day : days) {
                try {
                    // Each target day gets its own copy made by reparsing the text, so a later
                    // edit to one day does not change the days it was copied to.
                    schedule.put(day, new JSONArray(schedule.optJSONArray(editDay).toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showDays();
        });
        for (int i = 0; i < DAYS.length; i++) {
            int day = i;
            TextView value = addTextRow(getString(DAYS[i]), v -> {
                editDay = day;
                selectTimeDialogFragment = new SelectTimeDialogFragment();
                selectTimeDialogFragment.show(getSupportFragmentManager(), "select_time");
            });
            ((android.view.View) value.getParent()).setOnLongClickListener(v -> {
                editDay = day;
                copyLauncher.launch(day);
                return true;
            });
            dayViews.add(value);
        }
        getCustomTitleView().setTitleRightContent(getString(R.string.save));
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(v -> {
            if (deviceConfig != null && schedule != null) {
                showLoading();
                // Set before the request, so showContent keeps the edited schedule instead of
                // reloading the device value while the save is pending.
                isWaitSettingBack = true;
                deviceConfig.setting(option, schedule.toString());
            }
        });
        initViewModel();
    }

    @Override
    public boolean isFirstShouldRefresh() {
        return false;
    }

    @Override
    public void onSelectTime(int startHour, int startMin, int endHour, int endMin, int requestCode) {
        if (schedule == null) {
            return;
        }
        JSONArray range = new JSONArray();
        // Locale.US keeps the digits ASCII whatever the device language is.
        range.put(String.format(Locale.US, "%02d:%02d", startHour, startMin));
        range.put(String.format(Locale.US, "%02d:%02d", endHour, endMin));
        try {
            // A day holds one range after an edit. For example, 8, 0, 17, 30 stores
            // [["08:00","17:30"]] and the row reads 08:00-17:30.
            schedule.put(editDay, new JSONArray().put(range));
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectTimeDialogFragment.dismiss();
        showDays();
    }

    @Override
    public void showContent() {
        // Skipped while a save is awaited, so a refresh in that window does not overwrite local
        // edits.
        if (deviceConfig == null || isWaitSettingBack) {
            return;
        }
        // An empty string is the default when the option has no value, and it leaves schedule
        // null.
        String value = deviceConfig.querySubAttr(option, "");
        try {
            schedule = TextUtils.isEmpty(value) ? null : new JSONArray(value);
        } catch (Exception e) {
            schedule = null;
        }
        showDays();
    }

    private void showDays() {
        for (int i = 0; i < dayViews.size(); i++) {
            // A day missing from a short array, or whose entry is not an array, shows blank.
            JSONArray ranges = schedule == null ? null : schedule.optJSONArray(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; ranges != null && j < ranges.length(); j++) {
                JSONArray range = ranges.optJSONArray(j);
                if (range != null) {
                    // Ranges are joined with commas, for example 08:00-12:00, 13:00-18:00; entries
                    // that are not arrays are skipped.
                    text.append(j > 0 ? ", " : "").append(range.optString(0)).append("-").append(range.optString(1));
                }
            }
            dayViews.get(i).setText(text.toString());
        }
    }

    @Override
    public String deviceConfigUrl() {
        return null;
    }
}
