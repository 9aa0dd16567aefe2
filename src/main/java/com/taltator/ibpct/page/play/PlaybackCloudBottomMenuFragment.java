/*
 * Builds the bottom menu for cloud video playback and wires it to two activity-scoped view models:
 * PlayViewModel for player control, and MyPlaybackViewModel for the cloud URL, thumbnail, flags
 * and progress state. An observer on PlayNotify rows records the selected player's device and
 * enables rate and download when bit 4 of playState is set. A second observer on the progress-show
 * flag enables or disables rate, download and close together. Download goes through the system
 * DownloadManager with a record in the download table, or, for URLs containing ".m3u8?", through
 * MyVLCDumper with a media record written on success.
 */
package com.taltator.ibpct.page.play;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.SelectSpeedMultiplierFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DownloadInfo;
import com.taltator.ibpct.model.room.entity.MediaData;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayNotify;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.play.PlayerState;
import com.taltator.ibpct.player.HsDevice;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.MyVLCDumper;

import java.io.File;

public class PlaybackCloudBottomMenuFragment extends BaseFragment {
    private PlayViewModel playViewModel;
    /**
     * Shared with other screens of the activity. Download reads currentPlayUrl and
     * currentImageUrl, close sets closeCloudVideoByUser, and onViewCreated reads
     * isUnbindDeviceCloudVideo.
     */
    private MyPlaybackViewModel myPlaybackViewModel;
    //Toolbar
    private TextView playCloseTextView;
    private AppCompatTextView mainMenuRateTextView;
    private View downloadView;
    private int currentRate = 1;
    private SelectSpeedMultiplierFragment selectSpeedMultiplierFragment;
    /**
     * Device of the player last found by the observer; it stays null until then. The download
     * click needs it, and both download paths read its name and platform id.
     */
    private HsDevice currentDevice;
    /**
     * Kept as a field so onViewCreated can hide the live button for unbound-device videos.
     */
    private View toLiveView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.myls_playback_cloud_video_bottom_menu_fragment_layout, null);
        playCloseTextView = root.findViewById(R.id.play_close);
        mainMenuRateTextView = root.findViewById(R.id.rate);
        downloadView = root.findViewById(R.id.download_action);
        toLiveView = root.findViewById(R.id.live);
        root.findViewById(R.id.live).setOnClickListener(v -> {
            //清空回放,播放设备
            showLoading();
            // Same close, clear and restart sequence as the card menu's live button.
            new Thread(() -> {
                playViewModel.closeAll();
                String livePlayType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                String playbackPlayType = Repository.getInstance().getCurrentLoginUserId() + ";2";
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                //clear self cloud data
                appDatabase.selfCloudDao().clearAllCloudVideo();
                appDatabase.runInTransaction(() -> {
                    //clear play data
                    appDatabase.playerDao().clearAll(livePlayType);
                    appDatabase.playerDao().changePlayType(playbackPlayType, livePlayType);
                    PlayerActivity.start(requireActivity(), 1);
                    dismissLoading();
                    requireActivity().finish();
                });
            }).start();
        });
        playCloseTextView.setOnClickListener(v -> {
            if (playViewModel != null) {
                // The flag is set before closing, so anything reading closeCloudVideoByUser during
                // the close already sees it.
                myPlaybackViewModel.closeCloudVideoByUser = true;
                playViewModel.allPlayOrClose();
            }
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
                            if (rate != currentRate) {
                                KLog.d("debug playback speed rate = " + rate);
                                playViewModel.setPlaybackSpeed(rate);
                                // Unlike the card menu, the rate and icon update as soon as a new
                                // speed is picked, without waiting for the observer.
                                currentRate = rate;
                                setPlaybackRate(currentRate);
                            }
                            selectSpeedMultiplierFragment.dismiss();
                        }
                    });
                }
                // Cloud playback opens the dialog in cloud mode.
                selectSpeedMultiplierFragment.setCloudMode(true);
                selectSpeedMultiplierFragment.setRate(currentRate);
                selectSpeedMultiplierFragment.show(getChildFragmentManager(), "select_rate");
            }
        });
        downloadView.setOnClickListener(v -> {
            // Requires a non-empty current URL and a device already recorded by the observer. The
            // name passed is empty, so DownloadManager gets an empty title.
            if (!TextUtils.isEmpty(myPlaybackViewModel.currentPlayUrl) && currentDevice != null) {
                toDownload(myPlaybackViewModel.currentPlayUrl, FileManager.getDownloadDir(),
                    "", System.currentTimeMillis());
            }
        });
        // Rate and download start disabled and close starts enabled, until either observer changes
        // them.
        setImageLevel(mainMenuRateTextView, 1);
        mainMenuRateTextView.setEnabled(false);
        playCloseTextView.setEnabled(true);
        downloadView.setEnabled(false);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);

        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // Hides the live button when the video belongs to an unbound device.
        if (myPlaybackViewModel.isUnbindDeviceCloudVideo) {
            if (toLiveView != null)
                toLiveView.setVisibility(View.GONE);
        }
        LiveData<PlayNotify> playNotifyLiveData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType());
        playNotifyLiveData.observe(getViewLifecycleOwner(), playNotify -> {
            if (playViewModel.isHasPlayingScreen()) {
                setImageLevel(playCloseTextView, 2);
                playCloseTextView.setText(R.string.close_all);
            } else {
                setImageLevel(playCloseTextView, 1);
                playCloseTextView.setText(R.string.reconnect_all);
            }

            // Only the rate button is reset on each emission. Download, once enabled, stays
            // enabled until the progress observer turns it off.
            setImageLevel(mainMenuRateTextView, 1);
            mainMenuRateTextView.setEnabled(false);

            if (playNotify != null) {
                PlayNotify selectedPlayNotify = playNotify;
                int position = selectedPlayNotify.position;
                MyPlayer myPlayer = playViewModel.getPlayer(position);
                if (myPlayer != null) {
                    HsDevice device = myPlayer.getDevice();
                    // The device is recorded whenever a player exists at the position, even if bit
                    // 4 is clear.
                    currentDevice = device;
                    PlayerState playerState = myPlayer.getPlayerState();
                    int playState = playerState.playState;
                    // For example, playState 0x104 enables rate and download and loads currentRate
                    // from the player, while 0x100 leaves them as they were reset.
                    if ((playState & 4) > 0) {
                        mainMenuRateTextView.setEnabled(true);
                        currentRate = playerState.currentRate;
                        setPlaybackRate(currentRate);
                        downloadView.setEnabled(true);
                    }
                }
            }
        });
        myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Null emissions are ignored. Otherwise true enables all three buttons and false
                // disables them, overriding the PlayNotify observer's choices.
                if (aBoolean == null) return;
                mainMenuRateTextView.setEnabled(aBoolean);
                downloadView.setEnabled(aBoolean);
                playCloseTextView.setEnabled(aBoolean);
            }
        });
    }

    /**
     * Same rate-to-level table as the card menu. For example, 16 gives level 8, 136 gives level 2,
     * and unlisted rates fall back to level 1.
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
        PlaybackCloudBottomMenuFragment.this.setImageLevel(mainMenuRateTextView, imageLevel);
    }

    private void toDownload(String url, String dir, String name, long time) {
        // Routing uses a plain substring match. A playlist URL with no query string, such as one
        // ending in ".m3u8", takes the DownloadManager path instead.
        if (url.contains(".m3u8?")) {
            toDownloadM3u8(url, dir, name, time);
            return;
        }

        // The millisecond timestamp names the file and becomes the record time; two downloads
        // started in the same millisecond would share a file name.
        long id = System.currentTimeMillis();
        //下载 -> startDownload ->insert info to database
        File difFileDir = new File(dir, id + ".mp4");
        // The enqueue id is stored in the record so it can be matched to the DownloadManager
        // entry.
        long downloadId = startDownload(url, Uri.fromFile(difFileDir), name);

        //保存file信息到数据库
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadId(downloadId);
        downloadInfo.setSource(url);
        // A failing channel lookup falls back to channel 0. The name and platform id calls below
        // are not guarded.
        try {
            int currentChannel = currentDevice.hsPlayerDeviceChannel();
            downloadInfo.setChannel(currentChannel);
        } catch (Exception e) {
            downloadInfo.setChannel(0);
            e.printStackTrace();
        }
        downloadInfo.setMediaType(2);
        downloadInfo.setTime(id);
        downloadInfo.setName(currentDevice.getDeviceName());
        downloadInfo.setDeviceId(currentDevice.hsPlayerDevicePlatformId());
        downloadInfo.setUserId(Repository.getInstance().getCurrentLoginUserId());
        downloadInfo.setFilePath(difFileDir.getAbsolutePath());

        // The record is inserted on a background thread right after enqueueing, before the
        // download completes.
        new Thread(() -> {
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            appDatabase.downloadInfoDao().insert(downloadInfo);
        }).start();
    }

    private void toDownloadM3u8(String url, String dir, String name, long time) {
        long id = System.currentTimeMillis();
        //download(local file)   ->  update info to database
        File difFileDir = new File(dir, id + ".mp4");
        // The loading indicator stays up until onFinish is called; progress updates are ignored.
        showLoading();
        MyVLCDumper downloadThread = new MyVLCDumper(Repository.getInstance().getContext(), Uri.parse(url), difFileDir.getAbsolutePath(), new MyVLCDumper.Listener() {
            @Override
            public void onProgress(float p) {
            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    //insert info to database
                    MediaData mediaData = new MediaData();
                    mediaData.setSource(url);
                    // This thumbnail is replaced further down, when currentImageUrl is set.
                    mediaData.setThumbnail(playViewModel.getCurrentThumbnail());
                    try {
                        int currentChannel = currentDevice.hsPlayerDeviceChannel();
                        mediaData.setChannel(currentChannel);
                    } catch (Exception e) {
                        mediaData.setChannel(0);
                        e.printStackTrace();
                    }
                    mediaData.setMediaType(2);
                    mediaData.setTime(id);
                    mediaData.setName(currentDevice.getDeviceName());
                    mediaData.setDeviceId(currentDevice.hsPlayerDevicePlatformId());
                    mediaData.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    mediaData.setFilePath(difFileDir.getAbsolutePath());
                    mediaData.setThumbnail(myPlaybackViewModel.currentImageUrl);

                    // The media record is written only after a successful dump, unlike the direct
                    // path, which records at enqueue time.
                    new Thread(() -> {
                        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        appDatabase.mediaDao().insert(mediaData);
                    }).start();
                    showMessage(R.string.finish);
                    dismissLoading();
                } else {
                    // A failed dump only hides the loading indicator; no record is written and no
                    // message is shown.
                    dismissLoading();
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Queues a system download over mobile or Wi-Fi, with roaming disallowed, a notification shown
     * while it runs, and the given file URI as target. It returns the id from enqueue.
     */
    private long startDownload(String url, Uri destination, String title) {
        //创建下载对象
        DownloadManager dMgr = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(title);
        request.setAllowedOverRoaming(false);
        request.setDestinationUri(destination);
        return dMgr.enqueue(request);
    }

}
