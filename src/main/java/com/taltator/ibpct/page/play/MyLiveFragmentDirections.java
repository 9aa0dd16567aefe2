/*
 * Holds one static navigation-action factory leading to the playback page; the private constructor
 * prevents instances.
 */
package com.taltator.ibpct.page.play;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.taltator.ibpct.R;

public class MyLiveFragmentDirections {
  private MyLiveFragmentDirections() {
  }

  @NonNull
  public static NavDirections toPlaybackPage() {
    return new ActionOnlyNavDirections(R.id.to_playback_page);
  }
}
