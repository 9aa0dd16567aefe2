package com.taltator.ibpct.tools;

import com.taltator.ibpct.model.Repository;

/**
 * The app's folders.
 */
public class FileManager {

    /**
     * The app's cache folder: network log files and device cover pictures.
     */
    public static String getCacheFileDir() {
        return Repository.getInstance().getContext().getCacheDir().getAbsolutePath();
    }
}
