/*
 * Holds the CREATE TABLE statements for two Room databases at fixed older versions, AppDatabase at
 * 13 and AppRuntimeDatabase at 7, as arrays of SQL strings. A migration test can run each string
 * in turn against an empty SQLite database to build the starting schema and then migrate forward
 * from it. Every statement uses IF NOT EXISTS, so running an array twice leaves existing tables in
 * place instead of failing. Several tables key on composite primary keys such as deviceId with
 * channel, and those with an AUTOINCREMENT id make SQLite create its sqlite_sequence table when
 * the first of them runs.
 */
package com.taltator.ibpct.model.room;

/**
 * The schemas the migrations start from, as the migrations imply them: every table that no
 * migration creates, without the columns that later migrations add.
 */
final class OldSchemas {

    /**
     * Private and empty so the class cannot be instantiated from outside; it only carries the two
     * static schema arrays, which are package-private and so readable only from this package.
     */
    private OldSchemas() {
    }

    /**
     * AppDatabase at version 13.
     */
    static final String[] APP_DATABASE_13 = {
            "CREATE TABLE IF NOT EXISTS `AppConfig` (`id` INTEGER NOT NULL, `appLanguage` TEXT, `appCountry` TEXT, `languageFollowSystem` INTEGER NOT NULL, `pushMsgEnable` INTEGER NOT NULL, `gestureLockStatus` INTEGER NOT NULL, `gestureLockValueString` TEXT, `homeStartLive` INTEGER NOT NULL, `nightMode` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `LoginInfo` (`infoId` INTEGER NOT NULL, `cookie` TEXT, `userId` TEXT, `btvHost` TEXT, `aliluyaHost` TEXT, `time` INTEGER NOT NULL, `loginType` INTEGER NOT NULL, PRIMARY KEY(`infoId`))",
            "CREATE TABLE IF NOT EXISTS `AppId` (`id` INTEGER NOT NULL, `fcmUUID` TEXT, `fcmToken` TEXT, `appUUID` TEXT, `setFcmStatus` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `LoginAccount` (`userId` TEXT NOT NULL, `account` TEXT, `password` TEXT, `token` TEXT, `loginType` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`userId`))",
            "CREATE TABLE IF NOT EXISTS `UserInfo` (`userId` TEXT NOT NULL, `phoneNumber` TEXT, `emailAddr` TEXT, `realName` TEXT, `nickName` TEXT, `userImgUrl` TEXT, `country` TEXT, `btvHost` TEXT, `aliHost` TEXT, `aliLuyaUserId` TEXT, `aliCode` TEXT, `aliCountry` TEXT, `aliAreaId` TEXT, PRIMARY KEY(`userId`))",
            "CREATE TABLE IF NOT EXISTS `DeviceInfo` (`deviceId` TEXT NOT NULL, `cateId` INTEGER NOT NULL, `deviceName` TEXT, `userId` TEXT, `orderNum` TEXT, `localUser` TEXT, `deviceStatus` TEXT, `deviceFirmwareVersion` TEXT, `deviceP2pVersion` TEXT, `deviceModel` TEXT, `canUseCloudStorage` TEXT, `useCloudStorage` TEXT, `bindStatus` TEXT, `password` TEXT, `checkEncrypt` INTEGER NOT NULL, `connectServerIp` TEXT, `devType` INTEGER NOT NULL, `channelNum` INTEGER NOT NULL, `supportSelfCloud` INTEGER NOT NULL, `selfCloudStatus` INTEGER NOT NULL, `maxSelfBuyChannel` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))",
            "CREATE TABLE IF NOT EXISTS `ChannelInfo` (`deviceId` TEXT NOT NULL, `cateId` INTEGER NOT NULL, `channelName` TEXT, `channel` INTEGER NOT NULL, `orderNum` INTEGER NOT NULL, `replayDataRate` INTEGER NOT NULL, `replayVideoType` INTEGER NOT NULL, `channelStatus` TEXT, `useNewCs` INTEGER NOT NULL, `userId` TEXT, `favorite` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `channel`))",
            "CREATE TABLE IF NOT EXISTS `DeviceCapability` (`deviceId` TEXT NOT NULL, `deviceIntercomEnable` INTEGER NOT NULL, `mpb` INTEGER NOT NULL, `rt` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))",
            "CREATE TABLE IF NOT EXISTS `ChannelCapability` (`deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `channelAlertEnable` INTEGER NOT NULL, `channelIntercomEnable` INTEGER NOT NULL, `ptzEnable` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `channel`))",
            "CREATE TABLE IF NOT EXISTS `IpDirectDevice` (`deviceId` TEXT NOT NULL, `deviceName` TEXT, `ip` TEXT, `port` INTEGER NOT NULL, `account` TEXT, `password` TEXT, `channelNum` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))",
            "CREATE TABLE IF NOT EXISTS `SNDeviceInfo` (`deviceId` TEXT NOT NULL, `deviceName` TEXT, `account` TEXT, `password` TEXT, `channelSum` INTEGER NOT NULL, `source` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))",
            "CREATE TABLE IF NOT EXISTS `DeviceGroup` (`groupId` INTEGER NOT NULL, `groupName` TEXT, `userId` TEXT NOT NULL, PRIMARY KEY(`userId`, `groupId`))",
            "CREATE TABLE IF NOT EXISTS `HomePageConfig` (`id` INTEGER NOT NULL, `deviceListModel` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `HomeGroupCache` (`userId` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `menuType` INTEGER NOT NULL, `favoriteGroupId` INTEGER NOT NULL, PRIMARY KEY(`userId`))",
            "CREATE TABLE IF NOT EXISTS `FavoriteGroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupName` TEXT, `defaultSystem` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `FavoriteDeviceItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favoriteGroupId` INTEGER NOT NULL, `deviceId` TEXT, `channel` INTEGER NOT NULL, `deviceName` TEXT, `source` INTEGER NOT NULL, `userId` TEXT, `createTime` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `CloudPageItem` (`deviceId` TEXT NOT NULL, `channelId` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`deviceId`, `channelId`))",
            "CREATE TABLE IF NOT EXISTS `CustomCloudPageItem` (`id` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `CloudChannelBean` (`deviceId` TEXT NOT NULL, `channelId` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `channelId`))",
            "CREATE TABLE IF NOT EXISTS `CloudDeviceBean` (`deviceId` TEXT NOT NULL, PRIMARY KEY(`deviceId`))",
            "CREATE TABLE IF NOT EXISTS `BtvCloudVideo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `channelId` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `BtvCloudRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `channelId` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `DeviceConfig` (`deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `url` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`deviceId`, `channel`, `url`))",
            "CREATE TABLE IF NOT EXISTS `DownloadInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `downloadId` INTEGER NOT NULL, `source` TEXT, `channel` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, `time` INTEGER NOT NULL, `name` TEXT, `deviceId` TEXT, `userId` TEXT, `filePath` TEXT)",
            "CREATE TABLE IF NOT EXISTS `MediaData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT, `thumbnail` TEXT, `channel` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, `time` INTEGER NOT NULL, `name` TEXT, `deviceId` TEXT, `userId` TEXT, `filePath` TEXT)",
            "CREATE TABLE IF NOT EXISTS `PlayerItem` (`playType` TEXT NOT NULL, `position` INTEGER NOT NULL, `deviceId` TEXT, `channel` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `userId` TEXT, `deviceModel` TEXT, `source` INTEGER NOT NULL, `account` TEXT, `password` TEXT, PRIMARY KEY(`playType`, `position`))",
            "CREATE TABLE IF NOT EXISTS `PlayerConfig` (`id` INTEGER NOT NULL, `pageSize` INTEGER NOT NULL, `videoScalingMode` INTEGER NOT NULL, `hardwareDecode` INTEGER NOT NULL, `screenAspectRatio` REAL NOT NULL, `autoHDWhenOneScreen` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `ProtocolStatus` (`id` INTEGER NOT NULL, `privateProtocolStatus` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `CloudType` (`userId` TEXT NOT NULL, `basic` INTEGER NOT NULL, `senior` INTEGER NOT NULL, PRIMARY KEY(`userId`))",
            "CREATE TABLE IF NOT EXISTS `MyAccountCloudStatus` (`userId` TEXT NOT NULL, `haveEffectiveOrder` INTEGER NOT NULL, `isBindDevice` INTEGER NOT NULL, `noConfigureNum` INTEGER NOT NULL, `noConfigureCsoIds` TEXT, PRIMARY KEY(`userId`))",
            "CREATE TABLE IF NOT EXISTS `SupportCloudDevice` (`deviceId` TEXT NOT NULL, `name` TEXT, `deviceModel` TEXT, `userId` TEXT NOT NULL, PRIMARY KEY(`userId`, `deviceId`))",
            "CREATE TABLE IF NOT EXISTS `SupportCloudDeviceChannel` (`deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `channelName` TEXT, PRIMARY KEY(`deviceId`, `channel`))",
            "CREATE TABLE IF NOT EXISTS `EffectiveOrder` (`userId` TEXT, `expandStatus` INTEGER NOT NULL, `expandDeviceSize` INTEGER NOT NULL, `useDeviceSize` INTEGER NOT NULL, `csoId` TEXT NOT NULL, `elseServiceDay` TEXT, `orderStartTime` INTEGER NOT NULL, `orderEndTime` INTEGER NOT NULL, `versionName` TEXT, `lifeCycle` TEXT, `storageMax` TEXT, `channelNum` TEXT, `channel` TEXT, `payType` TEXT, `cspId` TEXT, `cspOrderType` TEXT, `deviceId` TEXT, PRIMARY KEY(`csoId`))",
            "CREATE TABLE IF NOT EXISTS `EffectiveOrderDevice` (`csoIdAndDeviceId` TEXT NOT NULL, `deviceId` TEXT, `csoId` TEXT, `deviceModel` TEXT, `name` TEXT, `lifeCycle` TEXT, `expandStatus` INTEGER NOT NULL, PRIMARY KEY(`csoIdAndDeviceId`))",
            "CREATE TABLE IF NOT EXISTS `EffectiveOrderDeviceChannel` (`deviceId` TEXT, `channel` TEXT NOT NULL, `csoIdAndDeviceId` TEXT NOT NULL, `csoId` TEXT, `channelName` TEXT, `lifeCycle` TEXT, PRIMARY KEY(`csoIdAndDeviceId`, `channel`))",
            "CREATE TABLE IF NOT EXISTS `SelfCloudVideo` (`dcsmId` INTEGER NOT NULL, `recordType` INTEGER NOT NULL, `bjTypes` INTEGER NOT NULL, `sysSlotTime` INTEGER NOT NULL, `realSlotTime` INTEGER NOT NULL, `tsStartTime` INTEGER NOT NULL, `tsEndTime` INTEGER NOT NULL, `videoTotalSize` INTEGER NOT NULL, `videoTotalTime` INTEGER NOT NULL, `videoThumb` INTEGER NOT NULL, PRIMARY KEY(`dcsmId`))",
            "CREATE TABLE IF NOT EXISTS `SelfCloudVideoItem` (`amId` TEXT NOT NULL, `deviceId` TEXT, `channel` INTEGER NOT NULL, `pic` TEXT, `type` INTEGER NOT NULL, `alarmTime` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `eventId` TEXT, `typeName` TEXT, `deviceName` TEXT, `deviceModel` TEXT, `haveVideotape` INTEGER NOT NULL, `chooseStatus` INTEGER NOT NULL, `userId` TEXT, PRIMARY KEY(`amId`))",
            "CREATE TABLE IF NOT EXISTS `CloudCurrentPackageInfo` (`iotId` TEXT, `status` INTEGER NOT NULL, `packageName` TEXT, `orderStartTime` INTEGER NOT NULL, `orderEndTime` INTEGER NOT NULL, `serviceDay` INTEGER NOT NULL, `videoNum` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `channel`))",
            "CREATE TABLE IF NOT EXISTS `CloudVideoDateInMonth` (`deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `dateString` TEXT, PRIMARY KEY(`deviceId`, `channel`))",
            "CREATE TABLE IF NOT EXISTS `CloudOrderItem` (`userId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `packageName` TEXT, `serviceCycle` INTEGER NOT NULL, `status` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, PRIMARY KEY(`userId`, `deviceId`, `channel`, `startTime`))",
            "CREATE TABLE IF NOT EXISTS `OrderPayRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT, `orderIdNo` TEXT, `price` TEXT, `endTimeSec` INTEGER NOT NULL, `startTimeSec` INTEGER NOT NULL, `deviceName` TEXT, `packageName` TEXT, `storageMax` TEXT, `lifeCycle` TEXT, `serviceCycle` TEXT, `orderType` INTEGER NOT NULL, `currency` INTEGER NOT NULL, `channel` TEXT, `cloudType` INTEGER NOT NULL, `payType` INTEGER NOT NULL, `basePackageName` TEXT, `getItTime` INTEGER NOT NULL, `deadlineTimeMin` INTEGER NOT NULL, `maxSupportDeviceSize` INTEGER NOT NULL, `status` INTEGER NOT NULL, `payId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `DeviceShareUserInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `emailAddr` TEXT, `realName` TEXT, `nickName` TEXT, `userName` TEXT, `userImg` TEXT, `deviceId` TEXT)"
    };

