/*
 * Drives the playback control menu for recordings stored on the device, in a screen that can also
 * switch to a cloud source. It wires a zoomable time-shaft bar, a record-type chooser, a date
 * picker and page buttons to the activity-scoped PlayViewModel and MyPlaybackViewModel. A LiveData
 * stream of PlayNotify rows feeds one observer that reads the selected player's state, then fills
 * the timeline regions, moves the play position, or clears the timeline. The date picker asks the
 * device, through a WorkManager job, which days of a month have recordings and marks them in the
 * picker. The type-value constants below are consecutive, so typeValue2RecordRes can index them by
 * offset.
 */
package com.taltator.ibpct.page.play;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlenia.lsplat.hsplayer.IDevice;
import com.fenlenia.lsplat.hsplayer.TVideoFile;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.PlaybackDateTimePickerDialogFragment;
import com.taltator.ibpct.dialog.PlaybackRecordTypeChooseDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceCapability;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerState;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.view.CustomDispatchMotionEventConstraintLayout;
import com.taltator.ibpct.view.VerticalSeekBar;
import com.taltator.ibpct.view.timebar.TimerShaftBar;
import com.taltator.ibpct.view.timebar.TimerShaftRegionItem;
import com.taltator.ibpct.worker.DeviceSDKWork;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * info 回放的卡片录像支持
 */
public class PlaybackCardPlayMenuFragment extends BaseFragment {
    /**
     * Values run 200600 to 200613 without gaps; typeValue2RecordRes subtracts PLAYBACK_RECORD_ALL
     * and uses the difference as an array index, so renumbering these breaks that lookup.
     */
    public static final int PLAYBACK_RECORD_ALL = 200600;
    public static final int MOTION_DETECTION = 200601;
    public static final int TIMING = 200602;
    public static final int OUT_OF_BOUNDS_DETECTION = 200603;
    public static final int AREA_INVASION = 200604;
    public static final int ENTER_AREA_DETECTION = 200605;
    public static final int LEAVE_AREA_DETECTION = 200606;
    public static final int WANDERING = 200607;
    public static final int PEOPLE_GATHER = 200608;
    public static final int PEOPLE_ALARM = 200609;
    public static final int PET_ALARM = 200610;
    public static final int CAR_SHAPE = 200611;
    public static final int EXTERNAL_ALARM = 200612;
    public static final int SMART_ALARM = 200613;
    private MyPlaybackViewModel myPlaybackViewModel;
    private List<TVideoFile> myTvideoFiles;
    private VerticalSeekBar timeBarSeekBar;
    private View timeBarZoomAfterView;
    private View timeBarZoomView;
    private TextView currentPlayTimeTextView;
    private View currentRecordTypeView;
    private CustomDispatchMotionEventConstraintLayout rootView;
    private TimerShaftBar timerShaftBar;
    private ValueAnimator valueAnimator;
    private ValueAnimator valueAnimatorDismiss;
    private PlayViewModel playViewModel;
    private PlaybackDateTimePickerDialogFragment playbackDatePickerDialogFragment;
    private PlaybackRecordTypeChooseDialogFragment playbackRecordTypeChooseDialogFragment;
    private SimpleDateFormat zeroTimeFormat;
    private ImageView cardMenuView;
    private ImageView cloudMenuView;
    private View nextPageView;
    private View previousPageView;
    private View cloudCardMenuView;
    private TextView pageInfoTextView;
    /**
     * Holds a string resource id, not a type value; recordRes2TypeValue and getRecordMonthDay
     * translate it, and it is also passed straight to setText.
     */
    private int currentRecordType = R.string.all_type_event;
    private Calendar currentDateCalendar;
    private boolean isCanDismissTimeBarZoomView = true;
    private boolean isTimeBarZoomViewShowing = false;
    /**
     * Last play time pushed to the timeline by playbackProcess; when bit 0x0100 of playState is
     * set it replaces the time from the timeline or the notification.
     */
    private long currentScreenPlayTime;
    /**
     * Set to true while the user drags the timeline and cleared when the drag lands, so
     * playbackProcess does not overwrite the time text during a drag.
     */
    private boolean isTimeBarScrolling = false;
    /**
     * Zero means no date was picked yet, and resetTimebar then falls back to the current clock.
     */
    private long lastChooseTime = 0;
    /**
     * Bit mask copied from the selected player's PlayerState by the PlayNotify observer; its bits
     * choose between resetting, filling and moving the timeline.
     */
    private int playState = 0;
    private boolean isShareDevice = false;
    /**
     * Derived from bit 0x0002 of the device type: the flag is true when that bit is clear. It
     * picks the dialog mode and decides whether an offline device hides its timeline.
     */
    private boolean currentDeviceIPC = true;
    private String currentDeviceId = "";
    private int currentChannel = -1;
    private String monthDateStr = "";
    /**
     * Stream value reported by the player; getRecordMonthDay only sends 0 or 1 and maps any other
     * value to 1.
     */
    private int currentStream = 1;

