/*
 * Holds this fragment's single navigation argument, an int stored under
 * "play_type_device_player_k" with default 1, and converts it between Bundle, SavedStateHandle and
 * an internal map. fromBundle and fromSavedStateHandle always store the key, filling in 1 when it
 * is absent. The Builder stores it only when it is set, and readers then fall back to 1. equals
 * compares both presence and value, while hashCode uses only the value.
 */
package com.taltator.ibpct.page.play;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LivePagePlayMenuFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; the int is stored boxed and cast back on every read.
     */
    private final HashMap arguments = new HashMap();

    private LivePagePlayMenuFragmentArgs() {
    }

    private LivePagePlayMenuFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static LivePagePlayMenuFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LivePagePlayMenuFragmentArgs __result = new LivePagePlayMenuFragmentArgs();
        // Sets this class's loader on the bundle before reading from it, which unpacking any
        // parcelable value needs; here only an int is read.
        bundle.setClassLoader(LivePagePlayMenuFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("play_type_device_player_k")) {
            int playTypeDevicePlayerK;
            playTypeDevicePlayerK = bundle.getInt("play_type_device_player_k");
            __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
        } else {
            __result.arguments.put("play_type_device_player_k", 1);
        }
        return __result;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressWarnings("unchecked")
    public static LivePagePlayMenuFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        LivePagePlayMenuFragmentArgs __result = new LivePagePlayMenuFragmentArgs();
        if (savedStateHandle.contains("play_type_device_player_k")) {
            int playTypeDevicePlayerK;
            // Assigning to an int unboxes the value, so the handle must hold a non-null Integer
            // under this key, or the assignment throws.
            playTypeDevicePlayerK = savedStateHandle.get("play_type_device_player_k");
            __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
        } else {
            __result.arguments.put("play_type_device_player_k", 1);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getPlayTypeDevicePlayerK() {
        // The key is always present in instances from fromBundle or fromSavedStateHandle. An
        // instance built from a Builder without setPlayTypeDevicePlayerK gets the default 1
        // here.
        if (!arguments.containsKey("play_type_device_player_k")) {
            return 1;
        }
        return (int) arguments.get("play_type_device_player_k");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Always writes the key, using 1 when it is missing. A Builder instance without the value
        // therefore comes back through fromBundle with 1 stored explicitly.
        if (arguments.containsKey("play_type_device_player_k")) {
            int playTypeDevicePlayerK = (int) arguments.get("play_type_device_player_k");
            __result.putInt("play_type_device_player_k", playTypeDevicePlayerK);
        } else {
            __result.putInt("play_type_device_player_k", 1);
        }
        return __result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("play_type_device_player_k")) {
            int playTypeDevicePlayerK = (int) arguments.get("play_type_device_player_k");
            __result.set("play_type_device_player_k", playTypeDevicePlayerK);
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
        LivePagePlayMenuFragmentArgs that = (LivePagePlayMenuFragmentArgs) object;
        // Presence is compared first, so a Builder instance without the key is not equal to one
        // holding 1, even though both getters return 1. Their hash codes still match, which the
        // equals contract allows.
        if (arguments.containsKey("play_type_device_player_k") != that.arguments.containsKey("play_type_device_player_k")) {
            return false;
        }
        return getPlayTypeDevicePlayerK() == that.getPlayTypeDevicePlayerK();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Only the value feeds the hash: value 2 gives 31 * 1 + 2 = 33.
        result = 31 * result + getPlayTypeDevicePlayerK();
        return result;
    }

    @Override
    public String toString() {
        return "LivePagePlayMenuFragmentArgs{"
                + "playTypeDevicePlayerK=" + getPlayTypeDevicePlayerK()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        public Builder(@NonNull LivePagePlayMenuFragmentArgs original) {
            // The original's entries are copied into this builder's own map, so later setter calls
            // do not alter the original.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public LivePagePlayMenuFragmentArgs build() {
            // The constructor copies the builder's map, so setting values after build() does not
            // change instances already built.
            LivePagePlayMenuFragmentArgs result = new LivePagePlayMenuFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setPlayTypeDevicePlayerK(int playTypeDevicePlayerK) {
            this.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
            return this;
        }

        @SuppressWarnings("unchecked")
        public int getPlayTypeDevicePlayerK() {
            if (!arguments.containsKey("play_type_device_player_k")) {
                return 1;
            }
            return (int) arguments.get("play_type_device_player_k");
        }
    }
}
