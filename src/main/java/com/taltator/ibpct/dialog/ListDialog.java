package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of options; a tap closes the dialog and hands the option's position to the listener.
 */
public class ListDialog extends BaseDialogFragment {
    public interface OptionsListener {
        void onOption(int position, int requestCode);
    }

    private final List<String> optionsList = new ArrayList<>();
    private OptionsListener listener;
    private int requestCode;

    public void setOptionsList(List<String> optionsList) {
        this.optionsList.clear();
        this.optionsList.addAll(optionsList);
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < optionsList.size(); i++) {
            final int position = i;
            TextView option = new TextView(requireContext());
            option.setText(optionsList.get(i));
            option.setPadding(pad, pad, pad, pad);
            option.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onOption(position, requestCode);
                }
            });
            root.addView(option);
        }
        return root;
    }
}
