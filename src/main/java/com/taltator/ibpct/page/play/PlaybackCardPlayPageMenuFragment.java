/*
 * Builds the playback card's menu bar and keeps its buttons in step with the selected player.
 * onCreateView inflates the layout, wires click handlers that delegate to the activity-scoped
 * PlayViewModel, and starts the rate and play/pause buttons disabled. onViewCreated obtains that
 * view model and observes PlayNotify rows for the current play type, rebuilding the close label,
 * the rate icon and the play/pause icon on each emission. The live button closes every player,
 * moves the stored player rows from the playback key to the live key, and restarts PlayerActivity.
 * playViewModel is assigned only in onViewCreated, so the handlers that skip a null check depend
 * on that having run.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.SelectSpeedMultiplierFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerState;
import com.taltator.ibpct.tools.KLog;

public class PlaybackCardPlayPageMenuFragment extends BaseFragment {
    private PlayViewModel playViewModel;
    //Toolbar
    private TextView playCloseTextView;
    private AppCompatTextView mainMenuPlayCtrlTextView;
    private AppCompatTextView mainMenuRateTextView;
    /**
     * Speed last read from the selected player's state by the observer. It is compared against the
     * dialog's pick to ignore an unchanged choice, and passed back as the dialog's initial
     * selection. It starts at 1 until a player is seen.
     */
    private int currentRate = 1;

    /**
     * Created on the first rate click and then reused, so its listener is attached only once.
     */
    private SelectSpeedMultiplierFragment selectSpeedMultiplierFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent the view is not attached here, and the root element's layout_*
        // attributes are not applied.
        View root = inflater.inflate(R.layout.myls_playback_page_menu_fragment_layout, null);
        playCloseTextView = root.findViewById(R.id.play_close);
        mainMenuRateTextView = root.findViewById(R.id.rate);
        mainMenuPlayCtrlTextView = root.findViewById(R.id.play_action);
        root.findViewById(R.id.live).setOnClickListener(v -> {
            //清空回放,播放设备
            showLoading();
            // The database and close work runs on a new thread rather than the click thread.
            new Thread(() -> {
                playViewModel.closeAll();
                // Keys are the logged-in user id followed by ";1" or ";2". For example, user "u7"
                // gives "u7;1" for live and "u7;2" for playback.
                String livePlayType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                String playbackPlayType = Repository.getInstance().getCurrentLoginUserId() + ";2";
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                //clear self cloud data
                appDatabase.selfCloudDao().clearAllCloudVideo();
                // The clear and the type change run in one transaction so they apply together. The
                // clear uses the live key and comes first, so it runs before the playback rows
                // take that key.
                appDatabase.runInTransaction(() -> {
                    //clear play data
                    appDatabase.playerDao().clearAll(livePlayType);
                    appDatabase.playerDao().changePlayType(playbackPlayType, livePlayType);
                    // Starts PlayerActivity with argument 1, then finishes the current activity so
                    // the playback screen does not stay behind it.
                    PlayerActivity.start(requireActivity(), 1);
                    dismissLoading();
                    requireActivity().finish();
                });
            }).start();
        });
        playCloseTextView.setOnClickListener(v -> {
            // Guards against a click arriving before onViewCreated has assigned the view model.
            if (playViewModel != null) {
                playViewModel.allPlayOrClose();
            }
        });
        // No null check here; the button stays disabled until the observer enables it, which
        // happens only after the view model is set.
        mainMenuPlayCtrlTextView.setOnClickListener(v -> {
            playViewModel.playbackResumeOrPause();
        });

        // choose playback speed
        mainMenuRateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectSpeedMultiplierFragment == null) {
                    selectSpeedMultiplierFragment = new SelectSpeedMultiplierFragment();
                    selectSpeedMultiplierFragment.setListener(new SelectSpeedMultiplierFragment.SelectSpeedMultiplierListener() {
                        @Override
                        public void toSelectSpeedMultiplier(int rate) {
                            // Picking the rate already shown only dismisses the dialog.
                            // currentRate itself is refreshed later by the observer from the
                            // player state, not here.
                            if (rate != currentRate) {
                                KLog.d("debug playback speed rate = " + rate);
                                playViewModel.setPlaybackSpeed(rate);
                            }
                            selectSpeedMultiplierFragment.dismiss();
                        }
                    });
                }
                // Card playback uses non-cloud mode. The dialog is reopened each time with the
                // latest known rate.
                selectSpeedMultiplierFragment.setCloudMode(false);
                selectSpeedMultiplierFragment.setRate(currentRate);
                selectSpeedMultiplierFragment.show(getChildFragmentManager(), "select_rate");
            }
        });
        // Rate and play/pause start at level 1 and disabled; only the observer enables them.
        setImageLevel(mainMenuRateTextView, 1);
        mainMenuRateTextView.setEnabled(false);

        setImageLevel(mainMenuPlayCtrlTextView, 1);
        mainMenuPlayCtrlTextView.setEnabled(false);

        playCloseTextView.setEnabled(true);


        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // The query is keyed by the view model's play type. Observing with the view lifecycle
        // stops updates once the view is destroyed.
        LiveData<PlayNotify> playNotifyLiveData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType());
        playNotifyLiveData.observe(getViewLifecycleOwner(), playNotify -> {
            // The close label depends only on whether any screen is playing, not on the emitted
            // row.
            if (playViewModel.isHasPlayingScreen()) {
                setImageLevel(playCloseTextView, 2);
                playCloseTextView.setText(R.string.close_all);
            } else {
                setImageLevel(playCloseTextView, 1);
                playCloseTextView.setText(R.string.reconnect_all);
            }

            // Both buttons are reset before the checks below, so a null row, no player at that
            // position, or a clear bit 4 all leave them disabled.
            setImageLevel(mainMenuPlayCtrlTextView, 1);
            mainMenuPlayCtrlTextView.setEnabled(false);

            setImageLevel(mainMenuRateTextView, 1);
            mainMenuRateTextView.setEnabled(false);

            if (playNotify != null) {
                PlayNotify selectedPlayNotify = playNotify;
                int position = selectedPlayNotify.position;
                MyPlayer myPlayer = playViewModel.getPlayer(position);
                if (myPlayer != null) {
                    PlayerState playerState = myPlayer.getPlayerState();
                    int playState = playerState.playState;
                    currentRate = playerState.currentRate;
                    // Controls are enabled only when bit 4 of playState is set.
                    if ((playState & 4) > 0) {
                        mainMenuRateTextView.setEnabled(true);
                        setPlaybackRate(currentRate);
                        mainMenuPlayCtrlTextView.setEnabled(true);
                        // The masked value is either 0 or 0x100. For example, playState 0x104
                        // enables both buttons and shows level 2, while 0x004 enables them with
                        // level 1.
                        int currentPlayingScreenNum = playState & 0x100;
                        if (currentPlayingScreenNum > 0) {
                            setImageLevel(mainMenuPlayCtrlTextView, 2);
                        }
                        if (currentPlayingScreenNum == 0)
                            setImageLevel(mainMenuPlayCtrlTextView, 1);
                    }
                }
            }
        });
    }

    /**
     * Maps a speed to a drawable level for the rate icon. For example, rate 8 gives level 7 and
     * rate 132 gives level 3; any rate not listed, including 1, keeps level 1.
     */
    private void setPlaybackRate(int rate) {
        int imageLevel = 1;
        if (rate == 2) {
            imageLevel = 5;
        } else if (rate == 4) {
            imageLevel = 6;
        } else if (rate == 8) {
            imageLevel = 7;
        } else if (rate == 16) {
            imageLevel = 8;
        } else if (rate == 130) {
            imageLevel = 4;
        } else if (rate == 132) {
            imageLevel = 3;
        } else if (rate == 136) {
            imageLevel = 2;
        }
        PlaybackCardPlayPageMenuFragment.this.setImageLevel(mainMenuRateTextView, imageLevel);
    }
}
