/*
 * Detail screen for one message. start launches it with the message id stored as a long extra
 * under msg_id_k, and onCreate applies the status colours, inflates the layout and sets the title
 * text and background.
 */
package com.taltator.ibpct.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;

public class NotificationInfoActivity extends BaseActivity {
private static final String MSG_ID_KEY = "msg_id_k";

public static void start(Context context, long msgId) {
    Intent intent = new Intent(context, NotificationInfoActivity.class);
    intent.putExtra(MSG_ID_KEY, msgId);
    context.startActivity(intent);
}
    private long amId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_notification_info);

        getCustomTitleView().setTitleContent(R.string.device_detail);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

    }


}
