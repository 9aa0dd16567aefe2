/*
 * Lists the logged-in user's saved pictures and videos from the local media table and lets the
 * user open or delete each one. The DAO's LiveData is observed for this activity's lifetime, so
 * show rebuilds the list on every change. A delete therefore only removes the file and the
 * database row, and the observer redraws the list. Thumbnails are loaded with Glide, either from a
 * local file or from whatever string is stored.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.MediaData;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.media.ViewImageActivity;
import com.taltator.ibpct.page.media.ViewVideoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's gallery: the pictures and videos kept in MediaData for the logged-in user, newest
 * first. A row opens its picture or video; its delete button removes the file and the row after
 * a confirmation.
 */
public class AppGalleryActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, AppGalleryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_app_gallery);
        getCustomTitleView().setTitleContent(R.string.gallery_title);
        // Observing rather than querying once lets a deleted row vanish as soon as the table
        // changes, with no manual refresh.
        AppDatabaseIml.getInstance().getAppDatabase().mediaDao()
                .queryByUser(Repository.getInstance().getCurrentLoginUserId())
                .observe(this, this::show);
    }

    private void show(List<MediaData> mediaList) {
        LinearLayout listView = findViewById(R.id.gallery_list);
        listView.removeAllViews();
        // A null or empty list shows the empty note; a null list also returns before any row is
        // built.
        findViewById(R.id.gallery_empty).setVisibility(mediaList == null || mediaList.isEmpty() ? View.VISIBLE : View.GONE);
        if (mediaList == null) {
            return;
        }
        // Times include seconds and use the device's locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        for (MediaData media : mediaList) {
            View row = getLayoutInflater().inflate(R.layout.myls_gallery_item, listView, false);
            // Media type 2 is treated as a video; every other value opens as a picture.
            boolean isVideo = media.getMediaType() == 2;
            // The stored thumbnail is used when present; otherwise the media file itself is
            // loaded.
            String thumbnail = TextUtils.isEmpty(media.getThumbnail()) ? media.getFilePath() : media.getThumbnail();
            // A string starting with / is loaded as a local File; any other value is handed to
            // Glide as it is.
            Glide.with(this).load(thumbnail != null && thumbnail.startsWith("/") ? new File(thumbnail) : thumbnail)
                    .into((ImageView) row.findViewById(R.id.gallery_thumbnail));
            ((TextView) row.findViewById(R.id.gallery_name)).setText(media.getName());
            ((TextView) row.findViewById(R.id.gallery_info)).setText(getString(isVideo ? R.string.gallery_video : R.string.gallery_picture)
                    + "  " + format.format(new Date(media.getTime())));
            row.setOnClickListener(v -> {
                if (isVideo) {
                    ViewVideoActivity.startThis(this, media.getFilePath(), media.getName());
                } else {
                    // The image viewer gets the channel as a string, e.g. channel 3 becomes "3".
                    ViewImageActivity.start(this, media.getFilePath(), media.getName(), media.getDeviceId(), "" + media.getChannel());
                }
            });
            row.findViewById(R.id.delete_view).setOnClickListener(v -> {
                WarningDialogFragment dialog = new WarningDialogFragment("", getString(R.string.gallery_delete_tips));
                // After the user confirms, the file and the database row are removed off the UI
                // thread. The delete's boolean result is not checked, and the LiveData observer
                // then redraws the list without the row.
                dialog.setWarningDialogListener(() -> new Thread(() -> {
                    if (media.getFilePath() != null) {
                        new File(media.getFilePath()).delete();
                    }
                    AppDatabaseIml.getInstance().getAppDatabase().mediaDao().delete(media);
                }).start());
                dialog.show(getSupportFragmentManager(), "delete_media");
            });
            listView.addView(row);
        }
    }
}
