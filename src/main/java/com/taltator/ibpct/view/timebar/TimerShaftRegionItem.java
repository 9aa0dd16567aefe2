package com.taltator.ibpct.view.timebar;

/**
 * One recorded span drawn on the time bar: start and end in ms and the device's file type.
 */
public class TimerShaftRegionItem {
    private final long startTime;
    private final long endTime;
    private final int fileType;

    public TimerShaftRegionItem(long startTime, long endTime, int fileType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fileType = fileType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFileType() {
        return fileType;
    }
}
