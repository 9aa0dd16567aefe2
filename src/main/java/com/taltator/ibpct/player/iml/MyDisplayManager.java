/*
 * Display manager that reports no secondary presentation and never a primary display, whatever
 * isPrimary value was passed to the base constructor.
 */
package com.taltator.ibpct.player.iml;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import org.videolan.libvlc.RendererItem;
import org.videolan.libvlc.util.DisplayManager;

public class MyDisplayManager extends DisplayManager {
    public MyDisplayManager(@NonNull final Activity activity, @NonNull LiveData<RendererItem> selectedRenderer, boolean useTv, boolean canUsePrivatePresentation, boolean isPrimary) {
        super(activity, selectedRenderer, useTv, canUsePrivatePresentation, isPrimary);
    }

    @Override
    public SecondaryDisplay getPresentation() {
        // Callers always get null here, so any code using the presentation must cope with having
        // none.
        return null;
    }

    @Override
    public boolean isPrimary() {
        return false;
    }
}
