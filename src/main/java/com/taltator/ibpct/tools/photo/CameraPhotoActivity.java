/*
 * Takes the one pending request from CameraPhotoIml and launches the camera or the system picker
 * for it. On the answer it decodes the image on a worker thread: rotated by the camera file's EXIF
 * tag, centre-cropped when asked and scaled down when compressing, then written as a JPEG under
 * cache/photo. finishWith calls the listener on the main thread and closes the page.
 */
package com.taltator.ibpct.tools.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Page without a view of its own for CameraPhotoIml: opens the album or the camera, turns the
 * answer into a JPEG file in the cache folder and hands it to the request's listener.
 */
public class CameraPhotoActivity extends Activity {
    private static final int REQUEST_CODE = 7101;
    private static final int MAX_SIDE = 1080;

    private CameraPhotoIml.Request request;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking clears the pending slot, so each request is used once; opened without one, the
        // page just closes without calling any listener.
        request = CameraPhotoIml.getInstance().takePendingRequest();
        if (request == null) {
            finish();
            return;
        }
        Intent intent;
        if (request.source == CameraPhotoIml.SOURCE_CAMERA) {
            // A non-null cameraFile marks the camera path for onActivityResult and toJpeg.
            cameraFile = new File(getCacheDir(), "photo/camera_" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Lets the camera app write into the provider address of cameraFile.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finishWith(null);
            return;
        }
        // For the camera the picture is read from cameraFile, ignoring data; for the picker it is
        // the address in data, which may be missing.
        Uri source = cameraFile != null ? Uri.fromFile(cameraFile) : (data == null ? null : data.getData());
        if (source == null) {
            finishWith(null);
            return;
        }
        // Decoding and writing run off the main thread; the result is posted back so the listener
        // and finish run on the main thread.
        new Thread(() -> {
            File target = toJpeg(source);
            new Handler(Looper.getMainLooper()).post(() -> finishWith(target));
        }).start();
    }

    private File toJpeg(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // Only the camera file's EXIF tag is read; album pictures are used as decoded.
            int rotation = cameraFile != null ? readRotation(cameraFile) : 0;
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (request.crop) {
                // Example: 4000x3000 gives side 3000 and the square starting at x 500, y 0.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (request.compress && longer > MAX_SIDE) {
                // Example: 4000x3000 uncropped gives scale 0.27 and 1080x810; 800x600 is under the
                // limit and keeps its size.
                float scale = (float) MAX_SIDE / longer;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            File target = new File(getCacheDir(), "photo/photo_" + System.currentTimeMillis() + ".jpg");
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                // Always a JPEG whatever the source format; quality drops to 80 only when
                // compression was asked for.
                bitmap.compress(Bitmap.CompressFormat.JPEG, request.compress ? 80 : 100, out);
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int readRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled; flipped or transposed tags, and
            // unreadable files, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A null target means failure; the page closes in every case, even without a listener.
     */
    private void finishWith(File target) {
        if (request != null && request.listener != null) {
            if (target != null) {
                request.listener.cameraPhotoSuccess(target);
            } else {
                request.listener.cameraPhotoError();
            }
        }
        finish();
    }
}
