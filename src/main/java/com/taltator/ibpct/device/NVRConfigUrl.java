/*
 * Collects, as string constants, the relative endpoint paths under /api/ used for NVR
 * configuration, grouped by their second segment: system, network, storage, record, channel, event
 * and security. Each field is a static final String initialised from a literal, so it is a
 * compile-time constant that Java inlines into the classes reading it; after changing a value,
 * recompile those classes too.
 */
package com.taltator.ibpct.device;

/**
 * NVR 配置项接口地址
 **/
public class NVRConfigUrl {
    /**
     * System-level paths share the /api/system/ prefix: general info, system time, capabilities,
     * display, default restore and online update.
     */
    public static final String NVR_BASE_INFO_URL = "/api/system/general"; //NVR基础信息
    public static final String NVR_NTP_TIME_INFO_URL = "/api/network/ntp"; //NVR时间信息
    public static final String NVR_TIME_INFO_URL = "/api/system/system-time"; //NVR 系统时间
    public static final String NVR_CAPABILITY_URL = "/api/system/device-capabilities"; //NVR 设备能力
    public static final String NVR_DISK_URL = "/api/storage/disk-manager"; //NVR 存储
    public static final String NVR_DISK_RECORD_URL = "/api/storage/record"; //NVR 录像计划
    public static final String NVR_DISK_RULE_URL = "/api/storage/tactics"; //NVR 录像策略
    public static final String NVR_QUERY_RECORD_DAYS = "/api/record/query-days"; //NVR 录像天数查询
    public static final String NVR_RESOLUTION_URL = "/api/system/display"; //NVR 分辨率设置
    public static final String NVR_RESTORE_FACTORY_URL = "/api/system/default"; //NVR 恢复出厂
    public static final String NVR_CRUISE_URL = "/api/channel/ptz-cruise"; //NVR 云台巡航
    public static final String NVR_VERSION_UPGRADE_URL = "/api/system/online-update"; //NVR 版本更新
    /**
     * The event paths all sit under /api/event/, one per alarm source: alarm input, motion, video
     * loss, alarm output, video cover, exception and the detection kinds further down.
     */
    public static final String NVR_CHANNEL_ALARM_IN_URL = "/api/event/alarm-in";
    public static final String NVR_CHANNEL_ALARM_MOTION_URL = "/api/event/motion";
    public static final String NVR_CHANNEL_VIDEO_LOST_URL = "/api/event/video-loss";
    public static final String NVR_CHANNEL_ALARM_OUT_URL = "/api/event/alarm-out";
    public static final String NVR_CHANNEL_OSD_URL = "/api/channel/osd";
    public static final String NVR_CHANNEL_ONLINE_URL = "/api/channel/online-status";
    public static final String NVR_INFO_FOR_CHANNEL_URL = "/api/channel/channel-info";
    public static final String NVR_CHANNEL_VIDEO_COVER_URL = "/api/event/video-cover";

    public static final String NVR_CHANNEL_VIDEO_EXCEPTION_URL = "/api/event/exception";
    /**
     * NVR and XVR image settings use different paths, image-param-v2 and image-param respectively.
     */
    public static final String NVR_CHANNEL_IMAGE_URL = "/api/channel/image-param-v2";
    public static final String XVR_CHANNEL_IMAGE_URL = "/api/channel/image-param";

    public static final String NVR_CHANNEL_NAME_URL = "/api/channel/channel-name";
    /**
     * This holds the same path as NVR_CHANNEL_EDIT_URL below, so both names address one endpoint
     * and must be changed together.
     */
    public static final String NVR_CHANNEL_LIST_URL = "/api/channel/channel-edit";
    public static final String NVR_SEARCH_IPC_URL = "/api/channel/search-camera";
    public static final String NVR_CHANNEL_EDIT_URL = "/api/channel/channel-edit";

    public static final String NVR_PRESET_URL = "/api/channel/ptz-control";

    /**
     * Network interface settings live under /api/network/ and user management under /api/system/,
     * despite sharing the WIFI_NVR prefix.
     */
    public static final String WIFI_NVR_NET_TCP_IP_URL = "/api/network/interfaces";
    public static final String WIFI_NVR_USER_MANAGER_URL = "/api/system/user-manager-v2";
    /*查询安全能力集*/
    public static final String NVR_SECURITY_CAPABILITY_URL = "/api/security/capability";
    //通道能力
    public static final String NVR_CHANNEL_CAPABILITY_URL = "/api/channel/channel-capability";
    /**
     * The scope path sits beside the encode path; both live under /api/channel/.
     */
    public static final String NVR_VIDEO_SCOPE_URL = "/api/channel/video-encode-scope";
    public static final String NVR_VIDEO_ENCODE_URL = "/api/channel/video-encode";
    // 报警
    public static final String AUDIO_ALARM_API = "/api/event/audio-alarm";
    public static final String CAR_RECOGNITION = "/api/event/license-plate-recognition";
    public static final String FACE_COMPASION = "/api/event/face-compasionV2";
    // 手动报警
    public static final String GET_CALL_ALARM = "/api/channel/manual-alarm";
    //获取音频信息
    public static final String GET_AUDIO_INFO = "/api/channel/auido-encode";
    //音频告警测试
    public static final String CHANNEL_AUDIO_TEST = "/api/channel/alarm-sound";
    //p2p配置
    public static final String NVR_P2P_CONFIG_URL = "/api/network/p2p";
    /**
     * Revoke detection has three paths: device-wide, per channel, and revoke-all for every alarm
     * at once.
     */
    public static final String NVR_DEVICE_REVOKE_DETECT = "/api/event/device-revoke-detect";
    public static final String NVR_CHANNEL_REVOKE_DETECT = "/api/event/channel-revoke-detect";
    public static final String REVOKE_ALL_ALARM = "/api/event/revoke-all";
    //隐私区域获取
    public static final String NVR_GET_SMART_ALARM_PRIVACY_MASK_INFO = "/api/channel/privacy-mask";
}
