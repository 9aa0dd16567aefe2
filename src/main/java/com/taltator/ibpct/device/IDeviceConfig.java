/*
 * Defines the shared vocabulary and contract for reading and changing a device's configuration. It
 * holds integer flag constants for permissions, device state, edit actions, encodings and streams,
 * plus two families of menu identifiers built on high-bit masks. Main-menu identifiers are
 * MAIN_MENU_MASK plus a small offset, and sub-menu identifiers are SUB_MENU_MASK plus an offset,
 * so the two ranges occupy disjoint bit patterns and one int can carry either. Callers pass these
 * identifiers to the query, enable-check and setting methods, while refresh, parse and clearCache
 * manage whatever state an implementation loads. Several methods have default bodies that return
 * false or null or do nothing, so implementations may leave them out.
 */
package com.taltator.ibpct.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONObject;

/**
 * The permission values combine as bits: CAN_ALL (6) is CAN_SHOW (2) | CAN_SETTING (4), and
 * NOTHING (1) has its own bit. NEED_REFRESH (8) and OLD_DEVICE (16) take the next two bits, so all
 * five base values can be OR-ed into one int without overlapping.
 */
public interface IDeviceConfig {

    /****************No Set、 visible***********************/
    int NOTHING = 1;

    /****************设置权限***********************/
    int CAN_SETTING = 4;

    /****************权限，呈现***********************/
    int CAN_SHOW = 2;
    /****************权限，修改***********************/
    int CAN_ALL = 6;

    /****************老设备***********************/
    int OLD_DEVICE =1<<4;

    /****************需要刷新***********************/
    int NEED_REFRESH = 1<<3;

    /****************操作类型***********************/
    int ADD_ACTION = 1;
    /**
     * The action codes 1, 2 and 3 are consecutive values, not bits, so each names exactly one
     * action and they cannot be OR-ed together: DEL_ACTION | ADD_ACTION gives 3, which is
     * EDIT_ACTION.
     */
    int DEL_ACTION = 2;
    int EDIT_ACTION = 3;

    /****************编码类型***********************/
    int ENCODE_H264 = 1;
    /**
     * Encoding types are single bits (H264 1, H265 2, MJPEG 4), so a set of encodings fits in one
     * int; for example, H264 and MJPEG together give 1 | 4 = 5.
     */
    int ENCODE_H265 = 1<<1;
    int ENCODE_MJPEG = 1<<2;

    /**
     * Boolean settings are expressed as the strings "0" and "1"; compare with equals rather than
     * ==, because a String built at run time is not necessarily the same instance as these
     * literals.
     */
    String FALSE = "0";
    String TRUE = "1";

    /**
     * Stream selectors are bits 1, 2 and 4, so main plus sub gives 3 and all three give 7.
     */
    int MAIN_STREAM = 1;
    int SUB_STREAM = 2;
    int THR_STREAM = 4;

    /**
     * Bit 30, value 1073741824. Every ConfigOptions identifier adds an offset from 1 to 21, for
     * example TIME_CONFIG = 1073741826, and bit 31 stays clear, so main identifiers are always
     * positive.
     */
    int MAIN_MENU_MASK = 1 << 30;

    /**
     * Shifting 1 left by 31 lands on the int sign bit, giving Integer.MIN_VALUE (-2147483648), so
     * every sub identifier is negative; for example OSD_CONTENT = -2147483648 + 8 = -2147483640.
     * Sub offsets stay far below 1 << 30, so bit 30 is clear in all of them and the sign alone
     * tells the two families apart.
     */
    int SUB_MENU_MASK = 1 << 31;

