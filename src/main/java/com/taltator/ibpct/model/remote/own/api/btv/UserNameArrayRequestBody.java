package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body of BtvApiService.refreshUserIconUrl: the account names whose avatars are wanted.
 */
public class UserNameArrayRequestBody {
    @SerializedName("user_names")
    public List<String> userNames;
}
