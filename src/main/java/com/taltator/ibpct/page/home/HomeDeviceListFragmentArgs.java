/*
 * Holds the single navigation argument show_menu_type for the home device list fragment, stored in
 * a raw HashMap under that key. Instances are created from a Bundle, from a SavedStateHandle or by
 * the Builder, and can be written back to either form. Each read or write substitutes 2 when the
 * key is absent. build() copies the builder's map into the new instance, so later builder setter
 * calls don't affect instances already built.
 */
package com.taltator.ibpct.page.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class HomeDeviceListFragmentArgs implements NavArgs {
    /**
     * Values are boxed Integers stored under the argument name and unboxed with (int) casts when
     * read.
     */
    private final HashMap arguments = new HashMap();

    private HomeDeviceListFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private HomeDeviceListFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static HomeDeviceListFragmentArgs fromBundle(Bundle bundle) {
        HomeDeviceListFragmentArgs __result = new HomeDeviceListFragmentArgs();
        // The class loader is set before any value is read from the bundle.
        bundle.setClassLoader(HomeDeviceListFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("show_menu_type")) {
            int showMenuType;
            showMenuType = bundle.getInt("show_menu_type");
            __result.arguments.put("show_menu_type", showMenuType);
        } else {
            // A bundle without the key yields 2; for example, an empty Bundle gives
            // getShowMenuType() == 2.
            __result.arguments.put("show_menu_type", 2);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public static HomeDeviceListFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
        HomeDeviceListFragmentArgs __result = new HomeDeviceListFragmentArgs();
        // The key is checked first because get returns null for a missing key, and null can't be
        // unboxed to int.
        if (savedStateHandle.contains("show_menu_type")) {
            int showMenuType;
            showMenuType = savedStateHandle.get("show_menu_type");
            __result.arguments.put("show_menu_type", showMenuType);
        } else {
            __result.arguments.put("show_menu_type", 2);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getShowMenuType() {
        // Every factory stores the key, but a Builder built without setShowMenuType lacks it; the
        // getter then returns the same default 2 that toBundle() writes.
        if (!arguments.containsKey("show_menu_type")) {
            return 2;
        }
        return (int) arguments.get("show_menu_type");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is always written, so a round trip through toBundle and fromBundle always ends
        // with the key present.
        if (arguments.containsKey("show_menu_type")) {
            int showMenuType = (int) arguments.get("show_menu_type");
            __result.putInt("show_menu_type", showMenuType);
        } else {
            __result.putInt("show_menu_type", 2);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("show_menu_type")) {
            int showMenuType = (int) arguments.get("show_menu_type");
            __result.set("show_menu_type", showMenuType);
        } else {
            __result.set("show_menu_type", 2);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        HomeDeviceListFragmentArgs that = (HomeDeviceListFragmentArgs) object;
        // Key presence is compared as well as the value. An instance built without setShowMenuType
        // and one from fromBundle holding 2 are therefore unequal, even though both report 2.
        if (arguments.containsKey("show_menu_type") != that.arguments.containsKey("show_menu_type")) {
            return false;
        }
        if (getShowMenuType() != that.getShowMenuType()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Only the getter value is hashed, so the two instances above both hash to 31 * 1 + 2 =
        // 33, which is allowed for unequal objects; a value of 5 gives 36.
        result = 31 * result + getShowMenuType();
        return result;
    }

    @Override
    public String toString() {
        return "HomeDeviceListFragmentArgs{"
                + "showMenuType=" + getShowMenuType()
                + "}";
    }

    /**
     * Collects arguments in its own map; the copy constructor copies an existing instance's map,
     * so changes to the builder leave the original untouched.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(HomeDeviceListFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public HomeDeviceListFragmentArgs build() {
            // The constructor copies this map with putAll, so the built instance does not share
            // the builder's map.
            HomeDeviceListFragmentArgs result = new HomeDeviceListFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setShowMenuType(int showMenuType) {
            this.arguments.put("show_menu_type", showMenuType);
            return this;
        }

        @SuppressWarnings("unchecked")
        public int getShowMenuType() {
            // Mirrors the outer getter's default of 2 for an unset key.
            if (!arguments.containsKey("show_menu_type")) {
                return 2;
            }
            return (int) arguments.get("show_menu_type");
        }
    }
}
