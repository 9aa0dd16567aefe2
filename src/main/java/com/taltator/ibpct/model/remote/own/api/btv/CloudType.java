package com.taltator.ibpct.model.remote.own.api.btv;

/**
 * The cloud package kinds (basic, senior) the service offers an account.
 */
public class CloudType {
    public String userId;
    public int basic;
    public int senior;
}
