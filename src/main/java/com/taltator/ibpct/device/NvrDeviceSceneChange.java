/*
 * Holds one channel's detection flags, trigger actions, alarm flags and weekly schedule, and
 * converts them to and from JSON. parse fills an instance from a JSON object, takes
 * linkageActionInfo out of remoteAlarm and sorts the schedTime entries by weekday. toJson writes
 * the fields back into channel, base, trigger, remoteAlarm and schedTime entries. The schedule is
 * kept as SchedTimeItem objects, and getSchedule and setSchedule expose it as per-day arrays
 * indexed in the same order as schedTimeItems, so setSchedule needs those items to exist first.
 */
package com.taltator.ibpct.device;

import com.taltator.ibpct.device.nvr.SchedTimeItem;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NvrDeviceSceneChange extends DeviceSceneChange {
    /**
     * Null means not set: toJson leaves each nullable Boolean flag out of its JSON group when it
     * is null.
     */
    public Boolean enableHumanDetect;
    public Boolean enableVehicleDetect;
    private Boolean enableLightAlarm;
    private Boolean enableSoundAlarm;
    private Boolean enableBuzzer;
    private Boolean enableEmail;
    private Boolean enableRecord;
    private Boolean enablePushCenter;
    private Boolean enableDisplay;
    private Boolean enableFullScreen;
    private Boolean enableFtp;
    private String alarmOutChannelMask;
    private Boolean enablePreset;
    /**
     * Unlike the Boolean flags, both preset indexes are always written into trigger, as 0 when
     * never set.
     */
    private int presetChannelIdx;
    private int presetIdx;

    public Boolean getEnablePreset() {
        return enablePreset;
    }

    public void setEnablePreset(Boolean enablePreset) {
        this.enablePreset = enablePreset;
    }

    public int getPresetChannelIdx() {
        return presetChannelIdx;
    }

    public void setPresetChannelIdx(int presetChannelIdx) {
        this.presetChannelIdx = presetChannelIdx;
    }

    public int getPresetIdx() {
        return presetIdx;
    }

    public void setPresetIdx(int presetIdx) {
        this.presetIdx = presetIdx;
    }

    /**
     * Defaults to -1, and toJson writes that value as is when setChannel was never called.
     */
    private int channel = -1;
    /**
     * One entry per schedule day; index i here matches index i of the arrays used by getSchedule
     * and setSchedule.
     */
    private SchedTimeItem[] schedTimeItems;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public SchedTimeItem[] getSchedTimeItems() {
        return schedTimeItems;
    }

    public void setSchedTimeItems(SchedTimeItem[] schedTimeItems) {
        this.schedTimeItems = schedTimeItems;
    }

    public Boolean getEnableHumanDetect() {
        return enableHumanDetect;
    }

    public void setEnableHumanDetect(Boolean enableHumanDetect) {
        this.enableHumanDetect = enableHumanDetect;
    }

    public Boolean getEnableVehicleDetect() {
        return enableVehicleDetect;
    }

    public void setEnableVehicleDetect(Boolean enableVehicleDetect) {
        this.enableVehicleDetect = enableVehicleDetect;
    }

    public Boolean getEnableLightAlarm() {
        return enableLightAlarm;
    }

    public void setEnableLightAlarm(Boolean enableLightAlarm) {
        this.enableLightAlarm = enableLightAlarm;
    }

    public Boolean getEnableSoundAlarm() {
        return enableSoundAlarm;
    }

    public void setEnableSoundAlarm(Boolean enableSoundAlarm) {
        this.enableSoundAlarm = enableSoundAlarm;
    }

    public Boolean getEnableBuzzer() {
        return enableBuzzer;
    }

    public void setEnableBuzzer(Boolean enableBuzzer) {
        this.enableBuzzer = enableBuzzer;
    }

    public Boolean getEnableEmail() {
        return enableEmail;
    }

    public void setEnableEmail(Boolean enableEmail) {
        this.enableEmail = enableEmail;
    }

    public Boolean getEnableRecord() {
        return enableRecord;
    }

    public void setEnableRecord(Boolean enableRecord) {
        this.enableRecord = enableRecord;
    }

    public Boolean getEnablePushCenter() {
        return enablePushCenter;
    }

    public void setEnablePushCenter(Boolean enablePushCenter) {
        this.enablePushCenter = enablePushCenter;
    }

    public Boolean getEnableDisplay() {
        return enableDisplay;
    }

    public void setEnableDisplay(Boolean enableDisplay) {
        this.enableDisplay = enableDisplay;
    }

    public Boolean getEnableFullScreen() {
        return enableFullScreen;
    }

    public void setEnableFullScreen(Boolean enableFullScreen) {
        this.enableFullScreen = enableFullScreen;
    }

    public Boolean getEnableFtp() {
        return enableFtp;
    }

    public void setEnableFtp(Boolean enableFtp) {
        this.enableFtp = enableFtp;
    }

    public String getAlarmOutChannelMask() {
        return alarmOutChannelMask;
    }

    public void setAlarmOutChannelMask(String alarmOutChannelMask) {
        this.alarmOutChannelMask = alarmOutChannelMask;
    }

    /**
     * Returns null when no items are held; otherwise one getOneDay() result per item, in array
     * order. For example, parsed days with weekdays 3, 1, 2 are sorted by parse, so they come back
     * as the days for weekdays 1, 2, 3.
     */
    @Override
    public int[][][] getSchedule() {
        if (schedTimeItems != null) {
            int[][][] schedule = new int[schedTimeItems.length][][];
            for (int i = 0; i < schedTimeItems.length; i++) {
                schedule[i] = schedTimeItems[i].getOneDay();
            }
            return schedule;
        }
        return null;
    }

    @Override
    public void setSchedule(int[][][] schedule) {
        // Null clears the item array. Otherwise each schedule[i] is written into the existing
        // schedTimeItems[i], so the items must already exist, for example from parse, and number
        // at least schedule.length; any extra items keep their old days.
        if (schedule == null) {
            schedTimeItems = null;
            return;
        }

        for (int i = 0; i < schedule.length; i++) {
            schedTimeItems[i].setOneDay(schedule[i]);
        }
    }

    public static NvrDeviceSceneChange parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        NvrDeviceSceneChange sceneChange = new NvrDeviceSceneChange();
        // Passes the nested group names base, remoteAlarm and trigger to the shared parser;
        // linkageActionInfo and schedTime are handled separately below.
        BaseDeviceLocalInfo.parseJsonValue3(sceneChange, jsonObject, new String[]{"base", "remoteAlarm", "trigger"});

        if (jsonObject.has("remoteAlarm")) {
            JSONObject remoteAlarm = jsonObject.optJSONObject("remoteAlarm");
            // optJSONObject returns null when remoteAlarm is not a JSON object, which skips this
            // step.
            if (remoteAlarm != null && remoteAlarm.has("linkageActionInfo")) {
                sceneChange.setLinkageActionInfo(LinkageActionInfo.parse(remoteAlarm.optJSONObject("linkageActionInfo")));
            }
        }

        if (jsonObject.has("schedTime")) {
            JSONArray jsonArray = jsonObject.optJSONArray("schedTime");
            if (jsonArray != null) {
                // The array is as long as the JSON array; a non-object element reaches
                // SchedTimeItem.parse as null.
                sceneChange.schedTimeItems = new SchedTimeItem[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    sceneChange.schedTimeItems[i] = SchedTimeItem.parse(jsonArray.optJSONObject(i));
                }

                // Order the schedule days by weekday
                Arrays.sort(sceneChange.schedTimeItems, new Comparator<SchedTimeItem>() {
                    // Sorts by ascending weekday. A null entry compares equal to anything, so
                    // nulls are not moved to either end. Arrays.sort on objects is stable, so days
                    // with equal weekdays keep their JSON order.
                    @Override
                    public int compare(SchedTimeItem o1, SchedTimeItem o2) {
                        if (o1 != null && o2 != null) {
                            return Integer.compare(o1.getWeekDay(), o2.getWeekDay());
                        }
                        return 0;
                    }
                });
            }
        }

        return sceneChange;
    }

    @Override
    public Object toJson() {
        JSONObject obj = new JSONObject();

        try {
            // Written even when it is still -1.
            obj.put("channel", channel);

            JSONObject base = new JSONObject();
            // enable and sensitivity come from the parent class and are always written, unlike the
            // two optional detect flags.
            base.put("enable", enable);
            base.put("sensitivity", sensitivity);
            if (enableHumanDetect != null) {
                base.put("enableHumanDetect", enableHumanDetect);
            }

            if (enableVehicleDetect != null) {
                base.put("enableVehicleDetect", enableVehicleDetect);
            }
            obj.put("base", base);

            JSONObject trigger = new JSONObject();
            if (enableBuzzer != null) {
                trigger.put("enableBuzzer", enableBuzzer);
            }

            if (enableEmail != null) {
                trigger.put("enableEmail", enableEmail);
            }

            if (enableRecord != null) {
                trigger.put("enableRecord", enableRecord);
            }

            if (enablePushCenter != null) {
                trigger.put("enablePushCenter", enablePushCenter);
            }

            if (enableDisplay != null) {
                trigger.put("enableDisplay", enableDisplay);
            }

            if (enableFullScreen != null) {
                trigger.put("enableFullScreen", enableFullScreen);
            }

            if (enableFtp != null) {
                trigger.put("enableFtp", enableFtp);
            }

            if (alarmOutChannelMask != null) {
                trigger.put("alarmOutChannelMask", alarmOutChannelMask);
            }

            if (enablePreset != null) {
                trigger.put("enablePreset", enablePreset);
            }

            // These two indexes are written unconditionally, so trigger always holds at least two
            // keys and is always added below.
            trigger.put("presetChannelIdx", presetChannelIdx);
            trigger.put("presetIdx", presetIdx);

            if (trigger.length() > 0) {
                obj.put("trigger", trigger);
            }

            // If either flag is set, remoteAlarm is created with both keys; org.json's put removes
            // a key whose value is null, so only the set flag appears.
            if (enableSoundAlarm != null || enableLightAlarm != null) {
                JSONObject remoteAlarm = new JSONObject();
                remoteAlarm.put("enableLightAlarm", enableLightAlarm);
                remoteAlarm.put("enableSoundAlarm", enableSoundAlarm);
                obj.put("remoteAlarm", remoteAlarm);
            }

            if (this.getLinkageActionInfo() != null) {
                // Reuses the remoteAlarm built just above, if there is one, so linkageActionInfo
                // is added next to the alarm flags instead of replacing them.
                JSONObject remoteAlarm = obj.optJSONObject("remoteAlarm");
                if (remoteAlarm == null) {
                    remoteAlarm = new JSONObject();
                }
                remoteAlarm.put("linkageActionInfo", this.getLinkageActionInfo().toJson());
                obj.put("remoteAlarm", remoteAlarm);
            }

            if (schedTimeItems != null) {
                JSONArray jsonArray = new JSONArray();
                for (SchedTimeItem item : schedTimeItems) {
                    // Items go out in array order, which after parse is ascending weekday.
                    jsonArray.put(item.toJson());
                }
                try {
                    obj.put("schedTime", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // On an earlier failure the object is returned holding only the keys put so far.
            e.printStackTrace();
        }

        return obj;
    }
}
