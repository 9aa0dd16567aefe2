/*
 * parse fills the private support* ints by name through BaseDeviceLocalInfo.parseJsonValue, which
 * reaches private fields by reflection. Each field's name must therefore match the device's JSON
 * key exactly. The getters hand out the raw values. isPtz and isSmart turn a flag into a boolean
 * by comparing it with 1, while isEvent, isImage and isVideo return true whatever was read.
 * Setters exist only for the detection flags, letting a caller change a parsed value in this
 * object.
 */
package com.taltator.ibpct.device;

import org.json.JSONObject;

/**
 * The device's answer to /api/system/capability: which features its firmware offers (1 yes, 0 no).
 */
public class DeviceLocalCapability extends BaseDeviceLocalInfo {
    /**
     * Stays 0 when the reply lacks the key, so to the getters an absent feature and a denied one
     * look the same.
     */
    private int supportPtz;
    private int supportPreset;
    private int supportCruise;
    private int supportDayNightMode;
    private int supportImageAdjustment;
    private int supportOpertureMode;
    private int supportRotateAngle;
    private int supportMirror;
    private int supportWhiteBalance;
    private int supportBacklight;
    private int supportWdr;
    private int supportLdc;
    private int supportDnr;
    private int supportExposure;
    private int supportDefog;
    private int supportSLInhibition;
    private int supportSmartEvent;
    private int supportFaceSnapDetection;
    private int supportSceneChange;
    private int supportRegionEntranceDetection;
    private int supportRegionExitingDetection;
    private int supportRevoke;
    private int supportRegionalIntrusionDetection;
    private int supportCrossBorderDetection;
    private int supportSceneChangeDetection;
    private int supportItemLegacyDetection;
    private int supportItemPickingDetection;
    private int supportPeopleStayDetection;
    private int supportPeopleGatheringDetection;

    /**
     * Null when data is null.
     */
    public static DeviceLocalCapability parse(JSONObject data) {
        // A null reply gives null, not an all-zero object, so callers must check before using the
        // is… methods.
        if (data == null) {
            return null;
        }
        DeviceLocalCapability capability = new DeviceLocalCapability();
        // nestedKeys is null, so only the top level of data is read and no sub-object is searched.
        BaseDeviceLocalInfo.parseJsonValue(capability, data, null);
        return capability;
    }

    public boolean isPtz() {
        // Only exactly 1 counts: a value such as 2 reads as unsupported.
        return supportPtz == 1;
    }

    public boolean isEvent() {
        // Does not depend on the parsed reply.
        return true;
    }

    public boolean isImage() {
        return true;
    }

    public boolean isSmart() {
        // Same rule as isPtz: true only for the value 1.
        return supportSmartEvent == 1;
    }

    public boolean isVideo() {
        return true;
    }

    public int getSupportPtz() {
        return supportPtz;
    }

    public int getSupportPreset() {
        return supportPreset;
    }

    public int getSupportCruise() {
        return supportCruise;
    }

    public int getSupportDayNightMode() {
        return supportDayNightMode;
    }

    public int getSupportImageAdjustment() {
        return supportImageAdjustment;
    }

    public int getSupportOpertureMode() {
        return supportOpertureMode;
    }

    public int getSupportRotateAngle() {
        return supportRotateAngle;
    }

    public int getSupportMirror() {
        return supportMirror;
    }

    public int getSupportWhiteBalance() {
        return supportWhiteBalance;
    }

    public int getSupportBacklight() {
        return supportBacklight;
    }

    public int getSupportWdr() {
        return supportWdr;
    }

    public int getSupportLdc() {
        return supportLdc;
    }

    public int getSupportDnr() {
        return supportDnr;
    }

    public int getSupportExposure() {
        return supportExposure;
    }

    public int getSupportDefog() {
        return supportDefog;
    }

    public int getSupportSLInhibition() {
        return supportSLInhibition;
    }

    public int getSupportSmartEvent() {
        return supportSmartEvent;
    }

    public int getSupportFaceSnapDetection() {
        return supportFaceSnapDetection;
    }

    public int getSupportSceneChange() {
        return supportSceneChange;
    }

    public int getSupportRegionEntranceDetection() {
        return supportRegionEntranceDetection;
    }

    public int getSupportRegionExitingDetection() {
        return supportRegionExitingDetection;
    }

    public int getSupportRevoke() {
        return supportRevoke;
    }

    public int getSupportRegionalIntrusionDetection() {
        return supportRegionalIntrusionDetection;
    }

    public int getSupportCrossBorderDetection() {
        return supportCrossBorderDetection;
    }

    public int getSupportSceneChangeDetection() {
        return supportSceneChangeDetection;
    }

    public int getSupportItemLegacyDetection() {
        return supportItemLegacyDetection;
    }

    public int getSupportItemPickingDetection() {
        return supportItemPickingDetection;
    }

    public int getSupportPeopleStayDetection() {
        return supportPeopleStayDetection;
    }

    public int getSupportPeopleGatheringDetection() {
        return supportPeopleGatheringDetection;
    }

    /**
     * Each setter changes one detection flag after parsing. The inherited toJson writes only
     * public fields, so these values are not sent from here.
     */
    public void setSupportRegionalIntrusionDetection(int supportRegionalIntrusionDetection) {
        this.supportRegionalIntrusionDetection = supportRegionalIntrusionDetection;
    }

    public void setSupportCrossBorderDetection(int supportCrossBorderDetection) {
        this.supportCrossBorderDetection = supportCrossBorderDetection;
    }

    public void setSupportSceneChangeDetection(int supportSceneChangeDetection) {
        this.supportSceneChangeDetection = supportSceneChangeDetection;
    }

    public void setSupportItemLegacyDetection(int supportItemLegacyDetection) {
        this.supportItemLegacyDetection = supportItemLegacyDetection;
    }

    public void setSupportItemPickingDetection(int supportItemPickingDetection) {
        this.supportItemPickingDetection = supportItemPickingDetection;
    }

    public void setSupportPeopleStayDetection(int supportPeopleStayDetection) {
        this.supportPeopleStayDetection = supportPeopleStayDetection;
    }

    public void setSupportPeopleGatheringDetection(int supportPeopleGatheringDetection) {
        this.supportPeopleGatheringDetection = supportPeopleGatheringDetection;
    }

}
