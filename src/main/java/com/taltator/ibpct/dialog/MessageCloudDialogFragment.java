/*
 * Shows a full-width dialog with three controls. The pay button forwards to the listener without
 * closing the dialog. The protocol link and the close item only dismiss it. onStart sizes the
 * window to full width and wrapped height.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.ibpct.R;

public class MessageCloudDialogFragment extends BaseDialogFragment {
    /**
     * Stays null unless the setter is called, in which case the pay button does nothing.
     */
    private OnClickCloudServiceListener onClickCloudServiceListener;

    public void setOnClickCloudServiceListener(OnClickCloudServiceListener onClickCloudServiceListener) {
        this.onClickCloudServiceListener = onClickCloudServiceListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.msg_cloud_dialog_layout, null);
        final View goToPay = view.findViewById(R.id.to_pay_btn);
        // Leaves the dialog open; closing it after payment is up to the listener.
        goToPay.setOnClickListener(v -> {
            if (onClickCloudServiceListener != null) {
                onClickCloudServiceListener.onClickCloudService();
            }
        });
        // Only dismisses; the listener is not told.
        view.findViewById(R.id.protocol_text_link).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.close_item).setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Adjusted in onStart because the dialog's window exists by then.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public int getTheme() {
        return R.style.OptionsDialog2;
    }

    public interface OnClickCloudServiceListener {
        void onClickCloudService();
    }
}
