/*
 * A Room relation result that loads a FavoriteGroup together with every FavoriteDeviceItem whose
 * favoriteGroupId equals the group's id.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A favourites group with its items.
 */
public class FavoriteAll {

    @Embedded
    public FavoriteGroup favoriteGroup;

    @Relation(parentColumn = "id", entityColumn = "favoriteGroupId")
    public List<FavoriteDeviceItem> favoriteDeviceItemList;
}
