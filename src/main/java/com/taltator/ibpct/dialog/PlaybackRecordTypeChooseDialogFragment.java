/*
 * Chooses the event type list from currentType: 1 gives cloud types, 2 gives NVR types, and any
 * other value gives IPC types. onCreateDialog turns each string id into its label and checks the
 * entry at currentChoosePosition. A tap reports the string id of that entry, not its position.
 * Nothing here dismisses the dialog on a tap.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.taltator.ibpct.R;

/**
 * Event type chooser of the playback pages; reports the chosen label's string id. Current type 0:
 * a plain IPC's card types, 2: an NVR's (or merged smart search) card types, 1: cloud types.
 */
public class PlaybackRecordTypeChooseDialogFragment extends BaseDialogFragment {
    public interface ChooseTypeListener {
        void onChooseType(int typeRes);
    }

    /**
     * The IPC and NVR lists share their first three entries in the same order, but the cloud list
     * shares only the first two. So position 2 means timing_type_event for IPC or NVR but
     * smart_alarm for cloud.
     */
    private static final int[] IPC_TYPES = new int[]{
            R.string.all_type_event,
            R.string.alert_push,
            R.string.timing_type_event
    };

    private static final int[] NVR_TYPES = new int[]{
            R.string.all_type_event,
            R.string.alert_push,
            R.string.timing_type_event,
            R.string.out_of_bounds_detection,
            R.string.area_type_event,
            R.string.config_enter_area,
            R.string.config_leave_area,
            R.string.loitering_detection,
            R.string.people_gather_type_event,
            R.string.people_motion_type,
            R.string.pet_motion_type,
            R.string.car_shape_type_event,
            R.string.external_alarm_type_event
    };

    private static final int[] CLOUD_TYPES = new int[]{
            R.string.all_type_event,
            R.string.alert_push,
            R.string.smart_alarm,
            R.string.cloud_event_alert
    };

    private ChooseTypeListener listener;
    private int currentType;
    /**
     * An index into the array that getTypes picks, not a string id.
     */
    private int currentChoosePosition;

    public void setListener(ChooseTypeListener listener) {
        this.listener = listener;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    /**
     * Position of the checked entry; out of range checks none.
     */
    public void setCurrentChoosePosition(int currentChoosePosition) {
        this.currentChoosePosition = currentChoosePosition;
    }

    /**
     * Any value other than 1 or 2, including 0 and negative values, falls through to the IPC list.
     * The shared static arrays are returned directly.
     */
    public int[] getTypes() {
        if (currentType == 1) {
            return CLOUD_TYPES;
        } else if (currentType == 2) {
            return NVR_TYPES;
        }
        return IPC_TYPES;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int[] types = getTypes();
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            labels[i] = getString(types[i]);
        }
        // -1 leaves every entry unchecked. For example, position 5 with the IPC list's 3 entries
        // gives -1.
        int checked = currentChoosePosition >= 0 && currentChoosePosition < types.length ? currentChoosePosition : -1;
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    if (listener != null) {
                        // labels and types are parallel arrays, so the tapped index which picks
                        // the matching string id.
                        listener.onChooseType(types[which]);
                    }
                })
                .create();
    }
}
