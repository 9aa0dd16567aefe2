/*
 * Reuses the talk menu in landscape with its own layout. Hiding the talk menu sets the shared
 * landscape menu value to 6, which makes the host menu fragment navigate to the empty destination
 * and hide its menu view.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;

public class LiveLandscapeTalkMenuFragment extends LiveTalkMenuFragment {

    private LandscapeMenuViewModel landscapeMenuViewModel;

    @Override
    public int layoutId() {
        return R.layout.myls_live_landscape_talk_menu_fragment_layout;
    }


    /**
     * Needs onViewCreated to have run first, since that is where landscapeMenuViewModel is
     * assigned.
     */
    @Override
    public void hideTalkMenu() {
        landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity-scoped, so it is the same instance the host menu fragment observes.
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);

    }


}
