package com.taltator.ibpct.model.room.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One V5 pay product (an entry of get-v5-pay-product-types). Pay option rows of other pay types
 * carry only payType.
 */
public class V5PayProductType {
    @SerializedName("pay_type")
    public int payType;

    @SerializedName("product_type")
    public String productType;

    @SerializedName("product_name")
    public String productName;

    /**
     * Logo URL; may be empty.
     */
    public String logo;
}
