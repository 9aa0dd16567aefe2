// Stand-in for the vendor SDK's reply parser (com.fenlenia.lsplat.btv.player.bean.JniResponseBean):
// reads the record spans ("record_times": [{start_time, end_time, file_type}], ms) of a record_search reply.
package com.fenlenia.lsplat.btv.player.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JniResponseBean {
    public static class RecordTime {
        public long startTime;
        public long endTime;
        public int fileType;
    }

    private final List<RecordTime> recordTimes = new ArrayList<>();

    public void getPaserResponse(String json) {
        recordTimes.clear();
        try {
            JSONArray array = new JSONObject(json).optJSONArray("record_times");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RecordTime recordTime = new RecordTime();
                recordTime.startTime = item.optLong("start_time");
                recordTime.endTime = item.optLong("end_time");
                recordTime.fileType = item.optInt("file_type");
                recordTimes.add(recordTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<RecordTime> getRecordTimes() {
        return recordTimes;
    }
}
