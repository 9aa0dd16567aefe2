/*
 * Keeps a paged grid of video screens in step with a list of playback items, one player per
 * occupied screen slot. setDataSource copies the items, releases players that are no longer
 * playing the same device, rebuilds the page and slot rows in the runtime database, then posts
 * play to a private handler thread. play builds a player for each slot on the current page,
 * filling in account, password and name from the bound, IP-direct or SN device list that matches
 * the item's source. playerMap, currentPage (1-based), currentPageScreenSize and
 * currentChoosePosition are the shared state that paging, selection and per-screen actions all
 * read. init must run before any method that posts to the handler, and onCleared saves the items
 * and clears the runtime rows.
 */
package com.taltator.ibpct.play;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenlenia.lsplat.hsplayer.IDevice;
import com.taltator.ibpct.device.BVNewConfigInfo;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.device.wifi.WifiNvrChannelConfig;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.BindDeviceCapability;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.device.config.IPCDeviceConfigurationActivity;
import com.taltator.ibpct.page.device.config.NewChannelConfigActivity;
import com.taltator.ibpct.page.device.config.wifi.WifiChannelActivity;
import com.taltator.ibpct.page.home.ShareChooseChannelActivity;
import com.taltator.ibpct.page.home.ShareMenuActivity;
import com.taltator.ibpct.player.HsDevice;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.PlaybackPlayerIml;

public class PlayViewModel extends ViewModel {

    /**
     * Delay in milliseconds between the polling rounds that startCheckPlayStatus schedules on the
     * handler thread.
     */
    private static final long UPDATE_TIME = 1000;//更新时间(1s)

    /**
     * Menu type codes for showMenuTypeLiveData. This class only exposes that LiveData and never
     * sets a value itself; its existing comment marks 0 as no menu open.
     */
    public static final int PTZ_MENU = 3;//云台
    public static final int NONE_MENU = 0;
    public static final int FAVORITES_MENU = 1;//收藏
    public static final int TALK_MENU = 2;//对讲

    public static final int VR_MENU = 5;

    //图像配置部分
    public static final int IAMGE_CONFIG_MENU = 4;//远程配置
    public static final int IAMGE_CONFIG_RESET = 0;
    //end

    private int playType;

    /**
     * Cached VLC player of the chosen screen. Only resetVlcMediaPlayer and setCloudPlayUrl assign
     * it, so it stays null until one of them has found a player.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Keyed by absolute slot position, which is the page index times the screen size plus the
     * offset within the page, not by index in playerItemList. After clearCurrentPagePlayer it
     * holds only slots on the current page that have an item.
     */
    private final Map<Integer, MyPlayer> playerMap = new HashMap<>();//屏幕位置与播放器
    /**
     * Positions in this list may be sparse and in any order; every lookup by position scans the
     * whole list.
     */
    private final List<PlayerItem> playerItemList = new ArrayList<>();//播放数据 ，全部播放数据都从这里获取
    /**
     * This list and the three device lists below are replaced wholesale by their setters and are
     * read by play to fill in credentials and names according to each item's source.
     */
    private final List<BindDeviceInfo> allBindDeviceList = new ArrayList<>();//全部的BindDeviceInfo
    private final List<BindDeviceCapability> allBindDeviceCapabilityList = new ArrayList<>();//全部的BindDeviceCapability

    private final List<IpDirectDevice> allIpDirectDeviceList = new ArrayList<>();

    private final List<SNDeviceInfo> allSNDeviceInfo = new ArrayList<>();
    /**
     * LiveData
     */
    private final MutableLiveData<Integer> currentPageLiveData = new MutableLiveData<>();//当前页数


    /**
     * 控制状态
     */
    private final MutableLiveData<Integer> showMenuTypeLiveData = new MutableLiveData<>();//显示菜单  0 非打开任何

    /**
     * Both are created in init. Every method that posts to handler (setDataSource, record,
     * screenshot, setScreenSize, doubleTapScreen) throws NullPointerException if init has not run
     * first.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Static counter shared by all instances, so each HandlerThread gets a distinct name.
     */
    private static int threadTag;

    /**
     * Read only by startCheckPlayStatus. A value of 1 here, or 0 in shouldCheckPlayStatus, stops
     * the polling chain.
     */
    private int shouldExit = 0;//0 否  1 是


    private int shouldCheckPlayStatus = 1;//是否需要轮询检查播放状态 0 否 1 是

    /**
     * screenSizeBak keeps the multi-screen size while doubleTapScreen shows a single screen. For
     * example, 4 becomes 1 with bak 4, and the next double tap restores 4.
     */
    private int currentPageScreenSize = 4;//一个屏幕显示的数量
    private int screenSizeBak = 4;

    /**
     * The current 1-based page number.
     */
    private int currentPage = 1;//当前页数，1~n页  n为总页数，每页currentPageScreenSize个播放器
    /**
     * Holds an absolute slot position, the same key used by playerMap and PlayerItem.getPosition,
     * not an index into playerItemList.
     */
    private int currentChoosePosition = 0;//PlayerItem的index

    /**
     * Applied to each new HsDevice in play. setCurrentPageScreenSize forces it to 0 when playType
     * is 1 and the size is 1.
     */
    private int defStream = 1;//默认视频播放模式

    /**
     * Set true by setScreenSize and doubleTapScreen only when the resulting size is 1.
     * autoHDEnable is cleared during talk so that talkStart's switch to one screen leaves the
     * stream as it is.
     */
    private boolean shouldAutoHD = false;//=true 需要切换为高清

    private boolean autoHDEnable = true;//自动切换高清开关

    /**
     * Consulted only by closeAll, which does nothing while this is true.
     */
    private boolean donotStopPlayer = false;//=true，切换回到非播放器首页时不停止播放器

    private String currentPlayingAmId;//当前播放的am id

    private String currentThumbnail;//当前播放的缩略图

    /**
     * Gates setScreenSize and doubleTapScreen. toUseVRPlayer clears it after switching to one
     * screen, and exitVRPlayer sets it again.
     */
    private boolean supportSwitchScreen = true;//是否需要支持切换分屏，有些界面不支持用户切换分屏

    private boolean isCloudVideoMode = false;//是否是云存储

    public void setCloudVideoMode(boolean cloudVideoMode) {
        isCloudVideoMode = cloudVideoMode;
    }

    public boolean isCloudVideoMode() {
        return isCloudVideoMode;
    }

    public String getCurrentPlayingAmId() {
        return currentPlayingAmId;
    }

    public void setCurrentPlayingAmId(String currentPlayingAmId) {
        this.currentPlayingAmId = currentPlayingAmId;
    }

    public String getCurrentThumbnail() {
        return currentThumbnail;
    }

    public void setCurrentThumbnail(String currentThumbnail) {
        this.currentThumbnail = currentThumbnail;
    }

    public MediaPlayer getVlcMediaPlayer() {
        return mediaPlayer;
    }

