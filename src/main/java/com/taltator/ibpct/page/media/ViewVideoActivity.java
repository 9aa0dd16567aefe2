/*
 * Plays one video passed in the intent in a VideoView with the standard media controls. The screen
 * is titled from the intent, and playback starts as soon as the screen is created.
 */
package com.taltator.ibpct.page.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Plays one video, a web address (the guide video) or a file of the gallery, with the given
 * title.
 */
public class ViewVideoActivity extends BaseActivity {
    private static final String URL_KEY = "video_url_k";
    private static final String TITLE_KEY = "video_title_k";

    /**
     * Both values are passed as string extras and read back in onCreate.
     */
    public static void startThis(Context context, String url, String title) {
        Intent intent = new Intent(context, ViewVideoActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_view_video);
        getCustomTitleView().setTitleContent(getIntent().getStringExtra(TITLE_KEY));
        String url = getIntent().getStringExtra(URL_KEY);
        VideoView videoView = findViewById(R.id.video_view);
        // The MediaController adds the play, pause and seek bar over the video.
        videoView.setMediaController(new MediaController(this));
        // A value starting with "/" becomes a file Uri, and anything else is parsed as a Uri. For
        // example, "/sdcard/v.mp4" plays the local file.
        videoView.setVideoURI(url != null && url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url));
        videoView.start();
    }
}
