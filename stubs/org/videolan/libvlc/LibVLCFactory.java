// Stand-in for LibVLC's factory (org.videolan.libvlc.LibVLCFactory).
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.List;

public class LibVLCFactory {
    public ILibVLC getFromOptions(Context context, List<String> options) {
        return new LibVLC(context, options);
    }
}
