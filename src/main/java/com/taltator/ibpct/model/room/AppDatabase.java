/*
 * Declares the Room database: the entity list fixes the tables at schema version 29, and
 * StringListConverter is registered database-wide, so every entity and DAO here can use it.
 * SystemInfoItem, CloudType, PlayerItem and PlayerConfig sit outside the room.entity package, yet
 * their fields are columns too, so editing them changes the schema. Any schema change needs the
 * version raised and a Migration from the previous version handed to the Room builder, since the
 * annotation names no autoMigrations. Room rejects an opened or migrated database whose tables
 * differ from these entities, and an upgrade with no migration path fails unless destructive
 * fallback is enabled.
 */
package com.taltator.ibpct.model.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.taltator.ibpct.model.room.dao.AppConfigDao;
import com.taltator.ibpct.model.room.dao.AppNotificationSettingDao;
import com.taltator.ibpct.model.room.dao.AudioMicRecordDao;
import com.taltator.ibpct.model.room.dao.CloudDao;
import com.taltator.ibpct.model.room.dao.DeviceConfigDao;
import com.taltator.ibpct.model.room.dao.DeviceGroupDao;
import com.taltator.ibpct.model.room.dao.DeviceImageDao;
import com.taltator.ibpct.model.room.dao.DeviceListDao;
import com.taltator.ibpct.model.room.dao.DownloadInfoDao;
import com.taltator.ibpct.model.room.dao.FavoriteDao;
import com.taltator.ibpct.model.room.dao.FeedbackDao;
import com.taltator.ibpct.model.room.dao.HomeGroupCacheDao;
import com.taltator.ibpct.model.room.dao.HomePageConfigDao;
import com.taltator.ibpct.model.room.dao.LoginAccountDao;
import com.taltator.ibpct.model.room.dao.MediaDao;
import com.taltator.ibpct.model.room.dao.MessageDao;
import com.taltator.ibpct.model.room.dao.MyCloudDao;
import com.taltator.ibpct.model.room.dao.MyCountryDao;
import com.taltator.ibpct.model.room.dao.MyFeedbackDao;
import com.taltator.ibpct.model.room.dao.PageTipsDao;
import com.taltator.ibpct.model.room.dao.PlayerConfigDao;
import com.taltator.ibpct.model.room.dao.PlayerDao;
import com.taltator.ibpct.model.room.dao.ProtocolStatusDao;
import com.taltator.ibpct.model.room.dao.PtzDao;
import com.taltator.ibpct.model.room.dao.SelfCloudDao;
import com.taltator.ibpct.model.room.dao.SelfEventMsgDao;
import com.taltator.ibpct.model.room.dao.ShareDao;
import com.taltator.ibpct.model.room.dao.UserDao;
import com.taltator.ibpct.model.remote.own.api.btv.CloudType;
import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.AppId;
import com.taltator.ibpct.model.room.entity.AppNotificationChannelConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationDeviceConfig;
import com.taltator.ibpct.model.room.entity.BtvCloudRecord;
import com.taltator.ibpct.model.room.entity.BtvCloudVideo;
import com.taltator.ibpct.model.room.entity.ChannelCapability;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.CloudChannelBean;
import com.taltator.ibpct.model.room.entity.CloudCurrentPackageInfo;
import com.taltator.ibpct.model.room.entity.CloudDeviceBean;
import com.taltator.ibpct.model.room.entity.CloudOrderItem;
import com.taltator.ibpct.model.room.entity.CloudPageItem;
import com.taltator.ibpct.model.room.entity.CloudVideoDateInMonth;
import com.taltator.ibpct.model.room.entity.CustomCloudPageItem;
import com.taltator.ibpct.model.room.entity.DeviceCapability;
import com.taltator.ibpct.model.room.entity.DeviceConfig;
import com.taltator.ibpct.model.room.entity.DeviceGroup;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.DeviceShareUserInfo;
import com.taltator.ibpct.model.room.entity.DownloadInfo;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDevice;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceChannel;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.model.room.entity.HomeGroupCache;
import com.taltator.ibpct.model.room.entity.HomePageConfig;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.LocalDeviceInfo;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.model.room.entity.MediaData;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.NvrCloudAdTag;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;
import com.taltator.ibpct.model.room.entity.ProtocolStatus;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.model.room.entity.SelfCloudVideo;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;
import com.taltator.ibpct.model.room.entity.SubscriptionItem;
import com.taltator.ibpct.model.room.entity.SupportCloudDevice;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceChannel;
import com.taltator.ibpct.model.room.entity.UserInfo;
import com.taltator.ibpct.player.PlayerConfig;
import com.taltator.ibpct.player.PlayerItem;