    /**
     *
     * 重设mediaplayer对象
     * @return MediaPlayer
     */
    public MediaPlayer resetVlcMediaPlayer() {
        // With no player at the chosen slot, the previously cached player is returned unchanged.
        // The cast requires the chosen player's getSurePlayer to be a PlaybackPlayerIml; otherwise
        // a ClassCastException is thrown.
        MyPlayer player = getPlayer(currentChoosePosition);
        if (player != null) {
            mediaPlayer = ((PlaybackPlayerIml) player.getSurePlayer()).getVLCMediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     *
     * 是否需要支持切换分屏，有些界面不支持用户切换分屏
     * @param supportSwitchScreen boolean
     */
    public void setSupportSwitchScreen(boolean supportSwitchScreen) {
        this.supportSwitchScreen = supportSwitchScreen;
    }

    /**
     *
     * 切换回到非播放器首页时是否不停止播放器
     *
     * @param donotStopPlayer boolean
     */
    public void setDonotStopPlayer(boolean donotStopPlayer) {
        this.donotStopPlayer = donotStopPlayer;
    }

    /**
     *
     * 是否需要强制切换为高清
     *
     * @return boolean
     */
    public boolean isShouldAutoHD() {
        return shouldAutoHD;
    }

    /**
     *
     * 设置默认清晰度 0 高清
     *
     * @param defStream defStream
     */
    public void setDefaultStream(int defStream) {
        this.defStream = defStream;
    }

    public int getPlayType() {
        return playType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentChoosePosition() {
        return currentChoosePosition;
    }


    /**
     *
     * 获取播放数据
     *
     * @return List<PlayerItem>
     */
    public List<PlayerItem> getPlayerItemList() {
        return playerItemList;
    }

    /**
     *
     * 初始化
     *
     * @param playType 播放类型
     */
    public void init(int playType) {
        // threadTag is incremented before the name is built, so the third init of play type 1 in
        // the process yields a thread named PT-1-3.
        threadTag++;
        this.playType = playType;
        handlerThread = new HandlerThread("PT-" + playType + "-" + threadTag);
        handlerThread.start();
        // The handler runs on the new thread's looper, so everything posted to it runs off the
        // main thread, one task at a time.
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     *
     * 设置全部bind device info
     *
     * @param allBindDeviceList List<BindDeviceInfo>
     */
    public void setAllBindDeviceList(List<BindDeviceInfo> allBindDeviceList) {
        // Copies the element references into the internal list, so later changes to the caller's
        // list do not affect lookups. A null argument throws from addAll.
        this.allBindDeviceList.clear();
        this.allBindDeviceList.addAll(allBindDeviceList);
    }

    /**
     *
     * 设置全部bind device capability
     *
     * @param allBindDeviceCapabilityList List<BindDeviceCapability>
     */
    public void setAllBindDeviceCapabilityList(List<BindDeviceCapability> allBindDeviceCapabilityList) {
        this.allBindDeviceCapabilityList.clear();
        this.allBindDeviceCapabilityList.addAll(allBindDeviceCapabilityList);
    }

    /**
     *
     * 设置全部IP直连
     *
     * @param allIpDirectDeviceList List<IpDirectDevice>
     */
    public void setAllIpDirectDeviceList(List<IpDirectDevice> allIpDirectDeviceList) {
        this.allIpDirectDeviceList.clear();
        this.allIpDirectDeviceList.addAll(allIpDirectDeviceList);
    }

    /**
     *
     * 设置SN设备信息
     *
     * @param allSNDeviceInfo List<SNDeviceInfo>
     */
    public void setAllSNDeviceInfo(List<SNDeviceInfo> allSNDeviceInfo) {
        this.allSNDeviceInfo.clear();
        this.allSNDeviceInfo.addAll(allSNDeviceInfo);
    }

    /**
     * Returns the live internal list, not a copy; changes made by the caller affect later lookups
     * in play and in the page navigation methods.
     */
    public List<BindDeviceInfo> getAllBindDeviceList() {
        return allBindDeviceList;
    }

    public List<BindDeviceCapability> getAllBindDeviceCapabilityList() {
        return allBindDeviceCapabilityList;
    }


    public MutableLiveData<Integer> getShowMenuTypeLiveData() {
        return showMenuTypeLiveData;
    }

    public int playlistLength() {
        return playerItemList.size();
    }


    /**
     *
     * 是否有正在播放的分屏
     *
     * @return boolean
     */
    public boolean isHasPlayingScreen() {
        // Returns true at the first player that is playing or loading. An empty map gives false.
        Iterator<Map.Entry<Integer, MyPlayer>> iterator = playerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MyPlayer> myPlayerEntry = iterator.next();
            MyPlayer myPlayer = myPlayerEntry.getValue();
            if (myPlayer != null) {
                if (myPlayer.isPlaying() || myPlayer.isLoading()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * 获取当前最大页数
     *
     * @return int
     */
    public int getCurrentMaxPage() {
        // maxIndex is the highest item position plus one, so empty slots before a sparse position
        // still count. For example, positions 0 and 9 with a screen size of 4 give maxIndex 10 and
        // ceil(10/4) = 3 pages.
        int maxIndex = 1;
        if (playerItemList.size() > 0) {
            int a = 0;
            for (int i = 0; i < playerItemList.size(); i++) {
                if (playerItemList.get(i) != null) {
                    a = Math.max(a, playerItemList.get(i).getPosition() + 1);
                }
            }
            // If every entry is null, a stays 0 and maxPage then returns 1.
            maxIndex = a;
        }
        return maxPage(currentPageScreenSize, maxIndex);
    }

    /**
     *
     * 更新分屏尺寸
     *
     */
    private void updatePageScreen() {
        // Same maxIndex computation as getCurrentMaxPage; the result feeds the page clamp and the
        // row rebuild below.
        int maxIndex = 1;
        if (playerItemList.size() > 0) {
            int a = 0;
            for (int i = 0; i < playerItemList.size(); i++) {
                if (playerItemList.get(i) != null) {
                    a = Math.max(a, playerItemList.get(i).getPosition() + 1);
                }
            }
            maxIndex = a;
        }
        int maxPage = maxPage(currentPageScreenSize, maxIndex);
        // currentPage is only lowered to the last page, never raised.
        if (currentPage > maxPage) {
            currentPage = maxPage;
        }
        KLog.d("updatePageScreen maxPage = " + maxPage + ",currentPageScreenSize = " + currentPageScreenSize + ",totalScreenCount = " + maxIndex);
        // The pagingSourcePage2 counts are logged before the delete, after it and after the
        // inserts, to show the row count at each stage.
        KLog.d("111 debug hsplay pagingSourcePage count = " + AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().pagingSourcePage2(playType));
        // Every page row for this play type is dropped and then recreated for the current screen
        // size. Status rows are not deleted here.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().deleteAllPlayerPageInfo(playType);
        KLog.d("222 debug hsplay pagingSourcePage count = " + AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().pagingSourcePage2(playType));
        // Page rows are stored 0-based, while currentPage is 1-based. Status rows are only
        // created for positions that have none, so existing choose state and text survive a layout
        // change. Slots on page i are i*size through i*size+size-1.
        for (int i = 0; i < maxPage; i++) {
            // One page row per page, numbered from 0 up to maxPage - 1.
            PlayerPageInfo playerPageInfo = new PlayerPageInfo();
            playerPageInfo.playType = playType;
            playerPageInfo.page = i;
            playerPageInfo.screenSizeInPage = currentPageScreenSize;
            AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().insert(playerPageInfo);
            int indexS = i * currentPageScreenSize;
            int indexE = indexS + currentPageScreenSize - 1;
            for (int j = indexS; j <= indexE; j++) {
                // Database calls here run synchronously on the calling thread.
                PlayerStatusInfo playerStatusInfo = AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayerStatusInfo(playType, j);
                if (playerStatusInfo == null) {
                    playerStatusInfo = new PlayerStatusInfo();
                    playerStatusInfo.playType = playType;
                    playerStatusInfo.position = j;
                    // Only a newly created row can receive the choose flag. An existing row keeps
                    // its old chooseStatus even if the chosen slot has changed.
                    if (currentChoosePosition == playerStatusInfo.position) {
                        playerStatusInfo.chooseStatus = 1;
                    } else {
                        playerStatusInfo.chooseStatus = 0;
                    }
                    AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().insert(playerStatusInfo);
                }
            }
        }
        KLog.d("333 debug hsplay pagingSourcePage count = " + AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().pagingSourcePage2(playType));
        // setValue must be called on the main thread, so updatePageScreen, and therefore
        // setDataSource and setCurrentPageScreenSize, need to run there.
        currentPageLiveData.setValue(currentPage);
    }

    /**
     *
     * 播放
     *
     */
    private synchronized void play() {
        // Releasing players outside the current page first means at most currentPageScreenSize
        // players remain afterwards. synchronized serialises play and clearCurrentPagePlayer on
        // this instance, since play is reached both from the handler thread and directly from
        // callers.
        clearCurrentPagePlayer();
        // Slot range of the 1-based current page. For example, page 2 with a size of 4 gives slots
        // 4 to 7.
        int indexS = (currentPage - 1) * currentPageScreenSize;
        int indexE = indexS + currentPageScreenSize - 1;
        // If two items share a position, the one later in the list wins.
        Map<Integer, PlayerItem> positionToDeviceInfo = new HashMap<>();
        for (PlayerItem playerItem : playerItemList) {
            positionToDeviceInfo.put(playerItem.getPosition(), playerItem);
        }
        for (int i = indexS; i <= indexE; i++) {
            if (positionToDeviceInfo.containsKey(i)) {
                MyPlayer myPlayer;
                // A slot that already has a player is not rebuilt; its existing player just gets
                // play() again.
                if (!playerMap.containsKey(i)) {
                    myPlayer = new MyPlayer(i);
                    PlayerItem item = positionToDeviceInfo.get(i);
                    HsDevice hsDevice = HsDevice.playerItem2HsDevice(item);
                    // The default stream is set before the source lookup, so the enrichment below
                    // does not override it.
                    hsDevice.setStream(defStream);
                    // Source 1 is a bound device, which also gets an IDeviceConfig; 2 is
                    // IP-direct; 3 is SN. Any other source plays the HsDevice exactly as converted
                    // from the item.
                    if (item.getSource() == 1) {
                        hsDevice = setDeviceInfo(hsDevice);
                        IDeviceConfig iDeviceConfig = createDeviceConfig(hsDevice);
                        myPlayer.setDeviceConfig(iDeviceConfig);
                    } else if (item.getSource() == 2) {
                        hsDevice = setDeviceInfoIP(hsDevice);
                    } else if (item.getSource() == 3) {
                        hsDevice = setDeviceInfoSN(hsDevice);
                    }
                    myPlayer.setDataSource(hsDevice, playType);
                    playerMap.put(i, myPlayer);
                    myPlayer.play();
                } else {
                    // The reused player keeps its original device data even if the item at this
                    // slot has since changed; only clearAllNotPlaying replaces mismatched players.
                    myPlayer = playerMap.get(i);
                    myPlayer.play();
                }
            }
        }
    }

    /**
     *
     * 创建设备连接信息
     *
     * @param hsDevice hsDevice
     * @return IDeviceConfig
     */
    private IDeviceConfig createDeviceConfig(HsDevice hsDevice) {
        // The first bound device whose id matches decides the config type. The id passed to the
        // config comes from hsPlayerDevicePlatformId, while the match uses getDeviceId. No match
        // returns null, which play still passes to setDeviceConfig.
        String deviceId = hsDevice.hsPlayerDevicePlatformId();
        int channel = hsDevice.hsPlayerDeviceChannel();
        String user = hsDevice.getAccount();
        String psw = hsDevice.getPassword();
        for (BindDeviceInfo bindDeviceInfo : allBindDeviceList) {
            if (TextUtils.equals(hsDevice.getDeviceId(), bindDeviceInfo.deviceInfo.getDeviceId())) {
                // An IPC keeps its channel as is, while both NVR branches below pass channel - 1,
                // so channel 3 becomes 2.
                if (bindDeviceInfo.deviceInfo.isIPC()) {
                    return new BVNewConfigInfo(deviceId, channel, user, psw, "", 0, true);
                } else {
                    // devType 2 selects the WiFi NVR channel config; every other non-IPC device
                    // gets the general channel config.
                    if (bindDeviceInfo.deviceInfo.getDevType() == 2) {
                        return new WifiNvrChannelConfig(true, deviceId, channel - 1, user, psw, "", 0, true);
                    } else {
                        ChannelNewConfigInfo channelConfigInfo = new ChannelNewConfigInfo(true, deviceId, channel - 1, user, psw, "", 0, true);
                        // A model string containing XVR sets the XVR flag on the channel config.
                        if (bindDeviceInfo.deviceInfo.getDeviceModel().contains("XVR")) {
                            channelConfigInfo.setXVR(true);
                        }
                        return channelConfigInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     *
     * 设置DeviceConfig
     *
     * @param hsDevice HsDevice
     * @return HsDevice
     */
    private HsDevice setDeviceInfo(HsDevice hsDevice) {
        // Copies the account, password and display name from the first bound device with the same
        // id. With no match, hsDevice is returned untouched.
        for (BindDeviceInfo bindDeviceInfo : allBindDeviceList) {
            if (TextUtils.equals(hsDevice.getDeviceId(), bindDeviceInfo.deviceInfo.getDeviceId())) {
                hsDevice.setAccount(bindDeviceInfo.deviceInfo.getLocalUser());
                hsDevice.setPassword(bindDeviceInfo.deviceInfo.getPassword());
                String title = bindDeviceInfo.deviceInfo.getDeviceName();
                // Falls back to the device id when the device has no name.
                if (TextUtils.isEmpty(title)) {
                    title = bindDeviceInfo.deviceInfo.getDeviceId();
                }
                hsDevice.setDeviceName(title);
                // For non-IPC devices the channel name is appended, for example the device name
                // followed by a comma and CH2 when channel 2 has an empty name.
                if (!bindDeviceInfo.deviceInfo.isIPC()) {
                    if (bindDeviceInfo.channelInfoList != null) {
                        for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                            // The loop does not stop at a match, so when several channel entries
                            // share the number, the last one sets the name.
                            if (channelInfo.getChannel() == hsDevice.hsPlayerDeviceChannel()) {
                                String channelName = channelInfo.getChannelName();
                                if (TextUtils.isEmpty(channelName)) {
                                    channelName = "CH" + hsDevice.hsPlayerDeviceChannel();
                                }
                                hsDevice.setDeviceName(title + "," + channelName);
                            }
                        }
                    }
                }
                break;
            }
        }
        return hsDevice;
    }

    /**
     *
     * 从IP直连中查找DeviceConfig
     *
     * @param hsDevice HsDevice
     * @return HsDevice
     */
    private HsDevice setDeviceInfoIP(HsDevice hsDevice) {
        // Matches on the platform id, not getDeviceId, and takes the first match. With no match,
        // hsDevice is returned unchanged.
        for (IpDirectDevice ipDirectDevice : allIpDirectDeviceList) {
            if (TextUtils.equals(hsDevice.hsPlayerDevicePlatformId(), ipDirectDevice.getDeviceId())) {
                hsDevice.setAccount(ipDirectDevice.getAccount());
                hsDevice.setPassword(ipDirectDevice.getPassword());
                // IP-direct entries also supply the address and port, which the bound and SN paths
                // do not set.
                hsDevice.setIp(ipDirectDevice.getIp());
                hsDevice.setPort(ipDirectDevice.getPort());
                if (ipDirectDevice.isIPC()) {
                    hsDevice.setDeviceName(ipDirectDevice.getDeviceName());
                } else {
                    // Non-IPC names here always use the CH plus number suffix, since there is no
                    // channel list to read a name from.
                    String channelName = "CH" + hsDevice.hsPlayerDeviceChannel();
                    hsDevice.setDeviceName(ipDirectDevice.getDeviceName() + "," + channelName);
                }
                break;
            }
        }
        return hsDevice;
    }

    /**
     *
     * 从SN设备中查找DeviceConfig
     *
     * @param hsDevice HsDevice
     * @return HsDevice
     */
    private HsDevice setDeviceInfoSN(HsDevice hsDevice) {
        // Same matching and naming rules as the IP-direct lookup, but without address or port.
        for (SNDeviceInfo item : allSNDeviceInfo) {
            if (TextUtils.equals(hsDevice.hsPlayerDevicePlatformId(), item.getDeviceId())) {
                hsDevice.setAccount(item.getAccount());
                hsDevice.setPassword(item.getPassword());
                if (item.isIPC()) {
                    hsDevice.setDeviceName(item.getDeviceName());
                } else {
                    String channelName = "CH" + hsDevice.hsPlayerDeviceChannel();
                    hsDevice.setDeviceName(item.getDeviceName() + "," + channelName);
                }
                break;
            }
        }
        return hsDevice;
    }

    /**
     *
     * 停止非当前页面的播放器
     *
     */
    public void stopPlayerWhichNotCurrentPage() {
        // Players outside the current page are released and removed from the map, not just
        // stopped.
        clearCurrentPagePlayer();
    }

    /**
     *
     * 清理当前分屏未显示的播放器
     *
     */
    private synchronized void clearCurrentPagePlayer() {
        // Keeps a player only if its slot is on the current page and some item still holds that
        // slot. A current-page player whose item was removed is therefore released too.
        int indexS = (currentPage - 1) * currentPageScreenSize;
        int indexE = indexS + currentPageScreenSize - 1;
        // Slots on the current page that currently have an item.
        List<Integer> hasDeviceCurrentPageWindowPositions = new ArrayList<>();
        Map<Integer, PlayerItem> positionToDeviceInfo = new HashMap<>();
        for (PlayerItem playerItem : playerItemList) {
            positionToDeviceInfo.put(playerItem.getPosition(), playerItem);
        }
        for (int i = indexS; i <= indexE; i++) {
            if (positionToDeviceInfo.containsKey(i)) {
                hasDeviceCurrentPageWindowPositions.add(i);
            }
        }
        // Keys are collected and removed after the loop, because removing from playerMap while
        // iterating its entrySet would throw ConcurrentModificationException.
        List<Integer> position = new ArrayList<>();
        for (Map.Entry<Integer, MyPlayer> myPlayerEntry : playerMap.entrySet()) {
            if (hasDeviceCurrentPageWindowPositions.contains(myPlayerEntry.getKey())) {
                //包含对应的position
            } else {
                position.add(myPlayerEntry.getKey());
                if (myPlayerEntry.getValue() != null) {
                    myPlayerEntry.getValue().release();
                }
            }
        }
        for (Integer integer : position) {
            playerMap.remove(integer);
        }
    }

    /**
     *
     * 最大页数
     *
     * @param screenCount screenCount
     * @param totalScreenCount totalScreenCount
     * @return int
     */
    private int maxPage(int screenCount, int totalScreenCount) {
        // Never returns less than 1. A zero screen size or zero count gives 1 instead of dividing
        // by zero.
        if (screenCount == 0 || totalScreenCount == 0) {
            return 1;
        }
        int maxPage;
        // This branch gives the same result as the ceiling below; for example, 4 slots on 4
        // screens give 1 page.
        if (totalScreenCount <= screenCount) {
            maxPage = 1;
        } else {
            // Rounds up so that a partly filled last page still counts. For example, 10 slots on 4
            // screens give 3 pages.
            maxPage = (int) Math.ceil((double) totalScreenCount / (double) screenCount);
        }
        return maxPage;
    }


    /**
     *
     * 设置分屏尺寸，设置时需要可更新数据库
     *
     * @param currentPageScreenSize currentPageScreenSize
     */
    public void setCurrentPageScreenSize(int currentPageScreenSize) {
        // Sizes of zero or less become 1. Unlike setScreenSize, this method ignores
        // supportSwitchScreen, does not persist the size and does not call play.
        if (currentPageScreenSize <= 0) {
            currentPageScreenSize = 1;
        }
        this.currentPageScreenSize = currentPageScreenSize;
        // Single-screen live view of play type 1 forces the default stream to 0 for players
        // created later.
        if (playType == 1 && this.currentPageScreenSize == 1) {
            defStream = 0;
        }
        // Rebuilds the page rows for the new size and clamps currentPage; this must run on the
        // main thread because of the LiveData update.
        updatePageScreen();
    }


    /**
     *
     * 生成带用户id的播放类型标识
     *
     * @return String
     */
    public String buildPlayType() {
        // Joins the logged-in user id and the play type with a semicolon.
        return Repository.getInstance().getCurrentLoginUserId() + ";" + playType;
    }

    /**
     *
     * 设置数据资源
     *
     * @param playerItemList 数据列表
     */
    public void setDataSource(List<PlayerItem> playerItemList) {
        // The new list must be in place before clearAllNotPlaying, because isSameDevice reads the
        // item now held at each player's slot.
        this.playerItemList.clear();
        this.playerItemList.addAll(playerItemList);
        // Runs before updatePageScreen so that stale players are gone before the page rows and
        // currentPage are adjusted.
        clearAllNotPlaying();
        // Called on the caller's thread, which must be the main thread because of the LiveData
        // update.
        updatePageScreen();
        // play runs 100 ms later on the handler thread, after the database rows for the new layout
        // have been written.
        handler.postDelayed(this::play, 100);
    }

    /**
     *
     * 清理所有未在播放的播放器
     *
     */
    private void clearAllNotPlaying() {
        // Players that are playing or loading are kept across a data change when their position
        // still holds the same device. All others are released and removed.
        List<Integer> position = new ArrayList<>();
        for (Map.Entry<Integer, MyPlayer> myPlayerEntry : playerMap.entrySet()) {
            // A player survives only if it is busy and isSameDevice confirms that its slot still
            // holds the same device and channel.
            if ((!myPlayerEntry.getValue().isPlaying() && !myPlayerEntry.getValue().isLoading())
                    || !isSameDevice(myPlayerEntry.getKey(), myPlayerEntry.getValue())) {
                position.add(myPlayerEntry.getKey());
                if (myPlayerEntry.getValue() != null) {
                    myPlayerEntry.getValue().release();
                }
            }
        }
        // Removal is deferred to this second loop for the same iteration reason as in
        // clearCurrentPagePlayer.
        for (Integer integer : position) {
            playerMap.remove(integer);
        }
    }

    /**
     * Compares the platform id and channel of the item now at the position with the device the
     * player already holds.
     */
    private boolean isSameDevice(int position, MyPlayer myPlayer) {
        PlayerItem item = getPlayerItem(position);
        IDevice device = myPlayer.getDevice();
        // An empty slot or a player without a device counts as different, so clearAllNotPlaying
        // releases that player.
        if (item == null || device == null) {
            return false;
        }
        HsDevice hsDevice = HsDevice.playerItem2HsDevice(item);
        return TextUtils.equals(hsDevice.hsPlayerDevicePlatformId(), device.hsPlayerDevicePlatformId())
                && hsDevice.hsPlayerDeviceChannel() == device.hsPlayerDeviceChannel();
    }

    //interface

    /**
     *
     * 获取当前分屏数据LiveData
     *
     * @return LiveData<Integer>
     */
    public LiveData<Integer> getCurrentPageLiveData() {
        return currentPageLiveData;
    }

    /**
     *
     * 获取当前播放器
     *
     * @param position position
     * @return MyPlayer
     */
    public MyPlayer getPlayer(int position) {
        // Returns null for a slot with no player; every caller in this class checks for null
        // before use.
        if (playerMap.containsKey(position)) {
            return playerMap.get(position);
        } else {
            return null;
        }
    }

    /**
     *
     * 获取播放数据
     *
     * @param position position
     * @return PlayerItem
     */
    public PlayerItem getPlayerItem(int position) {
        // Linear scan that returns the first item whose position matches, or null.
        for (PlayerItem playerItem : playerItemList) {
            if (playerItem.getPosition() == position) {
                return playerItem;
            }
        }
        return null;
    }


    /**
     *
     * 释放并删除播放器
     *
     * @param position 位置
     */
    private void releasePlayer(int position) {
        if (playerMap.containsKey(position)) {
            MyPlayer myPlayer = playerMap.get(position);
            playerMap.remove(position);
            if (myPlayer != null) {
                myPlayer.release();
            }
        }
    }

    /**
     *
     * 移动播放器位置
     *
     * @param position1 原位置
     * @param position2 目标位置
     */
    public void movePlayerPosition(int position1, int position2) {
        // Swaps two slots. For example, with items at 2 and 5, the item from 2 moves to 5 and the
        // one from 5 moves to 2, and their players are re-keyed the same way. Database rows are
        // not touched and playback is not restarted.
        Map<Integer, PlayerItem> positionToDeviceInfo = new HashMap<>();
        for (PlayerItem playerItem : playerItemList) {
            positionToDeviceInfo.put(playerItem.getPosition(), playerItem);
        }
        PlayerItem playerItem1 = positionToDeviceInfo.get(position1);
        PlayerItem playerItem2 = positionToDeviceInfo.get(position2);
        // Nothing changes when both slots are empty.
        if (playerItem1 == null && playerItem2 == null) {
            return;
        }
        if (playerItem1 != null) {
            playerItem1.setPosition(position2);
        }
        if (playerItem2 != null) {
            playerItem2.setPosition(position1);
        }
        // Read after the item positions have changed, but playerMap is still keyed by the old
        // slots, so these are the players that were at each slot.
        MyPlayer myPlayer1 = getPlayer(position1);
        MyPlayer myPlayer2 = getPlayer(position2);
        if (myPlayer1 == null && myPlayer2 == null) {
            return;
        }
        // Both entries are removed before either is put back, so neither swap step overwrites the
        // other player.
        if (myPlayer1 != null) {
            myPlayer1.setPosition(position2);
            playerMap.remove(position1);
        }
        if (myPlayer2 != null) {
            myPlayer2.setPosition(position1);
            playerMap.remove(position2);
        }
        // The chosen slot follows the first position to position2, but only when a player moved;
        // the early return above skips this when only items were swapped.
        if (myPlayer1 != null) {
            playerMap.put(position2, myPlayer1);
        }
        if (myPlayer2 != null) {
            playerMap.put(position1, myPlayer2);
        }
        currentChoosePosition = position2;
    }

    /**
     *
     * 开始轮询
     *
     */
    private void startCheckPlayStatus() {
        if (handler == null) {
            return;
        }
        if (shouldExit == 1) {
            return;
        }
        if (shouldCheckPlayStatus == 0) { //不需要轮询
            return;
        }
        handler.postDelayed(() -> {
            checkPlayStatus();
            startCheckPlayStatus();
        }, UPDATE_TIME);
    }

    public void toUpdatePlayStatus() {
        handler.post(this::checkPlayStatus);
    }


    /**
     *
     * 轮询检查播放状态
     *
     */
    private void checkPlayStatus() {
        for (Map.Entry<Integer, MyPlayer> myPlayerEntry : playerMap.entrySet()) {
        }
    }


    /**
     *
     * 选择某窗口
     *
     * @param position position
     */
    public void singTapScreen(int position) {
        // Marks a slot as chosen both in memory and in its status row. The position is not checked
        // for an item or for being on the current page.
        KLog.d("singTapScreen position = " + position + ",currentChoosePosition = " + currentChoosePosition);
        // Tapping the slot that is already chosen writes nothing.
        if (currentChoosePosition == position) {
            return;
        }
        currentChoosePosition = position;
        PlayerStatusInfo playerStatusInfo = AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayerStatusInfo(playType, position);
        if (playerStatusInfo == null) {
            playerStatusInfo = new PlayerStatusInfo();
            playerStatusInfo.playType = playType;
            playerStatusInfo.position = position;
        }
        // All choose flags are cleared before the chosen row is written back with 1, and a missing
        // row is created first.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().cancelAllChooseStatus();
        playerStatusInfo.chooseStatus = 1;
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().insert(playerStatusInfo);
        KLog.d("singTapScreen position = " + position + ",playerStatusInfo = " + playerStatusInfo);
    }

    /**
     * Unlike singTapScreen, this always writes, even when the slot is already chosen. The status
     * row is used without a null check, so it must already exist; updatePageScreen creates rows
     * for every slot on each page.
     */
    private void singTapScreenIml(int position) {
        KLog.d("singTapScreenIml position = " + position + ",currentChoosePosition = " + currentChoosePosition);
        currentChoosePosition = position;
        PlayerStatusInfo playerStatusInfo = AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayerStatusInfo(playType, position);
        // Runs after the page has changed in setCurrentPage, nextPage and previousPage, moving the
        // choose flag to the first slot of the new page.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().cancelAllChooseStatus();
        playerStatusInfo.chooseStatus = 1;
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().insert(playerStatusInfo);
        KLog.d("singTapScreenIml position = " + position + ",playerStatusInfo = " + playerStatusInfo);
    }

    /**
     *
     * 双击切换，不支持切换，不做切换操作
     *
     * @param position position
     */
    public void doubleTapScreen(int position) {
        // Toggles between a single screen and the stored multi-screen size. It does not call
        // updatePageScreen, so page rows keep the previous layout.
        if (!supportSwitchScreen) {
            return;
        }
        // Selects the tapped slot first, because the page below is computed from
        // currentChoosePosition.
        singTapScreen(position);
        // With size 4 and a tap on slot 6, bak becomes 4, size becomes 1 and the page becomes 7
        // when enough slots exist. A second double tap restores size 4 and page 2.
        if (currentPageScreenSize == 1) {
            currentPageScreenSize = screenSizeBak;
        } else {
            screenSizeBak = currentPageScreenSize;
            currentPageScreenSize = 1;
        }
        int maxIndex = 1;
        if (playerItemList.size() > 0) {
            int a = 0;
            for (int i = 0; i < playerItemList.size(); i++) {
                if (playerItemList.get(i) != null) {
                    a = Math.max(a, playerItemList.get(i).getPosition() + 1);
                }
            }
            maxIndex = a;
        }
        // The page is derived from the chosen slot so that the tapped screen stays visible after
        // the size change.
        currentPage = getToPage(currentChoosePosition, currentPageScreenSize, maxIndex);
        KLog.d("doubleTapScreen position = " + position + ",currentPageScreenSize = " + currentPageScreenSize + ",currentPage = " + currentPage);
        if (currentPageScreenSize == 1) {
            shouldAutoHD = true;
        } else {
            shouldAutoHD = false;
        }
        // Runs before play is posted, so it acts on whatever player already sits at the chosen
        // slot. A slot without a player is skipped.
        toCheckAutoHD();
        // The new size is saved as the default and the page is replayed on the handler thread, off
        // the main thread where database writes are made.
        handler.post(() -> {
            AppDatabaseIml.getInstance().getAppDatabase().playerConfigDao().setDefaultPageScreenSize(currentPageScreenSize);
            play();
        });
    }

    /**
     *
     * 自动切换为高清模式
     *
     */
    private void toCheckAutoHD() {
        // The stream is switched to 0 only when auto HD is enabled, a single screen was requested
        // and the chosen player is already playing; a player that is still loading is left as it
        // is.
        if (autoHDEnable) {
            if (shouldAutoHD) {
                MyPlayer myPlayer = getPlayer(currentChoosePosition);
                if (myPlayer != null) {
                    if (myPlayer.isPlaying()) {
                        myPlayer.setStream(0);
                    }
                }
            }
        }
    }

    /**
     *
     * 切换清晰度
     *
     */
    public void changeStream() {
        // Acts on the chosen slot's player and does nothing when that slot is empty; most of the
        // forwarding methods below follow the same pattern.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.changeStream();
        }
    }

    /**
     *
     * 录像
     *
     */
    public void record() {
        // Posted to the handler thread, so the chosen slot is read when the task runs, not when it
        // is posted.
        handler.post(() -> {
            MyPlayer myPlayer = getPlayer(currentChoosePosition);
            if (myPlayer != null) {
                myPlayer.recordAction();
            }
        });

    }

    /**
     *
     * 截屏
     *
     */
    public void screenshot() {
        // Like record, this runs on the handler thread and reads the chosen slot when the task
        // runs.
        handler.post(() -> {
            MyPlayer myPlayer = getPlayer(currentChoosePosition);
            if (myPlayer != null) {
                myPlayer.screenshot();
            }
        });
    }


    /**
     *
     * 播放指定某个窗口
     *
     * @param position position
     */
    public void playThisScreen(int position) {
        // Starts the slot only if it is neither playing nor loading. An empty slot does nothing,
        // because players are created only by play.
        MyPlayer myPlayer = getPlayer(position);
        if (myPlayer != null) {
            if (!myPlayer.isPlaying() && !myPlayer.isLoading()) {
                myPlayer.play();
            }
        }
    }

    /**
     *
     * 播放当前窗口或关闭
     *
     */
    public void singScreenPlayOrClose() {
        // Toggles the chosen screen: starts it when idle, otherwise stops it while keeping it in
        // playerMap.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            if (!myPlayer.isPlaying() && !myPlayer.isLoading()) {
                myPlayer.play();
            } else {
                myPlayer.stop();
            }
        }
    }

    /**
     *
     * 播放全部/关闭
     *
     */
    public void allPlayOrClose() {
        // If any screen is playing or loading, everything is closed; only when all are idle is the
        // current page played.
        Iterator<Map.Entry<Integer, MyPlayer>> iterator = playerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MyPlayer> myPlayerEntry = iterator.next();
            MyPlayer myPlayer = myPlayerEntry.getValue();
            if (myPlayer != null) {
                if (myPlayer.isPlaying() || myPlayer.isLoading()) {
                    // When donotStopPlayer is set, closeAll does nothing, so this branch then
                    // leaves every screen running.
                    closeAll();
                    return;
                }
            }
        }
        playAll();
    }

    /**
     *
     * 关闭全部播放器
     *
     */
    public void closeAll() {
        // Players are stopped but kept in playerMap, so a later play call restarts them instead of
        // rebuilding them.
        if (!donotStopPlayer) {
            Iterator<Map.Entry<Integer, MyPlayer>> iterator = playerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, MyPlayer> myPlayerEntry = iterator.next();
                MyPlayer myPlayer = myPlayerEntry.getValue();
                if (myPlayer != null) {
                    myPlayer.stop();
                }
            }
        }
    }

    /**
     *
     * 播放全部
     *
     */
    public void playAll() {
        // Runs play on the caller's thread, creating players for any current-page slots that lack
        // one.
        play();
    }

    /**
     *
     * 切换屏幕，需要更新数据库
     *
     * @param size size
     */
    public void setScreenSize(int size) {
        // Returns early when switching is disabled. Sizes of zero or less become 1.
        if (!supportSwitchScreen) {
            return;
        }
        if (size <= 0) {
            size = 1;
        }
        // Requesting the size already in use does nothing at all, so nothing is replayed or saved.
        if (size != currentPageScreenSize) {
            currentPageScreenSize = size;
            int maxIndex = 1;
            if (playerItemList.size() > 0) {
                int a = 0;
                for (int i = 0; i < playerItemList.size(); i++) {
                    if (playerItemList.get(i) != null) {
                        a = Math.max(a, playerItemList.get(i).getPosition() + 1);
                    }
                }
                maxIndex = a;
            }
            // Moves to the page holding the chosen slot. For example, slot 5 is on page 2 with a
            // size of 4 and on page 1 with a size of 9. Page rows are not rebuilt here.
            currentPage = getToPage(currentChoosePosition, currentPageScreenSize, maxIndex);
            KLog.d("setScreenSize currentPageScreenSize = " + currentPageScreenSize + ",currentPage = " + currentPage);
            if (currentPageScreenSize == 1) {
                shouldAutoHD = true;
            } else {
                shouldAutoHD = false;
            }
            toCheckAutoHD();
            // Saves the size as the default and replays the page on the handler thread.
            handler.post(() -> {
                AppDatabaseIml.getInstance().getAppDatabase().playerConfigDao().setDefaultPageScreenSize(currentPageScreenSize);
                play();
            });
        }
    }

    /**
     *
     * 开启或关闭声音
     *
     */
    public void volumeOpenOrClose() {
        // Works on the chosen player only; with an empty chosen slot, no screen's sound changes.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // When the chosen player's sound is off, every player whose sound is on is switched
            // off before volume() is called, so turning sound on here leaves the other screens
            // silent. When it is already on, only volume() runs.
            if (!myPlayer.isVolumeStatus()) {
                volumeCloseAll();
            }
            myPlayer.volume();
        }
    }

    /**
     *
     * 关闭所有声音
     *
     */
    private void volumeCloseAll() {
        // Iterates the whole map and switches sound off only for players that report it on.
        Iterator<Map.Entry<Integer, MyPlayer>> iterator = playerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MyPlayer> myPlayerEntry = iterator.next();
            MyPlayer myPlayer = myPlayerEntry.getValue();
            if (myPlayer != null) {
                if (myPlayer.isVolumeStatus()) {
                    myPlayer.switchSoundOff();
                }
            }
        }
    }

    /**
     *
     * 返回要翻页的index
     *
     * @param currentPositionIndex 当前索引
     * @param currentPageScreenSize 当前分屏尺寸
     * @param totalScreenCount 屏幕总数
     * @return 需要翻到的页数
     */
    private int getToPage(int currentPositionIndex, int currentPageScreenSize, int totalScreenCount) {
        // Returns the 1-based page holding the position, clamped to the last page. A zero size or
        // count returns 0, unlike maxPage, which returns 1.
        if (currentPageScreenSize == 0 || totalScreenCount == 0) {
            // Callers pass maxIndex, which is 0 when playerItemList holds only nulls, so
            // currentPage can become 0 on that path.
            return 0;
        }
        int init;
        if (currentPositionIndex < currentPageScreenSize) {
            init = 0;
        } else {
            init = currentPositionIndex / currentPageScreenSize;
        }
        if (init < 0) {
            init = 0;
        }
        // Clamp to the last page. For example, position 12 with size 4 and count 10 gives init 3,
        // which becomes 2 against 3 pages.
        if (init >= maxPage(currentPageScreenSize, totalScreenCount)) {
            init = maxPage(currentPageScreenSize, totalScreenCount) - 1;
        }
        // Converts the 0-based index to the 1-based page number. Position 6 with size 4 gives init
        // 1 and returns page 2.
        return ++init;
    }

    /**
     * Same computation as getCurrentMaxPage; it is the one used by setCurrentPage and nextPage.
     */
    public int getMaxPage() {
        int maxIndex = 1;
        if (playerItemList.size() > 0) {
            int a = 0;
            for (int i = 0; i < playerItemList.size(); i++) {
                if (playerItemList.get(i) != null) {
                    a = Math.max(a, playerItemList.get(i).getPosition() + 1);
                }
            }
            maxIndex = a;
        }
        return maxPage(currentPageScreenSize, maxIndex);
    }

    private void notifyStatusChanged() {
        // Each call inserts a row carrying the play type, the current time and the chosen slot,
        // after a page change.
        PlayNotify playNotify = new PlayNotify();
        playNotify.playType = playType;
        playNotify.time = System.currentTimeMillis();
        playNotify.position = currentChoosePosition;
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().insert(playNotify);
    }

    public void notifyStatusChangedWhenNeed() {
        notifyStatusChanged();
    }

    /**
     *
     * 设置当前页面，适合分屏切换切换时调用，触发数据库更新
     *
     * @param toPage 目标页面
     */
    public void setCurrentPage(int toPage) {
        // The requested page is clamped to the range 1 to getMaxPage.
        if (toPage <= 0) {
            toPage = 1;
        }
        int maxPage = getMaxPage();
        if (toPage > maxPage) {
            toPage = maxPage;
        }
        // Selects the first slot of the target page. For example, page 3 with size 4 selects slot
        // 8. This is set before notifyStatusChanged so the notification carries the new slot.
        currentChoosePosition = (toPage - 1) * currentPageScreenSize;
        currentPage = toPage;
        // Published before play, on the caller's thread, which must be the main thread for
        // setValue.
        currentPageLiveData.setValue(currentPage);
        clearCurrentPagePlayer();
        // Unlike setScreenSize, play runs directly on the caller's thread, not on the handler
        // thread.
        play();
        notifyStatusChanged();
        // Moves the choose flag in the database to the page's first slot; that row must already
        // exist.
        singTapScreenIml(currentChoosePosition);
        KLog.d("setCurrentPage currentPage = " + currentPage + ",maxPage = " + maxPage);
    }

    /**
     *
     * 下一页
     *
     */
    public void nextPage() {
        // On the last page the page does not advance, but the page is still replayed and the
        // choice is reset to its first slot.
        int maxPage = getMaxPage();
        if (currentPage < maxPage) {
            currentPage++;
        }
        currentPageLiveData.setValue(currentPage);
        clearCurrentPagePlayer();
        play();
        // Set after play here, unlike setCurrentPage. For example, moving from page 2 to page 3
        // with size 4 selects slot 8.
        currentChoosePosition = (currentPage - 1) * currentPageScreenSize;
        notifyStatusChanged();

        singTapScreenIml(currentChoosePosition);
    }

    /**
     *
     * 上一页
     *
     */
    public void previousPage() {
        // On page 1 the page stays the same, but it is still replayed and the choice resets to
        // slot 0.
        if (currentPage > 1) {
            currentPage--;
        }
        currentPageLiveData.setValue(currentPage);
        clearCurrentPagePlayer();
        play();
        // Same first-slot reset as nextPage. For example, moving back to page 1 selects slot 0.
        currentChoosePosition = (currentPage - 1) * currentPageScreenSize;
        notifyStatusChanged();

        singTapScreenIml(currentChoosePosition);
    }

    /**
     *
     * 对讲(IPC)
     *
     */
    public void talkStart() {
        // Opens IPC talk on the chosen player and switches to one screen. setScreenSize ignores
        // the request when switching is disabled.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.openTalk();
            // Cleared before setScreenSize(1) so that the switch to a single screen does not force
            // the stream to 0.
            autoHDEnable = false;
            setScreenSize(1);
        }
    }

    /**
     *
     * 停止对讲(IPC)
     *
     */
    public void talkStop() {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // Re-enables auto HD but does not restore the previous screen size.
            autoHDEnable = true;
            myPlayer.stopTalk();
        }
    }

    /**
     *
     * 云模式下通知当前播放器刷新状态
     *
     */
    public void updateView() {
        // Acts only when PlayerManager reports cloud mode; otherwise this does nothing.
        if (PlayerManager.getInstance().isCloudMode()) {
            MyPlayer myPlayer = getPlayer(currentChoosePosition);
            if (myPlayer != null) {
                myPlayer.getSurePlayer().changeStatus(-10000);
            }
        }
    }

    /**
     *
     * 对讲(NVR)
     *
     */
    public void nvrTalkStart() {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // NVR counterpart of talkStart, with the same order: auto HD is disabled before the
            // switch to one screen.
            myPlayer.openNVRCall();
            autoHDEnable = false;
            setScreenSize(1);
        }
    }

    public void nvrTalkStop() {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            autoHDEnable = true;
            myPlayer.stopNVRCall();
        }
    }

