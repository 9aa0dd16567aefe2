package com.taltator.ibpct.tools.photo;

import java.io.File;

/**
 * A picture from the album or the camera, handed back as a file.
 */
public interface CameraPhoto {

    interface CameraPhotoResultListener {
        void cameraPhotoSuccess(File targetFile);

        void cameraPhotoError();
    }
}
