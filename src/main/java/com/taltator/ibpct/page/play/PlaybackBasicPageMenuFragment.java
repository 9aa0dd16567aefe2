/*
 * Hosts the playback menu and switches it between two destinations according to an Integer in the
 * activity-scoped MyPlaybackViewModel. A value of 1 navigates to R.id.my_play_main_menu_card and 2
 * navigates to R.id.my_play_main_menu_cloud, each after recording the choice in currentRecordType.
 * Other values are ignored.
 */
package com.taltator.ibpct.page.play;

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
import com.taltator.ibpct.page.base.BaseFragment;

public class PlaybackBasicPageMenuFragment extends BaseFragment {
    private MyPlaybackViewModel playbackViewModel;
    private View menuView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.myls_empty_holder_layout,null);
        // Navigation.findNavController walks up from this view to find its controller, so the view
        // must sit inside a navigation host when the observer fires.
        menuView = rootView.findViewById(R.id.my_playback_menu_container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playbackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        playbackViewModel.getRecordMenuLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // currentRecordType is set before navigating, so the destination can already read
                // the new type.
                if(integer == 1) {
                    playbackViewModel.currentRecordType = 1;
                    Navigation.findNavController(menuView).navigate(R.id.my_play_main_menu_card);
                } else if( integer == 2) {
                    playbackViewModel.currentRecordType = 2;
                    Navigation.findNavController(menuView).navigate(R.id.my_play_main_menu_cloud);
                }

            }
        });
        // Set after observing, so each new view starts on the card menu. setValue needs the main
        // thread, which onViewCreated runs on.
        playbackViewModel.getRecordMenuLiveData().setValue(1);
    }
}