/**
 * Room supplies the body of every abstract getter here, and each returns the DAO for this
 * database. The on-disk schema moves forward one step at a time through the
 * AppDatabase_AutoMigration classes, from version 13 to 29. Each step adds columns or creates
 * tables, or rebuilds one with its rows, so a device on any of those versions upgrades without
 * losing rows.
 */
@Database(entities = {
        AppConfig.class,
        LoginInfo.class,
        AppId.class,
        LoginAccount.class,
        UserInfo.class,
        DeviceInfo.class,
        ChannelInfo.class,
        LocalDeviceInfo.class,
        DeviceCapability.class,
        ChannelCapability.class,
        IpDirectDevice.class,
        SNDeviceInfo.class,
        NvrCloudAdTag.class,
        DeviceGroup.class,
        HomePageConfig.class,
        HomeGroupCache.class,
        FavoriteGroup.class,
        FavoriteDeviceItem.class,
        CloudPageItem.class,
        CustomCloudPageItem.class,
        CloudChannelBean.class,
        CloudDeviceBean.class,
        BtvCloudVideo.class,
        BtvCloudRecord.class,
        DeviceConfig.class,
        DownloadInfo.class,
        MediaData.class,
        PlayerItem.class,
        PlayerConfig.class,
        ProtocolStatus.class,
        CloudType.class,
        MyAccountCloudStatus.class,
        SubscriptionItem.class,
        SupportCloudDevice.class,
        SupportCloudDeviceChannel.class,
        EffectiveOrder.class,
        EffectiveOrderDevice.class,
        EffectiveOrderDeviceChannel.class,
        SelfCloudVideo.class,
        SelfCloudVideoItem.class,
        CloudCurrentPackageInfo.class,
        CloudVideoDateInMonth.class,
        CloudOrderItem.class,
        OrderPayRecord.class,
        SystemInfoItem.class,
        AppNotificationDeviceConfig.class,
        AppNotificationChannelConfig.class,
        AppNotificationConfig.class,
        DeviceShareUserInfo.class
}, version = 29, exportSchema = false)
@TypeConverters(StringListConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    // To add a DAO, declare another no-argument abstract getter here. Room checks each DAO query
    // at build time against the tables in the entity list, so a query on an unlisted table fails
    // the build. DAO methods that run a query synchronously throw on the main thread unless the
    // builder allows main-thread queries.
    public abstract AppConfigDao appConfigDao();
    public abstract AppNotificationSettingDao appNotificationSettingDao();
    public abstract UserDao userDao();
    public abstract DeviceGroupDao deviceGroupDao();
    // Returns a DeviceListDao even though the method is named deviceDao, so callers reach it by
    // this method name.
    public abstract DeviceListDao deviceDao();
    public abstract HomePageConfigDao homePageConfigDao();
    public abstract HomeGroupCacheDao homeGroupCacheDao();
    public abstract FavoriteDao favoriteDao();
    public abstract MessageDao messageDao();
    public abstract CloudDao cloudDao();
    public abstract AudioMicRecordDao audioMicRecordDao();
    public abstract FeedbackDao feedbackDao();
    public abstract LoginAccountDao loginAccountDao();
    public abstract DeviceConfigDao deviceConfigDao();
    public abstract DeviceImageDao deviceImageDao();
    public abstract DownloadInfoDao downloadInfoDao();
    public abstract PlayerDao playerDao();
    public abstract PlayerConfigDao playerConfigDao();
    public abstract MediaDao mediaDao();
    public abstract PageTipsDao pageTipsDao();
    public abstract MyCloudDao myCloudDao();
    public abstract SelfCloudDao selfCloudDao();
    public abstract ProtocolStatusDao protocolStatusDao();
    public abstract MyFeedbackDao myFeedbackDao();
    public abstract MyCountryDao myCountryDao();
    public abstract ShareDao shareDao();
    public abstract PtzDao ptzDao();
    public abstract SelfEventMsgDao selfEventMsgDao();
}
