// Stand-in for LibVLC's library handle interface (org.videolan.libvlc.interfaces.ILibVLC).
package org.videolan.libvlc.interfaces;

import android.content.Context;

public interface ILibVLC {
    Context getAppContext();

    void release();
}
