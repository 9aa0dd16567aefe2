/*
 * A single stop button calls both talkStop and nvrTalkStop on the PlayViewModel held by the
 * activity, without checking which of the two is running. It then clears the shared menu type to
 * NONE_MENU. The view model field is filled in onViewCreated, and hideTalkMenu depends on it.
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
 * Shown while talking: the stop button ends the talk or NVR call of the chosen screen and closes the
 * menu.
 */
public class LiveTalkMenuFragment extends BaseFragment {
    protected PlayViewModel playViewModel;

    /**
     * onCreateView inflates whatever this returns, so a subclass can swap the layout by overriding
     * it.
     */
    public int layoutId() {
        return R.layout.myls_live_talk_menu_fragment_layout;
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
        // Assigned here rather than at construction, so hideTalkMenu called before onViewCreated
        // would meet a null field.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        view.findViewById(R.id.talk_stop).setOnClickListener(v -> {
            // Both stops are issued on every tap, so the button works whether a plain talk or an
            // NVR call is active.
            playViewModel.talkStop();
            playViewModel.nvrTalkStop();
            hideTalkMenu();
        });
    }

    public void hideTalkMenu() {
        playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.NONE_MENU);
    }
}
