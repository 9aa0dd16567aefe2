/*
 * Holds one channel's face-compare alarm settings: matched and stranger alarm switches, a face
 * library list, a linked-action trigger for each case, and a weekly schedule. parse builds an
 * instance from device JSON, with plain values going through the base-class helper and each nested
 * object through its own parser. toJson writes the same shape back, nesting the two switches under
 * "base". getSchedule and setSchedule convert between the SchedTimeItem array and a day-indexed
 * int array.
 */
package com.taltator.ibpct.device.nvr;

import com.taltator.ibpct.device.BaseDeviceLocalInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NVRFaceCompasion extends BaseDeviceLocalInfo {
    //智能侦测中以下设置对应的通道
    public int channel;
    /**
     * Boxed Booleans let null mean "not set"; toJson leaves a null switch out of "base" rather
     * than sending false.
     */
    public Boolean enableMatched;       //匹配报警开关
    public Boolean enableStranger;     //陌生人报警开关
    public List<FaceLibItem> faceLibList;
    public NvrLinkItem matchedTrigger;
    public NvrLinkItem strangerTrigger;
    public SchedTimeItem[] schedTimeItems;


    /**
     * 通道ID , -1 表示全部通道 ,默认传-1。
     */
    public int getChannel() {
        return channel;
    }

    /**
     * 通道ID , -1 表示全部通道 ,默认传-1。
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public Boolean getEnableMatched() {
        return enableMatched;
    }

    public void setEnableMatched(Boolean enableMatched) {
        this.enableMatched = enableMatched;
    }

    public Boolean getEnableStranger() {
        return enableStranger;
    }

    public void setEnableStranger(Boolean enableStranger) {
        this.enableStranger = enableStranger;
    }

    public NvrLinkItem getMatchedTrigger() {
        return matchedTrigger;
    }

    public void setMatchedTrigger(NvrLinkItem matchedTrigger) {
        this.matchedTrigger = matchedTrigger;
    }

    public NvrLinkItem getStrangerTrigger() {
        return strangerTrigger;
    }

    public void setStrangerTrigger(NvrLinkItem strangerTrigger) {
        this.strangerTrigger = strangerTrigger;
    }

    public SchedTimeItem[] getSchedTimeItems() {
        return schedTimeItems;
    }

    public void setSchedTimeItems(SchedTimeItem[] schedTimeItems) {
        this.schedTimeItems = schedTimeItems;
    }

    public List<FaceLibItem> getFaceLibList() {
        return faceLibList;
    }

    public void setFaceLibList(List<FaceLibItem> faceLibList) {
        this.faceLibList = faceLibList;
    }

    /**
     * Returns one entry per schedule item in array order, which follows weekday order after parse
     * has sorted the items, and returns null when there are no items.
     */
    public int[][][] getSchedule(){
        int[][][] schedule = null;

        if( schedTimeItems != null ){
            schedule = new int[schedTimeItems.length][][];
            for(int j=0; j < schedTimeItems.length; j++){
                schedule[j] = schedTimeItems[j].getOneDay();
            }
        }

        return schedule;
    }

    /**
     * Writes each day back into the existing items by index and creates no new items, so schedule
     * must be no longer than the current item array. A null schedule clears the items, after which
     * toJson omits "schedTime".
     */
    public void setSchedule(int[][][] schedule){
        if( schedule == null ){
            schedTimeItems = null;

            return;
        }

        for(int j=0; j < schedule.length; j++){
            schedTimeItems[j].setOneDay(schedule[j]);
        }
    }

    public static NVRFaceCompasion parse(JSONObject model) {
        NVRFaceCompasion deviceLocalInfo = new NVRFaceCompasion();
        BaseDeviceLocalInfo.parseJsonValue(deviceLocalInfo, model, new String[]{"base"});


        // model must be non-null at this point, since has is called on it directly.
        if(model.has("matchedTrigger")){
            JSONObject nvrLinkItem = model.optJSONObject("matchedTrigger");
            deviceLocalInfo.matchedTrigger = NvrLinkItem.parse(nvrLinkItem);
        }

        if(model.has("strangerTrigger")){
            JSONObject nvrLinkItem = model.optJSONObject("strangerTrigger");
            deviceLocalInfo.strangerTrigger = NvrLinkItem.parse(nvrLinkItem);
        }

        if(model.has("faceLibList")) {
            // The list is created whenever the key exists, even if its value is not an array; it
            // then stays empty and toJson writes it as an empty array.
            deviceLocalInfo.faceLibList = new ArrayList<>();
            JSONArray jsonArrayRegions = model.optJSONArray("faceLibList");
            if (jsonArrayRegions != null) {
                for (int j = 0; j < jsonArrayRegions.length(); j++) {
                    JSONObject jsonObject = jsonArrayRegions.optJSONObject(j);
                    FaceLibItem faceLibItem = FaceLibItem.parse(jsonObject);
                    deviceLocalInfo.faceLibList.add(faceLibItem);
                }
            }
        }
        if(model.has("schedTime")){
            JSONArray jsonArrayTimes = model.optJSONArray("schedTime");
            if (jsonArrayTimes != null) {
                // The array has one slot per JSON entry, each holding whatever SchedTimeItem.parse
                // returns for that entry.
                deviceLocalInfo.schedTimeItems = new SchedTimeItem[jsonArrayTimes.length()];
                for (int j = 0; j < jsonArrayTimes.length(); j++) {
                    JSONObject jsonObject = jsonArrayTimes.optJSONObject(j);
                    SchedTimeItem schedTimes = SchedTimeItem.parse(jsonObject);
                    deviceLocalInfo.schedTimeItems[j] = schedTimes;
                }

                // Sorts by ascending weekday so that getSchedule indexes follow weekday order; for
                // example, weekdays 3, 1, 2 become 1, 2, 3. A pair involving a null item compares
                // as equal.
                Arrays.sort(deviceLocalInfo.schedTimeItems, new Comparator<SchedTimeItem>() {
                    @Override
                    public int compare(SchedTimeItem arg0, SchedTimeItem arg1) {

                        if (arg0 != null && arg1 != null) {
                            return Integer.compare(arg0.getWeekDay(), arg1.getWeekDay());
                        }
                        return 0;
                    }
                });

            }
        }



        return deviceLocalInfo;
    }

    @Override
    public Object toJson() {

        JSONObject ret = new JSONObject();
        try {
            // Always written, even when it holds the default 0; the getter's note gives -1 as
            // meaning all channels.
            ret.put("channel", channel);

            JSONObject base = new JSONObject();
            if(enableMatched!=null)
                base.put("enableMatched", enableMatched);
            if(enableStranger!=null)
                base.put("enableStranger", enableStranger);
            // "base" is always present and is an empty object when both switches are null.
            ret.put("base",base);

            if (matchedTrigger != null)
                ret.put("matchedTrigger", matchedTrigger.toJson());

            if (strangerTrigger != null)
                ret.put("strangerTrigger", strangerTrigger.toJson());

            // A null array omits "schedTime". The inner catch keeps a failed put from skipping the
            // face library list written below.
            if (schedTimeItems != null) {
                JSONArray timearray = new JSONArray();
                for (SchedTimeItem ab : schedTimeItems) {
                    timearray.put(ab.toJson());
                }
                try {
                    ret.put("schedTime", timearray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A null list omits "faceLibList"; an empty list is written as an empty array.
            if (faceLibList != null) {
                JSONArray timearray = new JSONArray();
                for (FaceLibItem ab : faceLibList) {
                    timearray.put(ab.toJson());
                }
                ret.put("faceLibList", timearray);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