    /************二级***************/
    @Retention(RetentionPolicy.SOURCE)
    @interface ConfigSubOptions {
        /**
         * Offsets are not declared in numeric order (this one is 8, TIME_ZONE two lines down is 1)
         * and groups interleave, so search the whole list for a free offset before adding one.
         * Offsets in use run from 1 to 232.
         */
        int OSD_CONTENT = SUB_MENU_MASK + 8;
        int OSD_LOCATION = SUB_MENU_MASK + 7;
        int OSD_WEEK_LANGUAGE = SUB_MENU_MASK + 9;
        int TIME_VALUE = SUB_MENU_MASK + 2;//时间配置
        int TIME_ZONE = SUB_MENU_MASK + 1;
        int OSD_DATE_FORMAT = SUB_MENU_MASK + 6;
        int OSD_SHOW_TEXT = SUB_MENU_MASK + 4;
        int OSD_SHOW_TIME = SUB_MENU_MASK + 3;
        int OSD_SHOW_WEEK = SUB_MENU_MASK + 5;
        /*****************视频参数*********************/
        int VIDEO_WATER_MARK = SUB_MENU_MASK + 19;
        int VIDEO_CODE_STREAM_TYPE = SUB_MENU_MASK + 10;
        int VIDEO_CODING_TYPE = SUB_MENU_MASK + 11;
        int VIDEO_H2645_PLUS = SUB_MENU_MASK + 12;
        int VIDEO_I_FRAME = SUB_MENU_MASK + 18;
        int VIDEO_CODE_RATE_MODE = SUB_MENU_MASK + 17;
        //码率值限制范围值
        int VIDEO_CODE_RATE_LIMIT_VALUE = SUB_MENU_MASK + 16;
        int VIDEO_CODE_RATE_VALUE = SUB_MENU_MASK + 15;
        int VIDEO_RATE = SUB_MENU_MASK + 14;
        int VIDEO_RESOLUTION = SUB_MENU_MASK + 13;
        /**
         * These three take offsets 30 to 32, which fall between IMAGE_CONFIG_ENABLE and its
         * neighbours (26 to 29) and IMAGE_CONFIG_RESET (33), so video and image identifiers are
         * mixed numerically.
         */
        int VIDEO_VIDEO_BLC_ENABLE = SUB_MENU_MASK + 32;
        int VIDEO_CONFIG_ENABLE = SUB_MENU_MASK + 30;
        int VIDEO_BETTER_ENABLE = SUB_MENU_MASK + 31;

        /***************************音频参数*********************/
        int AUDIO_CODING = SUB_MENU_MASK + 21;
        int AUDIO_STATUS = SUB_MENU_MASK + 20;
        int AUDIO_INPUT = SUB_MENU_MASK + 22;
        int AUDIO_INPUT_VOLUME = SUB_MENU_MASK + 23;
        int AUDIO_OUTPUT = SUB_MENU_MASK + 24;
        int AUDIO_OUTPUT_VOLUME = SUB_MENU_MASK + 25;

        /**************************本地存储********************/
        int LOCAL_STORAGE_CARD_TYPE = SUB_MENU_MASK + 100;
        /**
         * Local storage occupies the consecutive offsets 100 to 112, so here declaration order
         * matches numeric order.
         */
        int LOCAL_STORAGE_RECORD_PLAN = SUB_MENU_MASK + 101;
        int LOCAL_STORAGE_CRUISE = SUB_MENU_MASK + 102;
        int LOCAL_STORAGE_ADVANCED = SUB_MENU_MASK + 103;
        int LOCAL_STORAGE_FORMAT = SUB_MENU_MASK + 104;
        int LOCAL_STORAGE_LOOP = SUB_MENU_MASK + 105;
        int LOCAL_STORAGE_RECORD_PARAMS = SUB_MENU_MASK + 106;
        int LOCAL_STORAGE_OPEN_RECORD_STATUS_PARAMS = SUB_MENU_MASK + 107;
        int LOCAL_STORAGE_RECORD_PLAN_STREAM_TYPE_PARAMS = SUB_MENU_MASK + 108;
        int LOCAL_STORAGE_RECORD_PLAN_RECORD_TYPE_PARAMS = SUB_MENU_MASK + 109;
        int LOCAL_STORAGE_RECORD_PLAN_MOTION_TIME_PARAMS = SUB_MENU_MASK + 110;
        int LOCAL_STORAGE_PRERECORD_TIME_PARAMS = SUB_MENU_MASK + 111;
        int LOCAL_STORAGE_RECORD_DELAYED_PARAMS = SUB_MENU_MASK + 112;

