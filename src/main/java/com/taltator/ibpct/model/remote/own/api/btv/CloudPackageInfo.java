/*
 * Gson wrapper mapping the package_info key to an EffectiveOrder.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;

public class CloudPackageInfo {

    @SerializedName("package_info")
    public EffectiveOrder effectiveOrder;
}
