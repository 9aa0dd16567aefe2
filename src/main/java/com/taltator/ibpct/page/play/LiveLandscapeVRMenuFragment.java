/*
 * Reuses the VR menu in landscape with its own layout. After the inherited VR exit runs, it sets
 * the shared landscape menu value to 6, and the host fragment then closes the panel.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;

public class LiveLandscapeVRMenuFragment extends LiveVRMenuFragment {

    private LandscapeMenuViewModel landscapeMenuViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);
    }

    @Override
    public int layoutId() {
        return R.layout.myls_live_landscape_vr_menu_fragment_layout;
    }

    /**
     * The inherited exit runs first; then setting 6 makes the host navigate to the empty
     * destination and hide the menu.
     */
    @Override
    public void exitVR() {
        super.exitVR();
        landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
    }
}
