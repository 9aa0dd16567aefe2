/*
 * Order payment record used both as a Room table row and as a Gson target, with @SerializedName
 * giving each JSON key.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 订单支付记录
 */
@Entity
public class OrderPayRecord {
    /**
     * Room assigns this id on insert when it is 0; it has no JSON key.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    //订单ID
    @SerializedName("csp_id")
    public String orderId;
    //订单编号
    @SerializedName("cso_no")
    public String orderIdNo;
    //支付金额
    @SerializedName("pay_price")
    public String price;
    @SerializedName("order_end_time")
    public long endTimeSec;
    @SerializedName("order_start_time")
    public long startTimeSec;
    //设备ID
    @SerializedName("device_id")
    public String deviceName;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("storage_max")
    public String storageMax;
    @SerializedName("life_cycle")
    public String lifeCycle;
    @SerializedName("service_cycle")
    public String serviceCycle;
    /**
     * The column default only sets the SQL schema default, here 1.
     */
    @SerializedName("service_cycle_unit")
    @ColumnInfo(defaultValue = "1")
    public int serviceCycleUnit;
    @SerializedName("unsupported_device")
    @Ignore
    public List<SelfCloudUnsupportedDevice> unsupportedDeviceList;
    @SerializedName("order_type")
    public int orderType;

    //币种
    public int currency;

    @SerializedName("order_add_time")
    @ColumnInfo(defaultValue = "0")
    public long orderCreateTime;

    public String channel;

    /**
     * The csp_order_type key fills cloudType here, while SubscriptionItem maps the same key to
     * packageType.
     */
    @SerializedName("csp_order_type")
    public int cloudType;

    @SerializedName("pay_type")
    public int payType;

    @SerializedName("can_repurchase")
    @ColumnInfo(defaultValue = "0")
    public int canRepurchase;

    @SerializedName("version_name")
    public String basePackageName;

    public long getItTime;

    //等待支付截止时间
    @SerializedName("wait_pay_time")
    public long deadlineTimeMin;
    @SerializedName("channel_num")
    public int maxSupportDeviceSize;

    public int status;

    //自动续费
    @SerializedName("auto_renewal")
    @ColumnInfo(defaultValue = "0")
    public int autoRenewal;
    @SerializedName("cso_id")
    public String payId;
}
