/*
 * Shows one feedback order's thread and lets the user answer it or close it. onCreate reads the
 * order number, and an empty one finishes the page at once. load fetches the messages on a plain
 * thread and hands them to show on the UI thread. A successful reply reloads the thread without
 * clearing the red dot again. Closing goes through a WorkManager job whose state is watched, and
 * success hides the reply area; foNo is the only shared state and every request uses it.
 */
package com.taltator.ibpct.page.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.FeedbackItemPostContent;
import com.taltator.ibpct.model.remote.own.api.btv.FeedbackItemPostReply;
import com.taltator.ibpct.model.room.entity.FeedbackItemContent;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.ChangeFeedbackStatusWorker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * One feedback thread, by its number (a push tap hands it as the String extra fo_no): the user's
 * messages on the left, the service's replies on the right. Opening it clears the order's red
 * dot; the user may reply, or close the order (ChangeFeedbackStatusWorker, status 2).
 */
public class MyFeedbackInfoActivity extends BaseActivity {
    /**
     * start writes the order number under this extra key and onCreate reads it back, so both must
     * use this name.
     */
    private static final String FO_NO_KEY = "fo_no";
    /** The status a closed order gets. */
    private static final int STATUS_CLOSED = 2;
    private String foNo;

    public static void start(Context context, String foNo) {
        Intent intent = new Intent(context, MyFeedbackInfoActivity.class);
        intent.putExtra(FO_NO_KEY, foNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_feedback_info);
        getCustomTitleView().setTitleContent(R.string.feedback_info_title);
        foNo = getIntent().getStringExtra(FO_NO_KEY);
        // A missing or empty number closes the page before any listener is set or any request is
        // made.
        if (TextUtils.isEmpty(foNo)) {
            finish();
            return;
        }
        findViewById(R.id.feedback_reply_send).setOnClickListener(v -> reply());
        findViewById(R.id.feedback_close).setOnClickListener(v -> close());
        load(true);
    }

    /**
     * clearRedStatus is true only on the first load from onCreate; a reload after a reply passes
     * false, so the clear call is made once per opening.
     */
    private void load(boolean clearRedStatus) {
        showLoading();
        new Thread(() -> {
            List<FeedbackItemContent> contents = null;
            try {
                Response<MyResult<List<FeedbackItemContent>>> response = BtvRetrofit.getInstance().getBtvWebApi().getFeedbackItemInfo(foNo).execute();
                // Anything other than an HTTP success with a body and code 0 leaves contents null,
                // and show reports that as a failure.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    contents = response.body().getData();
                }
                // The red dot is cleared only after the thread was read, so a failed read leaves
                // the order marked; the clear call's own result is not checked.
                if (clearRedStatus && contents != null) {
                    BtvRetrofit.getInstance().getBtvWebApi().clearFeedbackRedStatus(foNo).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            List<FeedbackItemContent> thread = contents;
            runOnUiThread(() -> show(thread));
        }).start();
    }

    /**
     * A null list shows an error and returns before removeAllViews, so the old rows stay; an empty
     * list clears them and adds nothing.
     */
    private void show(List<FeedbackItemContent> contents) {
        if (contents == null) {
            showMessage(R.string.feedback_info_failed);
            return;
        }
        LinearLayout listView = findViewById(R.id.feedback_info_list);
        listView.removeAllViews();
        for (FeedbackItemContent content : contents) {
            TextView textView = new TextView(this);
            textView.setText(content.text);
            // isReply 1 marks a service reply, which is aligned to the end; any other value is the
            // user's own message, aligned to the start.
            textView.setGravity(content.isReply == 1 ? Gravity.END : Gravity.START);
            // setPadding takes raw pixels, so this is 12 px above and below, not dp.
            textView.setPadding(0, 12, 0, 12);
            listView.addView(textView);
        }
    }

    private void reply() {
        EditText replyView = findViewById(R.id.feedback_reply_text);
        String text = replyView.getText().toString();
        // An empty box sends nothing and shows no message.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        FeedbackItemPostReply reply = new FeedbackItemPostReply();
        reply.foNo = foNo;
        reply.content = new FeedbackItemPostContent();
        reply.content.text = text;
        // The reply carries only text; the three attachment lists are sent empty rather than null.
        reply.content.imageURLs = new ArrayList<>();
        reply.content.videoURLs = new ArrayList<>();
        reply.content.logURLs = new ArrayList<>();
        showLoading();
        new Thread(() -> {
            // error starts as the generic failure text and becomes null only when the service
            // answers code 0. A non-zero code replaces it with the service's message, and a failed
            // HTTP call or an exception keeps the generic text.
            String error = getString(R.string.feedback_reply_failed);
            try {
                Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().replyFeedbackItem(reply).execute();
                if (response.isSuccessful() && response.body() != null) {
                    error = response.body().getCode() == 0 ? null : response.body().getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
            String message = error;
            runOnUiThread(() -> {
                if (message == null) {
                    // The box is cleared and the thread reloaded only on success, so a failed
                    // reply keeps the typed text.
                    replyView.setText("");
                    load(false);
                } else {
                    showMessage(message);
                }
            });
        }).start();
    }

    private void close() {
        // The worker receives the order number and the closed status as input data, under key
        // constants it defines itself.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ChangeFeedbackStatusWorker.class)
                .setInputData(new Data.Builder()
                        .putString(ChangeFeedbackStatusWorker.FEEDBACK_ITEM_NO_KEY, foNo)
                        .putInt(ChangeFeedbackStatusWorker.FEEDBACK_ITEM_STATUS_KEY, STATUS_CLOSED)
                        .build())
                .build();
        showLoading();
        WorkManager.getInstance(this).enqueue(request);
        // The observer is bound to this activity's lifecycle. It acts only once the job reaches a
        // finished state (succeeded, failed or cancelled) and ignores the states before that.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.getId()).observe(this, workInfo -> {
            if (workInfo != null && workInfo.getState().isFinished()) {
                dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    showMessage(R.string.feedback_closed);
                    // Once the order is closed, hiding the reply area stops the user from
                    // answering it on this page.
                    findViewById(R.id.feedback_reply_layout).setVisibility(View.GONE);
                } else {
                    showMessage(R.string.feedback_close_failed);
                }
            }
        });
    }
}
