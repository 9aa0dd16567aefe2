/*
 * Lets the user view and change a device's revoke-detect settings: a mode chosen from a three-item
 * list, plus either a weekly detection period or a start and end date-time, depending on the
 * stored mode. showContent reads the JSON stored under one attribute key of deviceConfig and shows
 * or hides the period row and the start/end rows to match. Each change, from the mode list or from
 * either date-time picker, is written back through deviceConfig.setting under that same key as a
 * small JSON object, after showing loading and raising isWaitSettingBack. Tapping the start row
 * reloads myEndTime, and tapping the end row reloads myStartTime, from the stored config before
 * the picker opens. Each picker's listener then uses that value to keep the start earlier than the
 * end.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.nvr.NvrBVNewConfigInfo;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.dialog.PlaybackDateTimePickerDialogFragment;
import com.taltator.ibpct.tools.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RevokeDetectSettingActivity extends BaseDeviceConfigActivity {
    private TextView revokeDetectModeTextView;
    private View revokeDetectModeLayout;
    private View revokeDetectPeriodLayout;
    private TextView revokeDetectPeriodTextView;
    private View startTimeLayout;
    private View endTimeLayout;
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private View revokeDetectActionLayout;

    /**
     * Single mode-picker dialog created with the activity; initView attaches its options and
     * listener once, and each tap on the mode row shows it again.
     */
    private ListDialog listDialog = new ListDialog();

    /**
     * Created lazily on the first tap of their rows and reused afterwards, so each listener is
     * attached only once.
     */
    private PlaybackDateTimePickerDialogFragment startTimeSelectDateTimeDialogFragment;
    private PlaybackDateTimePickerDialogFragment endTimeSelectDateTimeDialogFragment;
    /**
     * Built in onCreate with the app locale; showContent uses it to format the stored start and
     * end times as year/month/day hours:minutes:seconds.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Millisecond bounds carried from opening a picker to its result: the start listener reads
     * myEndTime and the end listener reads myStartTime. Both stay zero until a picker has been
     * opened.
     */
    private long myStartTime = 0;
    private long myEndTime = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, RevokeDetectSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_devoke_detect_setting);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.revoke_setting);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", LanguageManager.getAppLocal());
        initView();
        initViewModel();
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/revoke-detect";
    }



    private void initView() {
        revokeDetectPeriodLayout = findViewById(R.id.revoke_detect_time_layout);
        revokeDetectPeriodTextView = findViewById(R.id.revoke_detect_time);
        startTimeLayout = findViewById(R.id.revoke_detect_time1_layout);
        startTimeTextView = findViewById(R.id.revoke_detect_time1);
        endTimeLayout = findViewById(R.id.revoke_detect_time2_layout);
        endTimeTextView = findViewById(R.id.revoke_detect_time2);
        revokeDetectModeLayout = findViewById(R.id.revoke_detect_mode_layout);
        revokeDetectModeTextView = findViewById(R.id.revoke_detect_mode);
        revokeDetectActionLayout = findViewById(R.id.revoke_detect_action);
        // Opens the mode list only once deviceConfig exists, since the list's listener writes
        // through it.
        revokeDetectModeLayout.setOnClickListener(view -> {
            if (deviceConfig == null) return;
            listDialog.show(getSupportFragmentManager(), "revoke_detect_mode");
        });
        revokeDetectActionLayout.setOnClickListener(view -> {
            // Configs of type NvrBVNewConfigInfo edit linkage on the channel link page with the
            // device-revoke-detect path; every other config goes to the revoke-detect action page.
            if (deviceConfig instanceof NvrBVNewConfigInfo) {
                ChannelLinkConfigActivity.start(requireActivity(), "/api/event/device-revoke-detect");
            } else
                RevokeDetectActionActivity.start(requireActivity());
        });
        // Opens the weekly period editor with the attribute key that showContent reads to decide
        // between all-day and custom.
        revokeDetectPeriodLayout.setOnClickListener(view -> AlarmInputDetectionPeriodActivity.start(requireActivity(), -Integer.MAX_VALUE + 117));
        startTimeLayout.setOnClickListener(view -> {
            if (deviceConfig == null) return;
            if (startTimeSelectDateTimeDialogFragment == null) {
                startTimeSelectDateTimeDialogFragment = new PlaybackDateTimePickerDialogFragment();
                startTimeSelectDateTimeDialogFragment.setListener(new PlaybackDateTimePickerDialogFragment.DateTimePickerListener() {
                    @Override
                    public void onValue(long date) {
                        // Keeps the range ordered: if the chosen start is after the current end,
                        // the end moves to one hour after the start. Example: with the end at
                        // 09:00, picking a 10:00 start gives an end of 11:00; if the stored end
                        // was 0, any positive date moves it.
                        if (date > myEndTime) {
                            myEndTime = date + 60 * 60 * 1000;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The device holds seconds, so both millisecond times are divided by
                            // 1000 and sent together in one object.
                            jsonObject.put("startTime", date / 1000);
                            jsonObject.put("endTime", myEndTime / 1000);
                            showLoading();
                            isWaitSettingBack = true;
                            deviceConfig.setting(-Integer.MAX_VALUE + 116, jsonObject.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            try {
                // Reloads the stored range on every tap, turning stored seconds into milliseconds.
                // The raw end goes into myEndTime before any fallback, so the listener compares
                // against what the device holds.
                String config = deviceConfig.querySubAttr(-Integer.MAX_VALUE + 116, "");
                JSONObject object = new JSONObject(config);
                long start = object.optLong("startTime") * 1000;
                long end = object.optLong("endTime") * 1000;
                myEndTime = end;
                // A missing or zero start opens the picker at the current moment instead of the
                // epoch.
                if (start <= 0) {
                    start = System.currentTimeMillis();
                }
                if (end <= 0) {
                    end = System.currentTimeMillis();
                }
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(start);
                startTimeSelectDateTimeDialogFragment.setDate(instance.getTimeInMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown even when reading the config fails; in that case the picker keeps whatever
            // date it already had.
            startTimeSelectDateTimeDialogFragment.show(getSupportFragmentManager(), "revoke_start_time");
        });
        endTimeLayout.setOnClickListener(view -> {
            if (deviceConfig == null) return;
            if (endTimeSelectDateTimeDialogFragment == null) {
                endTimeSelectDateTimeDialogFragment = new PlaybackDateTimePickerDialogFragment();
                endTimeSelectDateTimeDialogFragment.setListener(new PlaybackDateTimePickerDialogFragment.DateTimePickerListener() {
                    @Override
                    public void onValue(long date) {
                        // Mirror of the start rule: an end before the current start moves the
                        // start to one hour before it. Example: with the start at 10:00, picking a
                        // 09:00 end gives a start of 08:00.
                        if (date < myStartTime) {
                            myStartTime = date - 60 * 60 * 1000;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("startTime", myStartTime / 1000);
                            jsonObject.put("endTime", date / 1000);
                            showLoading();
                            isWaitSettingBack = true;
                            deviceConfig.setting(-Integer.MAX_VALUE + 116, jsonObject.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            try {
                String config = deviceConfig.querySubAttr(-Integer.MAX_VALUE + 116, "");
                JSONObject object = new JSONObject(config);
                long start = object.optLong("startTime") * 1000;
                long end = object.optLong("endTime") * 1000;
                // Only the raw stored start is kept in myStartTime; the stored end seeds the
                // picker, or the current time when the end is unset.
                myStartTime = start;
                if (start <= 0) {
                    start = System.currentTimeMillis();
                }
                if (end <= 0) {
                    end = System.currentTimeMillis();
                }
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(end);
                endTimeSelectDateTimeDialogFragment.setDate(instance.getTimeInMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
            endTimeSelectDateTimeDialogFragment.show(getSupportFragmentManager(), "revoke_end_time");
        });
        // The dialog lists not, temp, cycle in that order. Positions 1 and 2 are swapped before
        // sending, and showContent lists cycle at 1 and temp at 2 so the stored mode reads back
        // under the same label.
        String[] options = {getString(R.string.revoke_not), getString(R.string.revoke_temp), getString(R.string.revoke_cycle)};
        listDialog.setOptionsList(Arrays.asList(options));
        listDialog.setListener(new ListDialog.OptionsListener() {
            @Override
            public void onOption(int option, int requestCode) {
                // The dialog lists "temp" before "cycle", the device expects the opposite order
                if (option == 1) {
                    option = 2;
                } else if (option == 2) {
                    option = 1;
                }
                try {
                    JSONObject object = new JSONObject();
                    // Only the mode is sent; position 0 is sent unchanged as mode 0.
                    object.put("mode", option);
                    showLoading();
                    isWaitSettingBack = true;
                    deviceConfig.setting(-Integer.MAX_VALUE + 116, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showContent() {
        if (deviceConfig != null) {
            // The stored value is JSON holding the mode and, for mode 2, startTime and endTime in
            // seconds. A parse failure leaves every row as it was.
            String config = deviceConfig.querySubAttr(-Integer.MAX_VALUE + 116, "");
            try {
                JSONObject object = new JSONObject(config);
                int mode = object.optInt("mode");
                // Indexed by stored mode, which is why cycle comes before temp here. A mode
                // outside 0..2 leaves the text unchanged and falls through to the branch that
                // hides every row.
                String[] options = {getString(R.string.revoke_not), getString(R.string.revoke_cycle), getString(R.string.revoke_temp)};
                if (mode >= 0 && mode < 3) {
                    revokeDetectModeTextView.setText(options[mode]);
                }
                // Mode 1 shows the weekly period row and hides the start and end rows.
                if (mode == 1) {
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                    revokeDetectPeriodLayout.setVisibility(View.VISIBLE);
                    // The period attribute is a JSON array of days, each a JSON array of strings.
                    // A day counts as all day when any of its strings equals the serialised array
                    // of 00:00 and 23:59, or of 00:00 and 24:00.
                    String config1 = deviceConfig.querySubAttr(-Integer.MAX_VALUE + 117, "");
                    boolean isCustom = false;
                    if (!TextUtils.isEmpty(config1)) {
                        try {
                            JSONArray rule1 = new JSONArray();
                            JSONArray rule2 = new JSONArray();
                            String end1 = String.format(Locale.US, "%02d:%02d", 0, 0);
                            String end2 = String.format(Locale.US, "%02d:%02d", 23, 59);
                            String end3 = String.format(Locale.US, "%02d:%02d", 24, 0);
                            rule1.put(end1);
                            rule2.put(end1);
                            rule1.put(end2);
                            rule2.put(end3);
                            JSONArray configArray = new JSONArray(config1);
                            int alldayCount = 0;
                            for (int week = 0; week < configArray.length(); week++) {
                                JSONArray oneDaySetting = configArray.optJSONArray(week);
                                for (int i = 0; i < oneDaySetting.length(); i++) {
                                    String atIndex = oneDaySetting.optString(i);
                                    if (TextUtils.equals(rule1.toString(), atIndex) || TextUtils.equals(rule2.toString(), atIndex)) {
                                        alldayCount++;
                                        break;
                                    }
                                }
                            }
                            // Custom when fewer than seven days match; for example, six all-day
                            // days plus one 08:00–18:00 day give custom. An empty attribute or a
                            // parse failure leaves isCustom false, so the row reads all-day
                            // detection.
                            isCustom = alldayCount < 7;
                        } catch (Exception ignored) {
                        }
                    }
                    revokeDetectPeriodTextView.setText(isCustom ? R.string.custom_time_period : R.string.all_day_detection);
                } else if (mode == 2) {
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
                    revokeDetectPeriodLayout.setVisibility(View.GONE);
                    // The 1000L factor makes the seconds-to-milliseconds product a long; current
                    // epoch seconds times 1000 would overflow an int.
                    long startTime = object.optInt("startTime") * 1000L;
                    long endTime = object.optInt("endTime") * 1000L;
                    if (startTime <= 0) {
                        startTime = System.currentTimeMillis();
                    }
                    if (endTime <= 0) {
                        endTime = System.currentTimeMillis();
                    }
                    startTimeTextView.setText(simpleDateFormat.format(startTime));
                    endTimeTextView.setText(simpleDateFormat.format(endTime));
                } else {
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                    revokeDetectPeriodLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
