/*
 * Buffers media frames for each connected stream, keyed by a tag of "deviceId:channel", with
 * channel 255 collapsed to "255". A caller registers a stream with createConnect and later removes
 * it with disconnect. Meanwhile writeFrame appends incoming frames to that stream's queue. A
 * playback clear flag stored for a tag makes writeFrame drop frames and empty the queue until a
 * key frame (type 1 or 7) meets the flag's condition, at which point the flag is removed. Events
 * go to NativeHandler as messages: type 8 when a flag is added, and type 6 on writes while the
 * stream's first-frame flag is set.
 */
package com.mellaza.player.wrapper;

import android.os.Message;

import com.fenlenia.lsplat.core.sapi.log.HSLog;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameQueue {
    private static final FrameQueue ourInstance = new FrameQueue();

    private static final Logger LOG = LoggerFactory.getLogger("FrameQueue");

    public static FrameQueue getInstance() {
        return ourInstance;
    }

    private FrameQueue() {
    }


    /**
     * A tag missing from this map makes writeFrame discard every frame for it.
     */
    private Map<String, PipedStreamItem> frameQueueMap = new ConcurrentHashMap<>();

    private Map<String, PlaybackTimeFlag> playbackFrameClearQueueMap = new ConcurrentHashMap<>();

    /**
     * A null flag is ignored and sends no message. A new flag replaces any earlier one for the
     * same tag. The message is sent before the flag is stored, and arg1 carries the tag's hashCode
     * instead of the tag itself.
     */
    public void addPlaybackTimeClearFlag(String deviceFlag, PlaybackTimeFlag timeFlag) {
        if (timeFlag == null) {
            return;
        }
        Message timemsg = Message.obtain();
        timemsg.what = 8;
        timemsg.arg1 = deviceFlag.hashCode();
        NativeHandler.getInstance().sendMessage(timemsg);
        playbackFrameClearQueueMap.put(deviceFlag, timeFlag);
    }

    public boolean checkPlaybackTimeClearFlag(String deviceFlag) {
        return playbackFrameClearQueueMap.containsKey(deviceFlag);
    }


    public PipedStreamItem createConnect(String deviceFlag, boolean isLive) {
        // The constructor always sets isAlive to true, so every new item is stored. It replaces
        // any earlier item under the same tag without destroying that item.
        PipedStreamItem entity = new PipedStreamItem(isLive);
        if (entity.isAlive) {
            frameQueueMap.put(deviceFlag, entity);
        }
        return entity;
    }

    public void disconnect(String deviceFlag, PipedStreamItem entity) {
        PipedStreamItem o = frameQueueMap.get(deviceFlag);
        // The item is removed only if it is still the one mapped, so disconnecting a stale
        // connection cannot remove a newer item under the same tag. The item is not destroyed
        // here.
        if(o == entity) {
            frameQueueMap.remove(deviceFlag, entity);
        }
    }

    public void writeFrame(FramePacket frame) {
        if (frame == null) {
            return;
        }
        boolean ret;
        String ftag = frame.getDeviceId() + ":" + frame.getChannel();
        if (frame.getChannel() == 255) {
            ftag = "255";
        }
        PipedStreamItem entity = frameQueueMap.get(ftag);
        if (entity == null) {
            return;
        }

        // A destroyed item that is still in the map receives no frames.
        if (!entity.isAlive) {
            return;
        }

        HSLog.d("debug switch frame writeFrame framePacket = " + frame);
        try {
            if (playbackFrameClearQueueMap.containsKey(ftag)) {
                PlaybackTimeFlag timeFlag = playbackFrameClearQueueMap.get(ftag);
                if (timeFlag != null) {
                    int action = timeFlag.action;
                    long actionTimeFlag = timeFlag.timeFlag;
                    long frameTime = frame.getTimeStamp();
                    HSLog.d("debug switch frame writeFrame has PlaybackTimeFlag action = " + action + ",timeFlag = " + actionTimeFlag + ",frameTime = " + frameTime);
                    // Action -1: a frame later than the flag time is dropped and the queue is
                    // emptied. A frame at or before that time passes and clears the flag only if
                    // it is a key frame. For example, with a flag at 10000, a frame at 12000 is
                    // dropped.
                    if (action == -1) {
                        if (frameTime > actionTimeFlag) {  //直接丢弃
                            entity.framePacketQueue.clear();
                            return;
                        } else {
                            if (frame.getFrameType() == 1 || frame.getFrameType() == 7) {
                                playbackFrameClearQueueMap.remove(ftag);
                            } else {
                                entity.framePacketQueue.clear();
                                return;
                            }
                        }
                    } else if (action == 0) {
                        entity.framePacketQueue.clear();
                        return;
                    } else if (action == 1) {
                        //时间戳差值<5s等待I帧
                        long gear = Math.abs(frameTime - actionTimeFlag);
                        // With a flag at 10000, a key frame at 14000 passes and clears the flag,
                        // while one at 16000 is dropped along with the queued frames.
                        if (gear > 5000 || (frame.getFrameType() != 1 && frame.getFrameType() != 7)) {
                            entity.framePacketQueue.clear();
                            return;
                        } else {
                            playbackFrameClearQueueMap.remove(ftag);
                        }
                    } else if (action == 2) {
                        // Action 2 drops non-key frames but keeps the queue. Any other action
                        // value lets frames through and leaves the flag in place.
                        if (frame.getFrameType() != 1 && frame.getFrameType() != 7) {
                            return;
                        } else {
                            playbackFrameClearQueueMap.remove(ftag);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // writeFrame never clears isFirstFrame, so message 6 is sent on every write until
            // setFirstFrame(false) is called.
            if (entity.isFirstFrame) {
                Message message = Message.obtain();
                message.what = 6;
                message.arg1 = ftag.hashCode();
                NativeHandler.getInstance().sendMessage(message);
            }

            entity.lastFrameTimeMs = frame.getTimeStamp();
            // lastFrameTimeMs is updated before the offer. ConcurrentLinkedQueue is unbounded, so
            // offer returns true.
            ret = entity.framePacketQueue.offer(frame);

            HSLog.d("debug switch frame writeFrame ftag = " + ftag + " , frameTime = " + entity.lastFrameTimeMs + " offer packet ret = " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deviceid here is the full stream tag; setDuration is a no-op when no item is registered, and
     * getDuration then returns 0.
     */
    public void setDuration(String deviceid, int duration) {
        PipedStreamItem pipedStreamItem = frameQueueMap.get(deviceid);
        if (pipedStreamItem != null) {
            pipedStreamItem.setDuration(duration);
        }
    }

    public int getDuration(String deviceid) {
        PipedStreamItem pipedStreamItem = frameQueueMap.get(deviceid);
        if (pipedStreamItem != null) {
            return pipedStreamItem.getDuration();
        }
        return 0;
    }

    /**
     * State for one stream. The queue fields are volatile, and writeFrame reads isAlive and
     * isFirstFrame from another object without locking.
     */
    class PipedStreamItem {
        private static final int HANDLE_FRAME_MSG = 246;
        private final Map<Long, Integer> timeList = new ConcurrentHashMap<>();
        private final boolean isLive;
        private long readSize;

        private volatile boolean isFirstFrame = true;

        private volatile Queue<FramePacket> framePacketQueue = new ConcurrentLinkedQueue<>();

        private volatile boolean isAlive = false;

        private long lastFrameTimeMs;

        private int duration = 0;

        public PipedStreamItem(boolean isLive) {
            this.isLive = isLive;
            isAlive = true;
        }

        public void setFirstFrame(boolean firstFrame) {
            isFirstFrame = firstFrame;
        }

        /**
         * Repeated calls return early. Destroying an item empties its queue and timeList but
         * leaves it in frameQueueMap, so writeFrame skips it through isAlive until disconnect
         * removes it.
         */
        public void destroy() {
            if (!isAlive) {
                return;
            }
            isAlive = false;
            timeList.clear();
            framePacketQueue.clear();
        }

        public boolean isAlive() {
            return isAlive;
        }

        public Queue<FramePacket> getFramePacketQueue() {
            return framePacketQueue;
        }

        public Map<Long, Integer> getTimeList() {
            return timeList;
        }

        public long getLastFrameTimeMs() {
            return lastFrameTimeMs;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

}
