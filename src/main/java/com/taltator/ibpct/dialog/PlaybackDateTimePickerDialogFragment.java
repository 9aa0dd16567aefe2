package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

/**
 * Picks a date and a time of day; OK reports it in milliseconds.
 */
public class PlaybackDateTimePickerDialogFragment extends BaseDialogFragment {
    private DateTimePickerListener listener;
    private long date = System.currentTimeMillis();

    public void setListener(DateTimePickerListener listener) {
        this.listener = listener;
    }

    public void setDate(long millis) {
        this.date = millis;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(requireContext());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    if (listener != null) {
                        listener.onValue(picked.getTimeInMillis());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface DateTimePickerListener {
        void onValue(long dateMillis);
    }
}
