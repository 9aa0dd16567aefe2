/*
 * Built with the stream address, output path and listener, then started once. start creates a
 * LibVLC instance and a player set to the dump demuxer, then plays. The player's events report
 * progress and the end, and finish tears both down before telling the listener.
 */
package com.taltator.ibpct.tools;

import android.content.Context;
import android.net.Uri;

import org.videolan.libvlc.LibVLCFactory;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a stream (an HLS address) into a file through LibVLC's dump demuxer: progress while it
 * buffers, then onFinish(true) at its end or onFinish(false) on an error. Listener calls come on
 * the main thread.
 */
public class MyVLCDumper {
    public interface Listener {
        void onFinish(boolean success);

        void onProgress(float progress);
    }

    private final Context context;
    private final Uri uri;
    private final String outPath;
    private final Listener listener;
    private ILibVLC libVLC;
    private MediaPlayer mediaPlayer;
    private boolean finished;

    public MyVLCDumper(Context context, Uri uri, String outPath, Listener listener) {
        this.context = context;
        this.uri = uri;
        this.outPath = outPath;
        this.listener = listener;
    }

    public void start() {
        List<String> options = new ArrayList<>();
        options.add("--demux=dump");
        libVLC = new LibVLCFactory().getFromOptions(context, options);
        Media media = new Media(libVLC, uri);
        media.addOption(":demux=dump");
        media.addOption(":demuxdump-file=" + outPath);
        mediaPlayer = new MediaPlayer(libVLC);
        mediaPlayer.setMedia(media);
        // The player keeps its own hold on the media, so this reference can be released right
        // after setMedia.
        media.release();
        mediaPlayer.setEventListener(event -> {
            if (event.type == MediaPlayer.Event.Buffering) {
                if (listener != null) {
                    // LibVLC reports buffering as a percentage, so progress runs from 0 to 100
                    // rather than 0 to 1.
                    listener.onProgress(event.getBuffering());
                }
            } else if (event.type == MediaPlayer.Event.EndReached) {
                finish(true);
            } else if (event.type == MediaPlayer.Event.EncounteredError) {
                finish(false);
            }
        });
        mediaPlayer.play();
    }

    private void finish(boolean success) {
        // Makes teardown happen once even if both an error and an end arrive.
        if (finished) {
            return;
        }
        finished = true;
        // The listener is detached before stop so events raised while stopping cannot re-enter
        // finish.
        mediaPlayer.setEventListener(null);
        mediaPlayer.stop();
        mediaPlayer.release();
        libVLC.release();
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
