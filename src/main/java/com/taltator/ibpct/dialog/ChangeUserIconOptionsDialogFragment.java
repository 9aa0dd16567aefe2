/*
 * Shows album, take-photo and cancel options and forwards the first two choices to the hosting
 * Context, which onAttach casts to ChangeUserIconOptionsListener; the dialog does not dismiss
 * itself on those choices, only on cancel.
 */
package com.taltator.ibpct.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;

/**
 * Where a new avatar comes from: the album or the camera. The host implements the listener.
 */
public class ChangeUserIconOptionsDialogFragment extends BaseDialogFragment {
    private ChangeUserIconOptionsListener listener;

    public ChangeUserIconOptionsDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the listener; onAttach runs
        // before onCreateView, so the click handlers below always find it set.
        listener = (ChangeUserIconOptionsListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_dialog_change_user_icon, container, false);
        view.findViewById(R.id.to_album).setOnClickListener(v -> listener.toAlbum());
        view.findViewById(R.id.to_take_photo).setOnClickListener(v -> listener.toTakePhoto());
        view.findViewById(R.id.icon_options_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    public interface ChangeUserIconOptionsListener {
        void toAlbum();

        void toTakePhoto();
    }
}
