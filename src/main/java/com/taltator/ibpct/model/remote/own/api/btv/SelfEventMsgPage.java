package com.taltator.ibpct.model.remote.own.api.btv;

/**
 * Answer of BtvApiService; no caller fills or reads a member yet.
 */
public class SelfEventMsgPage {
}
