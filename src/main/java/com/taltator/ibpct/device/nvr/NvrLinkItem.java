/*
 * Holds one set of nullable on/off switches named for detections and responses, plus an alarm-out
 * channel mask and a preset channel and index. parse builds an instance from a JSONObject through
 * BaseDeviceLocalInfo.parseJsonValue, and PlateLibItem uses that parse to fill its trigger. Public
 * fields and bean accessors are two ways to reach the same values.
 */
package com.taltator.ibpct.device.nvr;

import com.taltator.ibpct.device.BaseDeviceLocalInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class NvrLinkItem extends BaseDeviceLocalInfo implements Serializable {
	/**
	 * The flags are Boolean objects rather than primitives, so each starts as null and stays null
	 * until something assigns it; callers must tell null apart from false.
	 */
	public Boolean enableHumanDetect;
	public Boolean enableVehicleDetect;
	public Boolean enableLightAlarm;
	public Boolean enableSoundAlarm;
	public Boolean enableBuzzer;
	public Boolean enableEmail;
	public Boolean enableRecord;
	public Boolean enablePushCenter;
	public Boolean enableDisplay;
	public Boolean enableFullScreen;
	public Boolean enableFtp;
	/**
	 * Kept as the String it was given; this class does no parsing or checking of the mask.
	 */
	public String alarmOutChannelMask;
	public Boolean enablePreset;
	/**
	 * These are plain ints, so they start at 0 and, unlike the flags, cannot show that no value
	 * was ever supplied.
	 */
	public int presetChannelIdx;
	public int presetIdx;
	
	public NvrLinkItem() {
		
	}

	/**
	 * Returns the stored Boolean, which may be null; assigning the result to a primitive boolean
	 * unboxes it and throws NullPointerException in that case. Every is-getter in this class
	 * behaves the same way.
	 */
	public Boolean isEnableHumanDetect() {
		return enableHumanDetect;
	}

	public void setEnableHumanDetect(Boolean enableHumanDetect) {
		this.enableHumanDetect = enableHumanDetect;
	}

	public Boolean isEnableVehicleDetect() {
		return enableVehicleDetect;
	}

	public void setEnableVehicleDetect(Boolean enableVehicleDetect) {
		this.enableVehicleDetect = enableVehicleDetect;
	}

	public Boolean isEnableLightAlarm() {
		return enableLightAlarm;
	}

	public void setEnableLightAlarm(Boolean enableLightAlarm) {
		this.enableLightAlarm = enableLightAlarm;
	}

	public Boolean isEnableSoundAlarm() {
		return enableSoundAlarm;
	}

	public void setEnableSoundAlarm(Boolean enableSoundAlarm) {
		this.enableSoundAlarm = enableSoundAlarm;
	}

	public Boolean isEnableBuzzer() {
		return enableBuzzer;
	}

	public void setEnableBuzzer(Boolean enableBuzzer) {
		this.enableBuzzer = enableBuzzer;
	}

	public Boolean isEnableEmail() {
		return enableEmail;
	}

	public void setEnableEmail(Boolean enableEmail) {
		this.enableEmail = enableEmail;
	}

	public Boolean isEnableRecord() {
		return enableRecord;
	}

	public void setEnableRecord(Boolean enableRecord) {
		this.enableRecord = enableRecord;
	}

	public Boolean isEnablePushCenter() {
		return enablePushCenter;
	}

	public void setEnablePushCenter(Boolean enablePushCenter) {
		this.enablePushCenter = enablePushCenter;
	}

	public Boolean isEnableDisplay() {
		return enableDisplay;
	}

	public void setEnableDisplay(Boolean enableDisplay) {
		this.enableDisplay = enableDisplay;
	}

	public Boolean isEnableFullScreen() {
		return enableFullScreen;
	}

	public void setEnableFullScreen(Boolean enableFullScreen) {
		this.enableFullScreen = enableFullScreen;
	}

	public Boolean isEnableFtp() {
		return enableFtp;
	}

	public void setEnableFtp(Boolean enableFtp) {
		this.enableFtp = enableFtp;
	}

	public String getAlarmOutChannelMask() {
		return alarmOutChannelMask;
	}

	public void setAlarmOutChannelMask(String alarmOutChannelMask) {
		this.alarmOutChannelMask = alarmOutChannelMask;
	}

	public Boolean isEnablePreset() {
		return enablePreset;
	}

	public void setEnablePreset(Boolean enablePreset) {
		this.enablePreset = enablePreset;
	}

	public int getPresetChannelIdx() {
		return presetChannelIdx;
	}

	public void setPresetChannelIdx(int presetChannelIdx) {
		this.presetChannelIdx = presetChannelIdx;
	}

	public int getPresetIdx() {
		return presetIdx;
	}

	public void setPresetIdx(int presetIdx) {
		this.presetIdx = presetIdx;
	}

	/**
	 * Creates an item with every flag null and both indexes 0, then passes it, json and a null
	 * third argument to BaseDeviceLocalInfo.parseJsonValue; the returned item carries whatever
	 * that call assigns. json is passed on as given.
	 */
	public static NvrLinkItem parse(JSONObject json) {
		NvrLinkItem item = new NvrLinkItem();
		BaseDeviceLocalInfo.parseJsonValue(item, json, null);
		return item;
	}
}