        /******************报警*******************/
        int ALARM_OUT_PUT_LINK = SUB_MENU_MASK + 113;
        /**
         * The alarm link entries continue directly from the storage block, using offsets 113 to
         * 122.
         */
        int ALARM_SOUND_LINK = SUB_MENU_MASK + 114;
        int ALARM_SOUND_ITEM = SUB_MENU_MASK + 115;
        int RESOURCE_ALLOCATION = SUB_MENU_MASK + 116;//资源分配
        int REVOKE_DETECT = SUB_MENU_MASK + 117;
        int REVOKE_DETECT_TIME = SUB_MENU_MASK + 118;
        int REVOKE_DETECT_LINK = SUB_MENU_MASK + 119;
        int ALARM_FLASH_LINK = SUB_MENU_MASK + 120;//灯光联动
        int LIGHT_ALARM_LINK = SUB_MENU_MASK + 121;
        int ALARM_CALL_ALARM = SUB_MENU_MASK + 122;
        /** 灯光设置 */
        int LIGHT_SETTING = SUB_MENU_MASK + 138;
        /** 移动侦测 */
        int ALARM_MOTION_STATUS = SUB_MENU_MASK + 65;
        /** 人体检测 */
        int ALARM_PEOPLE_MOTION_STATUS = SUB_MENU_MASK + 66;
        /** 车辆检测 */
        int ALARM_CAR_MOTION_STATUS = SUB_MENU_MASK + 67;
        /**
         * The motion alarm group spans offsets 65 to 73 but is declared out of order: status 65
         * comes first and input time 73 appears here, ahead of 72.
         */
        int ALARM_MOTION_INPUT_TIME = SUB_MENU_MASK + 73;
        int ALARM_MOTION_TYPE = SUB_MENU_MASK + 72;
        /** 输入报警 */
        int ALARM_MOTION_INPUT = SUB_MENU_MASK + 71;
        int ALARM_MOTION_TIME = SUB_MENU_MASK + 70;
        /** 灵敏度设置 */
        int ALARM_MOTION_SENSITIVITY = SUB_MENU_MASK + 69;
        /** 区域检测 */
        int ALARM_MOTION_AREA = SUB_MENU_MASK + 68;

        /**视频遮挡报警*/
        int VIDEO_COVER_ALARM_BASE_CONFIG_STATUS = SUB_MENU_MASK + 77;
        /**
         * Video cover alarm entries use offsets 74 to 79, directly after the motion alarm block
         * ends at 73.
         */
        int VIDEO_COVER_ALARM_LINK_CONFIG = SUB_MENU_MASK + 74;
        int VIDEO_COVER_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 75;
        int VIDEO_COVER_ALARM_BASE_CONFIG_TIME = SUB_MENU_MASK + 79;
        int VIDEO_COVER_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 76;
        int VIDEO_COVER_ALARM_BASE_CONFIG_AREA = SUB_MENU_MASK + 78;


        /**智能报警*/
        int SMART_ALARM_OUT_STATUS = SUB_MENU_MASK + 84;
        /**
         * Each smart alarm kind takes four consecutive offsets: its STATUS at n, then
         * MOTION_STATUS n+1, MOTION_AREA n+2 and MOTION_TIME n+3. AREA starts at 80, OUT at 84,
         * LOIT at 88, GATHER at 92 and CAR at 96, for example CAR is 96, 97, 98, 99.
         */
        int SMART_ALARM_LOIT_STATUS = SUB_MENU_MASK + 88;
        int SMART_ALARM_GATHER_STATUS = SUB_MENU_MASK + 92;
        int SMART_ALARM_CAR_STATUS = SUB_MENU_MASK + 96;
        int SMART_ALARM_AREA_STATUS = SUB_MENU_MASK + 80;
        int SMART_ALARM_AREA_MOTION_TIME = SUB_MENU_MASK + 83;
        int SMART_ALARM_AREA_MOTION_AREA = SUB_MENU_MASK + 82;
        int SMART_ALARM_AREA_MOTION_STATUS = SUB_MENU_MASK + 81;
        int SMART_ALARM_CAR_MOTION_TIME = SUB_MENU_MASK + 99;
        int SMART_ALARM_CAR_MOTION_AREA = SUB_MENU_MASK + 98;
        int SMART_ALARM_CAR_MOTION_STATUS = SUB_MENU_MASK + 97;
        int SMART_ALARM_GATHER_MOTION_TIME = SUB_MENU_MASK + 95;
        int SMART_ALARM_GATHER_MOTION_AREA = SUB_MENU_MASK + 94;
        int SMART_ALARM_GATHER_MOTION_STATUS = SUB_MENU_MASK + 93;
        int SMART_ALARM_LOIT_MOTION_TIME = SUB_MENU_MASK + 91;
        int SMART_ALARM_LOIT_MOTION_AREA = SUB_MENU_MASK + 90;
        int SMART_ALARM_LOIT_MOTION_STATUS = SUB_MENU_MASK + 89;
        int SMART_ALARM_OUT_MOTION_TIME = SUB_MENU_MASK + 87;
        int SMART_ALARM_OUT_MOTION_AREA = SUB_MENU_MASK + 86;
        int SMART_ALARM_OUT_MOTION_STATUS = SUB_MENU_MASK + 85;

