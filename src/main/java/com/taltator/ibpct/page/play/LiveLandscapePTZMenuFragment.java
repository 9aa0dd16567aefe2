/*
 * Adapts the PTZ menu to landscape by giving it its own layout. Its close button sets the shared
 * landscape menu value to 6, and the host menu fragment then navigates to the empty destination
 * and hides the menu.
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

public class LiveLandscapePTZMenuFragment extends LivePTZBasicMenuFragment {

    private LandscapeMenuViewModel landscapeMenuViewModel;

    @Override
    public int layoutId() {
        return R.layout.myls_live_landscape_ptz_menu_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener reads landscapeMenuViewModel, which is assigned in onViewCreated, before
        // any click can be delivered.
        view.findViewById(R.id.close_ptz_menu_landscape).setOnClickListener(v -> {
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity-scoped, so this is the same instance the host menu fragment observes.
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);
    }
}
