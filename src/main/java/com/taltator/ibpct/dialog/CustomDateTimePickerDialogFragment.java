/*
 * Builds an AlertDialog that holds a DatePicker, an optional 24-hour TimePicker and a line listing
 * the days marked in dataInMonth. The setters are read when onCreateDialog runs, except
 * setDataInMonth, which also rewrites the day list while the view exists. Moving the picker into
 * another month reports the start of that month through onMonthChanged, so the caller can supply
 * new day data. OK reports the chosen moment through onValue.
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
 * Date (and, unless setOnlyShowDate, time) picker that lists the days of the shown month marked in
 * setDataInMonth (one '0'/'1' per day); turning to another month reports a time in that month.
 */
public class CustomDateTimePickerDialogFragment extends BaseDialogFragment {
    public interface DateTimePickerListener {
        void onValue(long time);

        void onMonthChanged(long time);
    }

    private DateTimePickerListener listener;
    private boolean onlyShowDate;
    /**
     * Defaults to the current time, which seeds both pickers when the dialog is built.
     */
    private long date = System.currentTimeMillis();
    private String dataInMonth = "";
    private TextView daysTextView;

    public void setListener(DateTimePickerListener listener) {
        this.listener = listener;
    }

    public void setOnlyShowDate(boolean onlyShowDate) {
        this.onlyShowDate = onlyShowDate;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDataInMonth(String dataInMonth) {
        // Null is stored as an empty string, so recordDays and the initial text never receive
        // null.
        this.dataInMonth = dataInMonth == null ? "" : dataInMonth;
        if (daysTextView != null) {
            daysTextView.setText(recordDays(this.dataInMonth));
        }
    }

    /**
     * "1, 5, 20" for the days marked '1'.
     */
    static String recordDays(String dataInMonth) {
        StringBuilder builder = new StringBuilder();
        // Index i stands for day i+1, and any character other than '1' counts as unmarked; for
        // example "1000100" gives "1, 5".
        for (int i = 0; dataInMonth != null && i < dataInMonth.length(); i++) {
            if (dataInMonth.charAt(i) == '1') {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(i + 1);
            }
        }
        return builder.toString();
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
        daysTextView.setText(recordDays(dataInMonth));
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    // Tracks the shown month, starting with the initial date's, so changing only
                    // the day inside a month does not fire onMonthChanged.
                    private int shownYear = calendar.get(Calendar.YEAR);
                    private int shownMonth = calendar.get(Calendar.MONTH);

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (year != shownYear || monthOfYear != shownMonth) {
                            shownYear = year;
                            shownMonth = monthOfYear;
                            Calendar month = Calendar.getInstance();
                            // Reports the 1st of the new month at 00:00:00 in the default time
                            // zone; moving from the 15th of one month to the 3rd of the next
                            // reports the 1st of the next.
                            month.set(year, monthOfYear, 1, 0, 0, 0);
                            if (listener != null) {
                                listener.onMonthChanged(month.getTimeInMillis());
                            }
                        }
                    }
                });
        layout.addView(datePicker);
        // In date-only mode the time picker is built but not added, and OK then uses 00:00:00
        // instead of its values.
        if (!onlyShowDate) {
            layout.addView(timePicker);
        }
        layout.addView(daysTextView);
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    if (onlyShowDate) {
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                    } else {
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                    }
                    // Calendar.set leaves milliseconds alone, so without this the result would
                    // carry the milliseconds of the current time taken by getInstance.
                    chosen.set(Calendar.MILLISECOND, 0);
                    if (listener != null) {
                        listener.onValue(chosen.getTimeInMillis());
                    }
                })
                .create();
    }

    @Override
    public void onDestroyView() {
        // The old view is gone, so setDataInMonth must not write to its TextView; until
        // onCreateDialog builds a new one it only stores the string.
        daysTextView = null;
        super.onDestroyView();
    }
}