        /** NVR通道 */
        int NVR_CHANNEL_NAME = SUB_MENU_MASK + 123;
        /**
         * NVR entries fill offsets 123 to 133 continuously, from channel name through channel
         * search.
         */
        int NVR_CHANNEL_ALARM_LINK_CONFIG = SUB_MENU_MASK + 124;
        int NVR_CHANNEL_ALARM_BASE_CONFIG_STATUS = SUB_MENU_MASK + 125;
        int NVR_CHANNEL_ALARM_BASE_CONFIG_TIME = SUB_MENU_MASK + 127;
        int NVR_CHANNEL_ALARM_BASE_CONFIG_AREA = SUB_MENU_MASK + 126;
        int NVR_NAME_VALUE = SUB_MENU_MASK + 128;
        int NVR_TIME_SETTING = SUB_MENU_MASK + 129;
        int NVR_RESOLUTION_SETTING = SUB_MENU_MASK + 130;
        int NVR_CHANNEL_INFO_LIST = SUB_MENU_MASK + 131;
        int NVR_CHANNEL_EDIT = SUB_MENU_MASK + 132;
        int NVR_CHANNEL_SEARCH = SUB_MENU_MASK + 133;

        /** 用户管理、网络 */
        int USER_MANAGER = SUB_MENU_MASK + 134;
        int NET_TCP_IP = SUB_MENU_MASK + 135;


        /**恢复出厂 */
        int RESTORE_FACTORY = SUB_MENU_MASK + 136;

        /**
         * Offsets 137 to 143 are scattered: LIGHT_SETTING (138) is declared far above, and the
         * defense entries (141, 142) sit between SOUND_MOTION_SETTING (139) and
         * XVR_QUALITYA_SETTING (143).
         */
        int SOUND_SETTING = SUB_MENU_MASK + 137;
        int SOUND_MOTION_TEST_SETTING = SUB_MENU_MASK + 140;
        int SOUND_MOTION_SETTING = SUB_MENU_MASK + 139;
        int XVR_QUALITYA_SETTING = SUB_MENU_MASK + 143;

        /**布防项设置*/
        int DEFENSE_SETTING = SUB_MENU_MASK + 141;
        int DEFENSE_SCHED_TIME_SETTING = SUB_MENU_MASK + 142;

        /**进入区域*/
        int ENTER_AREA_SETTING = SUB_MENU_MASK + 144;
        /**
         * This uses the same four-offset layout: setting 144, status 145, area 146, time 147.
         * LEAVE_AREA repeats it at 148 and NO_PARKING at 152.
         */
        int ENTER_AREA_MOTION_STATUS = SUB_MENU_MASK + 145;
        int ENTER_AREA_MOTION_AREA = SUB_MENU_MASK + 146;
        int ENTER_AREA_MOTION_TIME = SUB_MENU_MASK + 147;

        /**离开区域*/
        int LEAVE_AREA_SETTING = SUB_MENU_MASK + 148;
        int LEAVE_AREA_MOTION_STATUS = SUB_MENU_MASK + 149;
        int LEAVE_AREA_MOTION_AREA = SUB_MENU_MASK + 150;
        int LEAVE_AREA_MOTION_TIME = SUB_MENU_MASK + 151;

        /**禁停区域*/
        int NO_PARKING_SETTING = SUB_MENU_MASK + 152;
        int NO_PARKING_AREA_MOTION_STATUS = SUB_MENU_MASK + 153;
        int NO_PARKING_AREA_MOTION_AREA = SUB_MENU_MASK + 154;
        int NO_PARKING_AREA_MOTION_TIME = SUB_MENU_MASK + 155;

