/*
 * Builds its whole layout in code (a title, two EditTexts, and a cancel and OK row) from fields
 * set before it is shown. The second field is masked as a password and can be length-limited; the
 * first has no limit. OK passes both texts untrimmed and closes the dialog when there is no
 * listener or the listener returns true. Cancel closes first and then hands requestData back, so
 * the caller can tell which request was dropped. The dialog cannot be cancelled, so its two
 * buttons are the only way out.
 */
package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;

/**
 * Asks for two values (a device's user name and password): OK hands both to the listener, which
 * keeps the dialog open by returning false; cancel hands back the request data.
 */
public class TwoEditValueDialogFragment extends BaseDialogFragment {
    public interface EditValueListener {
        boolean onEditValue(String first, String second);

        void cancel(String requestData);
    }

    private EditValueListener listener;
    private String editTextHint = "";
    private String editTwoTextHint = "";
    /**
     * Applies to the second field only; 0 or below adds no filter.
     */
    private int twoEditMaxInputLength = 0;
    /**
     * Passed back unchanged to the listener's cancel method.
     */
    private String requestData = "";
    private String title = "";
    private String defaultEditName = "";
    private String defaultTwoEditName = "";

    public void setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
    }

    public void setEditTwoTextHint(String editTwoTextHint) {
        this.editTwoTextHint = editTwoTextHint;
    }

    public void setTwoEditMaxInputLength(int twoEditMaxInputLength) {
        this.twoEditMaxInputLength = twoEditMaxInputLength;
    }

    public void setListener(EditValueListener listener) {
        this.listener = listener;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDefaultEditName(String defaultEditName) {
        this.defaultEditName = defaultEditName;
    }

    public void setDefaultTwoEditName(String defaultTwoEditName) {
        this.defaultTwoEditName = defaultTwoEditName;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Set here so the back key and taps outside the dialog do nothing.
        setCancelable(false);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        root.addView(titleView);
        EditText first = new EditText(requireContext());
        // The fixed resource ids let Android save and restore the typed text by id, and let other
        // code find these views.
        first.setId(R.id.edit_value_one);
        first.setHint(editTextHint);
        first.setText(defaultEditName);
        root.addView(first);
        EditText second = new EditText(requireContext());
        second.setId(R.id.edit_value_two);
        second.setHint(editTwoTextHint);
        second.setText(defaultTwoEditName);
        // The password variation masks the typed characters, including the default text set above.
        second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (twoEditMaxInputLength > 0) {
            // Replaces the second field's filter list with just the length filter, and only when
            // the limit is above 0.
            second.setFilters(new InputFilter[]{new InputFilter.LengthFilter(twoEditMaxInputLength)});
        }
        root.addView(second);
        LinearLayout buttons = new LinearLayout(requireContext());
        Button cancel = new Button(requireContext());
        cancel.setId(R.id.edit_value_cancel);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, and the listener is optional.
            dismiss();
            if (listener != null) {
                listener.cancel(requestData);
            }
        });
        buttons.addView(cancel);
        Button ok = new Button(requireContext());
        ok.setId(R.id.edit_value_ok);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // Unlike EditValueDialogFragment, the texts are not trimmed, so spaces and empty
            // strings reach the listener as typed.
            if (listener == null || listener.onEditValue(first.getText().toString(), second.getText().toString())) {
                dismiss();
            }
        });
        buttons.addView(ok);
        root.addView(buttons);
        return root;
    }
}
