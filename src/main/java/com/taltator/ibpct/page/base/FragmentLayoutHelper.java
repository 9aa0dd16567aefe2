/*
 * Switches between keyed fragments in one transaction. defineFragment maps a key to a class.
 * showFragment hides each defined fragment already added under another key, then shows the
 * fragment for key, or creates it with its no-argument constructor and adds it, tagged with key,
 * into the container that defineFragmentLayoutID returns.
 */
package com.taltator.ibpct.page.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one fragment a key in the container its activity names for that key; showFragment adds it
 * the first time and hides the others.
 */
public class FragmentLayoutHelper {
    private final BaseActivity activity;
    private final Map<String, Class<? extends Fragment>> fragmentClasses = new HashMap<>();

    FragmentLayoutHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void defineFragment(String key, Class<? extends Fragment> fragmentClass) {
        fragmentClasses.put(key, fragmentClass);
    }

    public void showFragment(String key) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments are looked up by their tag, the key, so only keys defined here are hidden;
        // other fragments in the activity stay as they are.
        for (String other : fragmentClasses.keySet()) {
            Fragment fragment = manager.findFragmentByTag(other);
            if (fragment != null && !other.equals(key)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(key);
        if (fragment == null) {
            try {
                // An undefined key makes get return null and this call throw, which surfaces as
                // IllegalStateException; a class that cannot be built with a no-argument
                // constructor fails the same way.
                fragment = fragmentClasses.get(key).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            transaction.add(activity.defineFragmentLayoutID(key), fragment, key);
        } else {
            transaction.show(fragment);
        }
        // Commits even after the activity state has been saved, in which case the switch can be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
