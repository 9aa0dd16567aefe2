package com.taltator.ibpct.page.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: loading goes to the host page, plus toast, colour, fade, drawable
 * level and permission helpers.
 */
public class BaseFragment extends Fragment {
    /**
     * View tag key under which animationShowView and animationDismissView store the time they ran.
     */
    public final int ANIM_TAG = com.taltator.ibpct.R.id.anim_tag;

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int stringRes) {
        Toast.makeText(requireContext(), stringRes, Toast.LENGTH_SHORT).show();
    }

    public int getColorIntByRes(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    public void animationShowView(View view) {
        if (view == null)
            return;
        view.setTag(ANIM_TAG, System.currentTimeMillis());
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).setListener(null);
    }

    public void animationDismissView(final View view) {
        if (view == null)
            return;
        view.setTag(ANIM_TAG, System.currentTimeMillis());
        view.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the level of the top compound drawable.
     */
    public void setImageLevel(TextView textView, int level) {
        Drawable drawable = textView.getCompoundDrawables()[1];
        if (drawable != null) {
            drawable.setLevel(level);
        }
    }

    /**
     * Asks through the host page; the grant comes back to this fragment's hasPermissionCanToDo.
     */
    public void requestPermissionsIml(String permission, String rationale) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setPermissionFragment(this);
            activity.requestPermissionsIml(permission, rationale);
        }
    }

    public void hasPermissionCanToDo() {
    }
}
