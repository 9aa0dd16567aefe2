/*
 * Lists the user's feedback orders and leads either to one order's thread or to a new submission.
 * Each onResume fetches the first page on a plain thread. It then passes the list, or the
 * service's error message, to show on the UI thread. Because of this, coming back from a thread or
 * from a new submission refreshes the statuses and unread marks. show rebuilds every row from
 * scratch on each call.
 */
package com.taltator.ibpct.page.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.entity.MyFeedbackItem;
import com.taltator.ibpct.page.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * The user's feedback orders, newest first, reloaded on every resume; an order with an unread
 * reply is marked. A row opens its thread; the title's right text opens a new feedback.
 */
public class MyFeedbackRecordActivity extends BaseActivity {
    /** All types and statuses, the first page of this many orders. */
    private static final int PAGE_SIZE = 50;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFeedbackRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_feedback_record);
        getCustomTitleView().setTitleContent(R.string.feedback_record_title);
        getCustomTitleView().setTitleRightContent(getString(R.string.feedback_submit_title));
        // The title's right text opens the submit page; when the user comes back, onResume reloads
        // this list.
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(v -> SubmitFeedbackActivity.start(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        new Thread(() -> {
            List<MyFeedbackItem> items = null;
            String error = null;
            try {
                // The arguments 0, 0, PAGE_SIZE and 1 are passed as they stand; only this one page
                // is requested.
                Response<MyResult<List<MyFeedbackItem>>> response = BtvRetrofit.getInstance().getBtvWebApi().getFeedbackList(0, 0, PAGE_SIZE, 1).execute();
                // A failed HTTP call or an exception leaves both items and error null. A non-zero
                // code keeps the service's message for show.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        items = response.body().getData();
                    } else {
                        error = response.body().getMsg();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
            List<MyFeedbackItem> list = items;
            String message = error;
            runOnUiThread(() -> show(list, message));
        }).start();
    }

    private void show(List<MyFeedbackItem> items, String error) {
        // The request may finish after the user has left the page; a finishing activity skips all
        // view work.
        if (isFinishing()) {
            return;
        }
        LinearLayout listView = findViewById(R.id.feedback_record_list);
        listView.removeAllViews();
        // On failure the rows have already been cleared. The service's message is preferred over
        // the generic text.
        if (items == null) {
            showMessage(error != null ? error : getString(R.string.feedback_info_failed));
            return;
        }
        // The empty note appears only for a list that loaded successfully but has no entries.
        findViewById(R.id.feedback_record_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // One formatter serves every row of this call; it is created here and used only on the UI
        // thread.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        for (MyFeedbackItem item : items) {
            // Each row is inflated with the list as parent for its layout params but not attached;
            // addView appends it. Status 2 reads as closed and any other value as open. createTime
            // is multiplied by 1000, so it is taken as seconds, e.g. 1700000000 becomes
            // 1700000000000 ms.
            View row = getLayoutInflater().inflate(R.layout.myls_feedback_record_item, listView, false);
            ((TextView) row.findViewById(R.id.feedback_record_desc)).setText(item.desc);
            ((TextView) row.findViewById(R.id.feedback_record_status)).setText(
                    item.status == 2 ? R.string.feedback_status_closed : R.string.feedback_status_open);
            ((TextView) row.findViewById(R.id.feedback_record_time)).setText(format.format(new Date(item.createTime * 1000)));
            // isNotify 1 shows the unread dot; the thread page clears it on the service when it
            // opens.
            row.findViewById(R.id.feedback_record_red).setVisibility(item.isNotify == 1 ? View.VISIBLE : View.GONE);
            // Each row's listener captures its own item, so a tap opens that order's thread by its
            // number.
            row.setOnClickListener(v -> MyFeedbackInfoActivity.start(this, item.foNo));
            listView.addView(row);
        }
    }
}
