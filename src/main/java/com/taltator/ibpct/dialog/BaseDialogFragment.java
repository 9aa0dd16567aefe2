/*
 * Adds three kinds of help to a DialogFragment: show and dismiss calls that print and swallow
 * exceptions, a callback fired on every dismiss, and small view helpers. The view helpers set
 * compound-drawable levels, fade views in and out, and look up colours. Subclasses register a
 * onDismissListener through setOnDismissListener, and onDismiss hands this fragment to it.
 */
package com.taltator.ibpct.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Set only through setOnDismissListener and read in onDismiss; when null, dismissal notifies
     * no one.
     */
    private onDismissListener onDismissListener;
    public BaseDialogFragment() {
    }
    public void setOnDismissListener(onDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
    /**
     * Calls the framework show only if this fragment is not added, no fragment with the same tag
     * exists in the manager, and its dialog is not visible, so repeated calls are ignored. Any
     * exception from the framework is printed rather than thrown.
     */
    public void show(FragmentManager manager, String tag) {
        if (!isAdded() && manager.findFragmentByTag(tag) == null && (getDialog() == null || !getDialog().isShowing())) {
            try {
                super.show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Any exception thrown by the framework dismiss is printed and dropped, so callers never see a
     * failure here.
     */
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework has handled the dismiss, so the listener sees this fragment
        // already dismissed.
        if (onDismissListener != null) {
            onDismissListener.onDismissCallback(this);
        }
    }
    /**
     * Sets the level of the compound drawable at index to type. For index 0 or 2 it also sets the
     * relative drawable at that index, because start and end drawables are kept apart from left
     * and right ones. For example, setImageLevel(tv, 2, 0) sets level 2 on both the left and the
     * start drawable. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public void setImageLevel(TextView textView, int type,int index) {
        // index of the compound drawable: 0 left, 1 top, 2 right, 3 bottom
        Drawable[] d1= textView.getCompoundDrawables();
        if(d1!=null){
            Drawable left1 = d1[index];
            if(left1!=null)
                left1.setLevel(type);
        }
        if(index==0||index==2){
            Drawable[] d2= textView.getCompoundDrawablesRelative();
            if(d2!=null){
                Drawable left2 = d2[index];
                if(left2!=null)
                    left2.setLevel(type);
            }
        }
    }
    public void setImageLevel(TextView textView, int type) {
        // Defaults to the top drawable.
        setImageLevel(textView,type,1);
    }

    /**
     * Starts from alpha 0 and fades to 1 over 200 ms. setListener(null) clears the hide-on-end
     * listener that animationDismissView may have left on the view's shared animator; otherwise
     * this fade-in would end by hiding the view.
     */
    public void animationShowView(View view) {
        if(view==null)
            return;
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null);
    }

    /**
     * Fades to alpha 0 over 200 ms and only then sets GONE, so the view keeps its layout space
     * until the fade ends.
     */
    public void animationDismissView(final View view) {
        if(view==null)
            return;
        view.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Returns 0 when the lookup throws, for example when requireContext fails on a detached
     * fragment. Callers cannot tell that 0 apart from a real transparent colour.
     */
    public int getColorIntByRes(int colorRes) {
        int textColor = 0;
        try {
            textColor = ContextCompat.getColor(requireContext(), colorRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textColor;
    }
    public interface onDismissListener{
        public void onDismissCallback(DialogFragment dialogFragment);
    }
}
