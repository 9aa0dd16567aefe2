package com.taltator.ibpct.model.room.entity;

/**
 * Answer of a BtvApiService call; no caller reads a member yet.
 */
public class UserImageItem {
}
