package com.taltator.ibpct.dialog;

/**
 * Placeholder for the home branch's text-input dialog: only the listener the cloud pages use.
 */
public class EditValueDialogFragment extends BaseDialogFragment {

    /**
     * Gets the entered value; returns whether the dialog should close itself.
     */
    public interface EditValueListener {
        boolean onEditValue(String value);
    }
}
