/*
 * Shows one picture passed in the intent, under the title passed with it. Glide loads it either as
 * a local file or from a URL string.
 */
package com.taltator.ibpct.page.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Shows one picture, a web address (a message's picture) or a file of the gallery, with the given
 * title.
 */
public class ViewImageActivity extends BaseActivity {
    private static final String PIC_KEY = "pic_url_k";
    private static final String TITLE_KEY = "pic_title_k";
    private static final String DEVICE_ID_KEY = "pic_dev_k";
    private static final String CHANNEL_KEY = "pic_ch_k";

    /**
     * All four values travel as string extras under the keys above; the screen titles itself from
     * the title extra.
     */
    public static void start(Activity activity, String picUrl, String title, String deviceId, String channel) {
        Intent intent = new Intent(activity, ViewImageActivity.class);
        intent.putExtra(PIC_KEY, picUrl);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(CHANNEL_KEY, channel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_view_image);
        getCustomTitleView().setTitleContent(getIntent().getStringExtra(TITLE_KEY));
        String picUrl = getIntent().getStringExtra(PIC_KEY);
        ImageView imageView = findViewById(R.id.view_image);
        // A value starting with "/" is treated as an absolute path and wrapped in a File. Anything
        // else, including null, goes to Glide as a string. For example, "/sdcard/a.jpg" loads the
        // file, while a web address loads from the network.
        Glide.with(this).load(picUrl != null && picUrl.startsWith("/") ? new java.io.File(picUrl) : picUrl).into(imageView);
    }
}
