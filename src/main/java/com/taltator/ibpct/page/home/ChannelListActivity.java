/*
 * Shows the channels of one device in a two-column grid and turns a channel tap or the play-all
 * button into player rows saved in the database before the player screen opens. The device id and
 * a source number come from the intent. onResume observes the bound, IP or SN device record that
 * matches the source, rebuilds playerItemList and writes DeviceAll rows into the runtime database,
 * and the Pager reads those rows back into the adapter. onPause clears the runtime rows, and track
 * records each onResume observer so the next onResume can detach it before adding new ones. A
 * separate observer hides the cloud banner for three days after the user closes it.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceAll;
import com.taltator.ibpct.model.room.entity.LocalDeviceInfo;
import com.taltator.ibpct.model.room.entity.LocalIpDevice;
import com.taltator.ibpct.model.room.entity.LocalSNDevice;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.NvrCloudAdTag;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.tools.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelListActivity extends BaseActivity {
    /**
     * Span count of the grid; the item decoration picks left or right padding from position % 2,
     * so it depends on this staying 2.
     */
    private final static int CHANNEL_COLUMN = 2;

    /**
     * Intent extra keys written by start and read back in onCreate; a missing source extra
     * defaults to 1.
     */
    public static final String DEVICE_ID_KEY = "device_idk";
    public static final String DEVICE_SOURCE_KEY = "device_sok";

    /**
     * The source value decides which device record onResume observes: 1, 2 or 3 each have a
     * branch, and any other value observes no device and leaves the grid and playerItemList empty.
     */
    public static void start(Context context, String deviceId, int source) {
        Intent intent = new Intent(context, ChannelListActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(DEVICE_SOURCE_KEY, source);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private DeviceListAdapter deviceListAdapter;
    private View cloudAdView, cloudAdCloseView;
    /**
     * Player rows built by the latest device observer, one per listed channel, with positions
     * counting up from 0; play all copies this list before its worker thread uses it, so a rebuild
     * by an observer cannot change the batch being saved.
     */
    private final List<PlayerItem> playerItemList = new ArrayList<>();
    /**
     * LiveData observed during the current onResume; the next onResume removes their observers and
     * clears this list, so observers do not pile up across pause and resume.
     */
    private final List<LiveData<?>> resumeLiveDataList = new ArrayList<>();
    /**
     * Highest online channel number seen in the source 1 branch, not a count of channels; it
     * starts at -1, only grows through Math.max and is never reset while the activity lives.
     */
    private int maxOnlineChannelNum = -1;
    /**
     * Size of the bound device's channel list; it stays -1 for sources 2 and 3, so play all then
     * takes its final else branch.
     */
    private int allChannelNum = -1;
    /**
     * deviceOnline comes from the device status in the source 1 branch and is forced true for
     * sources 2 and 3; isXvr is only ever set to true, never back to false.
     */
    private boolean isXvr = false, deviceOnline = false;
    private MyAccountCloudStatus myAccountCloudStatus;
    private boolean cloudEnable = false;
    private String deviceId;
    private int source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_channel_list);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        recyclerView = findViewById(R.id.channel_list_recyclerview);
        cloudAdView = findViewById(R.id.cloud_layout);
        cloudAdCloseView = findViewById(R.id.nvr_cloud_close);
        // Close tap saves a tag holding the current time for this user and device on a background
        // thread, because Room rejects main-thread queries by default; the liveDataNvrCloudAd
        // observer below then receives the tag and hides the banner.
        cloudAdCloseView.setOnClickListener(v -> {
            new Thread(() -> {
                NvrCloudAdTag nvrCloudAdTag = new NvrCloudAdTag();
                nvrCloudAdTag.userId = Repository.getInstance().getCurrentLoginUserId();
                nvrCloudAdTag.deviceId = deviceId;
                nvrCloudAdTag.closeTime = System.currentTimeMillis();
                AppDatabaseIml.getInstance().getAppDatabase().deviceDao().insert(nvrCloudAdTag);
            }).start();
        });
        cloudAdView.setOnClickListener(v -> {
            MyCloudPackageActivity.startPackage(requireActivity(), "123", 2);
        });
        Intent intent = getIntent();
        deviceId = intent.getStringExtra(DEVICE_ID_KEY);
        // Defaults to 1, the bound-device branch in onResume.
        source = intent.getIntExtra(DEVICE_SOURCE_KEY, 1);
        findViewById(R.id.play_all).setOnClickListener(v -> {
            // Snapshot of the list taken on the main thread before the worker thread starts.
            List<PlayerItem> playerItems = new ArrayList<>(playerItemList);
            new Thread(() -> {
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                appDatabase.runInTransaction(() -> {
                    int onlineChannelSize;
                    // Rounds the highest online channel number up to a grid size of 1, 4, 8, 9 or
                    // 16. For example 6 becomes 8 and 12 becomes 16, and -1 (no online channel
                    // seen) becomes 1.
                    if (maxOnlineChannelNum <= 1) {
                        onlineChannelSize = 1;
                    } else if (maxOnlineChannelNum <= 4) {
                        onlineChannelSize = 4;
                    } else if (maxOnlineChannelNum <= 8) {
                        onlineChannelSize = 8;
                    } else if (maxOnlineChannelNum <= 9) {
                        onlineChannelSize = 9;
                    } else {
                        onlineChannelSize = 16;
                    }
                    int allChannelSize;
                    // A device with exactly one channel always plays single-screen, and one with
                    // exactly four channels is capped at 4 (an online size of 8 gives 4). Any
                    // other count, including -1, uses the online size.
                    if (allChannelNum == 1) {
                        allChannelSize = 1;
                    } else if (allChannelNum == 4) {
                        allChannelSize = onlineChannelSize <= 4 ? onlineChannelSize : 4;
                    } else {
                        allChannelSize = onlineChannelSize;
                    }
                    //设备离线时，使用云播放
                    String playType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                    // When the device is offline, every item is switched to the ";2" play type,
                    // clearAll clears rows of that type, and the player opens through startCloud.
                    // Otherwise the ";1" type set when the items were built is kept.
                    if (!deviceOnline) {
                        playType = Repository.getInstance().getCurrentLoginUserId() + ";2";
                        for (PlayerItem item : playerItems) {
                            item.setPlayType(playType);
                        }
                    }
                    // Grid size, clearing the old rows of this play type and inserting the batch
                    // all run in one transaction, so the player never reads a half-written list.
                    appDatabase.playerConfigDao().setDefaultPageScreenSize(allChannelSize);
                    appDatabase.playerDao().clearAll(playType);
                    appDatabase.playerDao().insertAll(playerItems);
                    if (!deviceOnline) {
                        PlayerActivity.startCloud(requireActivity());
                    } else {
                        PlayerActivity.start(requireActivity());
                    }
                    // Closes the channel list after the player is launched.
                    finish();
                });
            }).start();
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), CHANNEL_COLUMN);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        deviceListAdapter = new DeviceListAdapter(requireActivity(), 2);
        deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.onItemClickListener() {
            @Override
            public void onItemClickMore(DeviceAll data) {
                // The "XVR-IPC" or "NVR-IPC" label depends on isXvr, which only the source 1
                // branch sets; channels from sources 2 and 3 always pass "NVR-IPC".
                ChannelInfoActivity.start(requireActivity(), data.getDeviceId(), data.getChannel(), data.getDeviceSource(), data.getDeviceName(), isXvr ? "XVR-IPC" : "NVR-IPC", "CAMERA");
            }

            @Override
            public void onItemClickCloud(DeviceAll data) {
                // The cloud tap does nothing unless this is an isLongse build and the account
                // status observer has delivered a non-null status. An account with
                // haveEffectiveOrder 1 goes to the service page, and any other value opens the
                // package page for this channel.
                if (AppBuildUtils.isLongse() && data != null && myAccountCloudStatus != null) {
                    //判断账号有无云套餐
                    if (myAccountCloudStatus.haveEffectiveOrder == 1) {
                        // 有云服务
                        MyCloudServiceActivity.start(requireContext());
                    } else {
                        MyCloudPackageActivity.start(requireActivity(), data.getDeviceId(), data.getChannel());
                    }
                }
            }

            // Playback and revoke-detect taps are ignored on this screen.
            @Override
            public void onItemClickPlayback(DeviceAll data) {

            }

            @Override
            public void onItemClickRevokeDetect(DeviceAll data) {

            }

            @Override
            public void onItemClick(DeviceAll data) {
                // Plays one channel. A single PlayerItem at position 0 replaces the rows of its
                // play type. An online flag of 0 selects the ";2" play type and startCloud, and
                // any other value selects ";1" and start.
                new Thread(() -> {
                    //设备离线时，使用云播放
                    String playType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                    if (data.getDeviceOnline() == 0) {
                        playType = Repository.getInstance().getCurrentLoginUserId() + ";2";
                    }
                    PlayerItem playerItem = new PlayerItem();
                    playerItem.setPosition(0);
                    playerItem.setDeviceId(data.getDeviceId());
                    playerItem.setChannel(data.getChannel());
                    playerItem.setDeviceType(3);
                    playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    playerItem.setPlayType(playType);
                    playerItem.setSource(data.getDeviceSource());
                    playerItem.setDeviceModel(data.getDeviceModel());
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // A screen size of 1 makes the player show only the tapped channel.
                    appDatabase.playerConfigDao().setDefaultPageScreenSize(1);
                    String finalPlayType = playType;
                    appDatabase.runInTransaction(() -> {
                        appDatabase.playerDao().clearAll(finalPlayType);
                        appDatabase.playerDao().insert(playerItem);
                        if (data.getDeviceOnline() == 0) {
                            PlayerActivity.startCloud(ChannelListActivity.this.requireActivity());
                        } else {
                            PlayerActivity.start(ChannelListActivity.this.requireActivity());
                        }
                    });
                }).start();
            }
        });
        recyclerView.setAdapter(deviceListAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition returns -1 for a view being removed; -1 % 2 is -1, not
                // 0, so such a view gets the second-column offsets.
                int position = parent.getChildAdapterPosition(view);
                //得到item的相邻间距
                int space = AndroidUnitUtils.dp2px(requireActivity(), 5.5f);
                final int vSpace = AndroidUnitUtils.dp2px(requireActivity(), 12.0f);
                // In right-to-left layouts the first column sits on the right, so its inner gap
                // moves to the left side; the offsets mirror the left-to-right case.
                if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    if (position % 2 == 0) {
                        outRect.top = 0;
                        outRect.bottom = vSpace;
                        outRect.right = 0;
                        outRect.left = space;
                    } else {
                        outRect.top = 0;
                        outRect.bottom = vSpace;
                        outRect.right = space;
                        outRect.left = 0;
                    }
                } else {
                    if (position % 2 == 0) {
                        outRect.top = 0;
                        outRect.bottom = vSpace;
                        outRect.left = 0;
                        outRect.right = space;
                    } else {
                        outRect.top = 0;
                        outRect.bottom = vSpace;
                        outRect.left = space;
                        outRect.right = 0;
                    }
                }
            }
        });
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        // Clears runtime channel rows left from earlier screens before the pager makes its first
        // load.
        appRuntimeDatabase.deviceAllDao().clearAllChannel();
        // The page size is Integer.MAX_VALUE. The PagingSource comes from the Room DAO, which
        // invalidates it when its table changes, so the rows written by the onResume observers
        // show up in the grid without any further call.
        Pager<Integer, DeviceAll> pager = new Pager<>(
                new PagingConfig(Integer.MAX_VALUE), () -> appRuntimeDatabase.deviceAllDao().pagingSourceGroupDeviceChannelList(deviceId)
        );
        // cachedIn keeps the loaded paging data for the activity's lifecycle; each emission is
        // handed to the adapter with submitData.
        LiveData<PagingData<DeviceAll>> cachedPagingLiveData = PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), getLifecycle());
        cachedPagingLiveData.observe(this, new Observer<PagingData<DeviceAll>>() {
            @Override
            public void onChanged(PagingData<DeviceAll> channelInfoPagingData) {
                deviceListAdapter.submitData(getLifecycle(), channelInfoPagingData);
            }
        });
        // Hides the banner if this user closed it for this device less than three days ago. A null
        // tag, or an older close time, leaves the current visibility as it is; this observer never
        // sets the banner visible again.
        AppDatabaseIml.getInstance().getAppDatabase().deviceDao().liveDataNvrCloudAd(deviceId, Repository.getInstance().getCurrentLoginUserId()).observe(this, new Observer<NvrCloudAdTag>() {
            @Override
            public void onChanged(NvrCloudAdTag nvrCloudAdTag) {
                if (nvrCloudAdTag != null) {
                    long closeTime = nvrCloudAdTag.closeTime;
                    // 3 days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. The long literal keeps
                    // the product from overflowing int arithmetic.
                    if (System.currentTimeMillis() - closeTime < 3 * 24 * 60 * 60 * 1000L) {
                        cloudAdView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        // Detaches the observers added by the previous onResume before adding new ones.
        for (LiveData<?> liveData : resumeLiveDataList) {
            liveData.removeObservers(this);
        }
        resumeLiveDataList.clear();
        // Keeps the latest account cloud status for the cloud-tap handler, which does nothing
        // while this is still null.
        track(appDatabase.myCloudDao().queryMyAccountCloudStatus(Repository.getInstance().getCurrentLoginUserId())).observe(this, new Observer<MyAccountCloudStatus>() {
            @Override
            public void onChanged(MyAccountCloudStatus myAccountCloudStatus) {
                ChannelListActivity.this.myAccountCloudStatus = myAccountCloudStatus;
            }
        });
        if (source == 1) {
            track(appDatabase.deviceDao().liveDataBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId)).observe(this, new Observer<BindDeviceInfo>() {
                @Override
                public void onChanged(BindDeviceInfo bindDeviceInfo) {
                    if (bindDeviceInfo != null) {
                        if (bindDeviceInfo.deviceInfo != null) {
                            // A device with category id 1 hides the cloud banner. The banner is
                            // not shown again here for other categories.
                            if (bindDeviceInfo.deviceInfo.getCateId() == 1) {
                                cloudAdView.setVisibility(View.GONE);
                            }
                            deviceOnline = TextUtils.equals("1", bindDeviceInfo.deviceInfo.getDeviceStatus());
                            if (bindDeviceInfo.deviceInfo.getDeviceModel().contains("XVR")) {
                                isXvr = true;
                            }
                            getCustomTitleView().setTitleContent(bindDeviceInfo.deviceInfo.getDeviceName());
                        }
                        if (bindDeviceInfo.channelInfoList != null) {
                            // Counts every channel in the list, including channels of other users
                            // that the loop below skips.
                            allChannelNum = bindDeviceInfo.channelInfoList.size();
                            // Puts channels with status "1" first. Pairs with equal status, pairs
                            // where neither is "1", and pairs with a null element compare as 0,
                            // and Collections.sort is stable, so the original order is kept within
                            // each group.
                            Collections.sort(bindDeviceInfo.channelInfoList, new Comparator<ChannelInfo>() {
                                @Override
                                public int compare(ChannelInfo o1, ChannelInfo o2) {
                                    //排序，在线优先
                                    if (o1 != null && o2 != null) {
                                        if (!TextUtils.equals(o1.getChannelStatus(), o2.getChannelStatus())) {
                                            if (TextUtils.equals(o1.getChannelStatus(), "1")) {
                                                return -1;
                                            } else if (TextUtils.equals(o2.getChannelStatus(), "1")) {
                                                return 1;
                                            }
                                        }
                                    }
                                    return 0;
                                }
                            });
                            // Only channels whose user id matches the device's user id are listed.
                            // position counts only the kept channels, so player positions stay
                            // contiguous from 0 even when channels are skipped.
                            String userId = bindDeviceInfo.deviceInfo.getUserId();
                            playerItemList.clear();
                            List<DeviceAll> deviceAllList = new ArrayList<>();
                            String playType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                            int position = 0;
                            for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                                if (!TextUtils.equals(userId, channelInfo.getUserId())) {
                                    continue;
                                }
                                int channelStatus = TextUtils.equals(channelInfo.getChannelStatus(), "1") ? 1 : 0;
                                // An offline device marks all of its channels as offline, whatever
                                // each channel's own status says.
                                if (!TextUtils.equals("1", bindDeviceInfo.deviceInfo.getDeviceStatus())) {
                                    channelStatus = 0;
                                }
                                //在线的通道排在前面
                                DeviceAll deviceAll = DeviceAll.generate(channelInfo, channelStatus);
                                // Online channels get their own number as orderId, and offline
                                // channels get the number times 1000. For example, online channel
                                // 3 gets 3 and offline channel 2 gets 2000, so offline channels
                                // get larger orderIds than online channels numbered below 1000.
                                if (channelStatus == 1) {
                                    // Uses the channel number, not a count. For example, online
                                    // channels 1 and 6 give 6, and play all rounds that up to an
                                    // 8-screen grid.
                                    maxOnlineChannelNum = Math.max(maxOnlineChannelNum, channelInfo.getChannel());
                                    deviceAll.setOrderId(channelInfo.getChannel());
                                } else {

                                    deviceAll.setOrderId(channelInfo.getChannel() * 1000L);
                                }
                                //是否显示默认状态
                                deviceAll.setShowStatus(0);
                                //设备是否支持云服务
                                if (bindDeviceInfo.deviceInfo.getSupportSelfCloud() == 1) {
                                    // Devices that support self cloud copy the channel's useNewCs
                                    // value into the cloud status; other devices get the fixed
                                    // -1024.
                                    deviceAll.setCloudStatus(channelInfo.getUseNewCs());
                                } else {
                                    deviceAll.setCloudStatus(-1024);
                                }
                                deviceAll.setRevokeDetectStatus(-1);
                                deviceAllList.add(deviceAll);
                                PlayerItem item = new PlayerItem();
                                item.setPosition(position);
                                item.setDeviceId(bindDeviceInfo.deviceInfo.getDeviceId());
                                item.setChannel(channelInfo.getChannel());
                                item.setDeviceType(3);
                                item.setUserId(Repository.getInstance().getCurrentLoginUserId());
                                // All items start with the ";1" play type. Play all switches them
                                // to ";2" if the device is offline when it is pressed.
                                item.setPlayType(playType);
                                item.setSource(1);
                                playerItemList.add(item);
                                position++;
                            }
                            // Replaces the source 1 rows in one transaction, so the pager reloads
                            // once with the complete list rather than seeing it empty in between.
                            appRuntimeDatabase.runInTransaction(() -> {
                                appRuntimeDatabase.deviceAllDao().clearAllChannel(1);
                                appRuntimeDatabase.deviceAllDao().insertAll(deviceAllList);
                            });
                        }
                    }
                }
            });
        } else if (source == 2) {
            // IP devices are always treated as online, so play all never takes the cloud path for
            // them.
            deviceOnline = true;
            track(appDatabase.deviceDao().liveDataLocalIpDevice(deviceId)).observe(this, new Observer<LocalIpDevice>() {
                @Override
                public void onChanged(LocalIpDevice ipDirectDevice) {
                    if (ipDirectDevice != null) {
                        playerItemList.clear();
                        getCustomTitleView().setTitleContent(ipDirectDevice.ipDirectDevice.getDeviceName());
                        List<DeviceAll> deviceAllList = new ArrayList<>();
                        String playType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                        // Builds channels 1 through getChannelNum with player positions i-1; a
                        // count of 0 or less gives an empty list, and the transaction below still
                        // clears the old rows.
                        for (int i = 1; i <= ipDirectDevice.ipDirectDevice.getChannelNum(); i++) {
                            KLog.d("debug channel list ");
                            final DeviceAll deviceAll = DeviceAll.generate(ipDirectDevice.ipDirectDevice, i);
                            //按通道号排序
                            deviceAll.setOrderId(i);
                            //是否显示默认状态
                            deviceAll.setShowStatus(0);
                            deviceAll.setCloudStatus(-1024);
                            //查找图片
                            if (ipDirectDevice.localDeviceInfoList != null) {
                                // The first local record with the same channel number supplies the
                                // local alarm picture and blanks the remote picture; channels
                                // without a match keep what generate set.
                                for (LocalDeviceInfo localDeviceInfo : ipDirectDevice.localDeviceInfoList) {
                                    if (localDeviceInfo.channel == i) {
                                        deviceAll.setDeviceAlarmPic("");
                                        deviceAll.setLocalDeviceAlarmPic(localDeviceInfo.localDeviceAlarmPic);
                                        break;
                                    }
                                }
                            }
                            deviceAllList.add(deviceAll);
                            PlayerItem item = new PlayerItem();
                            item.setPosition(i-1);
                            item.setDeviceId(ipDirectDevice.ipDirectDevice.getDeviceId());
                            item.setChannel(i);
                            // IP items carry the device's account and password, which the SN
                            // branch does not set.
                            item.setAccount(ipDirectDevice.ipDirectDevice.getAccount());
                            item.setPassword(ipDirectDevice.ipDirectDevice.getPassword());
                            item.setDeviceType(3);
                            item.setUserId(Repository.getInstance().getCurrentLoginUserId());
                            item.setPlayType(playType);
                            item.setSource(2);
                            playerItemList.add(item);
                            KLog.d("debug channel list ch = " + item.getChannel());
                        }
                        appRuntimeDatabase.runInTransaction(() -> {
                            // Clears and rewrites only the rows for source 2, in one transaction.
                            appRuntimeDatabase.deviceAllDao().clearAllChannel(2);
                            appRuntimeDatabase.deviceAllDao().insertAll(deviceAllList);
                        });
                    }
                }
            });
        } else if (source == 3) {
            // SN devices are always treated as online, like IP devices.
            deviceOnline = true;
            track(appDatabase.deviceDao().liveDataLocalSNDevice(deviceId)).observe(this, new Observer<LocalSNDevice>() {
                @Override
                public void onChanged(LocalSNDevice snDeviceInfo) {
                    if (snDeviceInfo != null) {
                        playerItemList.clear();
                        getCustomTitleView().setTitleContent(snDeviceInfo.snDeviceInfo.getDeviceName());
                        List<DeviceAll> deviceAllList = new ArrayList<>();
                        String playType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                        // Same as the IP branch, except the channel count comes from getChannelSum
                        // and no credentials are set.
                        for (int i = 1; i <= snDeviceInfo.snDeviceInfo.getChannelSum(); i++) {
                            DeviceAll deviceAll = DeviceAll.generate(snDeviceInfo.snDeviceInfo, i);
                            //按通道号排序
                            deviceAll.setOrderId(i);
                            //是否显示默认状态
                            deviceAll.setShowStatus(0);
                            deviceAll.setCloudStatus(-1024);
                            //查找图片
                            if (snDeviceInfo.localDeviceInfoList != null) {
                                for (LocalDeviceInfo localDeviceInfo : snDeviceInfo.localDeviceInfoList) {
                                    if (localDeviceInfo.channel == i) {
                                        deviceAll.setDeviceAlarmPic("");
                                        deviceAll.setLocalDeviceAlarmPic(localDeviceInfo.localDeviceAlarmPic);
                                        break;
                                    }
                                }
                            }
                            deviceAllList.add(deviceAll);
                            PlayerItem item = new PlayerItem();
                            item.setPosition(i-1);
                            item.setDeviceId(snDeviceInfo.snDeviceInfo.getDeviceId());
                            item.setChannel(i);
                            item.setDeviceType(3);
                            item.setUserId(Repository.getInstance().getCurrentLoginUserId());
                            item.setPlayType(playType);
                            item.setSource(3);
                            playerItemList.add(item);
                        }
                        appRuntimeDatabase.runInTransaction(() -> {
                            // Clears and rewrites only the rows for source 3, in one transaction.
                            appRuntimeDatabase.deviceAllDao().clearAllChannel(3);
                            appRuntimeDatabase.deviceAllDao().insertAll(deviceAllList);
                        });
                    }
                }
            });
        }
    }

    /**
     * Records the LiveData so the next onResume can remove its observers, and returns it unchanged
     * so the call can be chained with observe.
     */
    private <T> LiveData<T> track(LiveData<T> liveData) {
        resumeLiveDataList.add(liveData);
        return liveData;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        // Clears the runtime channel rows that the onResume observers rebuild when the screen
        // comes back.
        appRuntimeDatabase.deviceAllDao().clearAllChannel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
