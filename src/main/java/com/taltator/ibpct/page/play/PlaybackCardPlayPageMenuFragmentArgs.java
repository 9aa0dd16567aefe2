/*
 * Holds the single int navigation argument play_type_device_player_k for the card menu fragment,
 * with a default of 2 whenever it is absent. fromBundle and fromSavedStateHandle read it in,
 * toBundle and toSavedStateHandle write it out, and the Builder fills its own map before build
 * copies it. Every getter falls back to 2, so args without the key read, serialise, hash and print
 * like args holding 2, yet equals still tells them apart.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PlaybackCardPlayPageMenuFragmentArgs implements NavArgs {

    /**
     * Raw map from argument name to boxed value. It holds at most the one key used throughout this
     * class.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Instances are made only through the static factories or the Builder.
     */
    private PlaybackCardPlayPageMenuFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private PlaybackCardPlayPageMenuFragmentArgs(@NonNull HashMap argumentsMap) {
        // Copies the entries, so later changes to the Builder's map do not reach this object.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static PlaybackCardPlayPageMenuFragmentArgs fromBundle(
        @NonNull Bundle bundle
    ) {
        PlaybackCardPlayPageMenuFragmentArgs result =
            new PlaybackCardPlayPageMenuFragmentArgs();
        bundle.setClassLoader(PlaybackCardPlayPageMenuFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("play_type_device_player_k")) {
            // Bundle.getInt yields 0 if the key holds a value of another type.
            int playTypeDevicePlayerK = bundle.getInt("play_type_device_player_k");
            result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
        } else {
            // A missing key stores the default 2, so args made by this factory always contain the
            // key.
            result.arguments.put("play_type_device_player_k", 2);
        }
        return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static PlaybackCardPlayPageMenuFragmentArgs fromSavedStateHandle(
        @NonNull SavedStateHandle savedStateHandle
    ) {
        PlaybackCardPlayPageMenuFragmentArgs result =
            new PlaybackCardPlayPageMenuFragmentArgs();
        if (savedStateHandle.contains("play_type_device_player_k")) {
            // The value is unboxed to int, so a key present with a null value throws
            // NullPointerException.
            int playTypeDevicePlayerK = savedStateHandle.<Integer>get("play_type_device_player_k");
            result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
        } else {
            result.arguments.put("play_type_device_player_k", 2);
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    public int getPlayTypeDevicePlayerK() {
        // Same default of 2 as the factories and the Builder's getter.
        if (!arguments.containsKey("play_type_device_player_k")) {
            return 2;
        }
        return (int) arguments.get("play_type_device_player_k");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is always written, with 2 when absent, so a round trip through fromBundle always
        // yields args holding the key.
        if (arguments.containsKey("play_type_device_player_k")) {
            int playTypeDevicePlayerK = (int) arguments.get("play_type_device_player_k");
            __result.putInt("play_type_device_player_k", playTypeDevicePlayerK);
        } else {
            __result.putInt("play_type_device_player_k", 2);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("play_type_device_player_k")) {
            int playTypeDevicePlayerK = (int) arguments.get("play_type_device_player_k");
            __result.set("play_type_device_player_k", playTypeDevicePlayerK);
        } else {
            __result.set("play_type_device_player_k", 2);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PlaybackCardPlayPageMenuFragmentArgs that = (PlaybackCardPlayPageMenuFragmentArgs) object;
        // Presence is compared before value. Args built without the key and args holding 2 return
        // the same getter value but are not equal.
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
        // The hash uses only the getter value, so the pair above hashes the same; equal objects
        // still always share a hash.
        result = 31 * result + getPlayTypeDevicePlayerK();
        return result;
    }

    @Override
    public String toString() {
        return "PlaybackCardPlayPageMenuFragmentArgs{"
            + "playTypeDevicePlayerK=" + getPlayTypeDevicePlayerK()
            + "}";
    }

    public static final class Builder {

        /**
         * Starts empty. Calling build without the setter gives args that lack the key and read 2.
         */
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull PlaybackCardPlayPageMenuFragmentArgs original) {
            // Copies the original's entries, so edits through this Builder leave the original
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public PlaybackCardPlayPageMenuFragmentArgs build() {
            // The constructor copies the map, so this Builder can keep changing and build again.
            PlaybackCardPlayPageMenuFragmentArgs result = new PlaybackCardPlayPageMenuFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setPlayTypeDevicePlayerK(int playTypeDevicePlayerK) {
            this.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
            return this;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public int getPlayTypeDevicePlayerK() {
            if (!arguments.containsKey("play_type_device_player_k")) {
                return 2;
            }
            return (int) arguments.get("play_type_device_player_k");
        }
    }
}
