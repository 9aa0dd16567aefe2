package com.taltator.ibpct.model.room.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.taltator.ibpct.model.room.entity.FavoriteAll;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;

import java.util.List;

public interface FavoriteDao {
    PagingSource<Integer, FavoriteGroup> favoriteGroupPagingSource();

    void insert(FavoriteGroup favoriteGroup);

    PagingSource<Integer, FavoriteDeviceItem> favoriteDeviceItemPagingSource(long favoriteGroupId);

    /**
     * An int argument binds to this overload. A long favoriteGroupId goes to
     * favoriteDeviceItemList(long), which returns a List instead of LiveData.
     */
    LiveData<List<FavoriteDeviceItem>> favoriteDeviceItemList(int type);


    PagingSource<Integer, FavoriteDeviceItem> favoriteDeviceItemPagingSource(String uid, long favoriteGroupId);

    List<FavoriteDeviceItem> favoriteDeviceItemList(long favoriteGroupId);

    List<FavoriteDeviceItem> favoriteDeviceItemList(String uid, long favoriteGroupId);

    List<FavoriteDeviceItem> favoriteDeviceItemListForBindDevice(String deviceId);

    /**
     * This has the same signature as favoriteDeviceItemListForBindDevice, so only the name selects
     * which method runs.
     */
    List<FavoriteDeviceItem> favoriteDeviceItemListArray(String deviceId);

    LiveData<List<FavoriteDeviceItem>> favoriteDeviceItemList(String deviceId);

    /**
     * An int id widens to long and lands here, not in the (String, int) overload.
     */
    int deleteFavoriteDeviceItem(long id);

    int deleteFavoriteDeviceItem(String deviceId,int channelId);

    LiveData<List<FavoriteAll>> favoriteAllLiveData();

    PagingSource<Integer,FavoriteAll> favoriteAllPagingSource(String alias);

    /**
     * The no-argument source and the alias-taking one are separate overloads. Each source becomes
     * unusable after invalidation.
     */
    PagingSource<Integer, FavoriteAll> favoriteAllPagingSource();

    void insert(FavoriteDeviceItem deviceItem);


    void update(FavoriteDeviceItem favoriteDeviceItem);

    int deleteFavoriteDeviceItem(FavoriteDeviceItem favoriteDeviceItem);

    /**
     * This is the blocking counterpart of liveDataDefaultFavoriteGroup. Call it off the main
     * thread.
     */
    FavoriteGroup queryDefaultFavoriteGroup();

    LiveData<FavoriteGroup> liveDataDefaultFavoriteGroup();

    int setGroupName(long id,String groupName);


    int deleteFavoriteGroup(long id);

    int deleteFavoriteGroup(FavoriteGroup favoriteGroup);

    int checkGroupName(String groupName);

    int deleteFavoriteDeviceItem(List<FavoriteDeviceItem> value);
}
