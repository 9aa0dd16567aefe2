// Stand-in for LibVLC's secondary display helper (org.videolan.libvlc.util.DisplayManager): type only.
package org.videolan.libvlc.util;

public class DisplayManager {
}
