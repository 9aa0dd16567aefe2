/*
 * Holds an NVR's capability values (counts, 0/1/2 feature levels and boolean flags) and fills them
 * from JSON. Two JSON shapes are accepted. In the first, values are grouped under eight section
 * keys such as "system" or "ptz", and parseWifi and updateValue copy them into fields by matching
 * each JSON key to a declared field name through reflection. In the flat shape, the JSON is handed
 * to the BaseDeviceLocalInfo helpers. Many getters override DeviceLocalCapability: some forward
 * parsed values, getSupportRevoke merges its own flag with the base answer, and the PTZ and image
 * getters plus four of the section checks return fixed answers.
 */
package com.taltator.ibpct.device.nvr;

import android.text.TextUtils;

import com.taltator.ibpct.device.BaseDeviceLocalInfo;
import com.taltator.ibpct.device.DeviceLocalCapability;
import com.taltator.ibpct.tools.KLog;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * NVR设备能力
 */

public class NVRDeviceLocalCapability extends DeviceLocalCapability {

    /**
     * 平台类型
     * 1869：海思芯片平台
     * 3518：3518芯片平台
     */
    private int platformType;

    /**
     * 产品型号
     * -1：未知型号
     * 1280：1080P设备
     * 1281：720P设备
     * 1282：960M设备
     * 1283：1.3M设备
     * 1290：数字矩阵
     */
    private int productType;

    /**
     * 当前通道数类型，如果相同产品型号有多种通道，使用此字段加以区分，取值与<产品型号>有关，当<产品型号>取1280或1281并且此项等于0时，表示为民用版本
     */
    private int devType;

    /**
     * 支持的最大视频输出通道数
     */
    private int displayOutputNum;

    /**
     * 最大支持通道数
     */
    private int channelTotalNum;

    /**
     * 模拟通道上限
     */
    private int analogChannelNumMax;

    /**
     * 模拟通道数
     */
    private int analogChannelNum;

    /**
     * 数字通道上限
     */
    private int ipChannelNumMax;

    /**
     * 数字通道数
     */
    private int ipChannelNum;

    /**
     * 最大预览路数
     */
    private int previewNum;

    /**
     * 最大回放路数
     */
    private int playbackNum;

    /**
     * 以太网接口数量
     */
    private int networkAdapterNum;

    /**
     * 是否支持多网络参数模式(局域网和广域网)
     */
    private boolean supportMutliNetworkMode;

    /**
     * 是否支持RS485串口
     */
    private boolean supportRs485;

    /**
     * 报警输入通道数
     */
    private int alarmInNum;

    /**
     * 报警输出通道数
     */
    private int alarmOutNum;

    /**
     * 音频输入通道数
     */
    private int audioInputNum;

    /**
     * 是否支持双向对讲
     */
    private boolean supportIntercom;

    /**
     * 是否支持人脸识别比对
     */
    private boolean supportFaceCompare;

    /**
     * 是否支持车牌识别比对
     */
    private boolean supportPlateCompare;

    /**
     * PoE数量，有PoE设备存在的时候有ENABLE_SUPPORT_POE
     */
    private int poeNum;

    /**
     * 是否支持POE长距离模式
     */
    private boolean supportPoeLongLineMode;

    /**
     * Sata接口数量
     */
    private int sataNum;

    /**
      eSata接口数量
     */
    private int eSataNum;

    /**
     * 无线网接口类型，无线网实心，有接线盒则表示集成无线网卡。取值如下：
     0-不支持无线网
     1-外置无线网卡（目前为USB方式）
     2-内置无线网卡（目前为USB方式）
     3-内置无线网卡（新架构）
     */
    private int wifiType;

    /**
     * 是否支持PPPoE拨号上网
     */
    private boolean supportPppoe;

    /**
     * 有线网接口流量
     */
    private int wiredNetworkBandwidth;

    /**
     * 无线网接口流量
     */
    private int wirelessNetworkBandwidth;

    /**
     * 是否支持无线模块
     */
    private boolean supportCellularNetwork;

    /**
     * 是否支持IPV6
     */
    private boolean supportIPv6;

    /**
     * 是否为6.0版本
     */
    private boolean Version6_0;

    /**
     * 是否具备语音播报能力
     */
    private int supportTalk;
    /**
     * 是否具备喇叭音量调节能力接口功能
     */
    private int supportHornVolume;
    /**
     * 是否支持灯光报警
     */
    private int supportLightAlarm;
    /**
     * 是否支持声音报警
     */
    private int supportSoundAlarm;