    /**
     * Inflates the layout, caches its views and attaches every click, seek and timeline listener.
     * The view models are fetched later in onViewCreated, so these listeners read playViewModel
     * only when they fire, after onViewCreated has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Formats every time shown in currentPlayTimeTextView, using the app locale from
        // getDefaultLocal.
        zeroTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getDefaultLocal());

        // Inflated without a parent, so the returned root takes no layout params from the
        // container.
        View rootView = inflater.inflate(R.layout.myls_playback_play_menu_layout, null);

        this.rootView = rootView.findViewById(R.id.my_root_view);

        previousPageView = rootView.findViewById(R.id.start_page);
        nextPageView = rootView.findViewById(R.id.end_page);
        pageInfoTextView = rootView.findViewById(R.id.page_size_text);
        timerShaftBar = rootView.findViewById(R.id.portrait_time_bar);
        timeBarSeekBar = rootView.findViewById(R.id.time_bar_zoom_seek);
        timeBarZoomAfterView = rootView.findViewById(R.id.time_bar_zoom_after);
        timeBarZoomView = rootView.findViewById(R.id.time_bar_zoom);
        currentPlayTimeTextView = rootView.findViewById(R.id.current_play_time);
        currentRecordTypeView = rootView.findViewById(R.id.record_type);

        cardMenuView = rootView.findViewById(R.id.card_menu_item);
        cloudMenuView = rootView.findViewById(R.id.cloud_menu_item);
        cloudCardMenuView = rootView.findViewById(R.id.source_menu_layout);
        // The menu opens on the card source: the card icon is active and the cloud icon is shown
        // disabled.
        cloudMenuView.setActivated(false);
        cloudMenuView.setImageResource(R.mipmap.playback_replay_cloud_dis);
        cardMenuView.setActivated(true);
        cardMenuView.setImageResource(R.mipmap.playback_replay_card);

        // Switching to cloud closes every player, drops to a single screen and sets cloud mode on
        // the shared PlayerManager before the delayed menu change. If a PlayNotify arrives in the
        // meantime, the observer sees that flag and switches the menu at once.
        cloudCardMenuView.setOnClickListener(v -> {
            playViewModel.closeAll();
            playViewModel.setScreenSize(1);
            PlayerManager.getInstance().setCloudMode(true);
            // 延迟切换菜单
            v.postDelayed(() -> myPlaybackViewModel.getRecordMenuLiveData().setValue(2), 1000);
        });

        previousPageView.setOnClickListener(v -> playViewModel.previousPage());
        nextPageView.setOnClickListener(v -> playViewModel.nextPage());

        // The timeline starts at the current clock time until the first notification moves it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        timerShaftBar.setRefereshPlayTimeWithPlayer();
        timerShaftBar.setPlayCalendar(calendar);

        // Zoom levels run from 1 to 5; the listener below lifts progress 0 back to 1, so the
        // timeline never gets zoom 0.
        timeBarSeekBar.setMax(5);
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                KLog.d(String.format(Locale.US, "debug seekBar progress = %d , fromUser = %s", progress, fromUser));

                if (progress < 1) {
                    seekBar.setProgress(1);
                    progress = 1;
                }

                timerShaftBar.setZoom(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        // Opens the record-type dialog. The dialog instance is created once with
        // chooseTypeListener and reused, and each time it is shown its preselected position is the
        // type value of currentRecordType.
        currentRecordTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For IPC devices the capability row is read from Room on a new thread, because
                // the query blocks; the dialog is then shown through post so it runs on the UI
                // thread.
                if (currentDeviceIPC) {
                    new Thread(() -> {
                        // 查询 db
                        DeviceCapability deviceCapability = AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryDeviceCapability2(currentDeviceId);
                        // A null capability row and a flag other than 1 both lead to dialog mode
                        // 0; only a stored flag of 1 gives mode 2.
                        if (deviceCapability != null && deviceCapability.getIsSupportMergeSmartVideoSearch() == 1) {
                            currentRecordTypeView.post(() -> {
                                if (playbackRecordTypeChooseDialogFragment == null) {
                                    playbackRecordTypeChooseDialogFragment = new PlaybackRecordTypeChooseDialogFragment();
                                    playbackRecordTypeChooseDialogFragment.setListener(chooseTypeListener);
                                }
                                playbackRecordTypeChooseDialogFragment.setCurrentType(2);
                                playbackRecordTypeChooseDialogFragment.setCurrentChoosePosition(recordRes2TypeValue(currentRecordType));
                                playbackRecordTypeChooseDialogFragment.show(getChildFragmentManager(), "choose_record_type");
                            });

                        } else {
                            currentRecordTypeView.post(() -> {
                                if (playbackRecordTypeChooseDialogFragment == null) {
                                    playbackRecordTypeChooseDialogFragment = new PlaybackRecordTypeChooseDialogFragment();
                                    playbackRecordTypeChooseDialogFragment.setListener(chooseTypeListener);
                                }
                                playbackRecordTypeChooseDialogFragment.setCurrentType(0);
                                playbackRecordTypeChooseDialogFragment.setCurrentChoosePosition(recordRes2TypeValue(currentRecordType));
                                playbackRecordTypeChooseDialogFragment.show(getChildFragmentManager(), "choose_record_type");
                            });

                        }

                    }).start();
                } else {
                    // Non-IPC devices skip the database and always open the dialog in mode 2.
                    if (playbackRecordTypeChooseDialogFragment == null) {
                        playbackRecordTypeChooseDialogFragment = new PlaybackRecordTypeChooseDialogFragment();
                        playbackRecordTypeChooseDialogFragment.setListener(chooseTypeListener);
                    }
                    playbackRecordTypeChooseDialogFragment.setCurrentType(2);
                    playbackRecordTypeChooseDialogFragment.setCurrentChoosePosition(recordRes2TypeValue(currentRecordType));
                    playbackRecordTypeChooseDialogFragment.show(getChildFragmentManager(), "choose_record_type");
                }
            }
        });

        // Calendar in the app locale that tracks the shown play date; the date picker opens on it
        // and playbackProcess compares new times against it to detect day changes.
        currentDateCalendar = Calendar.getInstance(getDefaultLocal());
        currentPlayTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先查询当月有录像的日期
                getRecordMonthDay(currentDateCalendar.getTimeInMillis());

                // The month query above finishes later through WorkManager; by then this dialog
                // exists, so the result observer can push the marked days into it even on the
                // first click.
                if (playbackDatePickerDialogFragment == null) {
                    playbackDatePickerDialogFragment = new PlaybackDateTimePickerDialogFragment();
                    playbackDatePickerDialogFragment.setListener(new PlaybackDateTimePickerDialogFragment.DateTimePickerListener() {
                        @Override
                        public void onValue(long value) {
                            // Times at or after the current clock are refused with a message, and
                            // no state changes.
                            if (value >= System.currentTimeMillis()) {
                                // show info
                                showMessage(R.string.player_error_425);
                                return;
                            }

                            // A picked time is remembered so resetTimebar can return to it when
                            // the player has no data.
                            lastChooseTime = value;
                            currentDateCalendar.setTimeInMillis(value);
                            playViewModel.changePlaybackTime(value);
                        }
                    });

                    // The callback's month is 1-based, hence month - 1 for Calendar, and each
                    // month change triggers a new query for that month's recorded days.
                    playbackDatePickerDialogFragment.setMonthChangedListener(new PlaybackDateTimePickerDialogFragment.DateTimeMonthChangedListener() {
                        @Override
                        public void onMonthChanged(int year, int month) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month - 1);
                            // Setting the day to 1 keeps the computed time inside the requested
                            // month; if today were the 31st, a 30-day month would otherwise roll
                            // into the next month.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            getRecordMonthDay(calendar.getTimeInMillis());
                        }
                    });
                }
                // The picker opens on the last played or picked date, not on today.
                playbackDatePickerDialogFragment.setDate(currentDateCalendar.getTimeInMillis());
                playbackDatePickerDialogFragment.show(getChildFragmentManager(), "date_time_picker");
            }
        });

        timeBarSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        timeBarZoomAfterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeBarZoomAnim();
            }
        });

        // A drag on the timeline first calls onCurrentTimeChanged repeatedly, then
        // onTimerShaftBarPosChanged once when it lands; the scrolling flag is set by the first
        // callback and cleared by the second.
        final TimerShaftBar.TimerShaftBarListener timerShaftBarListener = new TimerShaftBar.TimerShaftBarListener() {
            @Override
            public void onTimerShaftBarPosChanged(Calendar c) {
                long t = c.getTimeInMillis();

                // Clearing the flag lets playbackProcess update the time text again.
                isTimeBarScrolling = false;
                currentDateCalendar.setTimeInMillis(t);

                // While bit 0x0100 is set no seek is sent; only the date calendar follows the
                // drag.
                if ((playState & 0x0100) > 0) {
                } else {
                    playViewModel.seek(t);
                }
            }

            @Override
            public void onCurrentTimeChanged(long t) {
                // Marks a drag in progress so player-driven updates leave the text alone while the
                // user scrubs.
                isTimeBarScrolling = true;

                String zeroTime = "";
                if ((playState & 0x0100) > 0) {
                    // 使用当前屏幕的播放时间
                    zeroTime = zeroTimeFormat.format(new Date(currentScreenPlayTime));
                } else {
                    // 使用时间轴的时间
                    zeroTime = zeroTimeFormat.format(new Date(t));
                }
                currentPlayTimeTextView.setText(zeroTime);
                KLog.d("222 " + "debug reset time = " + zeroTime);
            }

            @Override
            public void onTimerShaftBarDown() {
            }
        };
        // The listener is registered last, after the calendar and zoom setup above, so those
        // initial calls do not run through it.
        timerShaftBar.setTimerShaftLayoutListener(timerShaftBarListener);
        return rootView;
    }

    @Override
    public void onResume() {
        // Restarts every player when the fragment returns to the foreground; playViewModel is set
        // in onViewCreated, which runs before onResume.
        super.onResume();
        if (playViewModel != null) {
            playViewModel.playAll();
        }
    }

    /**
     * Collapses the zoom panel after its timer fires. valueAnimatorDismiss is never null here,
     * because isTimeBarZoomViewShowing becomes true only in showTimeBarZoomAnim after both
     * animators exist.
     */
    private final Runnable dismissTimeBarZoomView = new Runnable() {
        @Override
        public void run() {
            // Skips the collapse while a finger is down on the panel, when the panel is already
            // hidden, or while a collapse is already running.
            if (isCanDismissTimeBarZoomView && isTimeBarZoomViewShowing) {
                if (!valueAnimatorDismiss.isRunning()) {
                    KLog.d("debug playback seek bar anim dismissTimeBarZoomView runnable");
                    isCanDismissTimeBarZoomView = false;
                    isTimeBarZoomViewShowing = false;
                    valueAnimatorDismiss.start();
                }
            }
        }
    };

