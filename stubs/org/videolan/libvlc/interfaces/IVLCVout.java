// Stand-in for LibVLC's video output interface (org.videolan.libvlc.interfaces.IVLCVout).
package org.videolan.libvlc.interfaces;

import android.view.TextureView;

/**
 * Declares only the TextureView setter; LibVLC's interface also accepts SurfaceView outputs and
 * callbacks.
 */
public interface IVLCVout {
    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(TextureView textureView);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();

    void setWindowSize(int width, int height);
}
