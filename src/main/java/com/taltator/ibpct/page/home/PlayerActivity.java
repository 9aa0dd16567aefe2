/*
 * Hosts the player screen in either a live layout or a playback layout, chosen by an intent extra,
 * and resets the shared PlayerManager state each time it is created. Each static starter first
 * calls the application's destroyActivity for this class and then launches a new instance.
 * Orientation changes toggle the status view and the system UI. In landscape, back returns to
 * portrait instead of leaving the screen.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.MyApplication;
import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.play.MyPlaybackViewModel;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.ScreenOrientationUtil;

public class PlayerActivity extends BaseActivity {
    private static final String START_PAGE_KEY = "start_page_k";

    private static final String START_CARD_KEY = "start_card_k";

    public static void start(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        application.destroyActivity(PlayerActivity.class);
        Intent intent = new Intent(context, PlayerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as start(Context) but also passes the page number; any exception during launch is
     * printed and swallowed, so the caller gets no signal that nothing opened.
     */
    public static void start(Context context, int page) {
        try {
            MyApplication application = (MyApplication) context.getApplicationContext();
            application.destroyActivity(PlayerActivity.class);
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra(START_PAGE_KEY, page);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the playback layout in cloud mode; onCreate only checks that START_CARD_KEY is
     * present, so its value 0 plays no part.
     */
    public static void startCloud(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        application.destroyActivity(PlayerActivity.class);
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(START_PAGE_KEY, 2);
        intent.putExtra(START_CARD_KEY, 0);
        context.startActivity(intent);
    }

    private int page;

    private MyPlaybackViewModel myPlaybackViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.black), getColorIntByRes(R.color.black));
        setStatusBarTextColor(false);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Page 1, also the default when no extra is given, selects the live layout; every other
        // value selects the playback layout.
        page = intent.getIntExtra(START_PAGE_KEY, 1);
        if (page == 1) {
            setContentView(R.layout.myls_hs_activity_player);
        } else {
            setContentView(R.layout.myls_hs_activity_player_playback);
        }
        getCustomTitleView().setVisibility(View.GONE);
        myPlaybackViewModel = new ViewModelProvider(this).get(MyPlaybackViewModel.class);

        // PlayerManager is a singleton, so these resets clear flags and counts left over from an
        // earlier player session before this one sets its own.
        PlayerManager.getInstance().setCloseByUser(false);
        PlayerManager.getInstance().setCloudMode(false);
        PlayerManager.getInstance().setErrorType(0);
        PlayerManager.getInstance().setCloudVideoSum(0);
        if (page == 2) {
            // For example, startCloud gives page 2 with the card extra, so cloud mode is on and
            // the record type is 2, while start(context, 2) gives record type 1.
            boolean cloudMode = intent.hasExtra(START_CARD_KEY);
            PlayerManager.getInstance().setCloudMode(cloudMode);
            myPlaybackViewModel.currentRecordType = cloudMode ? 2 : 1;
        }
    }

    /**
     * Follows the last orientation reported to onConfigurationChanged; it starts true and is left
     * unchanged for orientations other than portrait or landscape.
     */
    private boolean isPortrait = true;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            animationShowView(getBaseStatusView());
            showSystemUI2();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            getBaseStatusView().setVisibility(View.GONE);
            hideSystemUI();
        }
    }

    @Override
    public void onBackPressed() {
        // In portrait the screen closes, first starting HomeActivity when the application's
        // checkActivity reports none; in landscape the press only requests portrait orientation.
        if (isPortrait) {
            MyApplication application = (MyApplication) getApplication();
            if (!application.checkActivity(HomeActivity.class)) {
                HomeActivity.start(requireActivity());
            }
            finish();
        } else {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private PlayerPageViewModel playerPageViewModel;

    @Override
    protected void onDestroy() {
        // The shared orientation helper is stopped each time this screen is destroyed, before the
        // base class teardown.
        ScreenOrientationUtil.getInstance().stop();
        super.onDestroy();
    }
}
