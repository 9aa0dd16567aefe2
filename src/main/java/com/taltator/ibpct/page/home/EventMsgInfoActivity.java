/*
 * Shows one alarm event fetched from the cloud. onCreate reads the event id from the am_id String
 * extra and closes at once when it is missing or empty. Otherwise it fetches the event on a new
 * thread and hands the event, or the service message, to show on the UI thread.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.entity.NewMessageItem;
import com.taltator.ibpct.page.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

/**
 * One alarm event: its device, type and time, loaded from the cloud by its id (a push tap hands
 * the id as the String extra am_id).
 */
public class EventMsgInfoActivity extends BaseActivity {
    private static final String AM_ID_KEY = "am_id";

    /**
     * The numeric id is stored as a String, the same form a push tap hands in, so onCreate reads
     * only the String extra.
     */
    public static void start(Context context, long eventId) {
        Intent intent = new Intent(context, EventMsgInfoActivity.class);
        intent.putExtra(AM_ID_KEY, "" + eventId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_event_msg_info);
        getCustomTitleView().setTitleContent(R.string.event_msg_info_title);
        String amId = getIntent().getStringExtra(AM_ID_KEY);
        if (TextUtils.isEmpty(amId)) {
            finish();
            return;
        }
        showLoading();
        new Thread(() -> {
            NewMessageItem item = null;
            String msg = null;
            try {
                // A readable reply yields both data and message; the data may still be null, which
                // show treats as a failure.
                Response<MyResult<NewMessageItem>> response = BtvRetrofit.getInstance().getBtvWebApi().getEventMessageContent(amId).execute();
                if (response.isSuccessful() && response.body() != null) {
                    item = response.body().getData();
                    msg = response.body().getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
            // Effectively final copies so the UI-thread lambda can capture them.
            NewMessageItem event = item;
            String error = msg;
            runOnUiThread(() -> show(event, error));
        }).start();
    }

    /**
     * With no event, shows the service message, or the generic failure text if that is empty, and
     * leaves the fields unfilled. alarmTime is read as seconds and multiplied by 1000 for Date's
     * milliseconds: 1700000000 becomes 1700000000000 ms.
     */
    private void show(NewMessageItem event, String error) {
        if (event == null) {
            showMessage(TextUtils.isEmpty(error) ? getString(R.string.event_msg_info_failed) : error);
            return;
        }
        ((TextView) findViewById(R.id.event_msg_device_name)).setText(event.deviceName);
        ((TextView) findViewById(R.id.event_msg_type)).setText(event.typeName);
        ((TextView) findViewById(R.id.event_msg_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(event.alarmTime * 1000)));
    }
}