    /**
     *
     * 发送云台
     *
     * @param code code
     * @param speed speed
     */
    public void ptz(int code, int speed) {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.ptz(code, speed);
        }
    }

    /**
     *
     * 切换VR播放器
     *
     */
    public void toUseVRPlayer() {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // The player is stopped before its device is flagged for VR, and then started again so
            // the flag takes effect on the restart.
            myPlayer.stop();
            myPlayer.getDevice().setVrPlayer(true);
            myPlayer.start();
            // The size is set to 1 before switching is disabled, because setScreenSize returns
            // early once supportSwitchScreen is false.
            setScreenSize(1);
            supportSwitchScreen = false;
        }
    }

    /**
     *
     * 退出VR播放器
     *
     */
    public void exitVRPlayer() {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // Same stop, flag and start sequence as entering VR, with the flag cleared.
            myPlayer.stop();
            myPlayer.getDevice().setVrPlayer(false);
            myPlayer.start();
            // Switching is allowed again, but the screen stays at size 1 until the user changes
            // it.
            supportSwitchScreen = true;
        }
    }

    /**
     *
     * VR模式
     *
     * @param type type
     */
    public void vrMode(int type) {
        // Passes the type through to the chosen player unchanged.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.setVRMode(type);
        }
    }

    /**
     *
     * 改变回放方式
     *
     * @param type type
     */
    public void changePlaybackType(int type) {
        // Passes the playback type through to the chosen player.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.changePlaybackType(type);
        }
    }

    /**
     *
     * 设置云存以回放视频url
     *
     * @param url url
     */
    public void setCloudPlayUrl(String url) {
        // The player behind the chosen slot is cast to PlaybackPlayerIml, so this is meant for
        // playback screens.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null && myPlayer.getSurePlayer() != null) {
            PlaybackPlayerIml playerIml = (PlaybackPlayerIml) myPlayer.getSurePlayer();
            playerIml.setExternalLinksUrl(url);
            // The url is always stored, even when it is empty, but the player starts and
            // mediaPlayer is re-cached only for a non-empty url.
            if (!TextUtils.isEmpty(url)) {
                myPlayer.start();
                mediaPlayer = ((PlaybackPlayerIml)myPlayer.getSurePlayer()).getVLCMediaPlayer();
            }
        }

    }

    /**
     *
     * 设置播放视频错误，提示
     *
     * @param error error
     */
    public void setPlayErrorTips(String error) {
        // Writes the message into the center text of the chosen slot's status row. The row is used
        // without a null check, so it must already exist.
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        PlayerStatusInfo playerStatusInfo = appRuntimeDatabase.devicePlayerDao().queryPlayerStatusInfo(playType, currentChoosePosition);
        // Only the text field changes; the choose flag already in the row is written back as it
        // is.
        playerStatusInfo.centerText = error;
        appRuntimeDatabase.devicePlayerDao().insert(playerStatusInfo);
    }


    /**
     *
     * 播放器跳转
     *
     * @param timeStamp 时间戳
     */
    public void seek(long timeStamp) {
        // Timestamps of zero or less are ignored, as they are in changePlaybackTime.
        if (timeStamp > 0) {
            MyPlayer myPlayer = getPlayer(currentChoosePosition);
            if (myPlayer != null) {
                myPlayer.seekTime(timeStamp);
            }
        }
    }

    /**
     *
     * 切换到另一个回放点播
     *
     * @param timeStamp timeStamp
     */
    public void changePlaybackTime(long timeStamp) {
        // Asks the chosen player to switch to playback from this time.
        if (timeStamp > 0) {
            MyPlayer myPlayer = getPlayer(currentChoosePosition);
            if (myPlayer != null) {
                myPlayer.changePlayTime(timeStamp);
            }
        }
    }

    public void playbackResumeOrPause() {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // Toggles between resume and pause on the chosen player.
            myPlayer.reStartOrPause();
        }
    }

    public void setPlaybackSpeed(int speed) {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // The speed value is passed through to the player unchanged.
            myPlayer.setRateIml(speed);
        }
    }

    /**
     *
     * 拉响设备警报
     *
     */
    public void callAlarm() {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // Triggers the alarm on the chosen player's device, if there is one.
            myPlayer.callAlarm();
        }
    }


    /**
     *
     * 请求设备图像数据
     *
     */
    public void requestDeviceImageConfigInfo() {
        // Requests the image config of the chosen player's device; the reply is handed back
        // through setDeviceImageConfigInfoResult.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.requestDeviceImageConfigInfo();
        }
    }

    /**
     * Hands the JSON reply to the chosen player.
     */
    public void setDeviceImageConfigInfoResult(String json) {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.setDeviceImageConfigInfoResult(json);
        }
    }

    /**
     *
     * 设置设备图像数据
     *
     */
    public void setDeviceImageConfigInfo(int position, String json) {
        // The position argument is passed to the player as is; the player itself is always the one
        // at the chosen slot.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            myPlayer.setDeviceImageConfigInfo(position, json);
        }
    }

    /**
     *
     * 获取设备配置图像
     *
     */
    public String getDeviceImageConfigInfo(int type) {
        // Returns an empty string when the chosen slot has no player.
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
           return myPlayer.getDeviceImageConfigInfo(type);
        }
        return "";
    }

    /**
     *
     * 跳转到对应的设备设置界面
     *
     * @param context context
     */
    public void toDeviceSettingPage(Context context) {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            // getDevice must be non-null here, because its platform id and channel are read
            // directly.
            IDevice device = myPlayer.getDevice();
            String platformId = device.hsPlayerDevicePlatformId();
            int channel = device.hsPlayerDeviceChannel();
            for (BindDeviceInfo bindDeviceInfo : allBindDeviceList) {
                // Only bound devices are searched, so a screen showing an IP-direct or SN device
                // opens no page.
                if (TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceId(), platformId)) {
                    if (bindDeviceInfo.deviceInfo.isIPC()) {
                        IPCDeviceConfigurationActivity.start(context, platformId);
                        break;
                    } else {
                        // Non-IPC devices open a channel settings page: the WiFi page for devType
                        // 2, the general channel page for any other type.
                        if (bindDeviceInfo.deviceInfo.getDevType() == 2) {
                            WifiChannelActivity.start(context, platformId, channel);
                        } else {
                            NewChannelConfigActivity.start(context, platformId, channel);
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * 跳转到对应的设备分享界面
     *
     * @param context context
     */
    public void toSharePage(Context context) {
        MyPlayer myPlayer = getPlayer(currentChoosePosition);
        if (myPlayer != null) {
            IDevice device = myPlayer.getDevice();
            String platformId = device.hsPlayerDevicePlatformId();
            int channel = device.hsPlayerDeviceChannel();
            for (BindDeviceInfo bindDeviceInfo : allBindDeviceList) {
                if (TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceId(), platformId)) {
                    if (bindDeviceInfo.deviceInfo.isIPC()) {
                        // For an IPC the channel is sent in brackets, for example [1]. Locale.US
                        // keeps the digits ASCII whatever the device locale is.
                        ShareMenuActivity.start(context, platformId, String.format(Locale.US, "[%d]", channel));
                        break;
                    } else {
                        // Non-IPC devices open the channel chooser instead of the share menu.
                        ShareChooseChannelActivity.start(context, platformId);
                    }
                }
            }
        }

    }

    //interface end

    @Override
    protected void onCleared() {
        // Called by the framework when the owning scope ends, so all players and runtime rows are
        // released here.
        super.onCleared();
        release();
    }

    /**
     *
     * 释放全部播放器和内存
     *
     */
    public void release() {
        try {
            // The items are saved on a separate thread that reads playerItemList when it runs.
            new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().playerDao().insertAll(playerItemList)).start();
            // Removes the page and slot rows for this play type so the next session starts from
            // fresh rows.
            AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().deleteAllPlayerPageInfo(playType);
            AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().deleteAllPlayerStatusInfo(playType);
            AppDatabaseIml.getInstance().getAppRuntimeDatabase().playRuntimeDao().clearAll();
            // Players are released, but playerMap itself is not cleared.
            for (Map.Entry<Integer, MyPlayer> myPlayerEntry : playerMap.entrySet()) {
                if (myPlayerEntry.getValue() != null) {
                    myPlayerEntry.getValue().release();
                }
            }
            if (handler != null) {
                // Pending tasks such as a delayed play or a queued record are dropped before the
                // thread is stopped.
                handler.removeCallbacksAndMessages(null);
            }
            if (handlerThread != null) {
                // quitSafely ends the looper once messages already due have run; handlerThread is
                // then set to null.
                handlerThread.quitSafely();
            }
            handlerThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
