package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * A short message that closes itself after two seconds. show may be called from any thread.
 */
public class ToastDialogFragment extends BaseDialogFragment {
    private static final long SHOW_TIME = 2000;

    private final String message;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ToastDialogFragment() {
        this("");
    }

    public ToastDialogFragment(String message) {
        this.message = message;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> show(manager, tag));
            return;
        }
        super.show(manager, tag);
    }

    /**
     * The two seconds run while the toast is on screen: a toast left when the app went away
     * closes two seconds after the app comes back, not after its state was saved.
     */
    @Override
    public void onStart() {
        super.onStart();
        handler.postDelayed(this::dismiss, SHOW_TIME);
    }

    @Override
    public void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TextView textView = new TextView(requireContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setText(message);
        return textView;
    }
}
