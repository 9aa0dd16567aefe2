/*
 * Builds the navigation request for the to_action_card action: toActionCard returns a fresh
 * ToActionCard, setPlayTypeDevicePlayerK optionally records the single argument, and navigation
 * reads the action id and the argument bundle. When nothing was set, the bundle, getter, hashCode
 * and toString all use 2.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.taltator.ibpct.R;

import java.util.HashMap;

public class PlaybackCloudMenuFragmentDirections {
  private PlaybackCloudMenuFragmentDirections() {
  }

  @NonNull
  public static ToActionCard toActionCard() {
    return new ToActionCard();
  }

  public static class ToActionCard implements NavDirections {
    /**
     * Holds the argument only once it has been set, and equals relies on whether it is present.
     */
    private final HashMap arguments = new HashMap();

    private ToActionCard() {
    }

    @NonNull
    public ToActionCard setPlayTypeDevicePlayerK(int playTypeDevicePlayerK) {
      this.arguments.put("play_type_device_player_k", playTypeDevicePlayerK);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("play_type_device_player_k")) {
        int playTypeDevicePlayerK = (int) arguments.get("play_type_device_player_k");
        __result.putInt("play_type_device_player_k", playTypeDevicePlayerK);
      } else {
        // The map stays empty here, so the getter falls back to the same default for equals,
        // hashCode and toString.
        __result.putInt("play_type_device_player_k", 2);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.to_action_card;
    }

    @SuppressWarnings("unchecked")
    public int getPlayTypeDevicePlayerK() {
      // An unset argument yields 2, matching what getArguments writes into the bundle.
      return arguments.containsKey("play_type_device_player_k") ? (int) arguments.get("play_type_device_player_k") : 2;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToActionCard that = (ToActionCard) object;
      // Two instances differ when only one has the argument set, even if both resolve to 2.
      if (arguments.containsKey("play_type_device_player_k") != that.arguments.containsKey("play_type_device_player_k")) {
        return false;
      }
      if (getPlayTypeDevicePlayerK() != that.getPlayTypeDevicePlayerK()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Starting from 1, the default gives 31 * 33 + actionId, i.e. 1023 plus the action id.
      result = 31 * result + getPlayTypeDevicePlayerK();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ToActionCard(actionId=" + getActionId() + "){"
          + "playTypeDevicePlayerK=" + getPlayTypeDevicePlayerK()
          + "}";
    }
  }
}
