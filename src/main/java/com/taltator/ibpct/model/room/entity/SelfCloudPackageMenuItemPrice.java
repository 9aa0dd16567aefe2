/*
 * Serializable price of a cloud package, with both prices kept as text beside a discount flag.
 */
package com.taltator.ibpct.model.room.entity;

import java.io.Serializable;

/**
 * Price of a cloud package.
 */
public class SelfCloudPackageMenuItemPrice implements Serializable {

    public int currency;

    public String discountPrice;

    public String originalPrice;

    public boolean isDiscount;
}
