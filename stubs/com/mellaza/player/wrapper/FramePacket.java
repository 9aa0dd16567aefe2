// Stand-in for the vendor SDK's frame record (com.mellaza.player.wrapper.FramePacket).
package com.mellaza.player.wrapper;

public class FramePacket {
    private String deviceId;
    private int channel;
    private int frameType;
    private int encodeType;
    private long timeStamp;
    private int framerate;
    private byte[] bytes;
    private byte[] customHeadBuf;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setCustomHeadBuf(byte[] customHeadBuf) {
        this.customHeadBuf = customHeadBuf;
    }

    @Override
    public String toString() {
        return "FramePacket{" + deviceId + ":" + channel + ", type=" + frameType + ", ts=" + timeStamp
                + ", len=" + (bytes == null ? 0 : bytes.length) + "}";
    }
}
