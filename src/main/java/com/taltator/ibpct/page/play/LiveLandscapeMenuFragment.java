/*
 * Runs the landscape live-play menu, in which an integer in the activity-scoped
 * LandscapeMenuViewModel selects what the child nav host shows. Value 7 opens the basic menu, and
 * talk, PTZ, VR, 8, 9 and 10 open their own panels. Any other value navigates to the empty
 * destination and hides menuView. Touches reported by the custom layout either refresh
 * lastClickTime or switch between 7 and 6. A main-thread timer sets 6 once five seconds pass with
 * no activity, but leaves PTZ, talk and VR open. A Room-observed play notification tracks the
 * current player's device id, channel and IPC flag, which value 10 uses to choose an event-type
 * screen.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.fenlenia.lsplat.hsplayer.IDevice;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceCapability;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.view.CheckMotionEventConstraintLayout;

/**
 * @desc 直播全屏菜单fragment
 */
public class LiveLandscapeMenuFragment extends BaseFragment {

    /**
     * Time in milliseconds of the last touch or menu change, which the timer compares against; -1
     * makes the timer stop checking.
     */
    private long lastClickTime = 0;

    private final static long LANDSCAPE_SHOW_TIMEOUT = 5000; //全屏按钮显示时长

    /**
     * Bound to the main looper because the runnable calls LiveData.setValue, which must run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlayViewModel playViewModel;

    private CheckMotionEventConstraintLayout checkMotionEventConstraintLayout;

    private LandscapeMenuViewModel landscapeMenuViewModel;

    private View menuView;

    /**
     * True when bit 2 of the device type is clear; stays true until the first play notification
     * arrives.
     */
    private boolean currentDeviceIPC = true;

