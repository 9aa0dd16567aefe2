/*
 * Carries the one integer navigation argument play_type_device_player_k for the play menu,
 * defaulting to 2 when it is absent. An internal HashMap is filled by fromBundle,
 * fromSavedStateHandle or the Builder. toBundle and toSavedStateHandle always emit the key,
 * supplying 2 if the map lacks it. The Builder's map is copied on build, so changing the Builder
 * afterwards leaves built instances untouched. equals checks both key presence and value, while
 * hashCode uses only the getter's value.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PlayMenuFragmentArgs implements NavArgs {
  /**
   * Values stored here are boxed Integers and are unboxed by cast when read.
   */
  private final HashMap arguments = new HashMap();

  private PlayMenuFragmentArgs() {
  }

  private PlayMenuFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static PlayMenuFragmentArgs fromBundle(Bundle bundle) {
    PlayMenuFragmentArgs __result = new PlayMenuFragmentArgs();
    bundle.setClassLoader(PlayMenuFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("play_type_device_player_k")) {
      int playTypeDevicePlayerK;
      playTypeDevicePlayerK = bundle.getInt("play_type_device_player_k");
      __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      // Storing 2 for a missing key means every instance from this path has the key, unlike one
      // built from an empty Builder.
      __result.arguments.put("play_type_device_player_k", 2);
    }
    return __result;
  }

  @NonNull
  public static PlayMenuFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    PlayMenuFragmentArgs __result = new PlayMenuFragmentArgs();
    if (savedStateHandle.contains("play_type_device_player_k")) {
      int playTypeDevicePlayerK;
      // The handle's boxed value is unboxed into the int on assignment.
      playTypeDevicePlayerK = savedStateHandle.get("play_type_device_player_k");
      __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      __result.arguments.put("play_type_device_player_k", 2);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getPlayTypeDevicePlayerK() {
    // Unboxes the stored value; an empty Builder leaves no key, and then the default 2 applies.
    if (!arguments.containsKey("play_type_device_player_k")) {
      return 2;
    }
    return (int) arguments.get("play_type_device_player_k");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("play_type_device_player_k")) {
      int playTypeDevicePlayerK = (int) arguments.get("play_type_device_player_k");
      __result.putInt("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      // A missing key is written as 2, so the bundle always holds the argument and reads back
      // through fromBundle with the key present.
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
      // Mirrors toBundle, so the handle and the bundle always carry the same value.
      __result.set("play_type_device_player_k", 2);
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
    PlayMenuFragmentArgs that = (PlayMenuFragmentArgs) object;
    // An empty-Builder instance (no key, getter 2) is not equal to fromBundle of an empty bundle
    // (key stored as 2), although both hash the same.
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
    // A value of 2 gives 31 * 1 + 2 = 33.
    result = 31 * result + getPlayTypeDevicePlayerK();
    return result;
  }

  @Override
  public String toString() {
    return "PlayMenuFragmentArgs{"
        + "playTypeDevicePlayerK=" + getPlayTypeDevicePlayerK()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(PlayMenuFragmentArgs original) {
      // Copies the original's entries as they are, including the absence of the key.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public PlayMenuFragmentArgs build() {
      // The constructor copies the Builder's map, so later setter calls do not alter this result.
      PlayMenuFragmentArgs result = new PlayMenuFragmentArgs(arguments);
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
        return 2;
      }
      return (int) arguments.get("play_type_device_player_k");
    }
  }
}
