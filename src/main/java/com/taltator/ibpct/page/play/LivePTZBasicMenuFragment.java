/*
 * Binds six buttons of its layout to PTZ codes from PTZBaseFragment. The codes are sent through
 * the PlayViewModel shared with the activity, so the camera that moves is the one that view model
 * has chosen.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.play.PlayViewModel;

/**
 * Direction and zoom pad: each tap moves the chosen screen's camera one step (the command, then
 * stop).
 */
public class LivePTZBasicMenuFragment extends PTZBaseFragment {
    private PlayViewModel playViewModel;

    public int layoutId() {
        return R.layout.myls_live_ptz_basic_menu_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by the base class is ignored; this fragment's own layout is inflated
        // and returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so it is the same PlayViewModel instance that the player screen
        // uses.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        bind(view, R.id.ptz_up, PTZ_UP);
        bind(view, R.id.ptz_down, PTZ_DOWN);
        bind(view, R.id.ptz_left, PTZ_LEFT);
        bind(view, R.id.ptz_right, PTZ_RIGHT);
        bind(view, R.id.ptz_zoom_in, PTZ_ZOOM_IN);
        bind(view, R.id.ptz_zoom_out, PTZ_ZOOM_OUT);
    }

    private void bind(View root, int id, int code) {
        View button = root.findViewById(id);
        // A missing id is skipped, so a layout without one of the six buttons still works.
        if (button != null) {
            button.setOnClickListener(v -> {
                // The move and the stop are sent back to back, so the camera makes a single step
                // rather than moving until another command arrives.
                playViewModel.ptz(code, DEFAULT_SPEED);
                playViewModel.ptz(PTZ_STOP, DEFAULT_SPEED);
            });
        }
    }
}
