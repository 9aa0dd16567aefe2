// Stand-in for LibVLC's media interface (org.videolan.libvlc.interfaces.IMedia).
package org.videolan.libvlc.interfaces;

import android.net.Uri;

public interface IMedia {
    Uri getUri();

    void addOption(String option);

    void release();
}
