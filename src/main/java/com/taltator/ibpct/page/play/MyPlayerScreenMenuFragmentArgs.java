/*
 * Holds the single integer navigation argument play_type_device_player_k in a string-keyed map,
 * and converts it to and from a Bundle or a SavedStateHandle. The static from methods fill the map
 * and store 1 when the key is absent. The to methods always write the key back, also falling back
 * to 1. The nested Builder keeps its own map, and build copies that map into a new instance, so
 * later setter calls never reach an object already built. Hashing reads through the getter, so a
 * missing key counts as 1, while equals also checks whether the key is present.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MyPlayerScreenMenuFragmentArgs implements NavArgs {
  /**
   * Maps argument names to boxed Integers, which the getters and converters unbox by casting.
   */
  private final HashMap arguments = new HashMap();

  private MyPlayerScreenMenuFragmentArgs() {
  }

  private MyPlayerScreenMenuFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static MyPlayerScreenMenuFragmentArgs fromBundle(Bundle bundle) {
    MyPlayerScreenMenuFragmentArgs __result = new MyPlayerScreenMenuFragmentArgs();
    bundle.setClassLoader(MyPlayerScreenMenuFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("play_type_device_player_k")) {
      int playTypeDevicePlayerK;
      playTypeDevicePlayerK = bundle.getInt("play_type_device_player_k");
      __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      // An absent key still stores the default 1 explicitly. The result therefore always holds the
      // key and equals an instance read from a bundle that holds 1.
      __result.arguments.put("play_type_device_player_k", 1);
    }
    return __result;
  }

  @NonNull
  public static MyPlayerScreenMenuFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    MyPlayerScreenMenuFragmentArgs __result = new MyPlayerScreenMenuFragmentArgs();
    if (savedStateHandle.contains("play_type_device_player_k")) {
      int playTypeDevicePlayerK;
      // The handle returns a boxed value, which this assignment unboxes into the int.
      playTypeDevicePlayerK = savedStateHandle.get("play_type_device_player_k");
      __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      __result.arguments.put("play_type_device_player_k", 1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getPlayTypeDevicePlayerK() {
    // Unboxes the stored value; an instance built from an empty Builder has no key here, and then
    // the default 1 applies.
    if (!arguments.containsKey("play_type_device_player_k")) {
      return 1;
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
      // The default 1 is written when the map lacks the key, so the bundle always carries the
      // argument, and fromBundle on it gives back an instance with the key present.
      __result.putInt("play_type_device_player_k", 1);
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
      // The handle gets the same fallback to 1 as toBundle, so the two outputs always agree.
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
    MyPlayerScreenMenuFragmentArgs that = (MyPlayerScreenMenuFragmentArgs) object;
    // Instances differ when only one holds the key, even if both getters return 1. For example, an
    // instance from an empty Builder is not equal to fromBundle of an empty bundle.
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
    // For a value of 1 the hash is 31 * 1 + 1 = 32. Equal instances always hash alike because both
    // read through the getter.
    result = 31 * result + getPlayTypeDevicePlayerK();
    return result;
  }

  @Override
  public String toString() {
    return "MyPlayerScreenMenuFragmentArgs{"
        + "playTypeDevicePlayerK=" + getPlayTypeDevicePlayerK()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * Copies the original's entries, so an original without the key yields a Builder without it.
     */
    public Builder(MyPlayerScreenMenuFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public MyPlayerScreenMenuFragmentArgs build() {
      // The private constructor copies this map, so setters called after build change only the
      // Builder.
      MyPlayerScreenMenuFragmentArgs result = new MyPlayerScreenMenuFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPlayTypeDevicePlayerK(
        int playTypeDevicePlayerK) {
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
