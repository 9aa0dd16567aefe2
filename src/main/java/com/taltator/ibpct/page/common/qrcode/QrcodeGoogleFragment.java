/*
 * Scans barcodes with the ML Kit camera fragment, and also from a gallery image picked through a
 * GetContent launcher. Live frames give Barcode objects, whose raw values are posted through
 * handleResultArray. A picked Uri is sent to ML Kit from a worker thread; if ML Kit reports
 * failure, the image is loaded as a downsampled bitmap and decoded with WeChatQRCodeDetector
 * instead. Every path ends by posting the first string or null to the activity-scoped
 * QrcodeViewModel and setting hasScanRet. A true from getResetScan then restarts the camera once
 * per result.
 */
package com.taltator.ibpct.page.common.qrcode;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.king.camera.scan.AnalyzeResult;
import com.king.mlkit.vision.barcode.BarcodeCameraScanFragment;
import com.king.wechat.qrcode.WeChatQRCodeDetector;
import com.taltator.ibpct.R;
import com.taltator.ibpct.tools.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class QrcodeGoogleFragment extends BarcodeCameraScanFragment {

    /**
     * True once a value or null has been posted. It gates the reset observer so each result
     * triggers at most one camera restart.
     */
    private boolean hasScanRet = false;

    private ActivityResultLauncher<String> launcher;

    private QrcodeViewModel qrcodeViewModel;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Must be registered in onAttach, before the fragment is created. The callback moves work
        // to a new thread because building the input image reads the whole file.
        launcher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {
                KLog.d("debug qr onActivityResult result");
                new Thread(() -> {
                    handleLocalPic(result);
                }).start();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Exceptions while building the scanner view are printed and null is returned.
        try {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            view.findViewById(R.id.to_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                }
            });
            view.findViewById(R.id.flash_switch).setOnClickListener(new View.OnClickListener() {

                // Icon level flips between 1 and 2 on every click alongside the torch toggle; the
                // first click shows level 2.
                private int imageLevel = 1;

                @Override
                public void onClick(View v) {
                    QrcodeGoogleFragment.this.toggleTorchState();
                    ImageView iv = (ImageView) v;
                    imageLevel = imageLevel == 2 ? 1 : 2;
                    iv.setImageLevel(imageLevel);
                }
            });
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reStartScan() {
        try {
            // Release followed by initUI rebuilds the camera scan; without an existing scan
            // nothing is restarted.
            if (getCameraScan() != null) {
                getCameraScan().release();
                initUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        launcher.launch("image/*");
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_my_qr_layout;
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<List<Barcode>> result) {
        KLog.d("debug qr onScanResultCallback result");
        List<Barcode> resultBarCodeList = result.getResult();
        // An empty frame returns without posting, so scanning continues.
        if (resultBarCodeList == null || resultBarCodeList.size() <= 0) {
            return;
        }
        // getRawValue can be null for codes whose payload is not text, so the posted first entry
        // may itself be null.
        List<String> resultList = new ArrayList<>();
        for (Barcode barcode : resultBarCodeList) {
            resultList.add(barcode.getRawValue());
        }
        if (!handleResultArray(resultList)) {
            hasScanRet = true;
            qrcodeViewModel.setQrcodeResult(null);
        }
    }

    @Override
    public void onScanResultFailure() {
        super.onScanResultFailure();
    }

    /**
     * Only the first value is posted. A null or empty list returns false and leaves posting null
     * to the caller.
     */
    private boolean handleResultArray(List<String> resultList) {
        if (resultList != null && resultList.size() > 0) {
            hasScanRet = true;
            qrcodeViewModel.setQrcodeResult(resultList.get(0));
            return true;
        }
        return false;
    }

    /**
     * Called on the launcher's worker thread. A null Uri, from a cancelled picker, posts null at
     * once so the activity still finishes.
     */
    private void handleLocalPic(Uri imageUri) {
        if (imageUri == null){
            hasScanRet = true;
            qrcodeViewModel.setQrcodeResult(null);
            return;
        }
        try {
            // fromFilePath reads the image and can throw; the catch at the end then posts null.
            InputImage image = InputImage.fromFilePath(requireContext(),imageUri);
            // ML Kit listeners added without an executor run on the main thread. An empty or null
            // barcode list posts null; otherwise the first raw value is posted.
            BarcodeScanning.getClient().process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                @Override
                public void onSuccess(List<Barcode> barcodes) {
                    if (barcodes == null || barcodes.isEmpty()){
                        hasScanRet = true;
                        qrcodeViewModel.setQrcodeResult(null);
                        return;
                    }
                    List<String> resultList = new ArrayList<>();
                    for (Barcode bt : barcodes) {
                        resultList.add(bt.getRawValue());
                    }
                    // The list is non-empty here, so handleResultArray always posts and its return
                    // value is not needed.
                    handleResultArray(resultList);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // ML Kit 识别失败时改用微信扫码识别
                    boolean tagRet = false;
                    try {
                        Bitmap bitmap = getBitmapFromUri(requireContext(), imageUri);
                        List<String> resultList = WeChatQRCodeDetector.detectAndDecode(bitmap);
                        tagRet = handleResultArray(resultList);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (!tagRet) {
                        hasScanRet = true;
                        qrcodeViewModel.setQrcodeResult(null);
                    }
                }
            });
        }catch (Exception e) {
            // Covers exceptions thrown before ML Kit accepts the image, so every failure still
            // posts null.
            e.printStackTrace();
            hasScanRet = true;
            qrcodeViewModel.setQrcodeResult(null);
        }
    }

    /**
     * Returns null when opening or reading the Uri throws IOException, or when the data cannot be
     * decoded.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri imageUri) {
        Bitmap bitmap = null;
        try {
            //根据Uri获取bitmap
            ContentResolver resolver = context.getContentResolver();
            InputStream input = resolver.openInputStream(imageUri);
            //1.获取图片的宽和高，但是不加载到内存中
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            //2.计算要缩放的比例
            float scale = calculateInSampleSize(options, context);
            //3.加载缩略图到内存中
            options.inSampleSize = (int) scale;
            options.inJustDecodeBounds = false;
            if (input != null) {
                input.close();
                // The bounds pass has read through the stream, so a fresh stream is needed for the
                // pixel decode.
                input = resolver.openInputStream(imageUri);
            }
            bitmap = BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Divides the shorter image side by the matching screen side and rounds. Example: screen
     * 1080x2400 and image 8000x6000 gives round(6000/2400) = round(2.5) = 3, which the decoder
     * rounds down to 2. An image within the screen gives 1.
     */
    private static float calculateInSampleSize(BitmapFactory.Options options, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float scale;
        //屏幕的宽和高
        final float width = displayMetrics.widthPixels;
        final float height = displayMetrics.heightPixels;
        //图片实际的宽和高
        final float bitmapWidth = options.outWidth;
        final float bitmapHeight = options.outHeight;
        //图片超出屏幕时按较短边计算缩放比例
        if (bitmapHeight > height || bitmapWidth > width) {
            if (bitmapWidth > bitmapHeight) {
                scale = Math.round((bitmapHeight / height));
            } else {
                scale = Math.round((bitmapWidth / width));
            }
        } else {
            scale = 1;
        }

        return scale;
    }

    //Bitmap 类缩放方案
    public static Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newheight) {
        // Maps the bitmap onto exactly newWidth x newheight, so 300x600 to 150x150 uses factors
        // 0.5 and 0.25. The aspect ratio is not kept.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (newWidth / (float) width);
        float scaleHeight = (newheight / (float) height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same activity-scoped instance QrcodeActivity observes, so results posted here reach its
        // observer.
        qrcodeViewModel = new ViewModelProvider(requireActivity()).get(QrcodeViewModel.class);
        qrcodeViewModel.getResetScan().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Restarts only for a true reset while a result is pending. Clearing hasScanRet
                // before the restart stops a repeated true from restarting the camera twice.
                if (Boolean.TRUE.equals(aBoolean) && hasScanRet) {
                    hasScanRet = false;
                    reStartScan();
                }
            }
        });
    }
}
