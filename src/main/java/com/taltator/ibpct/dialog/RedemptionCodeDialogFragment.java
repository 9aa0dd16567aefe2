package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.ibpct.R;

/**
 * Redeem-code input. Confirm hands the trimmed code to the listener and keeps the dialog open
 * unless the listener returns true; the caller closes it on success or writes the error under the
 * input through setInputTipsText.
 */
public class RedemptionCodeDialogFragment extends BaseDialogFragment {
    private EditValueDialogFragment.EditValueListener listener;
    private String inputTipsText = "";
    private TextView tipsTextView;

    public void setListener(EditValueDialogFragment.EditValueListener listener) {
        this.listener = listener;
    }

    /**
     * "" clears the line under the input.
     */
    public void setInputTipsText(String text) {
        inputTipsText = text == null ? "" : text;
        if (tipsTextView != null) {
            tipsTextView.setText(inputTipsText);
            tipsTextView.setVisibility(TextUtils.isEmpty(inputTipsText) ? View.GONE : View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_dialog_redemption_code, container, false);
        EditText editText = view.findViewById(R.id.redemption_code_input);
        tipsTextView = view.findViewById(R.id.redemption_code_tips);
        setInputTipsText(inputTipsText);
        view.findViewById(R.id.redemption_code_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.redemption_code_sure).setOnClickListener(v -> {
            if (listener != null && listener.onEditValue(editText.getText().toString().trim())) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        tipsTextView = null;
        super.onDestroyView();
    }
}
