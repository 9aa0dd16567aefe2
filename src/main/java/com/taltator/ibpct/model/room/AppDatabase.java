package com.taltator.ibpct.model.room;

import androidx.room.RoomDatabase;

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

/**
 * Room supplies the body of every abstract getter here, and each returns the DAO for this
 * database. The on-disk schema moves forward one step at a time through the
 * AppDatabase_AutoMigration classes, from version 13 to 26. Each step only adds columns or creates
 * tables, so a device on any of those versions upgrades without losing rows.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract AppConfigDao appConfigDao();
    public abstract AppNotificationSettingDao appNotificationSettingDao();
    public abstract UserDao userDao();
    public abstract DeviceGroupDao deviceGroupDao();
    /**
     * The method name deviceDao does not match its type DeviceListDao, and callers use this name.
     */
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
