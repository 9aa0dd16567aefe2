package com.taltator.ibpct.dialog;

/**
 * Placeholder (the owner's version replaces it): the player only declares a field of this type.
 */
public class EditValueDialogFragment extends BaseDialogFragment {
}
