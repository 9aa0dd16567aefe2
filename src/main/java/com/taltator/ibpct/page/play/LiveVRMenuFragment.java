/*
 * The VR menu wires four mode buttons and an exit button to the PlayViewModel held by the
 * activity. The position of each button id in an array fixes the mode number passed to vrMode.
 * Exit leaves the VR player first and then clears the shared menu type to NONE_MENU. Both depend
 * on onViewCreated having set the view model field.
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
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.play.PlayViewModel;

/**
 * VR (fisheye) menu: picks the view mode of the chosen screen; exit returns to the plain player.
 */
public class LiveVRMenuFragment extends BaseFragment {
    protected PlayViewModel playViewModel;

    public int layoutId() {
        return R.layout.myls_live_vr_menu_fragment_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // Array order defines the mode numbers: index 0 gives mode 1, so a tap on vr_mode_3 sends
        // vrMode(3).
        int[] modes = {R.id.vr_mode_1, R.id.vr_mode_2, R.id.vr_mode_3, R.id.vr_mode_4};
        for (int i = 0; i < modes.length; i++) {
            // A fresh final local on each pass lets every listener capture its own mode; the loop
            // index itself cannot be captured.
            final int mode = i + 1;
            view.findViewById(modes[i]).setOnClickListener(v -> playViewModel.vrMode(mode));
        }
        view.findViewById(R.id.exit_vr).setOnClickListener(v -> exitVR());
    }

    /**
     * Calls exitVRPlayer before clearing the menu type, so the player is switched back while this
     * menu is still the active one.
     */
    public void exitVR() {
        playViewModel.exitVRPlayer();
        playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.NONE_MENU);
    }
}
