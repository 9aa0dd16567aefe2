package com.taltator.ibpct.page.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.entity.FeedbackItemContent;
import com.taltator.ibpct.page.base.BaseActivity;

import java.util.List;

import retrofit2.Response;

/**
 * One feedback thread, by its number (a push tap hands it as the String extra fo_no): the user's
 * messages on the left, the service's replies on the right.
 */
public class MyFeedbackInfoActivity extends BaseActivity {
    private static final String FO_NO_KEY = "fo_no";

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
        String foNo = getIntent().getStringExtra(FO_NO_KEY);
        if (TextUtils.isEmpty(foNo)) {
            finish();
            return;
        }
        showLoading();
        new Thread(() -> {
            List<FeedbackItemContent> contents = null;
            try {
                Response<MyResult<List<FeedbackItemContent>>> response = BtvRetrofit.getInstance().getBtvWebApi().getFeedbackItemInfo(foNo).execute();
                if (response.isSuccessful() && response.body() != null) {
                    contents = response.body().getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
            List<FeedbackItemContent> thread = contents;
            runOnUiThread(() -> show(thread));
        }).start();
    }

    private void show(List<FeedbackItemContent> contents) {
        if (contents == null) {
            showMessage(R.string.feedback_info_failed);
            return;
        }
        LinearLayout listView = findViewById(R.id.feedback_info_list);
        for (FeedbackItemContent content : contents) {
            TextView textView = new TextView(this);
            textView.setText(content.text);
            textView.setGravity(content.isReply == 1 ? Gravity.END : Gravity.START);
            textView.setPadding(0, 12, 0, 12);
            listView.addView(textView);
        }
    }
}
