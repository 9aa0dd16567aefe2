// Stand-in for the resource ids of LibVLC's AAR (org.videolan.R): the video view inside VLCVideoLayout.
package org.videolan;

public final class R {
    public static final class id {
        public static final int texture_video = android.view.View.generateViewId();
    }
}