    /**
     * AppRuntimeDatabase at version 7.
     */
    static final String[] APP_RUNTIME_DATABASE_7 = {
            "CREATE TABLE IF NOT EXISTS `DeviceAll` (`groupId` INTEGER NOT NULL, `deviceId` TEXT, `channel` INTEGER NOT NULL, `dataTag` INTEGER NOT NULL, `expandStatus` INTEGER NOT NULL, `deviceTotal` INTEGER NOT NULL, `deviceOnline` INTEGER NOT NULL, `deviceName` TEXT, `deviceImageType` INTEGER NOT NULL, `deviceType` TEXT, `deviceSource` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `showStatus` INTEGER NOT NULL, `deviceModel` TEXT, `cloudStatus` INTEGER NOT NULL, `groupName` TEXT, `channelTotalNum` INTEGER NOT NULL, PRIMARY KEY(`dataTag`))",
            "CREATE TABLE IF NOT EXISTS `HomeFavoriteDevice` (`groupId` INTEGER NOT NULL, `deviceId` TEXT, `channel` INTEGER NOT NULL, `dataTag` INTEGER NOT NULL, `groupName` TEXT, `deviceTotal` INTEGER NOT NULL, `deviceName` TEXT, `deviceOnline` INTEGER NOT NULL, `deviceImageType` INTEGER NOT NULL, `deviceType` TEXT, `deviceSource` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `showStatus` INTEGER NOT NULL, `deviceModel` TEXT, `cloudStatus` INTEGER NOT NULL, `expandStatus` INTEGER NOT NULL, `channelTotalNum` INTEGER NOT NULL, PRIMARY KEY(`dataTag`))",
            "CREATE TABLE IF NOT EXISTS `GroupAndDeviceItem` (`dataTag` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `groupName` TEXT, `deviceTotal` INTEGER NOT NULL, `deviceOnline` INTEGER NOT NULL, `deviceImageType` INTEGER NOT NULL, `deviceId` TEXT, `channel` INTEGER NOT NULL, `deviceName` TEXT, `deviceType` TEXT, `expandStatus` INTEGER NOT NULL, `chooseStatus` INTEGER NOT NULL, `deviceSource` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `showStatus` INTEGER NOT NULL, `deviceModel` TEXT, `playing` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, PRIMARY KEY(`dataTag`))",
            "CREATE TABLE IF NOT EXISTS `AppRuntimeData` (`id` INTEGER NOT NULL, `loginStatus` INTEGER NOT NULL, `playType` TEXT, `playListSize` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `PlayerStatusInfo` (`playType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `status` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `channel` INTEGER NOT NULL, `centerText` TEXT, `title` TEXT, `isCloud` INTEGER NOT NULL, `shouldShowNoVideoImage` INTEGER NOT NULL, `backgroundImageSrc` TEXT, `startRecordTime` INTEGER NOT NULL, `chooseStatus` INTEGER NOT NULL, PRIMARY KEY(`playType`, `position`))",
            "CREATE TABLE IF NOT EXISTS `PlayerPageInfo` (`playType` INTEGER NOT NULL, `page` INTEGER NOT NULL, `screenSizeInPage` INTEGER NOT NULL, PRIMARY KEY(`playType`, `page`))",
            "CREATE TABLE IF NOT EXISTS `PlayNotify` (`playType` INTEGER NOT NULL, `time` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`playType`))",
            "CREATE TABLE IF NOT EXISTS `PlayData` (`position` INTEGER NOT NULL, `playType` INTEGER NOT NULL, `title` TEXT, `deviceId` TEXT, `channel` INTEGER NOT NULL, `source` INTEGER NOT NULL, `playStatus` INTEGER NOT NULL, PRIMARY KEY(`position`))"
    };
}
