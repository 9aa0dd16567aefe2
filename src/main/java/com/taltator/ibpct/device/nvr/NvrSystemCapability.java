/*
 * Stores what an NVR reports about itself as counts and flags, filled by parse from a JSONObject
 * or set through plain setters. A few getters derive an int from a stored value, such as 1 or 0
 * from a boolean or from whether a count is above zero. Most overrides of DeviceLocalCapability
 * ignore the stored data and report support unconditionally, returning 1 or true. isPtz is left to
 * the superclass behaviour. parse returns null for null input, so callers must check its result
 * before using it.
 */
package com.taltator.ibpct.device.nvr;

import com.taltator.ibpct.device.BaseDeviceLocalInfo;
import com.taltator.ibpct.device.DeviceLocalCapability;

import org.json.JSONObject;

public class NvrSystemCapability extends DeviceLocalCapability {
	/**
	 * Every field starts at 0 or false and keeps that value unless parse or a setter changes it.
	 */
	private int platformType;
	private int productType;
	private int devType;
	private int displayOutputNum;
	private int channelTotalNum;
	/**
	 * Analog and IP counts each have a matching max, but nothing here keeps a count within its max
	 * or makes the two counts add up to channelTotalNum.
	 */
	private int analogChannelNumMax;
	private int analogChannelNum;
	private int ipChannelNumMax;
	private int ipChannelNum;
	private int previewNum;
	private int playbackNum;
	private int networkAdapterNum;
	private boolean supportMutliNetworkMode;
	private boolean supportRs485;
	/**
	 * Besides its accessors, alarmInNum decides the result of getSupportIoInput.
	 */
	private int alarmInNum;
	private int alarmOutNum;
	private int audioInputNum;
	private boolean supportIntercom;
	private boolean supportFaceCompare;
	private int poeNum;
	private boolean supportPoeLongLineMode;
	private int sataNum;
	private int eSataNum;
	private int wifiType;
	private boolean supportPppoe;
	private int wiredNetworkBandwidth;
	private int wirelessNetworkBandwidth;
	private boolean supportCellularNetwork;
	private boolean supportIPv6;
	private boolean Version6_0;
	private boolean supportVgaOut;
	private boolean supportDeviceTest;
	private boolean supportRxCloud;
	private boolean supportBuzzer; //蜂鸣器
	private boolean supportAlarmEventStream;
	private boolean supportRevoke;
	private boolean supportPlateCompare;
	private boolean supportSira;
	private boolean supportAllHttpProtocol;
	private boolean supportSyncPlayback;
	
	/**
	 * Only a getter exists here for supportPlateCompare, so within this class its value never
	 * changes after construction except through parse.
	 */
	public boolean isSupportPlateCompare() {
		return supportPlateCompare;
	}

	/**
	 * Turns the boolean into the int style used by the getSupport overrides: true gives 1 and
	 * false gives 0.
	 */
	public int getSupportRevoke() {
		return supportRevoke ? 1 : 0;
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
	 * The accessors for eSataNum keep its lowercase e straight after get and set rather than
	 * capitalising it.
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

	public boolean isVersion6_0() {
		return Version6_0;
	}

	/**
	 * The parameter is spelled version6_0 while the field is Version6_0, so the bare assignment
	 * writes the field; if both were spelled the same, this. would be needed or the parameter
	 * would just be assigned to itself.
	 */
	public void setVersion6_0(boolean version6_0) {
		Version6_0 = version6_0;
	}
	
	/**
	 * A null json gives back null rather than an empty capability. Otherwise a fresh item with all
	 * defaults goes to BaseDeviceLocalInfo.parseJsonValue with a null third argument, and the item
	 * is returned as that call leaves it.
	 */
	public static NvrSystemCapability parse(JSONObject json) {
		if (json == null) { return null; }
		NvrSystemCapability item = new NvrSystemCapability();
		BaseDeviceLocalInfo.parseJsonValue(item, json, null);
		return item;
	}
	
	/**
	 * Only forwards to the superclass, so the result is exactly what DeviceLocalCapability.isPtz
	 * returns for this object.
	 */
	@Override
	public boolean isPtz() {
		return super.isPtz();
	}

	/**
	 * Derived from alarmInNum instead of a stored flag: 4 alarm inputs give 1, while 0 or any
	 * negative count gives 0.
	 */
	public int getSupportIoInput() {
		return alarmInNum > 0 ? 1 : 0;
	}

	/**
	 * This getter and each getSupport override after it returns 1 whatever parse stored, so
	 * getSupportDefog for example reports support even when the JSON never mentioned it. To make
	 * one depend on device data, read a field instead of returning the constant.
	 */
	@Override
	public int getSupportBacklight() {
		return 1;
	}

	@Override
	public int getSupportDayNightMode() {
		return 1;
	}

	@Override
	public int getSupportDefog() {
		return 1;
	}

	@Override
	public int getSupportDnr() {
		return 1;
	}

	@Override
	public int getSupportExposure() {
		return 1;
	}

	@Override
	public int getSupportImageAdjustment() {
		return 1;
	}

	@Override
	public int getSupportLdc() {
		return 1;
	}

	@Override
	public int getSupportMirror() {
		return 1;
	}

	@Override
	public int getSupportOpertureMode() {
		return 1;
	}

	@Override
	public int getSupportRotateAngle() {
		return 1;
	}

	@Override
	public int getSupportSLInhibition() {
		return 1;
	}

	@Override
	public int getSupportSmartEvent() {
		return 1;
	}

	@Override
	public int getSupportWdr() {
		return 1;
	}

	@Override
	public int getSupportWhiteBalance() {
		return 1;
	}

	/**
	 * Like the int overrides above, these four boolean overrides always return true, so event,
	 * image, smart and video queries never report false for this class.
	 */
	@Override
	public boolean isEvent() {
		return true;
	}

	@Override
	public boolean isImage() {
		return true;
	}

	@Override
	public boolean isSmart() {
		return true;
	}

	@Override
	public boolean isVideo() {
		return true;
	}
}
