package com.taltator.ibpct.dialog;

/**
 * Placeholder for the home branch's text-input dialog: only the members the cloud and settings pages use.
 */
public class EditValueDialogFragment extends BaseDialogFragment {
    private EditValueListener listener;

    public void setListener(EditValueListener listener) {
        this.listener = listener;
    }

    public void setDefaultEditName(String defaultEditName) {
    }

    public void setEditTextHint(String editTextHint) {
    }

    public void setTitle(String title) {
    }

    public void setNumberInputFilter(boolean numberInputFilter) {
    }

    public void setMaxInputLength(int maxInputLength) {
    }

    /**
     * Gets the entered value; returns whether the dialog should close itself.
     */
    public interface EditValueListener {
        boolean onEditValue(String value);
    }
}
