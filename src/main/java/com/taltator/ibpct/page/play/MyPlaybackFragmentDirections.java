/*
 * Builds the navigation action that moves from the playback page to the live page.
 */
package com.taltator.ibpct.page.play;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.taltator.ibpct.R;

public class MyPlaybackFragmentDirections {

    private MyPlaybackFragmentDirections() {
    }

    public static NavDirections toLivePage() {
        return new ActionOnlyNavDirections(R.id.to_live_page);
    }
}