        /**流量统计*/
        int LINE_CROSSING_COUNT_SETTING = SUB_MENU_MASK + 159;
        /**
         * Line crossing follows the layout at 159 to 162, then takes link configs 163 to 165 and
         * clear config 166, even though 166 is declared before the links.
         */
        int LINE_CROSSING_COUNT_AREA_MOTION_STATUS = SUB_MENU_MASK + 160;
        int LINE_CROSSING_COUNT_AREA_MOTION_AREA = SUB_MENU_MASK + 161;
        int LINE_CROSSING_COUNT_AREA_MOTION_TIME = SUB_MENU_MASK + 162;
        int LINE_CROSSING_COUNT_CLEAR_CONFIG = SUB_MENU_MASK + 166;
        int LINE_CROSSING_COUNT_ALARM_LINK_CONFIG = SUB_MENU_MASK + 163;
        int LINE_CROSSING_COUNT_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 164;
        int LINE_CROSSING_COUNT_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 165;

        /**禁停区域联动*/
        int NO_PARKING_ALARM_LINK_CONFIG = SUB_MENU_MASK + 156;
        /**
         * These three fill offsets 156 to 158, between NO_PARKING_AREA_MOTION_TIME (155) and
         * LINE_CROSSING_COUNT_SETTING (159), although they are declared after the line crossing
         * block.
         */
        int NO_PARKING_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 157;
        int NO_PARKING_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 158;


        /**XVR图像参数*/
        int IMAGE_DAY_NIGHT_ENABLE = SUB_MENU_MASK + 28;
        /**
         * Image identifiers use offsets 26 to 29 and 33 to 64, skipping the video enables at 30 to
         * 32.
         */
        int IMAGE_WHITE_BALANCE_ENABLE = SUB_MENU_MASK + 29;
        int IMAGE_APERTURE_ENABLE = SUB_MENU_MASK + 27;
        int IMAGE_CONFIG_ENABLE = SUB_MENU_MASK + 26;
        int IMAGE_CONFIG_DAY = SUB_MENU_MASK + 40;
        int IMAGE_CONFIG_VIDEO_FORMAT = SUB_MENU_MASK + 55;
        int IMAGE_CONFIG_MIRROR = SUB_MENU_MASK + 53;
        int IMAGE_CONFIG_WHITE_BALANCE_BLUE = SUB_MENU_MASK + 52;
        int IMAGE_CONFIG_WHITE_BALANCE_RED = SUB_MENU_MASK + 51;
        int IMAGE_CONFIG_WHITE_BALANCE = SUB_MENU_MASK + 50;
        int IMAGE_CONFIG_BRIGHTNESS_VALUE = SUB_MENU_MASK + 49;
        int IMAGE_CONFIG_BRIGHTNESS_MODE = SUB_MENU_MASK + 48;
        int IMAGE_CONFIG_MORE_EXPO = SUB_MENU_MASK + 45;
        int IMAGE_CONFIG_ADD_LIGHT = SUB_MENU_MASK + 46;
        int IMAGE_CONFIG_DELAY_TIME = SUB_MENU_MASK + 47;
        int IMAGE_CONFIG_END_TIME = SUB_MENU_MASK + 42;
        int IMAGE_CONFIG_START_TIME = SUB_MENU_MASK + 41;
        int IMAGE_CONFIG_DAY_TIME = SUB_MENU_MASK + 44;
        int IMAGE_CONFIG_SENSITIVITY = SUB_MENU_MASK + 43;
        int IMAGE_CONFIG_APERTURE = SUB_MENU_MASK + 38;
        int IMAGE_CONFIG_EXPOSURE = SUB_MENU_MASK + 39;
        int IMAGE_CONFIG_RESET = SUB_MENU_MASK + 33;
        int IMAGE_CONFIG_BRIGHTNESS = SUB_MENU_MASK + 34;
        int IMAGE_CONFIG_CONTRAST = SUB_MENU_MASK + 35;
        int IMAGE_CONFIG_SATURATION = SUB_MENU_MASK + 36;
        int IMAGE_CONFIG_SHARPNESS = SUB_MENU_MASK + 37;
        int IMAGE_CONFIG_VIDEO_STRONG_LIGHT_VALUE = SUB_MENU_MASK + 63;
        int IMAGE_CONFIG_VIDEO_UN_STRONG_LIGHT_VALUE = SUB_MENU_MASK + 64;
        int IMAGE_CONFIG_VIDEO_STRONG_LIGHT = SUB_MENU_MASK + 62;
        int IMAGE_CONFIG_VIDEO_BLC = SUB_MENU_MASK + 61;
        int IMAGE_CONFIG_VIDEO_TO_FOG = SUB_MENU_MASK + 60;
        int IMAGE_CONFIG_VIDEO_DISTORTION = SUB_MENU_MASK + 59;
        int IMAGE_CONFIG_VIDEO_NOISE_REDUCTION = SUB_MENU_MASK + 58;
        int IMAGE_CONFIG_VIDEO_WIDE = SUB_MENU_MASK + 57;
        int IMAGE_CONFIG_AI_ISP = SUB_MENU_MASK + 56;
        int IMAGE_CONFIG_CORRIDOR = SUB_MENU_MASK + 54;



