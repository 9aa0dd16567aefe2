/*
 * Supplies one argument-free navigation action, built on R.id.to_action_cloud, for a
 * NavController's navigate call.
 */
package com.taltator.ibpct.page.play;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.taltator.ibpct.R;

public class PlayMenuFragmentDirections {
  private PlayMenuFragmentDirections() {
  }

  @NonNull
  public static NavDirections toActionCloud() {
    return new ActionOnlyNavDirections(R.id.to_action_cloud);
  }
}
