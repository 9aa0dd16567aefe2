/*
 * Holds the single int navigation argument "play_type_device_player_k", whose default is 1, in a
 * map keyed by argument name. It converts that argument to and from a Bundle or a
 * SavedStateHandle. Builder assembles instances by hand, copying its map into each one it builds.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LiveLandscapeScreenMenuFragmentArgs implements NavArgs {
    /**
     * Raw map of argument name to boxed Integer; the getters cast the value back to int.
     */
    private final HashMap arguments = new HashMap();

    private LiveLandscapeScreenMenuFragmentArgs() {
    }

    /**
     * Copies the builder's entries, so later setter calls on the builder do not change an instance
     * already built.
     */
    private LiveLandscapeScreenMenuFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static LiveLandscapeScreenMenuFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LiveLandscapeScreenMenuFragmentArgs __result = new LiveLandscapeScreenMenuFragmentArgs();
        // Values unparceled from the bundle then resolve with this app's class loader.
        bundle.setClassLoader(LiveLandscapeScreenMenuFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("play_type_device_player_k")) {
            int getD = bundle.getInt("play_type_device_player_k");
            __result.arguments.put("play_type_device_player_k", getD);
        } else {
            // An absent key is stored as 1, so instances built here always contain the key.
            __result.arguments.put("play_type_device_player_k", 1);
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static LiveLandscapeScreenMenuFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        LiveLandscapeScreenMenuFragmentArgs __result = new LiveLandscapeScreenMenuFragmentArgs();
        if (savedStateHandle.contains("play_type_device_player_k")) {
            int getD = savedStateHandle.<Integer>get("play_type_device_player_k");
            __result.arguments.put("play_type_device_player_k", getD);
        } else {
            __result.arguments.put("play_type_device_player_k", 1);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getPlayTypeDevicePlayerK() {
        // Instances from fromBundle or fromSavedStateHandle always hold the key, but Builder
        // instances hold it only after setPlayTypeDevicePlayerK; until then the default 1 applies.
        if (!arguments.containsKey("play_type_device_player_k")) {
            return 1;
        }
        return (int) arguments.get("play_type_device_player_k");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Always writes the key, defaulting to 1, so fromBundle(toBundle()) gives back an equal
        // instance.
        if (arguments.containsKey("play_type_device_player_k")) {
            int getD = (int) arguments.get("play_type_device_player_k");
            __result.putInt("play_type_device_player_k", getD);
        } else {
            __result.putInt("play_type_device_player_k", 1);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        // Same rule as toBundle: the key is always written, with 1 when absent.
        if (arguments.containsKey("play_type_device_player_k")) {
            int getD = (int) arguments.get("play_type_device_player_k");
            __result.set("play_type_device_player_k", getD);
        } else {
            __result.set("play_type_device_player_k", 1);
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
        LiveLandscapeScreenMenuFragmentArgs that = (LiveLandscapeScreenMenuFragmentArgs) object;
        // Presence of the key matters as well as its value. A Builder instance without the key and
        // one built from a bundle holding 1 both report 1, yet are unequal.
        if (arguments.containsKey("play_type_device_player_k") != that.arguments.containsKey("play_type_device_player_k")) {
            return false;
        }
        if (getPlayTypeDevicePlayerK() != that.getPlayTypeDevicePlayerK()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Depends only on the value, so an instance holding 2 hashes to 31 + 2 = 33.
        result = 31 * result + getPlayTypeDevicePlayerK();
        return result;
    }

    @Override
    public String toString() {
        return "LiveLandscapeScreenMenuFragmentArgs{"
                + "playTypeDevicePlayerK=" + getPlayTypeDevicePlayerK()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Starts from a copy of the original's entries, so editing the builder leaves the original
         * unchanged.
         */
        public Builder(LiveLandscapeScreenMenuFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public LiveLandscapeScreenMenuFragmentArgs build() {
            // The built instance copies the map, so one builder can build several independent
            // instances.
            LiveLandscapeScreenMenuFragmentArgs result = new LiveLandscapeScreenMenuFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setPlayTypeDevicePlayerK(int playTypeDevicePlayerK) {
            this.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
            return this;
        }

        @SuppressWarnings("unchecked")
        public int getPlayTypeDevicePlayerK() {
            // Same default of 1 as the args class while the key has not been set.
            if (!arguments.containsKey("play_type_device_player_k")) {
                return 1;
            }
            return (int) arguments.get("play_type_device_player_k");
        }
    }
}
