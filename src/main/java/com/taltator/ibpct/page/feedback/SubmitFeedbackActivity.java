/*
 * Collects a feedback report and hands it to SubmitFeedbackWorker through WorkManager. onCreate
 * starts a plain thread that reads the user's bound devices from the local database and the
 * feedback types from the service, then fills both spinners on the UI thread. types and deviceIds
 * are kept index-aligned with the spinner entries, so submit can map a selected position back to a
 * value. Picked pictures are copied into the cache and only their paths go to the worker. The page
 * closes when the job succeeds and stays open with a message otherwise.
 */
package com.taltator.ibpct.page.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.FeedbackTypeList;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.SubmitFeedbackWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * A new feedback: its type (from the service), the device it is about (or none), the text, a
 * contact and pictures; sent by SubmitFeedbackWorker, which uploads the pictures.
 */
public class SubmitFeedbackActivity extends BaseActivity {
    /**
     * Kept in the same order as the type spinner's entries. It stays empty until the background
     * load finishes, so an early submit sends no type.
     */
    private final List<FeedbackTypeList.FeedbackType> types = new ArrayList<>();
    /**
     * Parallel to the device spinner's entries. Index 0 holds an empty placeholder for the
     * no-device entry, and each later index holds the id shown at that position.
     */
    private final List<String> deviceIds = new ArrayList<>();
    /**
     * Holds the absolute paths of the cached copies, in pick order. Its size numbers both the
     * cache file names and the worker input keys.
     */
    private final List<String> picturePaths = new ArrayList<>();
    private Spinner typeSpinner;
    private Spinner deviceSpinner;
    private TextView picturesView;

    /**
     * Registered as a field initialiser, so registration happens before the activity starts, as
     * the result API requires. A cancelled pick gives a null uri and a failed copy a null file,
     * and both leave the list and the counter unchanged.
     */
    private final ActivityResultLauncher<String> pickPicture = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null) {
            File file = copyToCache(uri);
            if (file != null) {
                picturePaths.add(file.getAbsolutePath());
                picturesView.setText(getString(R.string.feedback_pictures, picturePaths.size()));
            }
        }
    });

    public static void start(Context context) {
        context.startActivity(new Intent(context, SubmitFeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_feedback_submit);
        getCustomTitleView().setTitleContent(R.string.feedback_submit_title);
        typeSpinner = findViewById(R.id.feedback_type);
        deviceSpinner = findViewById(R.id.feedback_device);
        picturesView = findViewById(R.id.feedback_pictures);
        picturesView.setText(getString(R.string.feedback_pictures, 0));
        findViewById(R.id.feedback_add_picture).setOnClickListener(v -> pickPicture.launch("image/*"));
        findViewById(R.id.feedback_submit).setOnClickListener(v -> submit());

        new Thread(() -> {
            List<String> deviceNames = new ArrayList<>();
            // The placeholder comes first so that spinner position 0 always means no device.
            deviceNames.add(getString(R.string.feedback_no_device));
            List<String> ids = new ArrayList<>();
            ids.add("");
            // The database query runs on this background thread. Rows without deviceInfo are
            // skipped in both lists, so names and ids stay aligned.
            for (BindDeviceInfo info : AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId())) {
                if (info.deviceInfo != null) {
                    deviceNames.add(info.deviceInfo.getDeviceName() + " (" + info.deviceInfo.getDeviceId() + ")");
                    ids.add(info.deviceInfo.getDeviceId());
                }
            }
            List<FeedbackTypeList.FeedbackType> typeList = new ArrayList<>();
            try {
                Response<MyResult<FeedbackTypeList>> response = BtvRetrofit.getInstance().getBtvWebApi().getFeedbackTypeList().execute();
                // Any failure leaves the type list empty; the form still opens and submits, just
                // without a type.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0
                        && response.body().getData() != null && response.body().getData().list != null) {
                    typeList.addAll(response.body().getData().list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both lists are replaced on the UI thread, where submit also reads them, so each list
            // changes together with its spinner's adapter.
            runOnUiThread(() -> {
                types.clear();
                types.addAll(typeList);
                List<String> typeNames = new ArrayList<>();
                for (FeedbackTypeList.FeedbackType type : types) {
                    typeNames.add(type.name);
                }
                typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeNames));
                deviceIds.clear();
                deviceIds.addAll(ids);
                deviceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, deviceNames));
            });
        }).start();
    }

    /**
     * Builds the worker input from the current form. Message and contact are always sent, possibly
     * empty; the type and device are sent only for a real selection, and each picture gets one
     * key.
     */
    private void submit() {
        Data.Builder input = new Data.Builder()
                .putString(SubmitFeedbackWorker.FEEDBACK_MESSAGE_KEY, ((EditText) findViewById(R.id.feedback_message)).getText().toString())
                .putString(SubmitFeedbackWorker.FEEDBACK_CONTACT_KEY, ((EditText) findViewById(R.id.feedback_contact)).getText().toString());
        int typeIndex = typeSpinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when the spinner has no entries, and this range check
        // excludes it.
        if (typeIndex >= 0 && typeIndex < types.size()) {
            input.putInt(SubmitFeedbackWorker.FEEDBACK_TYPE_KEY, types.get(typeIndex).type);
        }
        int deviceIndex = deviceSpinner.getSelectedItemPosition();
        // Position 0 is the no-device entry, so it is excluded and no device key is sent.
        if (deviceIndex > 0 && deviceIndex < deviceIds.size()) {
            input.putString(SubmitFeedbackWorker.FEEDBACK_DEVICE_ID_KEY, deviceIds.get(deviceIndex));
        }
        for (int i = 0; i < picturePaths.size(); i++) {
            // Pictures go under numbered keys, e.g. three pictures become fedb_pic_0, fedb_pic_1
            // and fedb_pic_2.
            input.putString("fedb_pic_" + i, picturePaths.get(i));
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SubmitFeedbackWorker.class).setInputData(input.build()).build();
        showLoading();
        WorkManager.getInstance(this).enqueue(request);
        // Only a finished state is acted on. A failed job may leave a message in its output under
        // ret_key; if that is empty, the generic failure text is shown.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.getId()).observe(this, workInfo -> {
            if (workInfo != null && workInfo.getState().isFinished()) {
                dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    showMessage(R.string.feedback_submitted);
                    // The page closes only after success, so a failed submission keeps everything
                    // the user typed.
                    finish();
                } else {
                    String msg = workInfo.getOutputData().getString("ret_key");
                    showMessage(TextUtils.isEmpty(msg) ? getString(R.string.feedback_submit_failed) : msg);
                }
            }
        });
    }

    /** Copies a picked picture into the cache, under a name keeping its extension for the MIME type. */
    private File copyToCache(Uri uri) {
        String type = getContentResolver().getType(uri);
        // Any MIME type containing png gets .png; every other type, including an unknown (null)
        // one, gets .jpg.
        String extension = type != null && type.contains("png") ? ".png" : ".jpg";
        // The time stamp plus the current picture count keeps the names apart, e.g. the third
        // picture becomes feedback_<millis>_2.jpg.
        File file = new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + "_" + picturePaths.size() + extension);
        // try-with-resources closes both streams; any exception returns null, and the caller then
        // drops the pick.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