    /**
     * 支持人体检测
     */
    private int supportPersontDetection;

    /**
     * 是否支持鱼眼
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportFish;

    /**
     * 是否支持智能检测开关
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportHuman;
    /**
     * 是否支持人脸抓拍
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportFace;
    /**
     * 是否支持区域入侵检测
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportRegionalIntrusionDetection;

    /**
     * 是否支持绊线入侵检测
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportCrossBorderDetection;

    /**
     * 是否支持场景变更检测
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportSceneChangeDetection;
    /**
     * 物品遗留检测
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportItemLegacyDetection;
    /**
     * 物品转移检测
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportItemPickingDetection;
    /**
     * 人员停留检测
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportPeopleStayDetection;
    /**
     * 人员聚集检测
     * value：
     *      0 不支持
     *      1 即支持设备本地开关，也支持WEB端开关
     *      2 只支持设备本地开关
     */
    private int supportPeopleGatheringDetection;

    /**
     * 区域进入检测
     */
    private int supportEnterArea;
    /**
     * 区域离开检测
     */
    private int supportLeaveArea;

    /**
     * These flags have no setters here and are written only by the reflective parsers, keyed by
     * the exact field name; a JSON value of true or any nonzero number sets them. Renaming any
     * field in this class changes the JSON key it is read from.
     */
    private boolean supportRxCloud;
    private boolean supportAlarmEventStream;///<是否支持告警实时流
    private boolean supportSyncPlayback;///<是否支持同步回放
    private boolean supportVgaOut;
    private boolean supportDeviceTest;///<是否支持设备检测
    private boolean supportAllHttpProtocol;///<是否支持所有Http协议
    private boolean supportSira;///<是否支持sira湿度的上报
    private boolean supportBuzzer;///<是否支持丢失密钥自动报警
    private boolean supportRevoke;///<是否支持召回

    /**
     * Has no setter; the value comes only from the "supportPlateCompare" key read by parseWifi or
     * updateValue.
     */
    public boolean isSupportPlateCompare() {
        return supportPlateCompare;
    }

