package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * Placeholder for the account branch's confirm dialog: title, content, a positive and a cancel
 * button, and caller data.
 */
public class WarningDialogFragment extends BaseDialogFragment {
    private final String title;
    private final String content;
    private String positiveText;
    private String cancelText;
    private boolean noCancelBtn;
    private int theme;
    private Object cacheData;
    private WarningDialogListener warningDialogListener;
    private WarningDialogCancelListener warningDialogCancelListener;

    public WarningDialogFragment(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setWarningDialogListener(WarningDialogListener listener) {
        this.warningDialogListener = listener;
    }

    public void setWarningDialogCancelListener(WarningDialogCancelListener listener) {
        this.warningDialogCancelListener = listener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setNoCancelBtn(boolean noCancelBtn) {
        this.noCancelBtn = noCancelBtn;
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
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(content)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? getString(android.R.string.ok) : positiveText, (dialog, which) -> {
                    if (warningDialogListener != null) {
                        warningDialogListener.onWarningDialogSure();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!noCancelBtn) {
            builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? getString(android.R.string.cancel) : cancelText, (dialog, which) -> {
                if (warningDialogCancelListener != null) {
                    warningDialogCancelListener.onWarningDialogCancel();
                }
            });
        }
        return builder.create();
    }

    public interface WarningDialogListener {
        void onWarningDialogSure();
    }

    public interface WarningDialogCancelListener {
        void onWarningDialogCancel();
    }
}
