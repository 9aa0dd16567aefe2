/*
 * Shows the play control bar: screenshot, record, sound, stream switch, full screen and screen
 * size. Its enabled states and image levels follow three observed sources: the stored player
 * config, which sets screenSize; the runtime PlayNotify row, which picks the player by position;
 * and the activity-scoped PlayViewModel's menu type. onCreateView must run before onViewCreated,
 * because setButtonStatus and setDefaultStatus use the views it finds. Each button click calls
 * into the shared view model, except screen size, which sends a local broadcast, and full screen,
 * which requests landscape orientation.
 */
package com.taltator.ibpct.page.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerState;
import com.taltator.ibpct.player.PlayerConfig;

public class PlayMenuFragment extends BaseFragment {
    private PlayViewModel playViewModel;
    /**
     * Number of player panes, read from the config page size. The value 1 is the only one for
     * which the stream button can be turned on.
     */
    private int screenSize = 4;
    private ImageView screenSizeImageView,recordImageView,voiceImageView,streamImageView;
    private View fullScreenView,screenshotView;
    private boolean isLive = true;
    private PlayNotify myPlayNotify;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Bundle bundle = getArguments();
        // The bundle is read directly, so a missing key leaves isLive at its initial true. Any
        // value other than 1 means not live.
        if(bundle != null &&  bundle.containsKey("play_type_device_player_k")) {
            int playType = bundle.getInt("play_type_device_player_k");
            if(playType == 1 ) {
                isLive = true;
            } else {
                isLive = false;
            }
        }
        View rootView = inflater.inflate(R.layout.myls_my_play_menu_item_layout,null);
        screenshotView = rootView.findViewById(R.id.screenshot);

        recordImageView = rootView.findViewById(R.id.record);

        voiceImageView = rootView.findViewById(R.id.voice) ;
        
        screenSizeImageView = rootView.findViewById(R.id.screen_size_layout);
        
        streamImageView = rootView.findViewById(R.id.stream_switch) ;
        
