// Stand-in for LibVLC's media (org.videolan.libvlc.Media): a location and its ":key=value" options.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

public class Media implements IMedia {
    private final Uri uri;
    private final List<String> options = new ArrayList<>();

    /**
     * No native media is made and the library argument is ignored, whereas LibVLC builds the media
     * through it.
     */
    public Media(ILibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Media(ILibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new java.io.File(path)));
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void addOption(String option) {
        options.add(option);
    }

    /** The value of option ":key=value", or null. */
    String getOption(String key) {
        for (String option : options) {
            if (option.startsWith(":" + key + "=")) {
                return option.substring(key.length() + 2);
            }
        }
        return null;
    }

    @Override
    public void release() {
    }
}
