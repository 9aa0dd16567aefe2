/*
 * Checks the three ways QrcodeActivity reaches a result: a camera frame, an album picture and a
 * typed serial. Each result is read back through the same LAUNCHER contract a caller uses. Tests
 * draw real QR bitmaps with ZXing and either feed them to the scanner fragment's analyzer or write
 * them as PNG files that a faked picker result points at. They then poll until the activity
 * finishes. The class runs with Robolectric's native graphics, so bitmaps keep the pixels that
 * were set and written.
 */
package com.taltator.ibpct.page.common.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.RoomTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Scanning a QR code: camera frame, picture from the album, manual serial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeActivityTest {

    @Before
    public void setUp() throws Exception {
        RoomTestSupport.setUp();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), and drains the main looper each
     * round so that posted work runs. The final assert fails the test if the condition never held.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static Bitmap qr(String text) throws Exception {
        // The matrix comes back at the requested 300 by 300, so each pixel reads one cell. A set
        // cell is drawn black and a clear one white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    static QrcodeActivity launch(String request) {
        // Uses the activity's own launcher contract, so the intent carries request the way real
        // callers pass it.
        Intent intent = QrcodeActivity.LAUNCHER.createIntent(RuntimeEnvironment.getApplication(), request);
        return Robolectric.buildActivity(QrcodeActivity.class, intent).setup().get();
    }

    static QrcodeGoogleFragment scanner(QrcodeActivity activity) {
        // Throws when no QrcodeGoogleFragment is attached, because get() is called on an empty
        // Optional.
        return (QrcodeGoogleFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QrcodeGoogleFragment).findFirst().get();
    }

    static String result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Goes through the contract's parseResult, so the tests see the same string a caller would
        // receive, null included.
        return QrcodeActivity.LAUNCHER.parseResult(shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void cameraFrameWithQrCodeIsTheResult() throws Exception {
        QrcodeActivity activity = launch(QrcodeActivity.BIND_DEVICE_QR);
        // The bitmap goes straight to the scan analyzer, with no camera involved.
        scanner(activity).getCameraScan().analyzeFrame(qr("SN:1234567890123"));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SN:1234567890123", result(activity));
    }

    @Test
    public void albumPictureIsDecoded() throws Exception {
        // A request other than BIND_DEVICE_QR; with it, the manual serial entry view is expected
        // to be hidden.
        QrcodeActivity activity = launch("share");
        assertEquals(View.GONE, activity.findViewById(R.id.edit_view).getVisibility());
        // Written to the cache dir so that the picker result can point at it with a file Uri.
        File file = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr("token=abc").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner(activity).requireView().findViewById(R.id.to_gallery).performClick();
        // The gallery button starts a pick for result. Its intent is kept so that receiveResult is
        // matched to that request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(activity::isFinishing);
        assertEquals("token=abc", result(activity));
    }

    @Test
    public void albumPictureWithoutCodeAndCancelledPickAnswerNull() throws Exception {
        QrcodeActivity activity = launch(QrcodeActivity.BIND_DEVICE_QR);
        File file = new File(activity.getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An all-white picture holds no code, so decoding finds nothing and the activity is
            // still expected to finish, with a null result.
            Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.WHITE);
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner(activity).requireView().findViewById(R.id.to_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(activity::isFinishing);
        assertNull(result(activity));

        QrcodeActivity second = launch(QrcodeActivity.BIND_DEVICE_QR);
        scanner(second).requireView().findViewById(R.id.to_gallery).performClick();
        Intent secondPick = shadowOf(second).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must also finish the activity and parse to null.
        shadowOf(second).receiveResult(secondPick, Activity.RESULT_CANCELED, null);
        waitFor(second::isFinishing);
        assertNull(result(second));
    }

    @Test
    public void manualSerialIsCutAtThirteenCharacters() throws Exception {
        QrcodeActivity activity = launch(QrcodeActivity.BIND_DEVICE_QR);
        // The click shows the input dialog tagged input_sn. Idling the looper commits the fragment
        // transaction before the lookup by tag.
        activity.findViewById(R.id.edit_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("input_sn");
        EditText input = dialog.requireView().findViewById(R.id.edit_value_input);
        // Seventeen digits are typed, and only the first 13, 1234567890123, are expected back.
        input.setText("12345678901234567");
        dialog.requireView().findViewById(R.id.edit_value_sure).performClick();
        waitFor(activity::isFinishing);
        assertEquals("1234567890123", result(activity));
    }
}