    /**
     * Updated from the play notification; they become "" and -1 when no player exists at the
     * notified position.
     */
    private String currentDeviceId = "";
    private int currentChannel = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_live_landscape_menu_fragment_layout, null);

        checkMotionEventConstraintLayout = view.findViewById(R.id.my_constraint_layout);
        menuView = view.findViewById(R.id.menu_layout);

        // The boolean is true for touches inside the menu and false for touches on the blank area
        // around it.
        checkMotionEventConstraintLayout.setCustomDispatchMotionEventListener(new CheckMotionEventConstraintLayout.CustomDispatchMotionEventListener() {

            @Override
            public void onTouch(boolean b) {
                if (b) { //touch the menu view
                    lastClickTime = System.currentTimeMillis();
                } else { //touch the blank view
                    // The LiveData may have no value yet, in which case a blank touch only
                    // schedules the timer check.
                    if (landscapeMenuViewModel.getLandscapeMenuLiveData().getValue() != null) {
                        int menuType = landscapeMenuViewModel.getLandscapeMenuLiveData().getValue();
                        if (menuType == 7) { //to hide
                            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
                        } else if (menuType == PlayViewModel.PTZ_MENU || menuType == PlayViewModel.TALK_MENU || menuType == PlayViewModel.VR_MENU) {

                        } else {
                            // Any other value, including 6, brings back the basic menu, so a blank
                            // tap toggles between 6 and 7 while PTZ, talk and VR stay as they are.
                            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(7);
                        }
                    }
                }
                // Posts a check five seconds later; the check itself decides from lastClickTime
                // whether to hide or wait again.
                checkShowMenuStatus();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both view models are activity-scoped, so the sibling panel fragments share the same menu
        // LiveData and player state.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        landscapeMenuViewModel = new ViewModelProvider(requireActivity()).get(LandscapeMenuViewModel.class);

        // Observed with the view lifecycle owner, so updates stop once this fragment's view is
        // destroyed.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), new Observer<PlayNotify>() {
            @Override
            public void onChanged(PlayNotify playNotify) {
                if (playNotify == null) {
                    return;
                }
                int current = playNotify.position;

                MyPlayer player = playViewModel.getPlayer(current);
                if (player != null) {
                    IDevice iDevice = player.getDevice();
                    // For example, a type of 3 gives 3 & 2 = 2 and is not IPC, while a type of 1
                    // gives 0 and is IPC.
                    currentDeviceIPC = (iDevice.hsPlayerDeviceType() & 2) == 0;
                    String id = iDevice.hsPlayerDevicePlatformId();
                    int channel = iDevice.hsPlayerDeviceChannel();
                    currentDeviceId = id;
                    currentChannel = channel;
                } else {
                    // With no player the device counts as non-IPC, so value 10 goes straight to
                    // the small event-type screen.
                    currentDeviceIPC = false;
                    currentDeviceId = "";
                    currentChannel = -1;
                }
            }
        });

        landscapeMenuViewModel.getLandscapeMenuLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Every menu change counts as activity and shows menuView before navigating, which
                // restarts the five-second window.
                lastClickTime = System.currentTimeMillis();
                menuView.setVisibility(View.VISIBLE);
                if (integer == 7) {
                    Navigation.findNavController(menuView).navigate(getLandscapeBasicFragment());
                } else if (integer == PlayViewModel.TALK_MENU) {
                    lastClickTime = System.currentTimeMillis();
                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_talk);
                } else if (integer == PlayViewModel.PTZ_MENU) {
                    lastClickTime = System.currentTimeMillis();
                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_ptz);
                } else if (integer == PlayViewModel.VR_MENU) {
                    lastClickTime = System.currentTimeMillis();
                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_vr);
                } else if (integer == 8) {
                    Bundle bundle = new Bundle();
                    // Play type 1 is passed as 1 and every other type as 2; the screen menu shows
                    // all split options only for 1.
                    bundle.putInt("play_type_device_player_k", playViewModel.getPlayType() == 1 ? 1 : 2);
                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_screen_size, bundle);
                } else if (integer == 9) {
                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_rate);
                } else if (integer == 10) {
                    if (currentDeviceIPC) {
                        // The capability query runs on its own thread to keep Room work off the
                        // main thread, and menuView.post returns to the UI thread to navigate.
                        Thread thread = new Thread(() -> {
                            DeviceCapability deviceCapability = AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryDeviceCapability2(currentDeviceId);
                            // A missing capability row, or a merge flag other than 1, falls back
                            // to the full event-type screen.
                            if (deviceCapability != null && deviceCapability.getIsSupportMergeSmartVideoSearch() == 1) {
                                menuView.post(() -> {
                                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_small_event_type);
                                });
                            } else {
                                menuView.post(() -> {
                                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_event_type);
                                });
                            }
                        });
                        thread.start();
                    } else {
                        Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_small_event_type);
                    }
                } else {
                    // Setting -1 makes any pending timer check end without hiding or rescheduling,
                    // while the menu is hidden.
                    lastClickTime = -1;
                    Navigation.findNavController(menuView).navigate(R.id.my_play_live_landscape_empty);
                    menuView.setVisibility(View.GONE);
                }

                // Runs after every change, including the hide case, where the posted check then
                // sees -1 and stops.
                checkShowMenuStatus();

            }
        });

        // On view creation, PTZ, talk, VR, 9 and 10 are posted again so the new observer reopens
        // that panel. Any other value, including 8 and null, falls back to the basic menu.
        if (landscapeMenuViewModel.getLandscapeMenuLiveData().getValue() != null) {
            int type = landscapeMenuViewModel.getLandscapeMenuLiveData().getValue();
            if (type == PlayViewModel.PTZ_MENU || type == PlayViewModel.TALK_MENU || type == PlayViewModel.VR_MENU || type == 9 || type == 10) {
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(type);
            } else {
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(7);
            }
        } else {
            landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(7);
        }

        lastClickTime = System.currentTimeMillis();
        checkShowMenuStatus();

    }

    /**
     * Destination id used for value 7.
     */
    public int getLandscapeBasicFragment() {
        return R.id.my_play_live_landscape_basic;
    }

    private void checkShowMenuStatus() {
        handler.postDelayed(runnable, LANDSCAPE_SHOW_TIMEOUT);
    }

    /**
     * Hides once more than five seconds pass since lastClickTime, and otherwise posts itself
     * again. For example, a touch at t=1000 and a check at t=5000 give 4000, so it waits; a check
     * at t=10000 gives 9000 and sets 6. PTZ, talk and VR are never closed here.
     */
    private final Runnable runnable = () -> {
        if (lastClickTime >= 0) {
            if (System.currentTimeMillis() - lastClickTime > LiveLandscapeMenuFragment.LANDSCAPE_SHOW_TIMEOUT) {
                if (landscapeMenuViewModel.getLandscapeMenuLiveData().getValue() != null) {
                    int type = landscapeMenuViewModel.getLandscapeMenuLiveData().getValue();
                    if (type == PlayViewModel.PTZ_MENU || type == PlayViewModel.TALK_MENU || type == PlayViewModel.VR_MENU) {
                        return;
                    }
                }
                landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
            } else {
                checkShowMenuStatus();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared value to 6 for other observers of the activity-scoped LiveData.
        // Removing every queued copy of the runnable stops checks from running after destruction.
        landscapeMenuViewModel.getLandscapeMenuLiveData().setValue(6);
        handler.removeCallbacks(runnable);
    }
}