        // 车牌比对
        int CAR_COMPA_SETTING = SUB_MENU_MASK + 225;   //车牌比对 、车牌侦测
        /**
         * Car compare follows setting 225, status 226, area 227, time 228, with link configs 229
         * to 232. The LINK_CONFIG2 pair at 231 and 232 are the largest offsets in use, so the next
         * free one is 233.
         */
        int CAR_COMPA_AREA_MOTION_TIME = SUB_MENU_MASK + 228;     //车牌比对布防时间
        int CAR_COMPA_AREA_MOTION_AREA = SUB_MENU_MASK + 227;//车牌比对防区域
        int CAR_COMPA_AREA_MOTION_STATUS = SUB_MENU_MASK + 226;// 车牌比对是否启用
        int CAR_COMPA_ALARM_LINK_CONFIG = SUB_MENU_MASK + 229;// 车牌比对联动
        int CAR_COMPA_ALARM_LINK_CONFIG2 = SUB_MENU_MASK + 231;// 车牌比对联动
        int CAR_COMPA_ALARM_OUT_LINK_CONFIG2 = SUB_MENU_MASK + 232;// 车牌比对联动

        int CAR_COMPA_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 230;// 车牌比对联动
        // 人脸比对
        int FACE_COMPA_SETTING = SUB_MENU_MASK + 217;   //人脸比对 、人脸侦测
        /**
         * Face compare uses the same layout at 217 to 224, directly below the car compare block.
         */
        int FACE_COMPA_AREA_MOTION_TIME = SUB_MENU_MASK + 220;     //人脸比对布防时间
        int FACE_COMPA_AREA_MOTION_AREA = SUB_MENU_MASK + 219;//人脸比对防区域
        int FACE_COMPA_AREA_MOTION_STATUS = SUB_MENU_MASK + 218;// 人脸比对是否启用
        int FACE_COMPA_ALARM_LINK_CONFIG = SUB_MENU_MASK + 221;// 人脸比对联动
        int FACE_COMPA_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 222;// 人脸比对联动
        int FACE_COMPA_ALARM_LINK_CONFIG2 = SUB_MENU_MASK + 223;// 人脸比对联动
        int FACE_COMPA_ALARM_OUT_LINK_CONFIG2 = SUB_MENU_MASK + 224;// 人脸比对联动


        // 车牌侦测
        int CAR_NUMBER_SETTING = SUB_MENU_MASK + 210;
        /**
         * Plate detection takes 210 to 216: setting, status, area, time, then link, output link
         * and sound-light link.
         */
        int CAR_NUMBER_AREA_MOTION_STATUS = SUB_MENU_MASK + 211;
        int CAR_NUMBER_AREA_MOTION_AREA = SUB_MENU_MASK + 212;
        int CAR_NUMBER_AREA_MOTION_TIME = SUB_MENU_MASK + 213;
        int CAR_NUMBER_ALARM_LINK_CONFIG = SUB_MENU_MASK + 214;
        int CAR_NUMBER_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 215;
        int CAR_NUMBER_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 216;

        // 热度图

