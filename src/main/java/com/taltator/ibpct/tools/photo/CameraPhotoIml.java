package com.taltator.ibpct.tools.photo;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.model.Repository;

/**
 * Picks a picture from the album (systemGallery) or takes one (takePhoto). Callers hold no
 * activity here, so a small page of its own (CameraPhotoActivity) asks the system for the picture
 * and hands the request's listener a JPEG file: compressed to at most 1080 px on its longer side,
 * cropped to the centre square when asked.
 */
public class CameraPhotoIml implements CameraPhoto {
    static final int SOURCE_GALLERY = 1;
    static final int SOURCE_CAMERA = 2;

    private static final CameraPhotoIml INSTANCE = new CameraPhotoIml();

    private Request pendingRequest;

    public static CameraPhotoIml getInstance() {
        return INSTANCE;
    }

    public Request systemGallery() {
        return new Request(SOURCE_GALLERY);
    }

    public Request takePhoto() {
        return new Request(SOURCE_CAMERA);
    }

    /**
     * The request the picker page is working on; taken once.
     */
    synchronized Request takePendingRequest() {
        Request request = pendingRequest;
        pendingRequest = null;
        return request;
    }

    private synchronized void start(Request request) {
        pendingRequest = request;
        Context context = Repository.getInstance().getContext();
        Intent intent = new Intent(context, CameraPhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public class Request {
        final int source;
        boolean compress;
        boolean crop;
        CameraPhotoResultListener listener;

        Request(int source) {
            this.source = source;
        }

        /**
         * The result is always a JPEG file.
         */
        public Request jpg() {
            return this;
        }

        public Request compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Request crop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public void apply(CameraPhotoResultListener listener) {
            this.listener = listener;
            start(this);
        }
    }
}
