// Part of the cloud service stand-in: the own cloud storage's videos (clips per device, channel and
// time, their play addresses and HLS files), device plan status and the devices an account removed
// that still have cloud videos. State in memory.
package com.taltator.ibpct.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CloudVideos {
    /** Plan status of get-plan-status: none, in use, expiring, expired. */
    public static final int PLAN_NONE = 0;
    public static final int PLAN_IN_USE = 1;
    public static final int PLAN_EXPIRING = 2;
    public static final int PLAN_EXPIRED = 3;

    static class Clip {
        String amId;
        String deviceId;
        int channel;
        int type;
        long alarmTime;
        int seconds;
        boolean legacy;
        CloudStandIn.Account owner;
    }

    static class Plan {
        int status;
        int free;
        int daysUntilExpiration;
        int daysSinceExpired;
    }

    static class Legacy {
        CloudStandIn.Account owner;
        String deviceId;
        String name;
        String model;
        int channels;
    }

    private final CloudStandIn cloud;
    private final List<Clip> clips = new ArrayList<>();
    private final Map<String, Plan> plans = new HashMap<>();
    private final List<Legacy> legacies = new ArrayList<>();
    private long nextAmId = 1;

    CloudVideos(CloudStandIn cloud) {
        this.cloud = cloud;
        Map<String, CloudStandIn.Endpoint> e = cloud.sessionEndpoints;
        String storage = "/origin/self-dev-storage/";
        e.put(storage + "get-cloud-replay-list", this::list);
        e.put(storage + "get-exist-date", this::existDate);
        e.put(storage + "get-cloud-replay-url", this::url);
        e.put(storage + "del-alarm", this::delete);
        e.put(storage + "get-plan-status", this::planStatus);
        e.put(storage + "get-legacy-devices", this::legacyDevices);
        cloud.files.put("/cloud-video/", this::file);
    }

    /**
     * Puts a clip of the account's device channel in the cloud: type 1 alarm, 2 smart, 3 event
     * alert; alarm time in seconds; its HLS file lasts the seconds given. Returns its am_id.
     */
    public synchronized String addClip(String userName, String deviceId, int channel, int type, long alarmTimeSec, int seconds) {
        Clip clip = new Clip();
        clip.amId = String.valueOf(nextAmId++);
        clip.deviceId = deviceId;
        clip.channel = channel;
        clip.type = type;
        clip.alarmTime = alarmTimeSec;
        clip.seconds = seconds;
        clip.owner = cloud.accountNamed(userName);
        clip.legacy = isLegacy(clip.owner, deviceId);
        clips.add(clip);
        return clip.amId;
    }

    /** Sets the plan a device channel's get-plan-status answers. */
    public synchronized void setPlan(String deviceId, int channel, int status, int free, int daysUntilExpiration, int daysSinceExpired) {
        Plan plan = new Plan();
        plan.status = status;
        plan.free = free;
        plan.daysUntilExpiration = daysUntilExpiration;
        plan.daysSinceExpired = daysSinceExpired;
        plans.put(deviceId + ":" + channel, plan);
    }

    /** A device the account removed whose cloud videos stay (history mode). */
    public synchronized void addLegacyDevice(String userName, String deviceId, String name, String model, int channels) {
        Legacy legacy = new Legacy();
        legacy.owner = cloud.accountNamed(userName);
        legacy.deviceId = deviceId;
        legacy.name = name;
        legacy.model = model;
        legacy.channels = channels;
        legacies.add(legacy);
        for (Clip clip : clips) {
            if (clip.owner == legacy.owner && clip.deviceId.equals(deviceId)) {
                clip.legacy = true;
            }
        }
    }

    /** The am_ids of the clips kept, oldest first. */
    public synchronized List<String> clipIds() {
        List<String> ids = new ArrayList<>();
        for (Clip clip : clips) {
            ids.add(clip.amId);
        }
        return ids;
    }

    private boolean isLegacy(CloudStandIn.Account owner, String deviceId) {
        for (Legacy legacy : legacies) {
            if (legacy.owner == owner && legacy.deviceId.equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private static int num(JsonObject p, String key) {
        String value = CloudStandIn.str(p, key);
        try {
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean visible(Clip clip, CloudStandIn.Session s, JsonObject p) {
        return clip.owner == s.account && clip.legacy == (num(p, "is_history_mode") == 1);
    }

    /** One page of the clips of a device channel's day (begin_time .. +24 h), newest first; type 0 is every type. */
    private synchronized Object[] list(CloudStandIn.Session s, JsonObject p) {
        String deviceId = CloudStandIn.str(p, "device_id");
        int channel = num(p, "channel");
        int type = num(p, "type");
        long begin = num(p, "begin_time");
        int page = Math.max(1, num(p, "page"));
        int count = num(p, "page_count") > 0 ? num(p, "page_count") : 20;
        List<Clip> day = new ArrayList<>();
        for (Clip clip : clips) {
            if (visible(clip, s, p) && clip.deviceId.equals(deviceId) && clip.channel == channel
                    && (type == 0 || clip.type == type) && clip.alarmTime >= begin && clip.alarmTime < begin + 24 * 60 * 60) {
                day.add(clip);
            }
        }
        day.sort((a, b) -> Long.compare(b.alarmTime, a.alarmTime));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(day.size(), page * count); i++) {
            Clip clip = day.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("am_id", clip.amId);
            item.addProperty("type", clip.type);
            item.addProperty("alarm_time", clip.alarmTime);
            item.addProperty("pic", cloud.getAddress() + "/cloud-video/" + clip.amId + ".jpg");
            item.addProperty("have_videotape", 1);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", day.size());
        return CloudStandIn.ok(data);
    }

    /** '0'/'1' per day of the month of begin_time (in the zone given by time_zone_offset seconds) with a clip. */
    private synchronized Object[] existDate(CloudStandIn.Session s, JsonObject p) {
        String deviceId = CloudStandIn.str(p, "device_id");
        int channel = num(p, "channel");
        int zone = num(p, "time_zone_offset");
        Calendar month = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        month.setTimeInMillis((num(p, "begin_time") + (long) zone) * 1000);
        char[] days = new char[31];
        java.util.Arrays.fill(days, '0');
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        for (Clip clip : clips) {
            if (!visible(clip, s, p) || !clip.deviceId.equals(deviceId) || clip.channel != channel) {
                continue;
            }
            at.setTimeInMillis((clip.alarmTime + zone) * 1000);
            if (at.get(Calendar.YEAR) == month.get(Calendar.YEAR) && at.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                days[at.get(Calendar.DAY_OF_MONTH) - 1] = '1';
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("dateString", new String(days));
        return CloudStandIn.ok(data);
    }

    private Clip clip(CloudStandIn.Session s, String amId) {
        for (Clip clip : clips) {
            if (clip.owner == s.account && clip.amId.equals(amId)) {
                return clip;
            }
        }
        return null;
    }

    private synchronized Object[] url(CloudStandIn.Session s, JsonObject p) {
        Clip clip = clip(s, CloudStandIn.str(p, "am_id"));
        if (clip == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such video");
        }
        // signed for an hour, as the service's storage addresses are
        String path = "/cloud-video/" + clip.amId + ".m3u8";
        long expires = System.currentTimeMillis() / 1000 + 3600;
        JsonObject data = new JsonObject();
        data.addProperty("m3u8_address", cloud.getAddress() + path + "?Expires=" + expires
                + "&Signature=" + CloudStandIn.md5(path + expires + s.account.userId));
        return CloudStandIn.ok(data);
    }

    private synchronized Object[] delete(CloudStandIn.Session s, JsonObject p) {
        JsonElement ids = p.get("am_ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "nothing to delete");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            clips.remove(clip(s, id.getAsString()));
        }
        return CloudStandIn.ok("");
    }

    private synchronized Object[] planStatus(CloudStandIn.Session s, JsonObject p) {
        Plan plan = plans.get(CloudStandIn.str(p, "device_id") + ":" + num(p, "channel"));
        JsonObject info = new JsonObject();
        info.addProperty("plan_status", plan == null ? PLAN_NONE : plan.status);
        info.addProperty("is_free_plan", plan == null ? 0 : plan.free);
        info.addProperty("days_until_expiration", plan == null ? 0 : plan.daysUntilExpiration);
        info.addProperty("days_since_expired", plan == null ? 0 : plan.daysSinceExpired);
        JsonObject data = new JsonObject();
        data.add("cloud_storage_info", info);
        return CloudStandIn.ok(data);
    }

    private synchronized Object[] legacyDevices(CloudStandIn.Session s, JsonObject p) {
        JsonArray list = new JsonArray();
        for (Legacy legacy : legacies) {
            if (legacy.owner != s.account) {
                continue;
            }
            JsonObject device = new JsonObject();
            device.addProperty("device_id", legacy.deviceId);
            device.addProperty("device_name", legacy.name);
            device.addProperty("device_model", legacy.model);
            JsonArray channels = new JsonArray();
            for (int ch = 1; ch <= legacy.channels; ch++) {
                JsonObject channel = new JsonObject();
                channel.addProperty("device_id", legacy.deviceId);
                channel.addProperty("channel", ch);
                channel.addProperty("channel_name", legacy.name + " " + ch);
                channels.add(channel);
            }
            device.add("channel_list", channels);
            list.add(device);
        }
        JsonObject data = new JsonObject();
        data.add("device_list", list);
        return CloudStandIn.ok(data);
    }

    /**
     * GET /cloud-video/<am_id>.m3u8: a playlist of 2 s segments (the last shorter) over the clip's
     * length; /cloud-video/<am_id>/<n>.ts: a segment; /cloud-video/<am_id>.jpg: the picture.
     * Null (404) for an unknown clip.
     */
    private synchronized byte[] file(String path) {
        String name = path.substring("/cloud-video/".length());
        String amId = name.replaceAll("[./].*$", "");
        Clip clip = null;
        for (Clip c : clips) {
            if (c.amId.equals(amId)) {
                clip = c;
            }
        }
        if (clip == null) {
            return null;
        }
        if (name.endsWith(".m3u8")) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n");
            int n = 0;
            for (int left = clip.seconds; left > 0; left -= 2) {
                playlist.append("#EXTINF:").append(Math.min(2, left)).append(".0,\n").append(amId).append('/').append(n++).append(".ts\n");
            }
            playlist.append("#EXT-X-ENDLIST\n");
            return playlist.toString().getBytes(StandardCharsets.UTF_8);
        }
        return (amId + ":" + name).getBytes(StandardCharsets.UTF_8);
    }
}