    /**
     * Expands the zoom panel from 40dp to 30 percent of the screen height and arms a 5 s
     * auto-collapse. Example: on a 2000-pixel-high screen with density 3, the panel grows from 120
     * to 600 pixels.
     */
    private void showTimeBarZoomAnim() {
        // These sizes are read on every call, but the animators below are built only once, so they
        // keep the sizes from the first call.
        int startH = AndroidUnitUtils.dp2px(requireContext(), 40f);
        int targetH = (int) (requireContext().getResources().getDisplayMetrics().heightPixels * 0.3);

        // A new listener is built on every call, but only the instance from the first call is
        // attached to both animators; its value field carries the previous frame's height.
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            private int value = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The first frame after creation has lastValue 0 and only sets the height, with no
                // visibility swap.
                int lastValue = value;
                KLog.d("debug playback seek bar anim animatorUpdateListener last = %d , value = %d", lastValue, value);

                value = (int) animation.getAnimatedValue();
                // The direction is taken from consecutive frames: rising heights belong to the
                // expand animator and falling heights to the collapse animator.
                if (lastValue != 0) {
                    if (value > lastValue) {
                        // 改变为seekbar
                        if (value >= startH && timeBarZoomView.getVisibility() != View.VISIBLE) {
                            // Once the panel reaches the collapsed height while growing, it swaps
                            // in the seek bar and syncs it to the timeline's current zoom.
                            timeBarZoomView.setVisibility(View.VISIBLE);
                            timeBarZoomAfterView.setVisibility(View.GONE);
                            KLog.d("debug timeBarSeekBar p = " + timerShaftBar.getZoomValue());

                            // The animated setProgress overload exists only from API 24, so older
                            // devices jump to the value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                timeBarSeekBar.setProgress(timerShaftBar.getZoomValue(), true);
                            } else {
                                timeBarSeekBar.setProgress(timerShaftBar.getZoomValue());
                            }
                        }
                    } else {
                        // While shrinking, the seek bar is hidden as soon as the height reaches
                        // startH, and the expand button comes back.
                        if (value <= startH) {
                            // 变为hideView
                            if (timeBarZoomView.getVisibility() != View.GONE) {
                                timeBarZoomView.setVisibility(View.GONE);
                                timeBarZoomAfterView.setVisibility(View.VISIBLE);
                            }

                            // The expand button is enabled again only at the end of the collapse,
                            // so it cannot restart the expand while the panel is still shrinking.
                            if (animation.getCurrentPlayTime() == animation.getDuration() || value == startH) {
                                timeBarZoomAfterView.setEnabled(true);
                            }
                        }
                    }
                }

