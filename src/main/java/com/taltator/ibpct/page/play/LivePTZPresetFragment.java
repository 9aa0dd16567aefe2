/*
 * At view creation this builds one text row per preset number, 1 to PRESET_COUNT, inside
 * ptz_preset_list. Each row is wired to the PlayViewModel held by the activity. A tap sends
 * PTZ_PRESET_CALL and a long press sends PTZ_PRESET_SET, then shows a saved message. In both cases
 * the preset number goes where the other menus pass a speed.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.play.PlayViewModel;

/**
 * Preset page: presets 1 to 8; a tap moves the camera to that preset, a long press saves the
 * current position there.
 */
public class LivePTZPresetFragment extends PTZBaseFragment {
    /**
     * Presets run from 1 to this count inclusive, not from 0, so the rows read 1 to 8.
     */
    private static final int PRESET_COUNT = 8;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.myls_live_ptz_preset_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayViewModel playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        LinearLayout list = view.findViewById(R.id.ptz_preset_list);
        for (int i = 1; i <= PRESET_COUNT; i++) {
            // The loop counter cannot be captured by the lambdas, so each pass copies it into its
            // own final local and each row keeps its own number.
            final int preset = i;
            TextView item = new TextView(requireContext());
            item.setText(getString(R.string.ptz_preset_item, preset));
            item.setOnClickListener(v -> playViewModel.ptz(PTZ_PRESET_CALL, preset));
            item.setOnLongClickListener(v -> {
                playViewModel.ptz(PTZ_PRESET_SET, preset);
                showMessage(R.string.ptz_preset_saved);
                // Returning true consumes the long press, so the click listener does not also fire
                // and call the preset that was just saved.
                return true;
            });
            list.addView(item);
        }
    }
}
