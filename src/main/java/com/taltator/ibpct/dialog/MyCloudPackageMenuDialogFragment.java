/*
 * Shows a small menu dialog pinned near the top-right corner, where each of three items reports a
 * fixed index to a listener. A host context that implements the interface is picked up in onAttach
 * and replaces any listener given through setListener before the dialog was attached. Clicks leave
 * the dialog open, so dismissing it is up to the caller.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.ibpct.R;
import com.taltator.ibpct.tools.AndroidUnitUtils;

public class MyCloudPackageMenuDialogFragment extends BaseDialogFragment {
    private MenuClickListener listener;

    public void setListener(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A failed cast logs the stack trace and keeps the listener from setListener.
        try {
            listener = (MenuClickListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_my_cloud_package_menu_dialog_layout, null);
        // Indexes are fixed: cloud_order_record is 0, read_all_menu is 1 and order_manager is 2.
        view.findViewById(R.id.cloud_order_record).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuClick(0);
            }
        });
        view.findViewById(R.id.read_all_menu).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuClick(1);
            }
        });
        view.findViewById(R.id.order_manager).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuClick(2);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        final WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Fixed 144dp width, converted to pixels for the current density.
        p.width = AndroidUnitUtils.dp2px(requireContext(), 144);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置居右居上
        p.gravity = Gravity.END | Gravity.TOP;
        // With END|TOP gravity these offsets move the window 16dp in from the end edge and 45dp
        // down from the top.
        p.x = AndroidUnitUtils.dp2px(requireContext(), 16);
        p.y = AndroidUnitUtils.dp2px(requireContext(), 45);
        dialog.getWindow().setAttributes(p);
    }


    @Override
    public int getTheme() {
        return R.style.OptionsDialog3;
    }

    public interface MenuClickListener {
        /**
         * Receives 0, 1 or 2, depending on which menu view was clicked.
         */
        void onMenuClick(int item);
    }
}
