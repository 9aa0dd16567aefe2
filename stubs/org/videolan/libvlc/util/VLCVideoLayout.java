// Stand-in for LibVLC's video layout (org.videolan.libvlc.util.VLCVideoLayout): a frame holding the
// TextureView (id org.videolan.R.id.texture_video) the player draws into.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenlenia.lsplat.btv.player.ls.MyZoomTextureView;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        this(context, null);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new MyZoomTextureView(context);
        textureView.setId(org.videolan.R.id.texture_video);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
