// Part of the vendor SDK stand-in: the reading end of a FrameQueue stream (the real SDK feeds it to
// its decoder); keeps the last key frame for snapshots and copies frames into a recording.
package com.mellaza.player.wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FrameReader {
    private final String key;
    private final FrameQueue.PipedStreamItem item;
    private volatile byte[] lastKeyFrame;
    private OutputStream record;

    public FrameReader(String key, boolean isLive) {
        this.key = key;
        this.item = FrameQueue.getInstance().createConnect(key, isLive);
    }

    public String getKey() {
        return key;
    }

    /**
     * Takes the queued frames; true when at least one was read.
     */
    public synchronized boolean drain() {
        boolean read = false;
        FramePacket packet;
        while ((packet = item.getFramePacketQueue().poll()) != null) {
            read = true;
            if (packet.getFrameType() == 1 || packet.getFrameType() == 7) {
                lastKeyFrame = packet.getBytes();
            }
            if (record != null && packet.getBytes() != null) {
                try {
                    record.write(packet.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return read;
    }

    public void firstFrameSeen() {
        item.setFirstFrame(false);
    }

    public byte[] getLastKeyFrame() {
        return lastKeyFrame;
    }

    public synchronized void startRecord(File file) throws IOException {
        stopRecord();
        record = new FileOutputStream(file);
        if (lastKeyFrame != null) {
            record.write(lastKeyFrame);
        }
    }

    public synchronized void stopRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            record = null;
        }
    }

    public synchronized void close() {
        stopRecord();
        FrameQueue.getInstance().disconnect(key, item);
        item.destroy();
    }
}
