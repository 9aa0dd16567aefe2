/*
 * Purchasable cloud package as parsed from JSON. It is Serializable so it can be passed whole, and
 * payTypeList holds its PackagePayType entries.
 */
package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 自营云套餐
 */
public class SelfCloudPackageMenuItem implements Serializable {
    private static final long serialVersionUID = 57L;

    public String name;
    public boolean free;
    public int donation;
    public String description;
    /**
     * Java serialization of this item also writes price and both lists, so their element types
     * must be Serializable too, or writing fails.
     */
    public SelfCloudPackageMenuItemPrice price;

    //是否自动续费
    @SerializedName("auto_renewal")
    public int autoRenewal;

    @SerializedName("storage_max")
    public String storageMax;

    /**
     * lifeCycle and serviceCycle are ints here, while OrderPayRecord stores the same keys as
     * Strings.
     */
    @SerializedName("life_cycle")
    public int lifeCycle;

    @SerializedName("service_cycle")
    public int serviceCycle;

    @SerializedName("channel_num")
    public int channelNum;

    @SerializedName("unsupported_device")
    public List<SelfCloudUnsupportedDevice> unsupportedDeviceList;

    // 可购买的套餐支付方式
    @SerializedName("pay_types")
    public List<PackagePayType> payTypeList;

    @SerializedName("csp_id")
    public String cspId;

    @SerializedName("google_id")
    public String googleId;

    public String label;
    @SerializedName("label_icon")
    public String labelIcon;
}
