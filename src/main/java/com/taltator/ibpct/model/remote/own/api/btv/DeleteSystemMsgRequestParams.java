/*
 * Gson payload holding system message ids under the key usn_ids.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteSystemMsgRequestParams {

    @SerializedName("usn_ids")
    public List<String> ids;
}
