/*
 * Holds one active cloud storage order, parsed by Gson and stored by Room with csoId as the key.
 * Its two device lists are @Ignore, so they are null on rows read back from Room. Fields without
 * @SerializedName, such as userId and the expand counters, are matched by field name or set by
 * callers.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 有效订单
 */
@Entity
public class EffectiveOrder {

    public String userId;//用户id
    /**
     * Only status, autoRenewal and serviceCycle carry SQL defaults; the expand fields rely on
     * their Java initializers alone.
     */
    @ColumnInfo(defaultValue = "0")
    public int status; //状态

    //扩展状态(0:未展开，1：渲染状态 1,2：已展开)
    public int expandStatus = 0;
    //实际可扩展设备总数
    public int expandDeviceSize = 0;
    //已经使用的最大设备数
    public int useDeviceSize = 0;


    @SerializedName("cso_id")
    @PrimaryKey
    @NonNull
    public String csoId;//云储存订单Id

    @SerializedName("else_service_day")
    public String elseServiceDay;// 剩余服务时间

    @SerializedName("order_start_time")
    public long orderStartTime;//订单开始时间

    @SerializedName("order_end_time")
    public long orderEndTime;//订单结束时间

    @SerializedName("auto_renewal")
    @ColumnInfo(defaultValue = "0")
    public int autoRenewal;//是否自动购买

    @SerializedName("version_name")
    public String versionName;//云存套餐的名称

    /**
     * Stored as text, so the default is the quoted literal '0', and cycle codes such as -1 must be
     * compared as strings.
     */
    @SerializedName("service_cycle")
    @ColumnInfo(defaultValue = "'0'")
    public String serviceCycle;// 服务周期 -1:永久，1:月度，2:年度

    @SerializedName("life_cycle")
    public String lifeCycle;// 生命周期 如果service_cycle为-1需要判断，这里如果是-1

    @SerializedName("storage_max")
    public String storageMax;//空间大小

    @SerializedName("channel_num")
    public String channelNum;//包含通道数

    @SerializedName("channel")
    public String channel;//通道枚举值

    @SerializedName("pay_type")
    public String payType;//0 - IOS 1-安卓 2-web

    @SerializedName("csp_id")
    public String cspId;//套餐id

    @SerializedName("csp_order_type")
    public String cspOrderType;//资源购买方式

    @SerializedName("device_id")
    public String deviceId;//设备id

    /**
     * Both lists come only from JSON; Room neither stores nor restores them.
     */
    @SerializedName("device_list")
    @Ignore
    public List<EffectiveOrderDevice> deviceList;//设备列表

    @SerializedName("unsupported_device_list")
    @Ignore
    public List<EffectiveOrderDevice> unsupportDeviceList;//不支持设备列表

}
