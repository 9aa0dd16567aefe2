/*
 * Builds its picker in code inside an AlertDialog: a date picker, a 24-hour time picker, and a
 * text line listing the recording days, made by CustomDateTimePickerDialogFragment.recordDays. The
 * starting value comes from date, which defaults to the time of construction. When the user moves
 * to a different month, the month listener gets the year and a 1-based month. setDataInMonth
 * refreshes the days line whenever the view exists, so an answer that arrives later is still
 * shown. OK merges the picked date and time into epoch milliseconds, with seconds and milliseconds
 * set to zero.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;


import java.util.Calendar;

/**
 * Date and time picker of the SD card playback. The days of the shown month that have recordings
 * (setDataInMonth: one '0'/'1' per day) are listed under the picker; turning to another month asks
 * the listener for that month's days (month 1-based).
 */
public class PlaybackDateTimePickerDialogFragment extends BaseDialogFragment {
    public interface DateTimePickerListener {
        void onValue(long value);
    }

    public interface DateTimeMonthChangedListener {
        void onMonthChanged(int year, int month);
    }

    private DateTimePickerListener listener;
    private DateTimeMonthChangedListener monthChangedListener;
    /**
     * Read only in onCreateDialog, so setDate must be called before the dialog is created.
     */
    private long date = System.currentTimeMillis();
    private String dataInMonth = "";
    /**
     * Non-null only between onCreateDialog and onDestroyView. While it is null, setDataInMonth
     * just stores the string for the next build.
     */
    private TextView daysTextView;

    public void setListener(DateTimePickerListener listener) {
        this.listener = listener;
    }

    public void setMonthChangedListener(DateTimeMonthChangedListener monthChangedListener) {
        this.monthChangedListener = monthChangedListener;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDataInMonth(String dataInMonth) {
        // A null string becomes "", so recordDays is never given null from here.
        this.dataInMonth = dataInMonth == null ? "" : dataInMonth;
        if (daysTextView != null) {
            daysTextView.setText(CustomDateTimePickerDialogFragment.recordDays(this.dataInMonth));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(requireContext());
        TimePicker timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        daysTextView = new TextView(requireContext());
        daysTextView.setText(CustomDateTimePickerDialogFragment.recordDays(dataInMonth));
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    // The listener remembers the last shown year and month, so it reports month
                    // changes only, not every day change. For example, moving from the 3rd to the
                    // 4th of March reports nothing, while moving from 31 March to 1 April calls
                    // onMonthChanged(year, 4).
                    private int shownYear = calendar.get(Calendar.YEAR);
                    private int shownMonth = calendar.get(Calendar.MONTH);

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (year != shownYear || monthOfYear != shownMonth) {
                            shownYear = year;
                            shownMonth = monthOfYear;
                            if (monthChangedListener != null) {
                                // DatePicker months are 0-based, so 1 is added: monthOfYear 0
                                // (January) is reported as 1.
                                monthChangedListener.onMonthChanged(year, monthOfYear + 1);
                            }
                        }
                    }
                });
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(daysTextView);
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A fresh Calendar in the default time zone, whose fields are overwritten with
                    // the picked values. Seconds are set to 0 and milliseconds are cleared, so the
                    // value lands exactly on the picked minute.
                    Calendar chosen = Calendar.getInstance();
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    chosen.set(Calendar.MILLISECOND, 0);
                    if (listener != null) {
                        listener.onValue(chosen.getTimeInMillis());
                    }
                })
                .create();
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference means a setDataInMonth call after the view is gone only stores
        // the string and does not touch the old view.
        daysTextView = null;
        super.onDestroyView();
    }
}