        int HOT_MAP_SETTING = SUB_MENU_MASK + 203;   //热度图 、热度图侦测
        /**
         * The heat map repeats the seven-offset layout at 203 to 209, ending just before plate
         * detection at 210.
         */
        int HOT_MAP_AREA_MOTION_TIME = SUB_MENU_MASK + 206;     //热度图布防时间
        int HOT_MAP_AREA_MOTION_AREA = SUB_MENU_MASK + 205;//热度图防区域
        int HOT_MAP_AREA_MOTION_STATUS = SUB_MENU_MASK + 204;// 热度图是否启用
        int HOT_MAP_ALARM_LINK_CONFIG = SUB_MENU_MASK + 207;// 热度图联动
        int HOT_MAP_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 208;// 热度图联动
        int HOT_MAP_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 209;// 热度图联动


        // 人脸抓拍

        int FACE_SNAP_SETTING = SUB_MENU_MASK + 167;   //人脸抓拍 、人脸抓拍侦测
        /**
         * Face snap takes 167 to 173 in the same seven-offset layout, directly after line crossing
         * ends at 166.
         */
        int FACE_SNAP_AREA_MOTION_TIME = SUB_MENU_MASK + 170;     //人脸抓拍布防时间
        int FACE_SNAP_AREA_MOTION_AREA = SUB_MENU_MASK + 169;//人脸抓拍防区域
        int FACE_SNAP_AREA_MOTION_STATUS = SUB_MENU_MASK + 168;// 人脸抓拍是否启用
        int FACE_SNAP_ALARM_LINK_CONFIG = SUB_MENU_MASK + 171;// 人脸抓拍联动
        int FACE_SNAP_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 172;// 人脸抓拍联动
        int FACE_SNAP_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 173;// 人脸抓拍联动

        // 物品遗留侦测项
        int ITEM_LAGACY_SETTING = SUB_MENU_MASK + 189;  //物品遗留侦测 、物品遗留侦测项启用开关
        /**
         * Left-item detection takes 189 to 195, and removed-item detection below continues at 196
         * to 202.
         */
        int ITEM_LAGACY_AREA_MOTION_TIME = SUB_MENU_MASK + 192;     //物品遗留侦测布防时间
        int ITEM_LAGACY_AREA_MOTION_AREA = SUB_MENU_MASK + 191;//物品遗留侦测防区域
        int ITEM_LAGACY_AREA_MOTION_STATUS = SUB_MENU_MASK + 190;// 物品遗留侦测是否启用
        int ITEM_LAGACY_ALARM_LINK_CONFIG = SUB_MENU_MASK + 193;// 物品遗留侦测联动
        int ITEM_LAGACY_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 194;// 物品遗留侦测联动
        int ITEM_LAGACY_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 195;// 物品遗留侦测联动

        // 遗失侦测项
        int ITEM_REMOVED_SETTING = SUB_MENU_MASK + 196;  //遗失侦测 、遗失侦测项启用开关
        int ITEM_REMOVED_AREA_MOTION_TIME = SUB_MENU_MASK + 199;     //遗失侦测布防时间
        int ITEM_REMOVED_AREA_MOTION_AREA = SUB_MENU_MASK + 198;//遗失侦测防区域
        int ITEM_REMOVED_AREA_MOTION_STATUS = SUB_MENU_MASK + 197;// 遗失侦测是否启用
        int ITEM_REMOVED_ALARM_LINK_CONFIG = SUB_MENU_MASK + 200;// 遗失侦测联动
        int ITEM_REMOVED_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 201;// 遗失侦测联动
        int ITEM_REMOVED_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 202;// 遗失侦测联动

        // IPC 所有侦测项
        int IPC_ALL_DETECTION_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 187;
        int IPC_ALL_DETECTION_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 188;


        // 声音侦测
        int AUDIO_DETECTION = SUB_MENU_MASK + 182;
        /**
         * Sound detection takes 182 to 185, with no area entry, unlike the other detection groups.
         */
        int AUDIO_DETECTION_TIME = SUB_MENU_MASK + 183;
        int AUDIO_DETECTION_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 184;
        int AUDIO_DETECTION_ALARM_SOUND_LIGHT_LINK_CONFIG = SUB_MENU_MASK + 185;

        // 场景变更侦测
        int SCENE_CHANGE_MOTION_AREA = SUB_MENU_MASK + 178;
        /**
         * STATUS (177) is numerically before AREA (178) although it is declared after it, so the
         * status, area, time order still holds in value.
         */
        int SCENE_CHANGE_MOTION_STATUS = SUB_MENU_MASK + 177;
        int SCENE_CHANGE_MOTION_TIME = SUB_MENU_MASK + 179;

