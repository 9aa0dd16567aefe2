/*
 * Collects a device id, an email and a chosen picture, then files an unbind request with two
 * blocking Retrofit calls on a worker thread. The picture is read into memory and uploaded, and
 * the string the upload returns is passed to applyUnbindDevice as the picture's address. A single
 * error value follows the steps. Its final value decides, on the main thread, between a success
 * message with finish and showing the error text.
 */
package com.taltator.ibpct.page.home.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.page.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Asks the service to unbind a device that another account holds: the device id, a contact email
 * and a picture proving ownership (uploaded first, then sent by its address with
 * applyUnbindDevice).
 */
public class GeneralSettingsUnbindingApplicationActivity extends BaseActivity {
    private Uri pictureUri;
    private TextView pictureView;

    /**
     * Registered as a field so the launcher exists before the activity starts, as the Activity
     * Result API requires. A cancelled pick gives null and keeps any earlier choice.
     */
    private final ActivityResultLauncher<String> pickPicture = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null) {
            pictureUri = uri;
            pictureView.setText(R.string.unbind_apply_picture_chosen);
        }
    });

    public static void start(Context context) {
        context.startActivity(new Intent(context, GeneralSettingsUnbindingApplicationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_unbind_apply);
        getCustomTitleView().setTitleContent(R.string.unbind_apply_title);
        pictureView = findViewById(R.id.unbind_apply_picture);
        pictureView.setOnClickListener(v -> pickPicture.launch("image/*"));
        findViewById(R.id.unbind_apply_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String deviceId = ((EditText) findViewById(R.id.unbind_apply_device_id)).getText().toString().trim();
        String email = ((EditText) findViewById(R.id.unbind_apply_email)).getText().toString().trim();
        // Only the picture is checked here; the text fields are sent as typed, after trimming.
        if (pictureUri == null) {
            showMessage(R.string.unbind_apply_no_picture);
            return;
        }
        // Copied into a local so the worker uses the uri chosen at submit time, even if another
        // picture is picked meanwhile.
        Uri uri = pictureUri;
        showLoading();
        new Thread(() -> {
            // Starts as the generic failure text. It becomes null only when both calls return code
            // 0, and takes the server's message when either returns another code. HTTP failures,
            // empty bodies and exceptions leave the generic text.
            String error = getString(R.string.unbind_apply_failed);
            try {
                BtvApiService api = BtvRetrofit.getInstance().getBtvWebApi();
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", "unbind.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), read(uri)));
                Response<MyResult<String>> upload = api.uploadFeedbackImage(part).execute();
                if (upload.isSuccessful() && upload.body() != null) {
                    // Code 0 means success; any other code carries a message to show.
                    if (upload.body().getCode() != 0) {
                        error = upload.body().getMsg();
                    } else {
                        Response<MyResult<String>> response = api.applyUnbindDevice(deviceId, email, upload.body().getData()).execute();
                        if (response.isSuccessful() && response.body() != null) {
                            error = response.body().getCode() == 0 ? null : response.body().getMsg();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
            // An effectively final copy for the UI lambda.
            String message = error;
            runOnUiThread(() -> {
                if (message == null) {
                    showMessage(R.string.unbind_apply_sent);
                    finish();
                } else {
                    showMessage(message);
                }
            });
        }).start();
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks; read returns -1 at the end, which ends
     * the loop. Try-with-resources closes the stream even when reading throws.
     */
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
