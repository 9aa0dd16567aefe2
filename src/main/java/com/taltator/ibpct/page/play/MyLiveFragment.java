/*
 * Live-view variant of the shared play screen: it supplies a layout and play type 1 to
 * MyPlayBaseFragment, then switches the bottom menu area between sub-pages as the menu type in the
 * activity-scoped PlayViewModel changes. Those sub-pages are reached through the NavController
 * found from bottomMenuView. On rotation it copies the current menu type into
 * LandscapeMenuViewModel when turning landscape and pushes it back when turning portrait. The base
 * class must build the layout before bottomMenuView is looked up, and both view models are only
 * set from onViewCreated on.
 */
package com.taltator.ibpct.page.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.taltator.ibpct.R;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.tools.ScreenOrientationUtil;

public class MyLiveFragment extends MyPlayBaseFragment {

    /**
     * Container of the portrait bottom menu; its visibility is toggled here and its NavController
     * selects the menu sub-page shown.
     */
    private View bottomMenuView;
    private LandscapeMenuViewModel landscapeMenuViewModel;
    private PlayViewModel playViewModel;

    @Override
    public int myLayoutId() {
        // Both layouts must hold the ids the base class and this class look up, such as
        // hs_play_menu_3, or the later setVisibility calls fail.
        if (AppBuildUtils.isLongse()) {
            return R.layout.myls_new_my_live_fragment_layout;
        } else {
            return R.layout.myls_hs_play_fragment_layout;
        }
    }

    @Override
    public int playType() {
        // Passed to PlayViewModel.init by the base class; the value equals LIVE_PLAY_PAGE_FLAG.
        return 1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout and wires the shared views, so the menu container can
        // only be looked up from its result.
        View layoutView = super.onCreateView(inflater,container,savedInstanceState);
        bottomMenuView = layoutView.findViewById(R.id.hs_play_menu_3);
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both models come from the activity's provider, so they are the same instances the base
        // fragment uses.
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        playViewModel.getShowMenuTypeLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            // Starts at -1 so the first emitted type is handled; a type equal to the last one
            // returns early without navigating. The observer is new per view, so this resets when
            // the view is recreated.
            private int lastPage = -1;
            @Override
            public void onChanged(Integer type) {
                if(lastPage == type) return;
                lastPage = type;
                ScreenOrientationUtil.getInstance().start(requireActivity());
                if(type == PlayViewModel.PTZ_MENU) {
                    bottomMenuView.setVisibility(View.VISIBLE);
                    Navigation.findNavController(bottomMenuView).navigate(R.id.my_play_ptz_menu);
                    // Only the PTZ menu also sets the shared screen size to 1.
                    playViewModel.setScreenSize(1);
                } else if(type == PlayViewModel.TALK_MENU) {
                    bottomMenuView.setVisibility(View.VISIBLE);
                    Navigation.findNavController(bottomMenuView).navigate(R.id.my_play_talk_menu);
                } else if(type == PlayViewModel.IAMGE_CONFIG_MENU) {
                    bottomMenuView.setVisibility(View.VISIBLE);
                    Navigation.findNavController(bottomMenuView).navigate(R.id.my_play_image_menu);
                }  else if(type == PlayViewModel.VR_MENU) {
                    bottomMenuView.setVisibility(View.VISIBLE);
                    Navigation.findNavController(bottomMenuView).navigate(R.id.my_play_vr_menu);
                } else if(type == PlayViewModel.FAVORITES_MENU) {
                    bottomMenuView.setVisibility(View.VISIBLE);
                    Navigation.findNavController(bottomMenuView).navigate(R.id.my_play_favorites_menu);
                } else {
                    // Any other type, including unknown values, switches to the empty menu before
                    // hiding the container.
                    Navigation.findNavController(bottomMenuView).navigate(R.id.my_play_empty_menu);
                    bottomMenuView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The base class first re-lays the screen for the new orientation; this override only
        // moves the menu type across.
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomMenuView.setVisibility(View.GONE);
            // E.g. with portrait menu type 3 showing, the landscape model receives 3 while the
            // portrait container is hidden.
            if(playViewModel!= null && landscapeMenuViewModel != null && playViewModel.getShowMenuTypeLiveData().getValue() != null) {
                int type = playViewModel.getShowMenuTypeLiveData().getValue();
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(type);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(playViewModel != null && landscapeMenuViewModel != null && landscapeMenuViewModel.getLandscapeMenuLiveData().getValue() != null) {
                int type = landscapeMenuViewModel.getLandscapeMenuLiveData().getValue();
                // The landscape value is reset to 6 as soon as it has been read.
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
                // Visibility is set here because the observer skips a repeated type: type 3 before
                // and after rotation returns early there, so only this line shows the container
                // again.
                if (type >= 1 && type <= 5) {
                    bottomMenuView.setVisibility(View.VISIBLE);
                }
                // Setting the type re-runs the observer, which navigates only if the type differs
                // from the last one it handled.
                playViewModel.getShowMenuTypeLiveData().setValue(Integer.valueOf(type));
            }

        }
    }
}