        int SCENE_CHANGE_ALARM_LINK_CONFIG = SUB_MENU_MASK + 180;
        int SCENE_CHANGE_ALARM_OUT_LINK_CONFIG = SUB_MENU_MASK + 181;

        // 人体侦测
        int PEOPLE_AREA_MOTION_AREA = SUB_MENU_MASK + 175;
        /**
         * Person detection follows the status, area, time order at 174 to 176, even though area is
         * declared first.
         */
        int PEOPLE_AREA_MOTION_STATUS = SUB_MENU_MASK + 174;
        int PEOPLE_AREA_MOTION_TIME = SUB_MENU_MASK + 176;

        /**
         * Offset 186 falls between sound detection (182 to 185) and the IPC-wide links (187, 188).
         */
        int ALARM_SERVICE = SUB_MENU_MASK + 186;

    }

    /**
     * SOURCE retention drops this annotation at compile time. It only documents which identifiers
     * a parameter expects, and nothing checks it, so any int compiles where it appears.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ConfigOptions {
        /**
         * Main offsets run from 1 to 21 without gaps but out of order (SMART_ALARM_CONFIG 8 and
         * UPGRADE_CONFIG 18 appear late), so the next free offset is 22.
         */
        int DEVICE_INFO = MAIN_MENU_MASK + 1;//设备信息配置
        int TIME_CONFIG = MAIN_MENU_MASK + 2;//时间配置
        int OSD_CONFIG = MAIN_MENU_MASK + 3;
        int VIDEO_CONFIG = MAIN_MENU_MASK + 4;
        int AUDIO_CONFIG = MAIN_MENU_MASK + 5;
        int IMAGE_CONFIG = MAIN_MENU_MASK + 6;
        int ALARM_CONFIG = MAIN_MENU_MASK + 7;
        int PRIVACY_MASK_CONFIG = MAIN_MENU_MASK + 9;
        int LINKAGE_CONFIG = MAIN_MENU_MASK + 10;
        int SMART_ALARM_CONFIG = MAIN_MENU_MASK + 8;
        int ALARM_IMAGE_CONFIG = MAIN_MENU_MASK + 11;
        int ALARM_RATE_CONFIG = MAIN_MENU_MASK + 12;
        int LOCAL_STORAGE_CONFIG = MAIN_MENU_MASK + 13;
        int CLOUD_STORAGE_CONFIG = MAIN_MENU_MASK + 14;
        int RESET_CONFIG = MAIN_MENU_MASK + 15;
        int REBOOT_CONFIG = MAIN_MENU_MASK + 16;
        int CHECK_FORMAT = MAIN_MENU_MASK + 17;
        int PTZ_PRESET_CONFIG = MAIN_MENU_MASK + 19;
        int PTZ_CRUISE_CONFIG = MAIN_MENU_MASK + 20;
        int PTZ_CTRL_CONFIG = MAIN_MENU_MASK + 21;
        int UPGRADE_CONFIG = MAIN_MENU_MASK + 18;
    }

    String queryAttr(@IDeviceConfig.ConfigOptions int option, String item);
    /**
     * The option is expected to be a negative sub identifier. Because the annotation is not
     * enforced, passing a main identifier here still compiles.
     */
    String querySubAttr(@IDeviceConfig.ConfigSubOptions int option, String item);
    int isEnable(@IDeviceConfig.ConfigOptions int option);
    int isSubMenuEnable(@IDeviceConfig.ConfigSubOptions int option);
    /**
     * Option carries no annotation, so it accepts either family; a negative value is a sub
     * identifier and a positive value with bit 30 set is a main one.
     */
    void setting(int option, String item);
    void refresh();
    /**
     * Unlike the no-argument refresh, this overload reports a boolean outcome for one channel.
     */
    boolean refresh(String channelId);
    /**
     * The default does nothing and reports false, so an implementation that does not override it
     * returns false for every channel and item.
     */
    default boolean refresh(String channelId, String item){return false;}
    //配置项设置
    default void settingAttrDef(String option, JSONObject item) {}
    void parse(String result);
    void clearCache();
    //获取PTZ预置位
    default List getPtzPreset() { return null;}
    //获取PTZ巡航路线
    default List getPtzCruise() { return null;}

}