    /**
     * Collapses the three-valued supportFace scale to a 0/1 answer for callers of the base type,
     * while getSupportFace still returns the raw stored level.
     */
    @Override
    public int getSupportFaceSnapDetection() {
        int support = 0;
        // Any positive stored supportFace, including 1 and 2 from the field's scale, counts as
        // face snapshot support. Zero returns 0.
        if(supportFace > 0 ){
            support = 1;
        }
        return support;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDisplayOutputNum() {
        return displayOutputNum;
    }

    public void setDisplayOutputNum(int displayOutputNum) {
        this.displayOutputNum = displayOutputNum;
    }

    public int getChannelTotalNum() {
        return channelTotalNum;
    }

    public void setChannelTotalNum(int channelTotalNum) {
        this.channelTotalNum = channelTotalNum;
    }

    public int getAnalogChannelNumMax() {
        return analogChannelNumMax;
    }

    public void setAnalogChannelNumMax(int analogChannelNumMax) {
        this.analogChannelNumMax = analogChannelNumMax;
    }

    public int getAnalogChannelNum() {
        return analogChannelNum;
    }

    public void setAnalogChannelNum(int analogChannelNum) {
        this.analogChannelNum = analogChannelNum;
    }

    public int getIpChannelNumMax() {
        return ipChannelNumMax;
    }

    public void setIpChannelNumMax(int ipChannelNumMax) {
        this.ipChannelNumMax = ipChannelNumMax;
    }

    public int getIpChannelNum() {
        return ipChannelNum;
    }

    public void setIpChannelNum(int ipChannelNum) {
        this.ipChannelNum = ipChannelNum;
    }

    public int getPreviewNum() {
        return previewNum;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }

    public int getPlaybackNum() {
        return playbackNum;
    }

    public void setPlaybackNum(int playbackNum) {
        this.playbackNum = playbackNum;
    }

    public int getNetworkAdapterNum() {
        return networkAdapterNum;
    }

    public void setNetworkAdapterNum(int networkAdapterNum) {
        this.networkAdapterNum = networkAdapterNum;
    }

    public boolean isSupportMutliNetworkMode() {
        return supportMutliNetworkMode;
    }

    public void setSupportMutliNetworkMode(boolean supportMutliNetworkMode) {
        this.supportMutliNetworkMode = supportMutliNetworkMode;
    }

    public boolean isSupportRs485() {
        return supportRs485;
    }

    public void setSupportRs485(boolean supportRs485) {
        this.supportRs485 = supportRs485;
    }

    public int getAlarmInNum() {
        return alarmInNum;
    }

    public void setAlarmInNum(int alarmInNum) {
        this.alarmInNum = alarmInNum;
    }

    public int getAlarmOutNum() {
        return alarmOutNum;
    }

    public void setAlarmOutNum(int alarmOutNum) {
        this.alarmOutNum = alarmOutNum;
    }

    public int getAudioInputNum() {
        return audioInputNum;
    }

    public void setAudioInputNum(int audioInputNum) {
        this.audioInputNum = audioInputNum;
    }

    public boolean isSupportIntercom() {
        return supportIntercom;
    }

    public void setSupportIntercom(boolean supportIntercom) {
        this.supportIntercom = supportIntercom;
    }

    public boolean isSupportFaceCompare() {
        return supportFaceCompare;
    }

    public void setSupportFaceCompare(boolean supportFaceCompare) {
        this.supportFaceCompare = supportFaceCompare;
    }

    public int getPoeNum() {
        return poeNum;
    }

    public void setPoeNum(int poeNum) {
        this.poeNum = poeNum;
    }

    public boolean isSupportPoeLongLineMode() {
        return supportPoeLongLineMode;
    }

    public void setSupportPoeLongLineMode(boolean supportPoeLongLineMode) {
        this.supportPoeLongLineMode = supportPoeLongLineMode;
    }

    public int getSataNum() {
        return sataNum;
    }

    public void setSataNum(int sataNum) {
        this.sataNum = sataNum;
    }

    /**
     * The JSON key that fills this is "eSataNum", matched case-sensitively against the field name.
     */
    public int geteSataNum() {
        return eSataNum;
    }

    public void seteSataNum(int eSataNum) {
        this.eSataNum = eSataNum;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public boolean isSupportPppoe() {
        return supportPppoe;
    }

    public void setSupportPppoe(boolean supportPppoe) {
        this.supportPppoe = supportPppoe;
    }

    public int getWiredNetworkBandwidth() {
        return wiredNetworkBandwidth;
    }

    public void setWiredNetworkBandwidth(int wiredNetworkBandwidth) {
        this.wiredNetworkBandwidth = wiredNetworkBandwidth;
    }

    public int getWirelessNetworkBandwidth() {
        return wirelessNetworkBandwidth;
    }

    public void setWirelessNetworkBandwidth(int wirelessNetworkBandwidth) {
        this.wirelessNetworkBandwidth = wirelessNetworkBandwidth;
    }

    public boolean isSupportCellularNetwork() {
        return supportCellularNetwork;
    }

    public void setSupportCellularNetwork(boolean supportCellularNetwork) {
        this.supportCellularNetwork = supportCellularNetwork;
    }

    public boolean isSupportIPv6() {
        return supportIPv6;
    }

    public void setSupportIPv6(boolean supportIPv6) {
        this.supportIPv6 = supportIPv6;
    }

    /**
     * Backed by a capitalised field, so the reflective parsers read it only from a JSON key
     * spelled exactly "Version6_0".
     */
    public boolean isVersion6_0() {
        return Version6_0;
    }

    public void setVersion6_0(boolean version6_0) {
        Version6_0 = version6_0;
    }

    public int getSupportFish() {
        return supportFish;
    }

    public void setSupportFish(int supportFish) {
        this.supportFish = supportFish;
    }

    public int getSupportHuman() {
        return supportHuman;
    }

    public void setSupportHuman(int supportHuman) {
        this.supportHuman = supportHuman;
    }

    public int getSupportFace() {
        return supportFace;
    }

    public void setSupportFace(int supportFace) {
        this.supportFace = supportFace;
    }

    /**
     * These detection overrides forward the stored level unchanged, keeping the 0/1/2 scale rather
     * than reducing it to 0/1 as the face snapshot getter does.
     */
    @Override
    public int getSupportRegionalIntrusionDetection() {
        return supportRegionalIntrusionDetection;
    }

    @Override
    public void setSupportRegionalIntrusionDetection(int supportRegionalIntrusionDetection) {
        this.supportRegionalIntrusionDetection = supportRegionalIntrusionDetection;
    }

    @Override
    public int getSupportCrossBorderDetection() {
        return supportCrossBorderDetection;
    }

    @Override
    public void setSupportCrossBorderDetection(int supportCrossBorderDetection) {
        this.supportCrossBorderDetection = supportCrossBorderDetection;
    }

    /**
     * Both scene-change getters read the same field, so either one returns the value parsed from
     * the key "supportSceneChangeDetection".
     */
    @Override
    public int getSupportSceneChange() {
        return supportSceneChangeDetection;
    }

    @Override
    public int getSupportSceneChangeDetection() {
        return supportSceneChangeDetection;
    }

    @Override
    public void setSupportSceneChangeDetection(int supportSceneChangeDetection) {
        this.supportSceneChangeDetection = supportSceneChangeDetection;
    }

    @Override
    public int getSupportItemLegacyDetection() {
        return supportItemLegacyDetection;
    }

    @Override
    public void setSupportItemLegacyDetection(int supportItemLegacyDetection) {
        this.supportItemLegacyDetection = supportItemLegacyDetection;
    }

    @Override
    public int getSupportItemPickingDetection() {
        return supportItemPickingDetection;
    }

    @Override
    public void setSupportItemPickingDetection(int supportItemPickingDetection) {
        this.supportItemPickingDetection = supportItemPickingDetection;
    }

    @Override
    public int getSupportPeopleStayDetection() {
        return supportPeopleStayDetection;
    }

    @Override
    public void setSupportPeopleStayDetection(int supportPeopleStayDetection) {
        this.supportPeopleStayDetection = supportPeopleStayDetection;
    }

    @Override
    public int getSupportPeopleGatheringDetection() {
        return supportPeopleGatheringDetection;
    }

    @Override
    public void setSupportPeopleGatheringDetection(int supportPeopleGatheringDetection) {
        this.supportPeopleGatheringDetection = supportPeopleGatheringDetection;
    }

    /**
     * These getters have no matching setters; their fields are filled only from JSON keys with the
     * same names as the fields, for example "supportPersontDetection" as spelled.
     */
    public int getSupportTalk() {
        return supportTalk;
    }

    public int getSupportHornVolume() {
        return supportHornVolume;
    }

    public int getSupportLightAlarm() {
        return supportLightAlarm;
    }

    public int getSupportSoundAlarm() {
        return supportSoundAlarm;
    }

    public int getSupportPersontDetection() {
        return supportPersontDetection;
    }

    /**
     * The base method name differs from the JSON key: this value is read from "supportEnterArea".
     */
    @Override
    public int getSupportRegionEntranceDetection() {
        return supportEnterArea;
    }

    /**
     * Read from the JSON key "supportLeaveArea".
     */
    @Override
    public int getSupportRegionExitingDetection() {
        return supportLeaveArea;
    }

    /**
     * Combines two sources, so support reported by either the base class or this class's own flag
     * counts.
     */
    @Override
    public int getSupportRevoke() {

        // A base answer of exactly 1 wins outright; any other base value falls through to the
        // local flag.
        if(super.getSupportRevoke()==1){
            return 1;
        }
        // Maps the boolean to 0/1. For example, base 0 and supportRevoke true gives 1, and base 0
        // with false gives 0.
        return supportRevoke?1:0;
    }

    /**
     * Chooses the parser by JSON shape and returns a new instance, or null for a null model.
     */
    public static NVRDeviceLocalCapability parse(JSONObject model) {
        if(model == null){
            return null;
        }
        // This section-key list is repeated in parseWifi and updateValue; all three copies must
        // hold the same keys for detection and copying to agree.
        String[] capaIds = {"system","network","video","image","storage","event","smart","ptz"};
        for(String key :capaIds){
            if(model.has(key)){
               // Returns at the first section key found. parseWifi then scans all eight sections
               // itself, so which key triggered the switch does not matter.
               return parseWifi(model);
            }
        }

        // Flat shape: no section key is present, so both base-class helpers are applied to the
        // fresh instance, parseJsonValue2 first and then parseJsonValue.
        NVRDeviceLocalCapability deviceLocalCapability = new NVRDeviceLocalCapability();
        BaseDeviceLocalInfo.parseJsonValue2(deviceLocalCapability,model,null);
        BaseDeviceLocalInfo.parseJsonValue(deviceLocalCapability,model,null);
        return deviceLocalCapability;
    }

    /**
     * Copies values from the sectioned JSON shape into a new instance through reflection and
     * returns null for a null model. Only int and boolean fields can be written this way, because
     * each value is stored as either a Boolean or an Integer.
     */
    public static NVRDeviceLocalCapability parseWifi(JSONObject model) {
        if (model == null) {
            return null;
        }

        NVRDeviceLocalCapability deviceLocalCapability = new NVRDeviceLocalCapability();
        // getDeclaredFields lists only this class's own fields, private ones included, so values
        // defined on the base classes are never filled here. The writes are permitted because the
        // calling code is this class itself.
        Field[] localFields = NVRDeviceLocalCapability.class.getDeclaredFields();
        // Sections are processed in this order, so a key that appears in two sections keeps the
        // value from the later one. For example, a key found in both "system" and "smart" ends up
        // with the "smart" value.
        String[] capaIds = {"system","network","video","image","storage","event","smart","ptz"};
        for(String id :capaIds){
            // Reset for each section, so at most one field per section can receive the presence
            // marker below.
            boolean isInitVal = false;
            if(model.has(id)){
                // optJSONObject yields null when the section value is not an object, and such a
                // section is skipped without touching any field.
                JSONObject json = model.optJSONObject(id);
                if(json != null){
                    for(Field field : localFields){
                        // A declared field whose name equals the section key is set to true as a
                        // marker that the section exists.
                        if(!isInitVal && TextUtils.equals(field.getName(),id)){
                            isInitVal = true;
                            try {
                                field.set(deviceLocalCapability, true);
                            } catch (IllegalAccessException ignore) {
                            }
                        }
                        // Keys are matched exactly against field names; JSON keys with no matching
                        // field are ignored, and fields absent from the JSON keep their default
                        // values (0 or false).
                        if(json.has(field.getName())){
                            try {
                                // Booleans accept either form: "supportIPv6": true and
                                // "supportIPv6": 1 both give true, while 0 or a missing number
                                // gives false. Int fields take optInt, which yields 0 for values
                                // that cannot be read as numbers, and numeric strings such as "4"
                                // become 4.
                                field.set(deviceLocalCapability, field.getType() == boolean.class ? (json.optBoolean(field.getName()) || json.optInt(field.getName()) != 0) : json.optInt(field.getName()));
                            } catch (IllegalAccessException ignore) {
                            }
                        }
                    }
                }

            }

        }

        // Logs through toString, which covers only part of the fields.
        KLog.d("debug DeviceLocalCapability value = "+deviceLocalCapability);

        return deviceLocalCapability;
    }

    /**
     * Merges new JSON into this existing object. Unlike parseWifi, fields absent from the JSON
     * keep their current values instead of resetting to defaults. A null model is ignored.
     */
    public void updateValue(JSONObject model){
        if (null == model) return;
        String[] capaIds = {"system","network","video","image","storage","event","smart","ptz"};
        for(String key :capaIds){
            // The outer loop only detects whether the sectioned shape is present; the copying
            // below walks all eight sections itself.
            if(model.has(key)){
                Field[] localFields = NVRDeviceLocalCapability.class.getDeclaredFields();
                for(String id :capaIds){
                    boolean isInitVal = false;
                    if(model.has(id)){
                        JSONObject json = model.optJSONObject(id);
                        if(json != null){
                            for(Field field : localFields){
                                if(!isInitVal && TextUtils.equals(field.getName(),id)){
                                    isInitVal = true;
                                    try {
                                        // Same section marker as in parseWifi, but written into
                                        // this instance.
                                        field.set(this, true);
                                    } catch (IllegalAccessException ignore) {
                                    }
                                }
                                // Logs every declared field name once per present section, whether
                                // or not the section contains that key.
                                KLog.d("debug DeviceLocalCapability name = "+field.getName());
                                if(json.has(field.getName())){
                                    try {
                                        // Same conversion rules as parseWifi: true or a nonzero
                                        // number gives true for boolean fields, and optInt is used
                                        // for int fields.
                                        field.set(this, field.getType() == boolean.class ? (json.optBoolean(field.getName()) || json.optInt(field.getName()) != 0) : json.optInt(field.getName()));
                                    } catch (IllegalAccessException ignore) {
                                    }
                                }
                            }
                        }
                    }
                }

                // Returning after the first detected section keeps the sections from being applied
                // more than once, since the inner loop has already covered them all.
                return;
            }
        }

        // The flat-shape fallback applies only parseJsonValue2, whereas parse also runs
        // parseJsonValue on a new instance.
        BaseDeviceLocalInfo.parseJsonValue2(this,model,null);
    }

    /**
     * These section checks answer true no matter what JSON was parsed.
     */
    @Override
    public boolean isSmart() {
        return true;
    }

    @Override
    public boolean isImage() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public boolean isEvent() {
        return true;
    }

    /**
     * Unlike the other section checks, PTZ keeps the base class's answer.
     */
    @Override
    public boolean isPtz() {
       return super.isPtz();
    }

    /**
     * 球机属性
     */
    @Override
    public int getSupportPtz(){
        // The PTZ-related getters report 1 regardless of any parsed value.
        return 1;
    }
    @Override
    public int getSupportPreset(){
        return 1;
    }
    @Override
    public int getSupportCruise(){
        return 1;
    }
    @Override
    public int getSupportDayNightMode(){
        return 1;
    }
    @Override
    public int getSupportImageAdjustment(){
        return 1;
    }
    @Override
    public int getSupportOpertureMode(){ return 1;}

    /**
     * 图像属性
     */
    @Override
    public int getSupportRotateAngle(){
        // The image-related getters also report a fixed 1, so per-device JSON cannot turn these
        // features off.
        return 1;
    }
    @Override
    public int getSupportMirror(){
        return 1;
    }
    @Override
    public int getSupportWhiteBalance(){
        return 1;
    }
    @Override
    public int getSupportBacklight(){
        return 1;
    }
    @Override
    public int getSupportWdr(){
        return 1;
    }
    @Override
    public int getSupportLdc(){
        return 1;
    }
    @Override
    public int getSupportDnr(){
        return 1;
    }
    @Override
    public int getSupportExposure(){
        return 1;
    }
    @Override
    public int getSupportDefog(){
        return 1;
    }
    @Override
    public int getSupportSLInhibition(){
        return 1;
    }
    /**
     * Lists only part of the state; the area entry/leave values and the boolean flags declared
     * after them are not included in the output.
     */
    @Override
    public String toString() {
        return "NVRDeviceLocalCapability{" +
                "supportFish=" + supportFish +
                ", supportHuman=" + supportHuman +
                ", supportFace=" + supportFace +
                ", supportRegionalIntrusionDetection=" + supportRegionalIntrusionDetection +
                ", supportCrossBorderDetection=" + supportCrossBorderDetection +
                ", supportSceneChangeDetection=" + supportSceneChangeDetection +
                ", supportItemLegacyDetection=" + supportItemLegacyDetection +
                ", supportItemPickingDetection=" + supportItemPickingDetection +
                ", supportPeopleStayDetection=" + supportPeopleStayDetection +
                ", supportPeopleGatheringDetection=" + supportPeopleGatheringDetection +
                ", platformType=" + platformType +
                ", productType=" + productType +
                ", devType=" + devType +
                ", displayOutputNum=" + displayOutputNum +
                ", channelTotalNum=" + channelTotalNum +
                ", analogChannelNumMax=" + analogChannelNumMax +
                ", analogChannelNum=" + analogChannelNum +
                ", ipChannelNumMax=" + ipChannelNumMax +
                ", ipChannelNum=" + ipChannelNum +
                ", previewNum=" + previewNum +
                ", playbackNum=" + playbackNum +
                ", networkAdapterNum=" + networkAdapterNum +
                ", supportMutliNetworkMode=" + supportMutliNetworkMode +
                ", supportRs485=" + supportRs485 +
                ", alarmInNum=" + alarmInNum +
                ", alarmOutNum=" + alarmOutNum +
                ", audioInputNum=" + audioInputNum +
                ", supportIntercom=" + supportIntercom +
                ", supportFaceCompare=" + supportFaceCompare +
                ", poeNum=" + poeNum +
                ", supportPoeLongLineMode=" + supportPoeLongLineMode +
                ", sataNum=" + sataNum +
                ", eSataNum=" + eSataNum +
                ", wifiType=" + wifiType +
                ", supportPppoe=" + supportPppoe +
                ", wiredNetworkBandwidth=" + wiredNetworkBandwidth +
                ", wirelessNetworkBandwidth=" + wirelessNetworkBandwidth +
                ", supportCellularNetwork=" + supportCellularNetwork +
                ", supportIPv6=" + supportIPv6 +
                ", Version6_0=" + Version6_0 +
                ", supportTalk=" + supportTalk +
                ", supportHornVolume=" + supportHornVolume +
                ", supportLightAlarm=" + supportLightAlarm +
                ", supportSoundAlarm=" + supportSoundAlarm +
                ", supportPersontDetection=" + supportPersontDetection +
                '}';
    }
}
