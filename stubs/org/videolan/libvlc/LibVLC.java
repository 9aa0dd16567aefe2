// Stand-in for LibVLC's library instance (org.videolan.libvlc.LibVLC); the native library does not
// load here, so it only keeps the context and options for the stand-in MediaPlayer.
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.ArrayList;
import java.util.List;

public class LibVLC implements ILibVLC {
    private final Context context;
    private final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    public List<String> getOptions() {
        return options;
    }

    @Override
    public void release() {
    }
}
