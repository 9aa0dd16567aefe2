/*
 * Shows the rate labels for card mode or cloud mode, checks the label whose code equals rate, and
 * reports the code of the tapped label. In each mode, the labels array and the rates array are
 * parallel: the label at position i names the code at position i.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * Playback speed picker. Codes: 1, 2, 4, 8, 16 times; 130, 132, 136 for 1/2, 1/4, 1/8. Cloud
 * videos offer 1/2, 1 and 2 only.
 */
public class SelectSpeedMultiplierFragment extends BaseDialogFragment {
    public interface SelectSpeedMultiplierListener {
        void toSelectSpeedMultiplier(int rate);
    }

    /**
     * Ordered from slowest to fastest, matching CARD_LABELS entry for entry.
     */
    private static final int[] CARD_RATES = new int[]{136, 132, 130, 1, 2, 4, 8, 16};
    private static final String[] CARD_LABELS = new String[]{"1/8X", "1/4X", "1/2X", "1X", "2X", "4X", "8X", "16X"};
    private static final int[] CLOUD_RATES = new int[]{130, 1, 2};
    private static final String[] CLOUD_LABELS = new String[]{"1/2X", "1X", "2X"};

    private SelectSpeedMultiplierListener listener;
    private boolean cloudMode;
    /**
     * The default of 1 checks "1X" in both modes.
     */
    private int rate = 1;

    public void setListener(SelectSpeedMultiplierListener listener) {
        this.listener = listener;
    }

    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int[] rates = cloudMode ? CLOUD_RATES : CARD_RATES;
        String[] labels = cloudMode ? CLOUD_LABELS : CARD_LABELS;
        // The codes in each array are distinct, so at most one index matches. A rate that is not
        // in the chosen array leaves -1 and nothing checked; for example, 16 in cloud mode.
        int checked = -1;
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == rate) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    if (listener != null) {
                        listener.toSelectSpeedMultiplier(rates[which]);
                    }
                })
                .create();
    }
}
