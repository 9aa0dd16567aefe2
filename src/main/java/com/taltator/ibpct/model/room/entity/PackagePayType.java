/*
 * One payment method for a purchasable package, read from the JSON key pay_type and
 * Java-serializable.
 */
package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description: 可购买的套餐支付方式
 */
public class PackagePayType implements Serializable {
    private static final long serialVersionUID = 6345L;

    @SerializedName("pay_type")
    public int payType;
}
