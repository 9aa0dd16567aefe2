package com.taltator.ibpct.model.remote.own.api.btv;

/**
 * Request body of BtvApiService; no caller fills or reads a member yet.
 */
public class ShareUserBody {
}
