/*
 * Shows a full-width tip dialog. The to_pay_btn and close views only dismiss it. The protocol link
 * calls the exit listener without dismissing. Each time the dialog resumes, the current time is
 * written as the cloud show time on a background thread.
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
import com.taltator.ibpct.model.room.AppDatabaseIml;

public class MyCloudPackageExitTipsDialog extends BaseDialogFragment {
    /**
     * Stays null unless the setter is called, in which case the link does nothing.
     */
    private OnClickExitDialogListener onClickExitDialogListener;

    public void setOnClickExitDialogListener(OnClickExitDialogListener onClickExitDialogListener) {
        this.onClickExitDialogListener = onClickExitDialogListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.my_cloud_package_exit_dialog_layout, null);
        final View goToPay = view.findViewById(R.id.to_pay_btn);
        // Only dismisses; it calls no listener.
        goToPay.setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.protocol_text_link).setOnClickListener(v -> {
            // The dialog stays open; the listener decides what happens next.
            if (onClickExitDialogListener != null) {
                onClickExitDialogListener.onClickExit();
            }
        });
        view.findViewById(R.id.close_item).setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on a new thread so the UI thread does not wait for the database write; because it
        // is in onResume, returning to the dialog rewrites the time.
        new Thread(() -> {
            AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().setCloudShowTime(System.currentTimeMillis());
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Set in onStart, once the dialog's window exists: full width, wrapped height.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public int getTheme() {
        return R.style.OptionsDialog2;
    }

    public interface OnClickExitDialogListener {
        void onClickExit();
    }
}
