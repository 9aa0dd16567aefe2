// Stand-in for LibVLC's media player (org.videolan.libvlc.MediaPlayer): the native player does not
// load here, so this renderer opens the media's location (http(s), file or content), takes its
// length from an HLS playlist's #EXTINF durations (10 s for anything else), runs a clock at the
// chosen rate and reports Opening, Playing, Paused, TimeChanged, EndReached, Stopped and
// EncounteredError (location that can't be read) to the listener on the main thread. With the
// option ":demuxdump-file=<path>" it copies the stream (an HLS playlist's segments) into that file.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MediaPlayer {
    private static final long DEFAULT_LENGTH = 10000;
    private static final long TICK = 250;

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;

        public final int type;
        private final long timeChanged;
        private final float buffering;

        Event(int type, long timeChanged, float buffering) {
            this.type = type;
            this.timeChanged = timeChanged;
            this.buffering = buffering;
        }

        public long getTimeChanged() {
            return timeChanged;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final ILibVLC libVLC;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private volatile EventListener listener;
    private Media media;
    private volatile long time;
    private volatile long length = -1;
    private volatile float rate = 1f;
    private volatile int volume = 100;
    private volatile int audioTrack = 1;
    private volatile boolean playing;
    private volatile boolean opened;
    private volatile Thread clock;

    public MediaPlayer(ILibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void setMedia(IMedia media) {
        stopClock();
        this.media = (Media) media;
        opened = false;
        playing = false;
        time = 0;
        length = -1;
        post(Event.MediaChanged, 0);
    }

    public IMedia getMedia() {
        return media;
    }

    public synchronized void play() {
        if (media == null || playing) {
            return;
        }
        playing = true;
        Thread thread = new Thread(this::run, "vlc-renderer");
        thread.setDaemon(true);
        clock = thread;
        thread.start();
    }

    private void run() {
        Thread self = Thread.currentThread();
        if (!opened) {
            post(Event.Opening, 0);
            try {
                open(media);
                opened = true;
            } catch (IOException e) {
                playing = false;
                clock = null;
                post(Event.EncounteredError, 0);
                return;
            }
        }
        post(Event.Playing, 0);
        while (clock == self && playing) {
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
                return;
            }
            if (clock != self || !playing) {
                return;
            }
            long next = Math.min(length, time + (long) (TICK * rate));
            time = next;
            // Only TimeChanged is posted on each tick; LibVLC also posts PositionChanged as
            // playback advances, which listeners here never receive.
            post(Event.TimeChanged, next);
            if (next >= length) {
                playing = false;
                clock = null;
                post(Event.EndReached, 0);
                return;
            }
        }
    }

    /** Reads the location: sets the length and writes the dump file when one is asked for. */
    private void open(Media media) throws IOException {
        Uri uri = media.getUri();
        byte[] content = read(uri.toString());
        String text = new String(content, StandardCharsets.UTF_8);
        String dump = media.getOption("demuxdump-file");
        if (text.startsWith("#EXTM3U")) {
            long total = 0;
            OutputStream out = dump == null ? null : new FileOutputStream(dump);
            try {
                for (String line : text.split("\n")) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:")) {
                        String value = line.substring(8);
                        int comma = value.indexOf(',');
                        total += (long) (Double.parseDouble(comma < 0 ? value : value.substring(0, comma)) * 1000);
                    } else if (!line.isEmpty() && !line.startsWith("#") && out != null) {
                        out.write(read(new URL(new URL(uri.toString()), line).toString()));
                        post(Event.Buffering, 0);
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            length = total;
        } else {
            if (dump != null) {
                try (OutputStream out = new FileOutputStream(dump)) {
                    out.write(content);
                }
            }
            length = DEFAULT_LENGTH;
        }
    }

    private static byte[] read(String location) throws IOException {
        InputStream in;
        if (location.startsWith("http://") || location.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else if (location.startsWith("file://")) {
            in = new java.io.FileInputStream(Uri.parse(location).getPath());
        } else {
            in = new java.io.FileInputStream(location);
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void post(int type, long timeChanged) {
        // Buffering events always carry 100 percent, one per copied segment; LibVLC reports the
        // share filled as it buffers.
        Event event = new Event(type, timeChanged, type == Event.Buffering ? 100f : 0f);
        main.post(() -> {
            EventListener current = listener;
            if (current != null) {
                current.onEvent(event);
            }
        });
    }

    private void stopClock() {
        Thread thread = clock;
        clock = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public synchronized void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        stopClock();
        post(Event.Paused, 0);
    }

    public synchronized void stop() {
        boolean wasActive = playing || opened;
        playing = false;
        stopClock();
        opened = false;
        time = 0;
        if (wasActive) {
            post(Event.Stopped, 0);
        }
    }

    public void release() {
        listener = null;
        playing = false;
        stopClock();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return time;
    }

    /**
     * Only the clock moves, held within 0 and the known length; no stream is sought as LibVLC
     * does.
     */
    public void setTime(long time) {
        long max = length < 0 ? time : length;
        this.time = Math.max(0, Math.min(time, max));
    }

    public long getLength() {
        return length;
    }

    public float getPosition() {
        return length <= 0 ? 0f : (float) time / length;
    }

    public void setPosition(float position) {
        if (length > 0) {
            time = (long) (length * position);
        }
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }

    /**
     * The volume is only stored and 0 is always returned; LibVLC applies it to the audio output
     * and returns -1 on failure.
     */
    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public int getVolume() {
        return volume;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /**
     * Any index is stored and true returned; LibVLC selects the track with that id and returns
     * false when it cannot.
     */
    public boolean setAudioTrack(int index) {
        audioTrack = index;
        return true;
    }

    /**
     * The flag is ignored and true returned; LibVLC enables or disables the video track.
     */
    public boolean setVideoTrackEnabled(boolean enabled) {
        return true;
    }

    /**
     * The empty body leaves the aspect unchanged; LibVLC applies the given ratio, null restoring
     * the default.
     */
    public void setAspectRatio(String aspect) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /**
     * The DisplayManager, subtitle and texture flags are ignored and the texture_video view is
     * always used; LibVLC picks a SurfaceView unless the texture flag is set.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, DisplayManager dm, boolean subtitles, boolean textureView) {
        vout.setVideoView(surfaceFrame.findViewById(org.videolan.R.id.texture_video));
        vout.attachViews();
    }

    public void detachViews() {
        vout.detachViews();
    }

    private static class Vout implements IVLCVout {
        private TextureView view;
        private boolean attached;

        @Override
        public void setVideoView(TextureView textureView) {
            view = textureView;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            attached = view != null;
        }

        @Override
        public void attachViews() {
            attached = view != null;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        /**
         * The empty body drops the size, whereas LibVLC passes it to the video output.
         */
        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
