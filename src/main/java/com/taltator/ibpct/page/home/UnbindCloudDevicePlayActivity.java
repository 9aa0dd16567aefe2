/*
 * Shows the playback layout full-screen with the cloud-video flags for an unbound device set in
 * both the playback ViewModel and the Repository. onCreate resets the shared PlayerManager
 * singleton and turns on cloud mode, and onDestroy clears the Repository flag again. Orientation
 * changes show or hide the status and system bars. Back leaves the screen in portrait, opening
 * home first if needed, and rotates back to portrait in landscape.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.MyApplication;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.play.MyPlaybackViewModel;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.ScreenOrientationUtil;

public class UnbindCloudDevicePlayActivity extends BaseActivity {

    private MyPlaybackViewModel myPlaybackViewModel;
    /**
     * Starts true, is changed only in onConfigurationChanged, and is read by onBackPressed to
     * choose between leaving and rotating back.
     */
    private boolean isPortrait = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnbindCloudDevicePlayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.black), getColorIntByRes(R.color.black));
        setStatusBarTextColor(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_player_playback);
        getCustomTitleView().setVisibility(View.GONE);
        myPlaybackViewModel = new ViewModelProvider(this).get(MyPlaybackViewModel.class);
        // PlayerManager is a shared singleton, so state left by an earlier playback screen is
        // reset here before cloud mode is enabled.
        PlayerManager.getInstance().setCloseByUser(false);
        PlayerManager.getInstance().setCloudMode(false);
        PlayerManager.getInstance().setErrorType(0);
        PlayerManager.getInstance().setCloudVideoSum(0);
        PlayerManager.getInstance().setCloudMode(true);
        myPlaybackViewModel.isUnbindDeviceCloudVideo = true;
        myPlaybackViewModel.currentRecordType = 2;

        // onDestroy resets this flag, so the value set here does not outlive this activity.
        Repository.getInstance().isUnbindDeviceCloudVideo = true;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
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
        if (isPortrait) {
            // HomeActivity is started only when the application's checkActivity call returns false
            // for it; this activity then finishes either way.
            if (!((MyApplication) getApplication()).checkActivity(HomeActivity.class)) {
                HomeActivity.start(requireActivity());
            }
            finish();
        } else {
            // In landscape, back rotates the screen to portrait instead of closing it, and a later
            // back press exits once isPortrait has been set to true again.
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        ScreenOrientationUtil.getInstance().stop();
        super.onDestroy();
        Repository.getInstance().isUnbindDeviceCloudVideo = false;
    }
}
