/*
 * Holds the relative request paths for a device's configuration HTTP API as public string
 * constants, grouped by the first segment after /api: system, image, video, storage, event,
 * network and upgrade. The class has no state or methods; callers read the constants directly.
 */
package com.taltator.ibpct.device;

/**
 * @describe：设备信息配置地址
 */
public class DeviceConfigUrl {
    /**
     * System-level paths for factory reset, reboot, capability query, device information and
     * device time. These are compile-time String constants, so their values are copied into each
     * class that reads them, and a changed path needs those classes recompiled too.
     */
    public static final   String GET_RESET = "/api/system/default";
    public static final  String GET_REBOOT = "/api/system/reboot";
    public static final  String GET_CAPABILITY          = "/api/system/capability";
    public static final  String GET_DEVICE_INFO         = "/api/system/device-info";
    public static final  String GET_TIME_INFO           = "/api/system/system-time";
    public static final  String GET_IMAGE_INFO          = "/api/image/image-param";

    /**
     * Image section: on-screen display settings plus the pan-tilt-zoom preset and cruise paths.
     */
    public static final  String GET_IMAGE_OSD_INFO      = "/api/image/osd";
    public static final  String GET_PTZ_PRESET          = "/api/image/ptz-ctrl";
    public static final  String GET_PTZ_CRUISE          = "/api/image/ptz-cruise";

    /**
     * Video section: encoding parameters, the allowed encoding range, audio encoding and audio
     * alarm linkage.
     */
    public static final  String GET_VIDEO_ENCODE_PARAMS_INFO = "/api/video/video-encode";
    public static final  String GET_VIDEO_ENCODE_INFO         = "/api/video/video-encode-scope";
    public static final  String GET_AUDIO_ENCODE_INFO         = "/api/video/audio-encode";
    public static final  String GET_AUDIO_LINK_INFO           = "/api/video/audio-alarm";

    public static final  String GET_VIDEO_WATER_MARK_INFO     = "/api/video/watermark";
    /**
     * Storage section: storage properties, scheduled recording properties, storage status, and the
     * storage-option path that GET_FORMAT_SDCARD_INFO points to.
     */
    public static final  String GET_VIDEO_STORAGE_INFO        = "/api/storage/storage-property";
    public static final  String GET_STORAGE_INFO              = "/api/storage/regular-record-property";
    public static final  String GET_SD_STORAGE_INFO           = "/api/storage/storage-info";
    public static final  String GET_FORMAT_SDCARD_INFO        = "/api/storage/storage-option";

    public static final  String GET_AUDIO_INFO                = "/api/video/audio";
    public static final  String GET_CALL_ALARM                = "/api/event/manual-alarm";
    public static final  String GET_MOTION_TIME_INFO          = "/api/event/alarm-out";
    /**
     * GET_ALARM_COVER and VIDEO_COVER_URL hold the same path, so a request built from either name
     * reaches the same endpoint; if the path moves, change both together.
     */
    public static final  String GET_ALARM_COVER               = "/api/event/video-cover";
    public static final  String GET_EVENT_MOTION_INFO         = "/api/event/motion";

    public static final  String GET_EVENT_MOTION_TIME_INFO    = "/api/event/alarm-schedule";
    public static final  String GET_SMART_ALARM_LOITERING_INFO          = "/api/event/loitering";
    public static final  String GET_SMART_ALARM_LINE_CROSSING_INFO      = "/api/event/line-crossing";
    public static final  String GET_SMART_ALARM_CAR_INFO           = "/api/event/vehicle";

    public static final  String GET_SMART_ALARM_INTRUSION_INFO      = "/api/event/intrusion";
    public static final  String GET_SMART_ALARM_PEOPLE_GATHER_INFO  = "/api/event/people-gathering";
    public static final  String GET_SMART_ALARM_PRIVACY_MASK_INFO   = "/api/event/privacy-masking";
    //入侵检测
    public static final  String ENTER_AREA        = "/api/event/region-entrance";
    public static final  String LEAVE_AREA   = "/api/event/region-exiting";
    public static final  String PEOPLE_DETECT     = "/api/event/human-detect";
    public static final  String REVOKE_DETECT     = "/api/event/revoke-detect";
    public static final  String FACE_SNAP     = "/api/event/face-snap";


    /**
     * Network section: alarm service and alarm server settings. The interfaces path further down
     * also sits under /api/network.
     */
    public static final  String ALARM_SERVICE_URL   = "/api/network/alarm-service";
    public static final  String ALARM_SERVER_URL   = "/api/network/alarm-server";

    public static final  String CHECK_SOUND         = "/api/event/alarm-sound";
    public static final  String VIDEO_COVER_URL     = "/api/event/video-cover";
    public static final  String AUDIO_DETECTION_URL = "/api/event/audio-detection";
    public static final  String CAR_NUMBER_URL      = "/api/event/license-plate";
    public static final  String WIFI_NVR_NET_TCP_IP_URL      = "/api/network/interfaces";
    public static final  String SCENE_CHANGE_URL      = "/api/event/scene-change";
    public static final  String NO_PARKING_DETECTION_URL      = "/api/event/illegal-parking";
    public static final  String HEAT_MAP_URL      = "/api/event/heat-map";
    public static final  String ITEM_LEGACY_URL      = "/api/event/item-legacy";
    public static final  String ITEM_REMOVED_URL      = "/api/event/item-moved";
    /**
     * Clearing a line-crossing counter has its own endpoint, separate from the path that reads or
     * sets the count.
     */
    public static final  String LINE_CROSSING_COUNT_DETECTION_CLEAR_URL      = "/api/event/line-crossing-clear";
    public static final  String LINE_CROSSING_COUNT_DETECTION_URL      = "/api/event/line-crossing-count";


    /**
     * This path sits under /api/system rather than /api/event, even though it concerns object
     * detection.
     */
    public static final  String RESOURCE_ALLOCATION_URL      = "/api/system/smart-object-detection";

    // 在线更新
    public static final  String CHECK_VERSION_URL          = "/api/upgrade/online_update";
}
