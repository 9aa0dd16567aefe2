/*
 * Lets the user choose the number of split screens in landscape live play and writes the choice to
 * the activity-scoped PlayViewModel. The play-type argument decides which options appear. Only 1,
 * or a missing argument, keeps the six, nine and sixteen options; any other value leaves just one
 * and four.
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
 * @desc 直播全屏分屏数选择菜单
 */
public class LiveLandscapeScreenMenuFragment extends BaseFragment {

    private PlayViewModel playViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Defaults to showing every option when there are no arguments or the key is absent.
        boolean isNVR = true;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("play_type_device_player_k")) {
            int getD = bundle.getInt("play_type_device_player_k");
            // The host menu passes 1 for play type 1 and 2 otherwise, so only play type 1 keeps
            // all options.
            isNVR = getD == 1;
        }

        View rootView = inflater.inflate(R.layout.myls_live_landscape_screen_menu_layout, null);

        View land_one_screen_layout = rootView.findViewById(R.id.land_one_screen_layout);
        View land_four_screen_layout = rootView.findViewById(R.id.land_four_screen_layout);
        View land_six_screen_layout = rootView.findViewById(R.id.land_six_screen_layout);
        View land_nine_screen_layout = rootView.findViewById(R.id.land_nine_screen_layout);
        View land_sixteen_screen_layout = rootView.findViewById(R.id.land_sixteen_screen_layout);

        if (!isNVR) {
            land_six_screen_layout.setVisibility(View.GONE);
            land_nine_screen_layout.setVisibility(View.GONE);
            land_sixteen_screen_layout.setVisibility(View.GONE);
        }

        // playViewModel is assigned in onViewCreated, which runs before any of these click
        // listeners can fire.
        land_one_screen_layout.setOnClickListener(v -> playViewModel.setScreenSize(1));
        land_four_screen_layout.setOnClickListener(v -> playViewModel.setScreenSize(4));
        land_six_screen_layout.setOnClickListener(v -> playViewModel.setScreenSize(8));
        land_nine_screen_layout.setOnClickListener(v -> playViewModel.setScreenSize(9));
        land_sixteen_screen_layout.setOnClickListener(v -> playViewModel.setScreenSize(16));

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
    }
}
