/*
 * Recurring payment contract, parsed from JSON by its @SerializedName keys and stored in Room
 * keyed by contract_id.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class SubscriptionItem {
    @SerializedName("contract_id")
    @PrimaryKey
    @NonNull
    public String contractId;
    @SerializedName("device_id")
    public String deviceId;
    public int channel;
    @SerializedName("video_name")
    public String videoName;
    @SerializedName("storage_max")
    public String storageMax;
    @SerializedName("video_type")
    public String videoType;
    @SerializedName("life_cycle")
    public String lifeCycle;
    /**
     * 服务周期
     */
    @SerializedName("service_cycle")
    public String serviceCycle;

    @SerializedName("pay_type")
    public String payType;

    @SerializedName("signing_amount")
    public String signingAmount;

    public int currency;
    @SerializedName("signing_status")
    public int signingStatus;
    @SerializedName("next_deduction_time")
    public String nextDeductionTime;
    @SerializedName("final_deduction_time")
    public String finalDeductionTime;
    /**
     * The JSON key csp_order_type fills packageType here, as it fills cloudType in OrderPayRecord.
     */
    @SerializedName("csp_order_type")
    public String packageType;

    /**
     * userId and contractIdValue carry no JSON key override; the contractIdValue column defaults
     * to 0.
     */
    public String userId;
    @ColumnInfo(defaultValue = "0")
    public long contractIdValue;
}
