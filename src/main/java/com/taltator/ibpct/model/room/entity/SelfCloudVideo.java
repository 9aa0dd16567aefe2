/*
 * Room table of own-cloud recording segments keyed by dcsmId. The caller supplies that key because
 * Room does not generate it. Every other value is a long that this class stores as given, with no
 * rule or unit applied.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recorded segment of the own cloud.
 */
@Entity
public class SelfCloudVideo {

    /**
     * Not generated, so inserting two segments with the same dcsmId conflicts.
     */
    @PrimaryKey
    private long dcsmId;

    private long recordType;

    private long bjTypes;

    private long sysSlotTime;

    private long realSlotTime;

    /**
     * Start and end of the segment, stored as set. This class never compares them or derives the
     * length from them.
     */
    private long tsStartTime;

    private long tsEndTime;

    private long videoTotalSize;

    /**
     * Kept separately from the two timestamps and not computed from them here.
     */
    private long videoTotalTime;

    /**
     * A long, not a picture address like the pic text of SelfCloudVideoItem.
     */
    private long videoThumb;

    public long getDcsmId() {
        return dcsmId;
    }

    public void setDcsmId(long dcsmId) {
        this.dcsmId = dcsmId;
    }

    public long getRecordType() {
        return recordType;
    }

    public void setRecordType(long recordType) {
        this.recordType = recordType;
    }

    public long getBjTypes() {
        return bjTypes;
    }

    public void setBjTypes(long bjTypes) {
        this.bjTypes = bjTypes;
    }

    public long getSysSlotTime() {
        return sysSlotTime;
    }

    public void setSysSlotTime(long sysSlotTime) {
        this.sysSlotTime = sysSlotTime;
    }

    public long getRealSlotTime() {
        return realSlotTime;
    }

    public void setRealSlotTime(long realSlotTime) {
        this.realSlotTime = realSlotTime;
    }

    public long getTsStartTime() {
        return tsStartTime;
    }

    public void setTsStartTime(long tsStartTime) {
        this.tsStartTime = tsStartTime;
    }

    public long getTsEndTime() {
        return tsEndTime;
    }

    public void setTsEndTime(long tsEndTime) {
        this.tsEndTime = tsEndTime;
    }

    public long getVideoTotalSize() {
        return videoTotalSize;
    }

    public void setVideoTotalSize(long videoTotalSize) {
        this.videoTotalSize = videoTotalSize;
    }

    public long getVideoTotalTime() {
        return videoTotalTime;
    }

    public void setVideoTotalTime(long videoTotalTime) {
        this.videoTotalTime = videoTotalTime;
    }

    public long getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(long videoThumb) {
        this.videoThumb = videoThumb;
    }
}