                // The panel height follows every frame, in both directions.
                ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) timeBarZoomView.getLayoutParams();
                layoutParam.height = value;
                timeBarZoomView.setLayoutParams(layoutParam);
            }
        };

        // Both animators are created lazily on the first expand and reused afterwards, running
        // 1000 ms each.
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofInt(startH, targetH);
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(animatorUpdateListener);
        }

        if (valueAnimatorDismiss == null) {
            valueAnimatorDismiss = ValueAnimator.ofInt(targetH, startH);
            valueAnimatorDismiss.setDuration(1000);
            valueAnimatorDismiss.addUpdateListener(animatorUpdateListener);
        }

        // A new expand starts only when neither animator is running, so taps during an animation
        // are ignored.
        if (!valueAnimator.isRunning() && !valueAnimatorDismiss.isRunning()) {
            KLog.d("debug playback seek bar anim showTimeBarZoomAnim valueAnimator start");
            // The expand button stays disabled until the collapse animation re-enables it.
            timeBarZoomAfterView.setEnabled(false);
            isTimeBarZoomViewShowing = true;
            valueAnimator.start();
            // Touches anywhere in the root now reach dispatchMotionEventListener, which keeps the
            // panel open or closes it.
            rootView.addListener(dispatchMotionEventListener);

            isCanDismissTimeBarZoomView = true;
            // Removing any pending collapse first keeps only one 5 s timer alive.
            timeBarZoomView.removeCallbacks(dismissTimeBarZoomView);
            timeBarZoomView.postDelayed(dismissTimeBarZoomView, 5000);
        }
    }

    /**
     * Watches every touch on the root layout while the zoom panel is in use: a release re-arms the
     * 5 s collapse, a press inside the panel cancels it, and a press outside collapses at once.
     */
    private final CustomDispatchMotionEventConstraintLayout.CustomDispatchMotionEventListener dispatchMotionEventListener = new CustomDispatchMotionEventConstraintLayout.CustomDispatchMotionEventListener() {
        @Override
        public void dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                KLog.d("debug playback seek bar anim dispatchMotionEventListener ACTION_UP");
                isCanDismissTimeBarZoomView = true;
                timeBarZoomView.removeCallbacks(dismissTimeBarZoomView);
                timeBarZoomView.postDelayed(dismissTimeBarZoomView, 5000);

            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // The test uses screen coordinates, matching the global visible rect from
                // isTouchItemLocal.
                if (isTouchItemLocal(timeBarZoomView, ev)) {
                    KLog.d("debug playback seek bar anim dispatchMotionEventListener ACTION_DOWN isTouchItem true");
                    isCanDismissTimeBarZoomView = false;
                    timeBarZoomView.removeCallbacks(dismissTimeBarZoomView);
                } else {
                    KLog.d("debug playback seek bar anim dispatchMotionEventListener ACTION_DOWN isTouchItem false");
                    isCanDismissTimeBarZoomView = true;
                    // Runs synchronously; it still collapses only if the panel is showing and no
                    // collapse animation is running.
                    dismissTimeBarZoomView.run();
                }
            }
        }
    };

    /**
     * Returns false for a null view or event; otherwise it compares the raw screen position of the
     * touch with the view's visible on-screen bounds.
     */
    private boolean isTouchItemLocal(View timeBarZoomScroller, MotionEvent ev) {
        if (timeBarZoomScroller != null && ev != null) {
            Rect destRect = new Rect();
            timeBarZoomScroller.getGlobalVisibleRect(destRect);
            boolean result = destRect.contains((int) ev.getRawX(), (int) ev.getRawY());
            return result;
        }
        return false;
    }

    /**
     * Closes the dialog first and then applies the choice; the value from the dialog is handled as
     * a string resource id by chooseRecordType.
     */
    private final PlaybackRecordTypeChooseDialogFragment.ChooseTypeListener chooseTypeListener = new PlaybackRecordTypeChooseDialogFragment.ChooseTypeListener() {
        @Override
        public void onChooseType(int recordTypeValue) {
            playbackRecordTypeChooseDialogFragment.dismiss();
            chooseRecordType(recordTypeValue);
        }
    };

    /**
     * Choosing the type already shown does nothing. Otherwise the new type is published to the
     * shared LiveData, shown in the label, and sent to the player as a type value.
     */
    private void chooseRecordType(int type) {
        if (currentRecordType == type) {
            return;
        }

        // setValue notifies the observer registered in onViewCreated right away on the main
        // thread, and that observer also stores the type and sets the label.
        myPlaybackViewModel.getPlaybackRecordTypeLiveData().setValue(type);

        currentRecordType = type;
        if (currentRecordTypeView instanceof TextView) {
            ((TextView) currentRecordTypeView).setText(type);
        }

        // The player takes the numeric type, so the resource id is mapped, for example alert_push
        // to 200601.
        int typeValue = recordRes2TypeValue(type);
        playViewModel.changePlaybackType(typeValue);
    }

    /**
     * 将资源转换为整形值
     */
    private int recordRes2TypeValue(int type) {
        // Maps a record-type string resource to its type constant. Normal event playback maps to
        // TIMING, the same as the timing type.
        if (type == R.string.all_type_event) {
            return PLAYBACK_RECORD_ALL;
        } else if (type == R.string.alert_push) {
            return MOTION_DETECTION;
        } else if (type == R.string.timing_type_event) {
            return TIMING;
        } else if (type == R.string.area_type_event) {
            return AREA_INVASION;
        } else if (type == R.string.out_of_bounds_detection) {
            return OUT_OF_BOUNDS_DETECTION;
        } else if (type == R.string.loitering_detection) {
            return WANDERING;
        } else if (type == R.string.people_gather_type_event) {
            return PEOPLE_GATHER;
        } else if (type == R.string.car_shape_type_event) {
            return CAR_SHAPE;
        } else if (type == R.string.external_alarm_type_event) {
            return EXTERNAL_ALARM;
        } else if (type == R.string.people_motion_type) {
            return PEOPLE_ALARM;
        } else if (type == R.string.pet_motion_type) {
            return PET_ALARM;
        } else if (type == R.string.config_enter_area) {
            return ENTER_AREA_DETECTION;
        } else if (type == R.string.config_leave_area) {
            return LEAVE_AREA_DETECTION;
        } else if (type == R.string.nvr_channel_smart_event_playback) {
            return SMART_ALARM;
        } else if (type == R.string.nvr_channel_normal_event_playback) {
            return TIMING;
        } else if (type == R.string.cloud_event_alert) {
            // The cloud alert label shares EXTERNAL_ALARM with the external alarm label.
            return EXTERNAL_ALARM;
        }
        // Any resource not listed returns 0, which is outside the 200600 to 200613 range.
        return 0;
    }

    /**
     * 将整形值转换为资源id
     */
    private int typeValue2RecordRes(int typeValue) {
        // The array order must follow the constants from 200600 upward; for example 200605 minus
        // 200600 gives index 5, config_enter_area, which matches ENTER_AREA_DETECTION.
        int[] index = new int[]{
                R.string.all_type_event,
                R.string.alert_push,
                R.string.timing_type_event,
                R.string.out_of_bounds_detection,
                R.string.area_type_event,
                R.string.config_enter_area,
                R.string.config_leave_area,
                R.string.loitering_detection,
                R.string.people_gather_type_event,
                R.string.people_motion_type,
                R.string.pet_motion_type,
                R.string.car_shape_type_event,
                R.string.external_alarm_type_event,
                R.string.nvr_channel_smart_event_playback,
        };

        int i = typeValue - PLAYBACK_RECORD_ALL;
        // Values below 200600 or above 200613 fall back to the all-types label instead of throwing
        // an out-of-bounds error.
        if (i < 0 || i >= 14) {
            return index[0];
        } else {
            return index[i];
        }
    }

    /**
     * Gets the view models and registers the observers, tied to the view lifecycle so they stop
     * when the view is destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both view models are scoped to the activity, so their state and LiveData are shared with
        // other fragments of that activity.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);

        playViewModel.setSupportSwitchScreen(true);
        playViewModel.setCloudVideoMode(false);

        // Every change to the PlayNotify row for this play type refreshes the page label, the
        // device flags, the timeline and the time label.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao()
                .queryPlayNotify(playViewModel.getPlayType())
                .observe(getViewLifecycleOwner(), new Observer<PlayNotify>() {
                    @Override
                    public void onChanged(PlayNotify playNotify) {
                        // The label is "current/max" with only the page number in red; colorMap
                        // key 0 selects the first text part.
                        String[] text = new String[2];
                        int currentPage = playViewModel.getCurrentPage();
                        int currentMaxPage = playViewModel.getCurrentMaxPage();
                        text[0] = "" + currentPage;
                        text[1] = "/" + currentMaxPage;

                        Map<Integer, Integer> colorMap = new HashMap<>();
                        colorMap.put(0, getColorIntByRes(R.color.red));
                        LinkTextViewUtils.colorText(pageInfoTextView, text, colorMap);

                        // A null notification only updates the page label and leaves the rest
                        // unchanged.
                        if (playNotify != null) {
                            int channel = playNotify.position;
                            // The notification's position picks the player; without a player, the
                            // type button is disabled and the timeline is cleared.
                            MyPlayer player = playViewModel.getPlayer(channel);

                            if (player != null) {
                                currentRecordTypeView.setEnabled(true);

                                PlayerState playerState = player.getPlayerState();
                                int playState = playerState.playState;
                                currentStream = playerState.currentStreamValue;

                                // 播放失败或者无数据
                                if (playerState.playError != 0) {
                                    // A player error clears hasCardData; only a state with bit 4
                                    // sets it back to true, further down.
                                    myPlaybackViewModel.hasCardData = false;
                                }

                                PlaybackCardPlayMenuFragment.this.playState = playState;

                                IDevice device = player.getDevice();
                                // Device type values with bit 0x0002 set count as non-IPC; for
                                // example type 2 gives false and type 1 gives true.
                                PlaybackCardPlayMenuFragment.this.currentDeviceIPC = (device.hsPlayerDeviceType() & 0x0002) != 0x0002;
                                String localCurrentDeviceId = device.hsPlayerDevicePlatformId();
                                int localCurrentChannel = device.hsPlayerDeviceChannel();
                                currentDeviceId = localCurrentDeviceId;
                                currentChannel = localCurrentChannel;

                                // The cloud flags are reset before the search so that a device
                                // missing from the bind list ends with no cloud support.
                                // isOnlineDevice is not reset here and keeps its earlier value in
                                // that case.
                                myPlaybackViewModel.isSupportCloudService = false;
                                myPlaybackViewModel.cloudEnable = 0;

                                List<BindDeviceInfo> allBindDeviceList = playViewModel.getAllBindDeviceList();
                                if (allBindDeviceList != null) {
                                    for (BindDeviceInfo bindDeviceInfo : allBindDeviceList) {
                                        if (!TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceId(), currentDeviceId)) {
                                            continue;
                                        }

                                        myPlaybackViewModel.isSupportCloudService = bindDeviceInfo.deviceInfo.getSupportSelfCloud() == 1;
                                        isShareDevice = bindDeviceInfo.deviceInfo.getCateId() == 1;

                                        if (bindDeviceInfo.deviceInfo.isIPC()) {
                                            // Only the status string "1" counts as online.
                                            myPlaybackViewModel.isOnlineDevice = TextUtils.equals("1", bindDeviceInfo.deviceInfo.getDeviceStatus());
                                            myPlaybackViewModel.cloudEnable = bindDeviceInfo.deviceInfo.getSelfCloudStatus();
                                        } else {
                                            // nvr
                                            for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                                                // For multi-channel devices, only the entry whose
                                                // channel equals the player's channel supplies
                                                // online and cloud status.
                                                if (channelInfo.getChannel() != currentChannel) {
                                                    continue;
                                                }
                                                myPlaybackViewModel.isOnlineDevice = TextUtils.equals("1", channelInfo.getChannelStatus());
                                                myPlaybackViewModel.cloudEnable = channelInfo.getUseNewCs();
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }

                                // Bits 1 or 8 clear the timeline. Otherwise bits 4 or 2 load the
                                // file list, and only bit 4 moves the play position.
                                if ((playState & 1) > 0 ||
                                        (playState & 8) > 0) {
                                    resetTimebar();
                                } else if ((playState & 4) > 0 ||
                                        (playState & 2) > 0) {
                                    // Lists are compared by reference, so only a new list object
                                    // from the player rebuilds the timeline regions.
                                    if (playerState.tVideoFiles != myTvideoFiles) {
                                        myTvideoFiles = playerState.tVideoFiles;
                                        playbackSearchRecordFiles(playerState.tVideoFiles);
                                    }

                                    // 更新时间
                                    if ((playState & 4) > 0) {
                                        // With bit 0x0100 set, the time already shown on screen is
                                        // used instead of the notification's time.
                                        long time = playNotify.time;
                                        if ((playState & 0x0100) > 0) {
                                            time = currentScreenPlayTime;
                                        }

                                        // 3 s 内的时间直接用屏幕的
                                        if (Math.abs(System.currentTimeMillis() - time) < 3000) {
                                            // A time within 3 s of the current clock is replaced
                                            // by the last shown screen time; anything further away
                                            // is applied as given.
                                            playbackProcess(currentScreenPlayTime);
                                        } else {
                                            playbackProcess(time);
                                        }

                                        myPlaybackViewModel.hasCardData = true;
                                    }
                                }

                                // 对于IPC,如果不在线的话,不显示时间和时间轴
                                if (!myPlaybackViewModel.isOnlineDevice && currentDeviceIPC) {
                                    // An offline IPC device hides the time label and the timeline;
                                    // an offline non-IPC channel keeps them visible.
                                    currentPlayTimeTextView.setVisibility(View.GONE);
                                    timerShaftBar.setVisibility(View.GONE);
                                } else {
                                    currentPlayTimeTextView.setVisibility(View.VISIBLE);
                                    timerShaftBar.setVisibility(View.VISIBLE);
                                }

                                // 自动切换到云录像
                                if (PlayerManager.getInstance().isCloudMode()) {
                                    // When cloud mode is already on, the menu switches straight to
                                    // value 2 and the rest of this update is skipped.
                                    if (cloudCardMenuView != null) {
                                        playViewModel.closeAll();
                                        playViewModel.setScreenSize(1);
                                        myPlaybackViewModel.getRecordMenuLiveData().setValue(2);
                                        return;
                                    }
                                }
                            } else {
                                currentRecordTypeView.setEnabled(false);
                                resetTimebar();
                            }
                        }
                    }
                });

        // Keeps currentRecordType and the label in step with the shared type LiveData; a null
        // value fails unboxing and an unknown resource id fails setText, and both are caught and
        // logged.
        myPlaybackViewModel.getPlaybackRecordTypeLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer typeValue) {
                try {
                    currentRecordType = typeValue;
                    if (currentRecordTypeView instanceof TextView) {
                        ((TextView) currentRecordTypeView).setText(currentRecordType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Moves the timeline and the time label to play time t; t of 0 is replaced by the current
     * clock.
     */
    private void playbackProcess(long t) {
        if (t == 0) {
            t = System.currentTimeMillis();
        }

        // 自动播放
        currentScreenPlayTime = t;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t);
        // The timeline calendar is rebuilt only when t is on another day and more than one hour
        // from the stored date. Example: a jump from 14:00 yesterday to 10:00 today (20 h)
        // rebuilds it, while 23:59:50 to 00:00:05 (15 s) does not.
        if (!isToday(calendar, currentDateCalendar)) {
            if (Math.abs(t - currentDateCalendar.getTimeInMillis()) > 60 * 60 * 1000) {
                // 跨天时刷新，防止 timer 卡住
                timerShaftBar.resetCalendar(calendar);
            }
        }
        // The play position always moves, even during a drag; only the text update below waits for
        // the drag to end.
        timerShaftBar.setRefereshPlayTimeWithPlayer();
        timerShaftBar.setPlayCalendar(calendar);

        // 自动播放 && 没有在滑动
        if (!isTimeBarScrolling) {
            String zeroTime = zeroTimeFormat.format(new Date(t));
            KLog.d("debug playback playbackProcess = " + zeroTime + ", t = " + t);
            currentPlayTimeTextView.setText(zeroTime);
        }

        // Stored last, so the next call compares against this time.
        currentDateCalendar.setTimeInMillis(t);
    }

    /**
     * Turns each recorded file into a timeline region with its start and end in milliseconds plus
     * its file type, replacing all earlier regions; a null list leaves the timeline unchanged.
     */
    private void playbackSearchRecordFiles(List<TVideoFile> resultList) {
        if (resultList == null) {
            return;
        }

        ArrayList<TimerShaftRegionItem> shaftRegionItems = new ArrayList<>();
        if (resultList != null) {
            for (TVideoFile tVideoFile : resultList) {
                TimerShaftRegionItem shaftRegionItem = new TimerShaftRegionItem(tVideoFile.startTime.getTimeInMillis(), tVideoFile.endTime.getTimeInMillis()
                        , tVideoFile.getFileType());
                shaftRegionItems.add(shaftRegionItem);
            }
        }
        timerShaftBar.setRefereshPlayTimeWithPlayer();
        timerShaftBar.setTimeShaftItems(shaftRegionItems);
    }

    /**
     * Compares year, month and day fields, each read in the calendar's own time zone.
     */
    private boolean isToday(Calendar calendar1, Calendar calendar2) {
        // 比较年、月、日
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Clears all regions and recenters the timeline and label on the last picked time, or on the
     * current clock if nothing was picked.
     */
    private void resetTimebar() {
        long t = lastChooseTime == 0 ? System.currentTimeMillis() : lastChooseTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t);
        timerShaftBar.setRefereshPlayTimeWithPlayer();
        timerShaftBar.setTimeShaftItems(new ArrayList<>());
        timerShaftBar.resetCalendar(calendar);

        String zeroTime = zeroTimeFormat.format(new Date(t));
        currentPlayTimeTextView.setText(zeroTime);
    }

    /**
     * Chooses the file-type code and stream for the current record type and starts the month-days
     * query. With no player item at the chosen position, nothing is sent.
     */
    private void getRecordMonthDay(long time) {
        PlayerItem playerItem = playViewModel.getPlayerItem(playViewModel.getCurrentChoosePosition());
        if (playerItem == null) {
            return;
        }

        int deviceType = playerItem.getDeviceType();
        // Device type 3 uses one set of file-type codes; every other type uses a bit-mask code
        // set, where the all-types entry is 4294967295, all 32 low bits set.
        long fileType = 2;
        int streamType = -1;

        if (deviceType == 3) {
            if (currentRecordType == R.string.all_type_event) {
                fileType = 19;
            } else if (currentRecordType == R.string.alert_push) {
                fileType = 2;
            } else if (currentRecordType == R.string.timing_type_event) {
                fileType = 5;
            } else if (currentRecordType == R.string.out_of_bounds_detection) {
                fileType = 49;
            } else if (currentRecordType == R.string.area_type_event) {
                fileType = 48;
            } else if (currentRecordType == R.string.config_enter_area) {
                fileType = 70;
            } else if (currentRecordType == R.string.config_leave_area) {
                fileType = 71;
            } else if (currentRecordType == R.string.loitering_detection) {
                fileType = 58;
            } else if (currentRecordType == R.string.people_gather_type_event) {
                fileType = 59;
            } else if (currentRecordType == R.string.people_motion_type || currentRecordType == R.string.pet_motion_type || currentRecordType == R.string.car_shape_type_event) {
                // People, pet and car types get -1 for device type 3, and the check below then
                // ends the method without a query.
                fileType = -1;
            } else if (currentRecordType == R.string.external_alarm_type_event) {
                fileType = 46;
            } else if (currentRecordType == R.string.nvr_channel_smart_event_playback) {
                fileType = 45;
            } else if (currentRecordType == R.string.nvr_channel_normal_event_playback) {
                fileType = 5;
            } else {
                // default
                fileType = 19;
            }

            if (fileType < 0) {
                return;
            }

            // streamType stays -1 for device types other than 3 and is sent that way.
            if (currentStream == 0 || currentStream == 1) {
                streamType = currentStream;
            } else {
                // 使用次码流
                streamType = 1;
            }
        } else {
            // nvr
            if (currentRecordType == R.string.all_type_event) {
                fileType = 4294967295L;
            } else if (currentRecordType == R.string.alert_push) {
                fileType = 2;
            } else if (currentRecordType == R.string.timing_type_event) {
                fileType = 1;
            } else if (currentRecordType == R.string.out_of_bounds_detection) {
                fileType = 128;
            } else if (currentRecordType == R.string.area_type_event) {
                fileType = 64;
            } else if (currentRecordType == R.string.config_enter_area) {
                fileType = 131072;
            } else if (currentRecordType == R.string.config_leave_area) {
                fileType = 262144;
            } else if (currentRecordType == R.string.loitering_detection) {
                fileType = 4096;
            } else if (currentRecordType == R.string.people_gather_type_event) {
                fileType = 8192;
            } else if (currentRecordType == R.string.people_motion_type) {
                fileType = 32;
            } else if (currentRecordType == R.string.pet_motion_type) {
                fileType = 32;
            } else if (currentRecordType == R.string.car_shape_type_event) {
                fileType = 65536;
            } else if (currentRecordType == R.string.external_alarm_type_event) {
                fileType = 4;
            } else {
                // default
                fileType = 19;
            }
        }

        // Both device families send their request through getRecordDaysNvr.
        getRecordDaysNvr(time, streamType, fileType);
    }

    /**
     * Builds a query for one month of recorded days, runs it as a DeviceSDKWork job and writes the
     * result into the date picker when it succeeds.
     */
    private void getRecordDaysNvr(long time, int streamType, long fileType) {
        PlayerItem playerItem = playViewModel.getPlayerItem(playViewModel.getCurrentChoosePosition());
        if (playerItem == null) {
            return;
        }

        JSONObject reqMap = new JSONObject();
        try {
            JSONObject httpSDKParam = new JSONObject();
            httpSDKParam.put("url", "/api/record/query-days");
            httpSDKParam.put("action", "get");

            JSONObject data = new JSONObject();
            // The player item's channel is sent minus one; for example channel 1 goes out as 0.
            data.put("channel", playerItem.getChannel() - 1);
            data.put("streamNo", streamType);
            data.put("fileType", fileType);

            // Setting the UTC zone after the instant keeps the instant and recomputes the fields
            // in UTC, so the month is the UTC month of time, which can differ from the local month
            // near a month boundary.
            TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.setTimeZone(timeZone);

            // Milliseconds are not cleared, but the division by 1000 drops them from both bounds.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            data.put("startTime", "" + calendar.getTimeInMillis() / 1000);
            // Adding one month to the first day gives the next month's start, and the lenient
            // Calendar turns December plus one into January of the next year.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            // One second before the next month gives the last second of this month; for a 31-day
            // month the window runs from day 1 00:00:00 to day 31 23:59:59 UTC, both in epoch
            // seconds.
            data.put("endTime", "" + (calendar.getTimeInMillis() - 1000) / 1000);
            httpSDKParam.put("data", data);

            reqMap.put("httpSDKParam", httpSDKParam);
            reqMap.put("cmd", "cmd_get_param");
            reqMap.put("device_id", playerItem.getDeviceId());
            reqMap.put("channel_id", playerItem.getChannel() - 1);
            reqMap.put("channel", playerItem.getChannel() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The job gets the device id, the request JSON and the device source as input data.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DeviceSDKWork.class)
                .setInputData(new Data.Builder().putString("device_id_key", playerItem.getDeviceId()).putString("req_key", reqMap.toString()).putInt("device_source_key", playerItem.getSource()).build()).build();
        WorkManager.getInstance(Repository.getInstance().getContext()).enqueue(request);
        // Progress is observed by the job id and tied to the view lifecycle, so results that
        // arrive after the view is destroyed are not delivered.
        WorkManager.getInstance(Repository.getInstance().getContext()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // check if the work's state is one of the finish states
                if (workInfo.getState().isFinished()) {
                    // The loading state is dismissed on every finished state, failed and cancelled
                    // included; only success is parsed.
                    dismissLoading();
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String ret = workInfo.getOutputData().getString("ret_key");

                        try {
                            JSONObject jsonObject = new JSONObject(ret);
                            // A missing httpSDKParam, data or days entry makes a later call throw;
                            // the catch below swallows it, leaving the picker unchanged.
                            JSONArray array = jsonObject.optJSONObject("httpSDKParam").optJSONObject("data").optJSONArray("days");

                            List<Integer> data = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                data.add(array.optInt(i));
                            }
                            String monthDateStr = createMonthDay(data);
                            PlaybackCardPlayMenuFragment.this.monthDateStr = monthDateStr;
                            if (playbackDatePickerDialogFragment != null) {
                                playbackDatePickerDialogFragment.setDataInMonth(monthDateStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Encodes the days as a 31-character string of 1s and 0s, where character i-1 is 1 when day i
     * is listed. Example: [1, 3] gives "101" followed by 28 zeros. Days outside 1 to 31 are
     * ignored, and a null list gives an empty string.
     */
    private String createMonthDay(List<Integer> data) {
        if (data == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder(31);
        for (int i = 1; i <= 31; i++) {
            if (data.contains(i)) {
                stringBuilder.append(1);
            } else {
                stringBuilder.append(0);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The app locale from LanguageManager is used for the formatter and the date calendar instead
     * of the system default.
     */
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    /**
     * Maps single-bit codes to the type constants, for example 64 to AREA_INVASION. Both 1024 and
     * 16 give PEOPLE_ALARM, 45 gives SMART_ALARM, and an unlisted code is returned unchanged
     * rather than mapped.
     */
    private int getRecType(int type) {
        if (type == 4) {
            return PLAYBACK_RECORD_ALL;
        } else if (type == 1) {
            return MOTION_DETECTION;
        } else if (type == 2) {
            return TIMING;
        } else if (type == 64) {
            return AREA_INVASION;
        } else if (type == 256) {
            return OUT_OF_BOUNDS_DETECTION;
        } else if (type == 512) {
            return WANDERING;
        } else if (type == 128) {
            return PEOPLE_GATHER;
        } else if (type == 2048) {
            return CAR_SHAPE;
        } else if (type == 8) {
            return EXTERNAL_ALARM;
        } else if (type == 1024 || type == 16) {
            return PEOPLE_ALARM;
        } else if (type == 4096) {
            return PET_ALARM;
        } else if (type == 8192) {
            return ENTER_AREA_DETECTION;
        } else if (type == 16384) {
            return LEAVE_AREA_DETECTION;
        } else if (type == 45) {
            // 智能事件回放
            return SMART_ALARM;
        } else {
            // default
            return type;
        }
    }
}
