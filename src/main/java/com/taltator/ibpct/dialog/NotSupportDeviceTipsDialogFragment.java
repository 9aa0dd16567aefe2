/*
 * Shows a small popup with no dimmed background, holding one of two messages. It is placed at a
 * caller-chosen offset from the window's top-start corner and closes when tapped anywhere.
 * setMaxConfig picks the message and setShowX/setShowY pick the position, and both are meant to be
 * called before the dialog starts. Once the views exist, setMaxConfig also updates the message on
 * screen. The message is applied in setMaxConfig, onCreateView and onStart, so it is right
 * whichever order these run in.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.ibpct.R;

public class NotSupportDeviceTipsDialogFragment extends BaseDialogFragment {

    /**
     * true selects the configurations-used-up message, false selects the not-supported message.
     */
    private boolean isMaxConfig = false;
    private TextView textView;
    private TextView textView2;
    private int showX;
    private int showY;

    /**
     * If the views do not exist yet, only the flag is stored and onCreateView applies it.
     */
    public void setMaxConfig(boolean max) {
        this.isMaxConfig = max;
        if (textView != null && textView2 != null) {
            if (max) {
                textView.setText(R.string.hs_configurations_number_used_up);
                textView2.setText(R.string.hs_configurations_number_used_up);
            } else {
                textView.setText(R.string.this_device_not_support);
                textView2.setText(R.string.this_device_not_support);
            }
        }
    }

    public void setShowX(int showX) {
        this.showX = showX;
    }

    public void setShowY(int showY) {
        this.showY = showY;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_not_support_device_tips_layout, null);
        textView = view.findViewById(R.id.my_bg);
        textView2 = view.findViewById(R.id.my_content_text);
        if (isMaxConfig) {
            textView.setText(R.string.hs_configurations_number_used_up);
            textView2.setText(R.string.hs_configurations_number_used_up);
        } else {
            textView.setText(R.string.this_device_not_support);
            textView2.setText(R.string.this_device_not_support);
        }
        view.setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * The position is read here, so setShowX/setShowY calls made after the dialog has started only
     * take effect on a later start. With TOP|START gravity, x and y are pixel offsets from the
     * top-start corner. For example, x=40 and y=300 place the popup 40px in and 300px down.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = showX;
        params.y = showY;
        getDialog().getWindow().setAttributes(params);
        if (textView != null && textView2 != null) {
            if (isMaxConfig) {
                textView.setText(R.string.hs_configurations_number_used_up);
                textView2.setText(R.string.hs_configurations_number_used_up);
            } else {
                textView.setText(R.string.this_device_not_support);
                textView2.setText(R.string.this_device_not_support);
            }
        }
    }


    @Override
    public int getTheme() {
        return R.style.OptionsDialog4;
    }

}