        fullScreenView = rootView.findViewById(R.id.full_screen) ;
        // Matches the initial screenSize of 4 until the config observer reports a value.
        screenSizeImageView.setImageLevel(4);
        setDefaultStatus();
        // These lambdas read playViewModel, which is assigned in onViewCreated after the views
        // exist and before any click can arrive.
        screenshotView.setOnClickListener(v -> playViewModel.screenshot());
        recordImageView.setOnClickListener(v -> playViewModel.record());
        voiceImageView.setOnClickListener(v -> playViewModel.volumeOpenOrClose());
        streamImageView.setOnClickListener(v -> playViewModel.changeStream());
        fullScreenView.setOnClickListener(v -> {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        });
        // Sends the current screenSize through LocalBroadcastManager, so only receivers in this
        // app process get it.
        screenSizeImageView.setOnClickListener(v -> {
            Intent intent = new Intent("com.hs.player.SCREEN_SIZE_CHANGED");
            intent.putExtra("screen_size",screenSize);
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        });
        return rootView;
    }

    /**
     * Disables the screenshot, record, sound and stream buttons and sets their levels to 1, while
     * leaving screen size enabled. Callers that enable some buttons again must call this first.
     */
    private void setDefaultStatus() {

        screenshotView.setEnabled(false);
        recordImageView.setEnabled(false);
        voiceImageView.setEnabled(false);
        streamImageView.setEnabled(false);
        streamImageView.setImageLevel(1);
        recordImageView.setImageLevel(1);
        voiceImageView.setImageLevel(1);
        screenSizeImageView.setEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this fragment shares the same PlayViewModel instance with the
        // other fragments of that activity.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        AppDatabase appDatabase =  AppDatabaseIml.getInstance().getAppDatabase();
        AppRuntimeDatabase appRuntimeDatabase= AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        appDatabase.playerConfigDao().queryPlayerConfig().observe(getViewLifecycleOwner(), new Observer<PlayerConfig>() {
            @Override
            public void onChanged(PlayerConfig playerConfig) {
                if(playerConfig != null) {
                    screenSize = playerConfig.getPageSize();
                    // When not live the pane count is capped at 4. For example, a page size of 9
                    // becomes 4, while a live view keeps 9.
                    if(!isLive && screenSize > 4) {
                        screenSize = 4;
                    }
                    screenSizeImageView.setImageLevel(screenSize);

                } else {
                    screenSize = 4;
                    screenSizeImageView.setImageLevel(4);
                }
            }
        });
        // Each new PlayNotify for the view model's play type is stored, and all buttons are
        // recomputed from it.
        appRuntimeDatabase.devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), new Observer<PlayNotify>() {
            @Override
            public void onChanged(PlayNotify playNotify) {
                myPlayNotify = playNotify;
                setButtonStatus();
            }
        });
        // Menu types other than the three checked here are ignored. PTZ and talk lock the stream
        // and screen size buttons, and NONE unlocks screen size and recomputes the rest.
        playViewModel.getShowMenuTypeLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer == PlayViewModel.NONE_MENU) {
                    screenSizeImageView.setEnabled(true);
                    setButtonStatus();
                } else if( integer == PlayViewModel.PTZ_MENU) {
                    streamImageView.setEnabled(false);
                    screenSizeImageView.setEnabled(false);
                } else if( integer == PlayViewModel.TALK_MENU) {
                    streamImageView.setEnabled(false);
                    screenSizeImageView.setEnabled(false);
                }
            }
        });
    }

    /**
     * Derives the button states from the bit flags of the player at the notified position. A null
     * notify or a missing player resets everything to the defaults. The branches are tested in
     * order, so a state with 1 or 8 set never reaches the active branch. For example, state 5
     * (1|4) is treated as the first case. A state that matches no branch, such as 0, leaves the
     * buttons exactly as they were.
     */
    private void setButtonStatus() {
        if(myPlayNotify == null) {
            setDefaultStatus();
        } else {
            int position = myPlayNotify.position;
            MyPlayer myPlayer = playViewModel.getPlayer(position);
            if(myPlayer == null) {
                setDefaultStatus();
            } else {
                PlayerState playerState = myPlayer.getPlayerState();
                // playState is a set of bit flags
                int currentPlayerState = playerState.playState;
                if (((currentPlayerState & 1) > 0) || ((currentPlayerState & 8) > 0)) {
                    setDefaultStatus();
                    // Re-enables only the stream button after the reset, and only for a single
                    // pane. Live views need both bdSupport and hdSupport; other views also need
                    // bit 2 of the device type.
                    if (screenSize == 1) {
                        if(isLive) {
                            if (playerState.bdSupport == 1 && playerState.hdSupport == 1) {
                                streamImageView.setEnabled(true);
                            }
                        } else {
                            int deviceType = myPlayer.getDevice().hsPlayerDeviceType();
                            if((deviceType & 2)  > 0) {
                                if (playerState.bdSupport == 1 && playerState.hdSupport == 1) {
                                    streamImageView.setEnabled(true);
                                }
                            }
                        }
                    }
                } else if (((currentPlayerState & 2) == 0) && ((currentPlayerState & 4) > 0)) {
                    screenshotView.setEnabled(true);
                    recordImageView.setEnabled(true);
                    voiceImageView.setEnabled(true);
                    if ((currentPlayerState & 0x10) > 0) {
                        voiceImageView.setImageLevel(2);
                    }
                    if ((currentPlayerState & 0x10) == 0) {
                        voiceImageView.setImageLevel(1);
                    }
                    if ((currentPlayerState & 0x40) > 0) {
                        recordImageView.setImageLevel(2);
                    }
                    if ((currentPlayerState & 0x40) == 0) {
                        recordImageView.setImageLevel(1);
                    }
                    if (screenSize == 1) {
                        if(isLive) {
                            if(playerState.bdSupport == 1 && playerState.hdSupport == 1) {
                                streamImageView.setEnabled(true);
                            }
                        } else {
                            // Here a non-live single pane enables the stream button from device
                            // type bit 2 alone, without the bdSupport and hdSupport check used in
                            // the other branches.
                            int deviceType = myPlayer.getDevice().hsPlayerDeviceType();
                            if((deviceType & 2)  > 0) {
                                streamImageView.setEnabled(true);
                            } else {
                                streamImageView.setEnabled(false);
                            }
                        }


                    } else {
                        streamImageView.setEnabled(false);
                    }
                    // A nonzero currentStreamValue shows level 1, and zero shows level 2.
                    streamImageView.setImageLevel(playerState.currentStreamValue != 0 ? 1 : 2);
                    // Runs after the enabling above, so either flag always wins and keeps the
                    // stream and screen size buttons disabled.
                    if ((currentPlayerState & 0x20) > 0 || (currentPlayerState & 0x80) > 0) {
                        streamImageView.setEnabled(false);
                        screenSizeImageView.setEnabled(false);
                    } else {
                        screenSizeImageView.setEnabled(true);
                    }
                } else if ((currentPlayerState & 2) > 0) {
                    setDefaultStatus();
                    if (screenSize == 1) {
                        if(isLive) {
                            if (playerState.bdSupport == 1 && playerState.hdSupport == 1) {
                                streamImageView.setEnabled(true);
                            }
                        } else {

                            int deviceType = myPlayer.getDevice().hsPlayerDeviceType();
                            if((deviceType & 2)  > 0) {
                                if (playerState.bdSupport == 1 && playerState.hdSupport == 1) {
                                    streamImageView.setEnabled(true);
                                }
                            }
                        }

                    }
                }
            }
        }

    }
}
