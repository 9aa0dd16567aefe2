package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;

/**
 * A question with a title, a text and two buttons: the positive one calls the warning listener,
 * the cancel one the cancel listener; both close the dialog. A caller may park one object on it
 * (setCacheData) to know on confirming what the question was about.
 */
public class WarningDialogFragment extends BaseDialogFragment {
    private String title;
    private String content;
    private String cancelText;
    private String positiveText;
    private int theme;
    private boolean noCancelBtn;
    private Object cacheData;
    private TextView contentTextView;
    private WarningDialogListener warningDialogListener;
    private WarningDialogCancelListener warningDialogCancelListener;

    public WarningDialogFragment() {
        this("", "");
    }

    public WarningDialogFragment(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setWarningDialogListener(WarningDialogListener warningDialogListener) {
        this.warningDialogListener = warningDialogListener;
    }

    public void setWarningDialogCancelListener(WarningDialogCancelListener warningDialogCancelListener) {
        this.warningDialogCancelListener = warningDialogCancelListener;
    }

    public void setCacheData(Object cacheData) {
        this.cacheData = cacheData;
    }

    public Object getCacheData() {
        return cacheData;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * 2: the positive button in the warning colour; anything else: the plain look.
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setNoCancelBtn(boolean noCancelBtn) {
        this.noCancelBtn = noCancelBtn;
    }

    public void setWarningContent(String content) {
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
        }
    }

    /**
     * A copy rebuilt after a rotation or a process restart holds neither its texts nor its
     * listeners, which live in fields: it closes, and the page asks again when the user acts again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_dialog_warning, container, false);
        TextView titleTextView = view.findViewById(R.id.warning_title);
        contentTextView = view.findViewById(R.id.warning_content);
        TextView cancelTextView = view.findViewById(R.id.warning_cancel);
        TextView sureTextView = view.findViewById(R.id.warning_sure);
        titleTextView.setText(title);
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentTextView.setText(content);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTextView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            sureTextView.setText(positiveText);
        }
        if (theme == 2) {
            sureTextView.setTextColor(getColorIntByRes(R.color.red));
        }
        cancelTextView.setVisibility(noCancelBtn ? View.GONE : View.VISIBLE);
        cancelTextView.setOnClickListener(v -> {
            dismiss();
            if (warningDialogCancelListener != null) {
                warningDialogCancelListener.onWarningDialogCancel();
            }
        });
        sureTextView.setOnClickListener(v -> {
            dismiss();
            if (warningDialogListener != null) {
                warningDialogListener.onWarningDialogSure();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        contentTextView = null;
        super.onDestroyView();
    }

    public interface WarningDialogListener {
        void onWarningDialogSure();
    }

    public interface WarningDialogCancelListener {
        void onWarningDialogCancel();
    }
}
