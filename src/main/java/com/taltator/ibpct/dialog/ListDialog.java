package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder for the home branch's bottom list picker: shows the options, reports the tapped
 * index and carries the caller's data.
 */
public class ListDialog extends BaseDialogFragment {
    private OptionsListener listener;
    private List<String> optionsList = new ArrayList<>();
    private Object cacheData;
    private int requestCode;

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    public void setOptionsList(List<String> optionsList) {
        this.optionsList = optionsList;
    }

    public void setCacheData(Object cacheData) {
        this.cacheData = cacheData;
    }

    public Object getCacheData() {
        return cacheData;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setItems(optionsList.toArray(new String[0]), (dialog, which) -> {
                    if (listener != null) {
                        listener.onOption(which, requestCode);
                    }
                })
                .create();
    }

    public interface OptionsListener {
        void onOption(int index, int requestCode);
    }
}
