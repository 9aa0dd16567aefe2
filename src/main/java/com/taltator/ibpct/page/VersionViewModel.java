/*
 * Checks the cloud for the newest Android version on a background thread with a blocking Retrofit
 * call. It reports the result through three LiveData values that pages observe.
 */
package com.taltator.ibpct.page;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.entity.AppVersionInfo;

import retrofit2.Response;

/**
 * The latest app version from the cloud (getAppVersionInfo): its name and notes first, then its
 * version code; a failed check posts a null code.
 */
public class VersionViewModel extends ViewModel {
    /** xml_name and app_type of the Android app's version entry. */
    private static final String VERSION_TYPE = "android";
    private static final int APP_TYPE = 1;

    private final MutableLiveData<Integer> versionLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> versionName = new MutableLiveData<>();
    private final MutableLiveData<String> versionUpgradeContent = new MutableLiveData<>();

    public LiveData<Integer> getVersionLiveData() {
        return versionLiveData;
    }

    public LiveData<String> getVersionName() {
        return versionName;
    }

    public LiveData<String> getVersionUpgradeContent() {
        return versionUpgradeContent;
    }

    public void getVersionInfo() {
        new Thread(() -> {
            // Stays null unless every check below passes: HTTP success, a body, result code 0 and
            // data present.
            Integer versionCode = null;
            try {
                Response<MyResult<AppVersionInfo>> response = BtvRetrofit.getInstance().getBtvWebApi().getAppVersionInfo(VERSION_TYPE, APP_TYPE).execute();
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0 && response.body().getData() != null) {
                    AppVersionInfo info = response.body().getData();
                    // Name and notes are posted only on success, so after a failed check they keep
                    // any value from an earlier check.
                    versionName.postValue(info.versionName);
                    versionUpgradeContent.postValue(info.content);
                    versionCode = info.versionCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted every time, even after an exception, so a waiting page learns that the check
            // finished; null means no usable version.
            versionLiveData.postValue(versionCode);
        }).start();
    }
}
