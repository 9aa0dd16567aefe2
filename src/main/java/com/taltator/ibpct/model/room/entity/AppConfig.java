/*
 * Holds app-wide settings as a single Room row: language and country, whether language follows the
 * system, the push switch, night mode, the home start mode, a cloud exit dialog time and a gesture
 * lock pattern. Boolean-like settings are stored as int columns, and their accessors turn them
 * into booleans. The gesture pattern lives in one string column as a JSON array of grid indexes.
 * getGestureLockValue parses that string, setGestureLockValue writes it back, and
 * comparePatternLockPassword compares two patterns through the same serialization.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * app基础信息 name值加到这个类中
 */
@Entity
public class AppConfig {

    /**
     * Every instance starts with this id, so all AppConfig objects built in code share one primary
     * key.
     */
    public static final int PRIMARY_KEY_VALUE = 2006;

    @PrimaryKey
    public int id = PRIMARY_KEY_VALUE;

    private String appLanguage;

    private String appCountry;

    private int languageFollowSystem = 1;

    /**
     * setPushMsgEnable stores this as 1 or 0. isPushMsgEnable treats only exactly 1 as enabled, so
     * any other number written to this public field reads as disabled.
     */
    public int pushMsgEnable = 1;

    /**
     * 手势锁状态
     */
    private int gestureLockStatus;

    /**
     * 手势锁的值，以JSON数组格式存储九宫格的下标值
     */
    private String gestureLockValueString = "";


    /**
     * 首页默认启动视频播放模式
     */
    private int homeStartLive;

    /**
     * 夜间模式，默认 -1
     */
    private int nightMode = -1;

    /**
     * 云存储退出弹窗的显示时间
     */
    @ColumnInfo(defaultValue = "0")
    public long cloudExitDialogShowTime;

    public int getNightMode() {
        return nightMode;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getAppCountry() {
        return appCountry;
    }

    public void setAppCountry(String appCountry) {
        this.appCountry = appCountry;
    }

    public int getLanguageFollowSystem() {
        return languageFollowSystem;
    }

    public void setLanguageFollowSystem(int languageFollowSystem) {
        this.languageFollowSystem = languageFollowSystem;
    }

    public boolean isPushMsgEnable() {
        return pushMsgEnable == 1;
    }

    public void setPushMsgEnable(boolean enable) {
        this.pushMsgEnable = enable ? 1 : 0;
    }

    public int getGestureLockStatus() {
        return gestureLockStatus;
    }

    public String getGestureLockValueString() {
        return gestureLockValueString;
    }

    public void setGestureLockValueString(String gestureLockValueString) {
        this.gestureLockValueString = gestureLockValueString;
    }

    public void setGestureLockStatus(int gestureLockStatus) {
        this.gestureLockStatus = gestureLockStatus;
    }

    public int getHomeStartLive() {
        return homeStartLive;
    }

    public void setHomeStartLive(int homeStartLive) {
        this.homeStartLive = homeStartLive;
    }

    public boolean isGestureLockStatusOpen() {
        // The result depends only on whether the stored string parses to at least one index; the
        // gestureLockStatus field is not consulted.
        List<Integer> idArray = getGestureLockValue();
        return idArray != null && idArray.size() > 0;
    }

    /**
     * Returns a new list on every call and never null: an empty string, null or malformed JSON
     * each give an empty list. For example, "[0,4,8]" yields [0, 4, 8].
     */
    public List<Integer> getGestureLockValue() {
        String array = this.gestureLockValueString;
        List<Integer> gestureInt = new ArrayList<>();
        if (!TextUtils.isEmpty(array)) {
            try {
                JSONArray temArray = new JSONArray(array);
                for (int i = 0; i < temArray.length(); i++) {
                    // optInt turns a non-numeric element into 0 instead of throwing, so ["x",2]
                    // yields [0, 2].
                    gestureInt.add(temArray.optInt(i, 0));
                }
                return gestureInt;
            } catch (JSONException e) {
                return gestureInt;
            }
        }
        return gestureInt;
    }

    /**
     * 比对手势密码是否一致
     *
     * @param data1
     * @param data2
     * @return true  一致
     */
    public static boolean comparePatternLockPassword(List<Integer> data1, List<Integer> data2) {
        // Both lists go through getListValue, so a null list and an empty list compare equal.
        // Order matters: [1,2] and [2,1] differ.
        return TextUtils.equals(getListValue(data1), getListValue(data2));
    }

    /**
     * Serializes to JSON array text such as "[1,2,3]". A null or empty list gives the empty string
     * rather than "[]", which matches what setGestureLockValue stores for no pattern. A null
     * element throws NullPointerException on intValue.
     */
    private static String getListValue(List<Integer> data) {
        if (data == null || data.size() == 0) {
            return "";
        }
        JSONArray arrayInt = new JSONArray();
        for (Integer integer : data) {
            arrayInt.put(integer.intValue());
        }
        return arrayInt.toString();
    }

    public void setGestureLockValue(List<Integer> gesture) {
        String value;
        // Clearing writes the empty string, after which isGestureLockStatusOpen returns false.
        if (gesture == null || gesture.size() == 0) {
            gestureLockValueString = "";
            return;
        }
        value = getListValue(gesture);
        this.gestureLockValueString = value;
    }


    @Override
    public String toString() {
        return "AppConfig{" +
                "id=" + id +
                ", appLanguage='" + appLanguage + '\'' +
                ", appCountry='" + appCountry + '\'' +
                ", languageFollowSystem=" + languageFollowSystem +
                ", pushMsgEnable=" + pushMsgEnable +
                ", gestureLockStatus=" + gestureLockStatus +
                ", gestureLockValueString='" + gestureLockValueString + '\'' +
                ", homeStartLive=" + homeStartLive +
                '}';
    }
}
