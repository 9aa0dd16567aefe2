/*
 * Builds a one-line text input dialog from values set before it is shown. The setters only store
 * fields, and onCreateView reads them once to fill in the title, hint, filters, input type and
 * starting text, so changing a field after the view exists does not change what is shown. Confirm
 * trims the text and hands it to the listener. The dialog closes when there is no listener or the
 * listener returns true, and cancel always closes it. tmpValue is only stored and handed back; the
 * dialog itself never reads it.
 */
package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line input dialog. The listener gets the trimmed text on confirm; returning true closes
 * the dialog. tmpValue carries a caller's value (such as a scanned token) until confirm.
 */
public class EditValueDialogFragment extends BaseDialogFragment {
    private String title = "";
    private String editTextHint = "";
    private String defaultEditName = "";
    private boolean inputFilter = false;
    private boolean numberInputFilter = false;
    /**
     * Only values above 0 add a length filter, so negative values also mean no limit.
     */
    private int maxInputLength = 0;
    private Object tmpValue;
    private EditValueListener listener;

    public EditValueDialogFragment() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** true: letters, digits, spaces and - _ . only (no emoji or symbols). */
    public void setInputFilter(boolean inputFilter) {
        this.inputFilter = inputFilter;
    }

    /** true: digits only. */
    public void setNumberInputFilter(boolean numberInputFilter) {
        this.numberInputFilter = numberInputFilter;
    }

    public void setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
    }

    /** 0: no limit. */
    public void setMaxInputLength(int maxInputLength) {
        this.maxInputLength = maxInputLength;
    }

    public void setDefaultEditName(String defaultEditName) {
        this.defaultEditName = defaultEditName;
    }

    public void setTmpValue(Object tmpValue) {
        this.tmpValue = tmpValue;
    }

    public Object getTmpValue() {
        return tmpValue;
    }

    public void setListener(EditValueListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_dialog_edit_value, container, false);
        ((TextView) view.findViewById(R.id.edit_value_title)).setText(title);
        EditText editText = view.findViewById(R.id.edit_value_input);
        editText.setHint(editTextHint);
        // The filters are collected in one list so the length limit and the character filter can
        // apply together. setFilters then replaces whatever filters the inflated EditText had.
        List<InputFilter> filters = new ArrayList<>();
        if (maxInputLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxInputLength));
        }
        if (inputFilter) {
            // Checks only the inserted range source[start, end), one character at a time. For
            // example, pasting "a#b" keeps "a" and "b" and drops "#".
            filters.add((source, start, end, dest, dstart, dend) -> {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.') {
                        kept.append(c);
                    }
                }
                // Returning null accepts the insertion unchanged; returning a string replaces it.
                // With "a#b", 2 of 3 characters are kept, so "ab" is inserted instead.
                return kept.length() == end - start ? null : kept.toString();
            });
        }
        editText.setFilters(filters.toArray(new InputFilter[0]));
        // Set after the filters; this changes only the input type and leaves the filter list as
        // built above.
        if (numberInputFilter) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Runs after setFilters, so the default text passes through the same filters. With
        // maxInputLength 5, a default of "Camera1" shows as "Camer". A null default gives an empty
        // field.
        editText.setText(defaultEditName == null ? "" : defaultEditName);
        view.findViewById(R.id.edit_value_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.edit_value_sure).setOnClickListener(v -> {
            // The text is trimmed, so "  name " reaches the listener as "name", and input made
            // only of spaces arrives as "".
            String value = editText.getText().toString().trim();
            if (listener == null || listener.onEditValue(value)) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The dialog window exists only once the dialog is started, so the width is set here,
            // with guards against a missing dialog or window.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface EditValueListener {
        /** @return true to close the dialog */
        boolean onEditValue(String value);
    }
}
