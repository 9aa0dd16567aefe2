/*
 * Holds the single int navigation argument "play_type_device_player_k" for the device player
 * fragment, which defaults to 1 when the argument is absent. The value lives in a raw HashMap and
 * can be read from or written to a Bundle or a SavedStateHandle. The Builder fills its own map,
 * which build copies. Every read and write path falls back to 1, so callers always get a usable
 * value.
 */
package com.taltator.ibpct.play;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class HsDevicePlayerFragmentArgs implements NavArgs {
  /**
   * The play-type key is the only key stored here. It is always present after fromBundle or
   * fromSavedStateHandle, but may be missing when an instance comes from a Builder whose setter
   * was never called.
   */
  private final HashMap arguments = new HashMap();

  private HsDevicePlayerFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private HsDevicePlayerFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the Builder's map do not affect an instance that has
    // already been built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static HsDevicePlayerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    HsDevicePlayerFragmentArgs __result = new HsDevicePlayerFragmentArgs();
    // Sets the class loader before reading, which Bundle needs when it holds custom Parcelable
    // values.
    bundle.setClassLoader(HsDevicePlayerFragmentArgs.class.getClassLoader());
    // When the key is missing, 1 is stored explicitly, so the result always contains the key.
    if (bundle.containsKey("play_type_device_player_k")) {
      int playTypeDevicePlayerK;
      playTypeDevicePlayerK = bundle.getInt("play_type_device_player_k");
      __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      __result.arguments.put("play_type_device_player_k", (int)1);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static HsDevicePlayerFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    HsDevicePlayerFragmentArgs __result = new HsDevicePlayerFragmentArgs();
    if (savedStateHandle.contains("play_type_device_player_k")) {
      int playTypeDevicePlayerK;
      // get returns a boxed value, which is unboxed into the int here.
      playTypeDevicePlayerK = savedStateHandle.get("play_type_device_player_k");
      __result.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      __result.arguments.put("play_type_device_player_k", (int)1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getPlayTypeDevicePlayerK() {
    // The default of 1 applies only to instances whose map lacks the key, meaning Builder-made
    // instances where the setter was never called.
    if (!arguments.containsKey("play_type_device_player_k")) {
      return 1;
    }
    return (int) arguments.get("play_type_device_player_k");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is always written, so fromBundle(toBundle()) gives back the same value, with the
    // default turned into an explicit 1.
    if (arguments.containsKey("play_type_device_player_k")) {
      int playTypeDevicePlayerK = (int) arguments.get("play_type_device_player_k");
      __result.putInt("play_type_device_player_k", playTypeDevicePlayerK);
    } else {
      __result.putInt("play_type_device_player_k", (int)1);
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
      __result.set("play_type_device_player_k", (int)1);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    HsDevicePlayerFragmentArgs that = (HsDevicePlayerFragmentArgs) object;
    // Presence of the key is compared as well as the value. A Builder-made instance without the
    // key is not equal to one holding an explicit 1, even though both report 1.
    if (arguments.containsKey("play_type_device_player_k") != that.arguments.containsKey("play_type_device_player_k")) {
      return false;
    }
    if (getPlayTypeDevicePlayerK() != that.getPlayTypeDevicePlayerK()) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // Uses only the reported value, so equal instances always share a hash. For example, a value
    // of 3 gives 31 * 1 + 3 = 34.
    result = 31 * result + getPlayTypeDevicePlayerK();
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    return "HsDevicePlayerFragmentArgs{"
        + "playTypeDevicePlayerK=" + getPlayTypeDevicePlayerK()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(HsDevicePlayerFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public HsDevicePlayerFragmentArgs build() {
      HsDevicePlayerFragmentArgs result = new HsDevicePlayerFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setPlayTypeDevicePlayerK(int playTypeDevicePlayerK) {
      // Stores the value as a boxed Integer under the same key that the read paths check.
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
