/*
 * Holds the query parameters for one list. When the paged list is requested, every cloud page for
 * those parameters is first pulled into Room, and then a Pager is built over the matching Room
 * query and cached in the ViewModel's scope. The cloud and Room sides meet only through the table:
 * fetch writes to it, and the paging source reads it with the same device, channel and day start.
 * The fields are snapshotted on each call, so a later setCloudParams does not change a list
 * already returned.
 */
package com.taltator.ibpct.page.order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.dao.SelfCloudDao;
import com.taltator.ibpct.model.room.entity.CloudVideoList;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;
import com.taltator.ibpct.tools.KLog;

import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

/**
 * Cloud clips of one device channel and day: setCloudParams names them (the day of the time given
 * in seconds), getCloudVideoListPaging2 (off the main thread) fetches the day's list from the cloud into SelfCloudDao and pages it,
 * newest first; type 0 is every type, 1..3 one type.
 */
public class SelfCloudServiceViewModel extends ViewModel {
    /**
     * Page size requested from the server; a shorter page ends the fetch loop.
     */
    private static final int PAGE_COUNT = 50;

    /**
     * Empty until setCloudParams is called.
     */
    private String deviceId = "";
    private int channel;
    private int type;
    /**
     * Local midnight of the chosen day, in seconds.
     */
    private int dayStartSec;
    /**
     * Held here, so it lasts as long as the ViewModel does, including across configuration
     * changes.
     */
    private boolean chooseMode;

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setCloudParams(String deviceId, int channel, int type, int timeSec) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.type = type;
        Calendar calendar = Calendar.getInstance();
        // The seconds are widened to long before multiplying, so large times do not overflow int.
        calendar.setTimeInMillis(timeSec * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Uses the default time zone, so any time on a local day maps to that day's 00:00:00.
        this.dayStartSec = (int) (calendar.getTimeInMillis() / 1000);
    }

    public LiveData<PagingData<SelfCloudVideoItem>> getCloudVideoListPaging2() {
        String deviceId = this.deviceId;
        int channel = this.channel;
        int type = this.type;
        int beginTime = this.dayStartSec;
        // Runs to completion before the Pager is built, so the first Room page already sees the
        // stored clips. Until then the calling thread is blocked for every network page.
        fetch(deviceId, channel, type, beginTime);
        SelfCloudDao dao = AppDatabaseIml.getInstance().getAppDatabase().selfCloudDao();
        // PagingConfig(20) loads 20 rows per page from Room, independent of the 50 per server
        // page. Type 0 uses the query with no type filter.
        Pager<Integer, SelfCloudVideoItem> pager = new Pager<>(new PagingConfig(20), () -> type == 0
                ? dao.queryCloudVideoListNoType(deviceId, channel, beginTime)
                : dao.queryCloudVideoList(deviceId, channel, type, beginTime));
        // cachedIn keeps the loaded pages in viewModelScope, so later observers of the same
        // LiveData reuse them.
        return PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), ViewModelKt.getViewModelScope(this));
    }

    /**
     * Reads every page of the day's list and stores the clips; a failed call leaves what is stored.
     */
    private void fetch(String deviceId, int channel, int type, int beginTime) {
        // Sent as 1 when the repository's isUnbindDeviceCloudVideo flag is set, otherwise as 0.
        int isHistoryMode = Repository.getInstance().isUnbindDeviceCloudVideo ? 1 : 0;
        SelfCloudDao dao = AppDatabaseIml.getInstance().getAppDatabase().selfCloudDao();
        String userId = String.valueOf(Repository.getInstance().getCurrentLoginUserId());
        try {
            // Pages start at 1 and the loop has no upper bound. It ends on a failed response, an
            // empty page or a short page; for example, 120 clips take pages of 50, 50 and 20.
            for (int page = 1; ; page++) {
                Response<MyResult<CloudVideoList>> response = BtvRetrofit.getInstance().getBtvWebApi()
                        .queryCloudVideoList(deviceId, channel, isHistoryMode, type, beginTime, page, PAGE_COUNT).execute();
                if (!response.isSuccessful() || response.body() == null || response.body().getCode() != 0
                        || response.body().getData() == null) {
                    return;
                }
                List<SelfCloudVideoItem> list = response.body().getData().list;
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Tags each clip with the device and channel that the Room queries filter on, plus
                // the current user id.
                for (SelfCloudVideoItem item : list) {
                    item.deviceId = deviceId;
                    item.channel = channel;
                    item.userId = userId;
                }
                // Each page is written as it arrives, so an error on a later page keeps the
                // earlier pages.
                dao.insert(list);
                if (list.size() < PAGE_COUNT) {
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception ends the fetch quietly; the Pager still reads whatever Room already
            // holds.
            KLog.d("debug cloud video list failed " + e);
        }
    }
}
