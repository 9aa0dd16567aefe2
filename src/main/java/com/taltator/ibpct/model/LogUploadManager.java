package com.taltator.ibpct.model;

/**
 * The switch for uploading the app's network log; while it is off nothing is written to the log
 * file.
 */
public class LogUploadManager {
    private static final LogUploadManager ourInstance = new LogUploadManager();

    public static LogUploadManager getInstance() {
        return ourInstance;
    }

    private boolean open;

    public boolean isOpen() {
        return open;
    }
}
