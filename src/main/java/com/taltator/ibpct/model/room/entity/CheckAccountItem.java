package com.taltator.ibpct.model.room.entity;

/**
 * Answer of a BtvApiService call; its consumer reads the token for the next step of a password reset.
 */
public class CheckAccountItem {
    public String token;
}
