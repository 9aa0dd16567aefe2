package com.taltator.ibpct.tools;

import com.taltator.ibpct.model.Repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * Screenshots of a source (1 the local player): files/media/<source>/img, made if missing.
     */
    public static String getMediaImgDir(int source) {
        return mediaDir(source, "img");
    }

    /**
     * Recordings of a source (1 the local player): files/media/<source>/video, made if missing.
     */
    public static String getMediaVideoDir(int source) {
        return mediaDir(source, "video");
    }

    private static String mediaDir(int source, String kind) {
        File dir = new File(Repository.getInstance().getContext().getFilesDir(), "media/" + source + "/" + kind);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
