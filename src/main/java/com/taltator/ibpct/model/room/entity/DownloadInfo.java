/*
 * Records one download: its source, device, channel, media type, time, name, user and target file
 * path. The generated id is the row key, not downloadId.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A download started through DownloadManager.
 */
@Entity
public class DownloadInfo {

    /**
     * 0 until inserted; Room then generates the key.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * Nothing in the schema makes this unique, so two rows may share a downloadId and finding one
     * needs a query on this column.
     */
    private long downloadId;

    private String source;

    private int channel;

    /**
     * 1 image, 2 video.
     */
    private int mediaType;

    /**
     * A long, unlike the int times of the cloud entities, so it has room for a millisecond epoch
     * value.
     */
    private long time;

    private String name;

    private String deviceId;

    private String userId;

    private String filePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
