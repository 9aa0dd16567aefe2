/*
 * Collects feedback text, contact, device id and type from the input and adds a phone description.
 * It then uploads each image or video attachment one at a time and posts the feedback with the
 * returned addresses. upload makes a synchronous multipart call and returns null on any failure;
 * the first null ends the work with plain failure before anything is posted. Each file's type
 * comes from getMimeType by its extension. A post code of 0 is success; other codes return the
 * server message under "ret_key".
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.FeedbackItemPost;
import com.taltator.ibpct.model.remote.own.api.btv.FeedbackItemPostContent;
import com.taltator.ibpct.model.remote.own.api.btv.UploadMediaResult;
import com.taltator.ibpct.model.room.entity.MyFeedbackItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Posts one feedback entry. Every input key other than the four fixed keys is treated as an
 * attachment file path; each attachment is uploaded and sent by its address.
 */
public class SubmitFeedbackWorker extends Worker {
    public static final String FEEDBACK_MESSAGE_KEY = "fedb_msg_k";
    public static final String FEEDBACK_CONTACT_KEY = "fedb_contact_k";
    public static final String FEEDBACK_DEVICE_ID_KEY = "fedb_devid_k";
    public static final String FEEDBACK_TYPE_KEY = "fedb_type_k";

    public SubmitFeedbackWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        Map<String, Object> stringMap = data.getKeyValueMap();
        String message = data.getString(FEEDBACK_MESSAGE_KEY);
        String contact = data.getString(FEEDBACK_CONTACT_KEY);
        String deviceId = data.getString(FEEDBACK_DEVICE_ID_KEY);
        int feedbackType = data.getInt(FEEDBACK_TYPE_KEY, 0);
        FeedbackItemPost createFeedback = new FeedbackItemPost();
        // Example: brand B, model M and release 13 give "B_M_Android13".
        createFeedback.phoneModel = Build.BRAND + "_" + Build.MODEL + "_Android" + Build.VERSION.RELEASE;
        createFeedback.type = feedbackType;
        createFeedback.desc = message;
        // An empty or missing device id is sent as "" rather than null.
        if (!TextUtils.isEmpty(deviceId))
            createFeedback.deviceId = deviceId;
        else
            createFeedback.deviceId = "";

        createFeedback.contact = contact;
        createFeedback.content = new FeedbackItemPostContent();
        createFeedback.content.text = message;
        createFeedback.content.imageURLs = new ArrayList<>();
        createFeedback.content.videoURLs = new ArrayList<>();
        // logURLs is sent empty; this code never fills it.
        createFeedback.content.logURLs = new ArrayList<>();
        // remaining input entries are attachment file paths
        for (Map.Entry<String, Object> entry : stringMap.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key))
                continue;
            if (!TextUtils.equals(key, FEEDBACK_MESSAGE_KEY) && !TextUtils.equals(key, FEEDBACK_CONTACT_KEY)
                    && !TextUtils.equals(key, FEEDBACK_DEVICE_ID_KEY) && !TextUtils.equals(key, FEEDBACK_TYPE_KEY)) {
                // Attachment values must be strings; this cast and the type lookup run outside any
                // try.
                String filePath = (String) entry.getValue();
                String mimeType = getMimeType(filePath).toLowerCase(Locale.US);
                // Matching is by substring. A file whose type is neither image nor video, or whose
                // extension is unknown, is left out without notice.
                // The service takes attachment addresses, so each file is uploaded first.
                if (mimeType.contains("image") || mimeType.contains("video")) {
                    String url = upload(filePath, mimeType);
                    // One failed upload abandons the whole submission; uploads completed earlier
                    // in the loop are not reverted here.
                    if (url == null) {
                        return Result.failure();
                    }
                    (mimeType.contains("image") ? createFeedback.content.imageURLs : createFeedback.content.videoURLs).add(url);
                }
            }
        }
        Call<MyResult<MyFeedbackItem>> call = BtvRetrofit.getInstance().getBtvWebApi().createFeedbackItem(createFeedback);
        try {
            Response<MyResult<MyFeedbackItem>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<MyFeedbackItem> result = response.body();
                // Only the code is checked; nothing from the created item is kept.
                if (result.getCode() == 0) {
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }

    /**
     * Uploads one attachment; returns its address on the service, or null.
     */
    private String upload(String filePath, String mimeType) {
        File file = new File(filePath);
        // The part is sent under form field "file", with the file's own name and the detected type
        // as its content type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file));
        try {
            Response<MyResult<UploadMediaResult>> response = BtvRetrofit.getInstance().getBtvWebApi().uploadFeedbackMedia(part).execute();
            // A non-2xx reply, a null body, a non-zero code or null data each yields null, as does
            // an exception.
            if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0 && response.body().getData() != null) {
                return response.body().getData().url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getMimeType(String url) {
        String mimeType = "";
        // Example: "/sdcard/a.JPG" yields extension "JPG", which is lowercased to "jpg" and maps
        // to "image/jpeg"; an empty or unknown extension ends as "".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // Returning "" instead of null lets the caller lowercase and test the result without a
        // null check.
        return mimeType != null ? mimeType : "";
    }
}
