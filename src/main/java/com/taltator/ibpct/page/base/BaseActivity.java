/*
 * Base page class that builds a fixed frame around each page's layout. setContentView inflates the
 * base layout, finds its status view, title bar and loading overlay, and inflates the page layout
 * into the content area, optionally inside a NestedScrollView. Colour and scroll choices must be
 * made before setContentView, which applies them. Permission requests go through EasyPermissions,
 * and a grant reaches either a BaseFragment registered with setPermissionFragment or this page's
 * hasPermissionCanToDo. Each touch release is also broadcast through GlobalMessageManager.
 */
package com.taltator.ibpct.page.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.tools.GlobalMessageManager;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.view.CustomTitleView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every page: wraps the page layout under a status view and a title bar (in a scroll view
 * unless turned off), applies the status colours given before onCreate, and offers loading, toast,
 * fade, permission and keyboard helpers.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * One request code serves every EasyPermissions request from this page and its fragments, so
     * results are not told apart by code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private int statusColor;
    private int navigationColor;
    /**
     * Must be changed before setContentView to take effect.
     */
    private boolean supportSpringScroll = true;
    private View baseRootView;
    private View baseStatusView;
    private CustomTitleView customTitleView;
    private NestedScrollView nestedScrollView;
    private View loadingView;
    private TextView loadingTextView;
    /**
     * Created lazily by getFragmentLayout.
     */
    private FragmentLayoutHelper fragmentLayoutHelper;
    /**
     * The fragment waiting for a permission result; it is cleared on grant or denial so that a
     * later request from the page itself is not routed to it.
     */
    private BaseFragment permissionFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that resources resolve in the language LanguageManager picks before
        // the activity uses them.
        super.attachBaseContext(LanguageManager.replaceLanguage(newBase));
    }

    /**
     * Kept until setContentView: the first colour goes to the status bar and the status view, the
     * second to the navigation bar; 0 is transparent.
     */
    public void setStatusColor(int colorInt, int colorInt2) {
        statusColor = colorInt;
        navigationColor = colorInt2;
    }

    public int getColorIntByRes(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void setSupportSpringScroll(boolean supportSpringScroll) {
        this.supportSpringScroll = supportSpringScroll;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent because it becomes the window content itself.
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.myls_hs_base_activity_layout, null);
        baseRootView = root;
        baseStatusView = root.findViewById(R.id.base_status_view);
        customTitleView = root.findViewById(R.id.custom_title_view);
        loadingView = root.findViewById(R.id.base_loading_layout);
        loadingTextView = root.findViewById(R.id.base_loading_text);
        ViewGroup content = root.findViewById(R.id.base_content_layout);
        // With scrolling on, the page layout sits inside a NestedScrollView that fills the content
        // area, and getNestedScrollView returns it; otherwise the layout goes straight into
        // base_content_layout and getNestedScrollView stays null.
        if (supportSpringScroll) {
            nestedScrollView = new NestedScrollView(this);
            // Pages fill the screen at least, so their match_parent and weighted views get its height.
            nestedScrollView.setFillViewport(true);
            content.addView(nestedScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            content = nestedScrollView;
        }
        // Inflated with attach set to true, so the page's root becomes a child of content and this
        // activity's findViewById finds its views.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(root);
        // Applied only here, after the window content is set, so only a setStatusColor call made
        // before this point takes effect; a later call just stores the values.
        getWindow().setStatusBarColor(statusColor);
        getWindow().setNavigationBarColor(navigationColor);
        baseStatusView.setBackgroundColor(statusColor);
    }

    public View getBaseRootView() {
        return baseRootView;
    }

    public View getBaseStatusView() {
        return baseStatusView;
    }

    public CustomTitleView getCustomTitleView() {
        return customTitleView;
    }

    public NestedScrollView getNestedScrollView() {
        return nestedScrollView;
    }

    /**
     * darkText sets the light-status-bar flag, which asks for dark icons and text; other flags
     * already on the decor view are kept.
     */
    public void setStatusBarTextColor(boolean darkText) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Unlike setStatusColor, this takes a colour resource and applies it at once to both the bar
     * and the status view; the navigation bar is left alone.
     */
    public void changeStatusViewColor(int colorRes) {
        int color = getColorIntByRes(colorRes);
        getWindow().setStatusBarColor(color);
        baseStatusView.setBackgroundColor(color);
    }

    /**
     * The page draws its own status placeholder: the base status view goes and the bar turns
     * transparent over the page.
     */
    public void setStatusViewNoColor(View statusPlaceholder) {
        baseStatusView.setVisibility(View.GONE);
        getWindow().setStatusBarColor(0);
        statusPlaceholder.setBackgroundColor(0);
    }

    public void hideSystemUI() {
        // Sticky immersive full screen: both bars are hidden and come back briefly on an edge
        // swipe, while the layout flags stop the content from jumping.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showSystemUI() {
        // The bars are visible again, but the layout still extends under them, so the page keeps
        // the same layout it had under hideSystemUI.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void showSystemUI2() {
        // Clears every system UI flag, so the content goes back to sitting between the bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Safe from any thread; showing twice and dismissing once hides it.
     */
    public void showLoading() {
        runOnUiThread(() -> {
            // Null until setContentView has run, so calls made before it are ignored.
            if (loadingView != null) {
                // Clears any text left from showLoading(int).
                loadingTextView.setText("");
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showLoading(int stringRes) {
        runOnUiThread(() -> {
            if (loadingView != null) {
                loadingTextView.setText(stringRes);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }

    public void animationShowView(View view) {
        if (view == null)
            return;
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // setListener(null) removes a listener left on this view's animator by
        // animationDismissView, so a fade-in that interrupts a fade-out does not end by hiding the
        // view.
        view.animate().alpha(1f).setDuration(200).setListener(null);
    }

    public void animationDismissView(final View view) {
        if (view == null)
            return;
        // The view becomes GONE only when the 200 ms fade ends; until then it still takes touches
        // and space.
        view.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the level of compound drawable index 0 to 3 (left, top, right, bottom).
     */
    public void setImageLevel(TextView textView, int level, int index) {
        Drawable drawable = textView.getCompoundDrawables()[index];
        if (drawable != null) {
            drawable.setLevel(level);
        }
        // Left and right also have start and end slots in getCompoundDrawablesRelative, so these
        // are set too and the level applies however the drawables were given; top and bottom use
        // only the absolute array.
        if (index == 0 || index == 2) {
            Drawable relative = textView.getCompoundDrawablesRelative()[index];
            if (relative != null) {
                relative.setLevel(level);
            }
        }
    }

    /**
     * Returns this page itself, so code written with fragment-style calls also runs on a page.
     */
    public Activity requireActivity() {
        return this;
    }

    public Context requireContext() {
        return this;
    }

    /**
     * Calls hasPermissionCanToDo at once when the permission is held, else asks for it with the
     * rationale and calls it on grant.
     */
    public void requestPermissionsIml(String permission, String rationale) {
        // Even when the permission is already held, the grant goes through permissionGranted,
        // which still prefers a waiting fragment.
        if (EasyPermissions.hasPermissions(this, permission)) {
            permissionGranted();
        } else {
            EasyPermissions.requestPermissions(this, rationale, PERMISSION_REQUEST_CODE, permission);
        }
    }

    /**
     * An empty hook; pages override it to act once the permission is held.
     */
    public void hasPermissionCanToDo() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        permissionGranted();
    }

    /**
     * The grant goes to the fragment that asked, if one did, else to this page.
     */
    private void permissionGranted() {
        // The field is cleared before the callback runs, so a callback that asks again can
        // register a fresh fragment.
        BaseFragment fragment = permissionFragment;
        permissionFragment = null;
        if (fragment != null) {
            fragment.hasPermissionCanToDo();
        } else {
            hasPermissionCanToDo();
        }
    }

    void setPermissionFragment(BaseFragment fragment) {
        permissionFragment = fragment;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only drops the waiting fragment; neither hook is called.
        permissionFragment = null;
    }

    public void hideKeyboard() {
        // Nothing happens when no view has focus.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }

    /**
     * The end of every touch is announced to the global listeners (the player commits a screen
     * drag on it); a touch outside the focused text field hides the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sent for every release, whether or not a view below consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            GlobalMessageManager.getInstance().getHandler().sendEmptyMessage(GlobalMessageManager.GLOBAL_TOUCH_EVENT_KEY);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // The raw press position is tested against the field's visible rectangle. For
                // example, a press on a button below the field hides the keyboard before the
                // button gets the event.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideKeyboard();
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    public FragmentLayoutHelper getFragmentLayout() {
        // One helper per page, created on first use.
        if (fragmentLayoutHelper == null) {
            fragmentLayoutHelper = new FragmentLayoutHelper(this);
        }
        return fragmentLayoutHelper;
    }

    /**
     * The container of the fragment defined under key; pages that use getFragmentLayout override it.
     */
    public int defineFragmentLayoutID(String key) {
        // By default every keyed fragment goes into the base content area.
        return R.id.base_content_layout;
    }
}
