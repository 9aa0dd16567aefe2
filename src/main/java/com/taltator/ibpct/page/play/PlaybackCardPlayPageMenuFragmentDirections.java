/*
 * Provides the navigation action from the card menu fragment to the cloud menu, which carries no
 * arguments.
 */
package com.taltator.ibpct.page.play;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.taltator.ibpct.R;

public class PlaybackCardPlayPageMenuFragmentDirections {
    private PlaybackCardPlayPageMenuFragmentDirections() {
    }

    @NonNull
    public static NavDirections toCloudMenu() {
        return new ActionOnlyNavDirections(R.id.to_cloud_menu);
    }
}
