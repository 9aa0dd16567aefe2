/*
 * Shows two 24-hour time pickers, start above end, filled from setInitTime (the defaults are 00:00
 * and 23:59). The OK handler is attached after the dialog is shown. A tap on OK reports the four
 * values plus requestCode to a host activity that implements SelectTimeListener, without closing
 * the dialog; cancel closes it.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * Picks a start and an end time of day; OK reports them to the host activity, which dismisses the
 * dialog when it accepts them.
 */
public class SelectTimeDialogFragment extends BaseDialogFragment {
    private SelectTimeListener listener;
    private int startHour;
    private int startMin;
    private int endHour = 23;
    private int endMin = 59;
    private int requestCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface becomes the listener; otherwise OK does
        // nothing.
        if (context instanceof SelectTimeListener) {
            listener = (SelectTimeListener) context;
        }
    }

    /**
     * No range checks are made here; the values go to the TimePickers as given.
     */
    public void setInitTime(int sh, int sm, int eh, int em) {
        startHour = sh;
        startMin = sm;
        endHour = eh;
        endMin = em;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TimePicker start = new TimePicker(requireContext());
        start.setIs24HourView(true);
        start.setHour(startHour);
        start.setMinute(startMin);
        TimePicker end = new TimePicker(requireContext());
        end.setIs24HourView(true);
        end.setHour(endHour);
        end.setMinute(endMin);
        layout.addView(start);
        layout.addView(end);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Dialog buttons exist only once the dialog is shown, so the OK handler is set in the show
        // listener. Replacing the button's own click handler skips AlertDialog's automatic
        // dismiss, which is why the dialog stays open until the host closes it. The end time is
        // not checked against the start time.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectTime(start.getHour(), start.getMinute(), end.getHour(), end.getMinute(), requestCode);
            }
        }));
        return dialog;
    }

    public interface SelectTimeListener {
        void onSelectTime(int startHour, int startMin, int endHour, int endMin, int requestCode);
    }
}
