/*
 * Shows one tappable row per string in optionsList and reports the tapped row's index together
 * with requestCode, so one listener can tell several lists apart. The rows are built once in
 * onCreateView, so the list must be set before the view is created; a null list shows only the
 * cancel button. cacheData is only held here for the caller to read back.
 */
package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;

import java.util.List;

/**
 * A plain list picker: a tap on option i calls onOption(i, requestCode) and closes the dialog.
 */
public class ListDialog extends BaseDialogFragment {
    private int requestCode;
    private List<String> optionsList;
    private OptionsListener listener;
    private Object cacheData;

    public ListDialog() {
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setOptionsList(List<String> optionsList) {
        this.optionsList = optionsList;
    }

    public List getOptionsList() {
        return optionsList;
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    public void setCacheData(Object cacheData) {
        this.cacheData = cacheData;
    }

    public Object getCacheData() {
        return cacheData;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_dialog_list_options, container, false);
        LinearLayout optionsLayout = view.findViewById(R.id.list_dialog_options);
        if (optionsList != null) {
            for (int i = 0; i < optionsList.size(); i++) {
                TextView item = (TextView) inflater.inflate(R.layout.myls_dialog_list_item, optionsLayout, false);
                item.setText(optionsList.get(i));
                // A final copy of i for the click lambda; it is the row's index in optionsList as
                // the list stood when the view was built.
                final int option = i;
                item.setOnClickListener(v -> {
                    // The dialog is dismissed before the listener runs, so the listener is called
                    // on a dialog that is already closing.
                    dismiss();
                    if (listener != null) {
                        listener.onOption(option, requestCode);
                    }
                });
                optionsLayout.addView(item);
            }
        }
        // Cancel closes the dialog without calling the listener.
        view.findViewById(R.id.cancel_list_dialog).setOnClickListener(v -> dismiss());
        return view;
    }

    public interface OptionsListener {
        void onOption(int option, int requestCode);
    }
}
