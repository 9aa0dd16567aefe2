/*
 * The cruise page's two buttons send the PTZ_CRUISE_START and PTZ_CRUISE_STOP codes from
 * PTZBaseFragment to the PlayViewModel held by the activity. Both codes go with DEFAULT_SPEED as
 * the second argument of ptz.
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
 * Cruise page: start or stop the camera's cruise through its presets.
 */
public class LivePTZCruiseMenuFragment extends PTZBaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.myls_live_ptz_cruise_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the activity, so this page reaches the same PlayViewModel
        // instance as the player and the other menus rather than a copy of its own.
        PlayViewModel playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        view.findViewById(R.id.ptz_cruise_start).setOnClickListener(v -> playViewModel.ptz(PTZ_CRUISE_START, DEFAULT_SPEED));
        view.findViewById(R.id.ptz_cruise_stop).setOnClickListener(v -> playViewModel.ptz(PTZ_CRUISE_STOP, DEFAULT_SPEED));
    }
}
