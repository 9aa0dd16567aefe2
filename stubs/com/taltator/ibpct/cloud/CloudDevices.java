// Stands in for the device binding and sharing part of the camera cloud service; state in memory, inside CloudStandIn.
package com.taltator.ibpct.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binding, unbinding and sharing devices. A device can be bound only when the service knows it
 * ({@link #addUnboundDevice}) and nobody has bound it yet. The owner shares it with another account,
 * by that account's name or through a QR token; the account it is shared with sees it in group 1
 * (the share group) under its own name for it, with the shared channels only (none given: all).
 * Channels on the wire here are 1-based.
 */
public class CloudDevices {
    public static final int CODE_NO_DEVICE = 20;
    public static final int CODE_DEVICE_BOUND = 21;
    public static final int CODE_SHARE_REFUSED = 22;

    /** One account a device is shared with. */
    static class Share {
        CloudStandIn.Account user;
        String name;
        final List<Integer> channels = new ArrayList<>();
    }

    /** What a share QR token stands for. */
    private static class ShareToken {
        CloudStandIn.Device device;
        List<Integer> channels;
    }

    private final CloudStandIn cloud;
    private final Map<String, ShareToken> tokens = new HashMap<>();

    CloudDevices(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.sessionEndpoints.put("/origin/device/bind-device", this::bindDevice);
        cloud.sessionEndpoints.put("/origin/device/break-device", this::unbindDevice);
        cloud.sessionEndpoints.put("/origin/device/check-device-local-user-pwd", this::setLocalPassword);
        cloud.sessionEndpoints.put("/origin/device/set-device-channel-name", this::setChannelName);
        cloud.sessionEndpoints.put("/origin/device-share/get-share-device-qr-code-token", this::shareToken);
        cloud.sessionEndpoints.put("/origin/device-share/bind-share-device-with-token", this::bindByToken);
        cloud.sessionEndpoints.put("/origin/device-share/share-device-to-friend", this::shareToAccount);
        cloud.sessionEndpoints.put("/origin/device-share/get-device-shared-user-list", this::sharedUsers);
        cloud.sessionEndpoints.put("/origin/device-share/delete-friend-shared-device", this::deleteShare);
    }

    /** A device the service knows and nobody has bound yet, with its model ("IPC", "NVR") and channels. */
    public void addUnboundDevice(String deviceId, String model, int channels) {
        synchronized (cloud) {
            CloudStandIn.Device device = new CloudStandIn.Device();
            device.deviceId = deviceId;
            device.name = deviceId;
            device.model = model;
            device.channels = channels;
            cloud.devices.add(device);
        }
    }

    /** The name of the account the device is bound to, or null. */
    public String owner(String deviceId) {
        synchronized (cloud) {
            CloudStandIn.Device device = device(deviceId);
            return device == null || device.owner == null ? null : device.owner.userName;
        }
    }

    /** The names of the accounts the device is shared with. */
    public List<String> sharedWith(String deviceId) {
        synchronized (cloud) {
            List<String> names = new ArrayList<>();
            CloudStandIn.Device device = device(deviceId);
            if (device != null) {
                for (Share share : device.shares) {
                    names.add(share.user.userName);
                }
            }
            return names;
        }
    }

    /** The local user and password the device is bound with: {user, password}, or null. */
    public String[] localCredentials(String deviceId) {
        synchronized (cloud) {
            CloudStandIn.Device device = device(deviceId);
            return device == null ? null : new String[]{device.localUser, device.localPwd};
        }
    }

    /** Shares an own device with another account, as share-device-to-friend does. */
    public void share(String deviceId, String userName, List<Integer> channels) {
        synchronized (cloud) {
            Share share = new Share();
            share.user = cloud.accountNamed(userName);
            share.name = device(deviceId).name;
            share.channels.addAll(channels);
            device(deviceId).shares.add(share);
        }
    }

    static Share shareOf(CloudStandIn.Device device, CloudStandIn.Account account) {
        for (Share share : device.shares) {
            if (share.user == account) {
                return share;
            }
        }
        return null;
    }

    /** The share of the device with the session's account, or null. */
    Share sharedTo(CloudStandIn.Session session, String deviceId) {
        CloudStandIn.Device device = device(deviceId);
        return device == null ? null : shareOf(device, session.account);
    }

    private CloudStandIn.Device device(String deviceId) {
        for (CloudStandIn.Device device : cloud.devices) {
            if (device.deviceId.equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    private static List<Integer> channels(JsonObject p) {
        List<Integer> list = new ArrayList<>();
        JsonElement value = p.get("channels");
        if (value != null && value.isJsonArray()) {
            for (JsonElement ch : value.getAsJsonArray()) {
                list.add(ch.getAsInt());
            }
        }
        return list;
    }

    /** Binds a known, unbound device to the account, in one of its groups or none (cate_id 0). */
    private Object[] bindDevice(CloudStandIn.Session session, JsonObject p) {
        CloudStandIn.Device device = device(CloudStandIn.str(p, "device_id"));
        long cateId = CloudStandIn.number(p, "cate_id");
        if (device == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        if (device.owner != null) {
            return CloudStandIn.fail(CODE_DEVICE_BOUND, "device already bound");
        }
        if (cateId != 0 && cloud.ownGroup(session, cateId) == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such group");
        }
        if (CloudStandIn.str(p, "local_user").isEmpty()) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no local user");
        }
        device.owner = session.account;
        device.cateId = cateId;
        device.localUser = CloudStandIn.str(p, "local_user");
        device.localPwd = CloudStandIn.str(p, "local_pwd");
        String name = CloudStandIn.str(p, "device_name").trim();
        device.name = name.isEmpty() ? device.deviceId : name;
        return CloudStandIn.ok("");
    }

    /** The owner unbinds the device (its shares end with it); an account it is shared with drops its share. */
    private Object[] unbindDevice(CloudStandIn.Session session, JsonObject p) {
        String deviceId = CloudStandIn.str(p, "device_id");
        CloudStandIn.Device device = cloud.ownDevice(session, deviceId);
        if (device != null) {
            device.owner = null;
            device.cateId = 0;
            device.shares.clear();
            device.channelNames.clear();
            tokens.values().removeIf(t -> t.device == device);
            return CloudStandIn.ok("");
        }
        Share share = sharedTo(session, deviceId);
        if (share == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        device(deviceId).shares.remove(share);
        return CloudStandIn.ok("");
    }

    private Object[] setLocalPassword(CloudStandIn.Session session, JsonObject p) {
        CloudStandIn.Device device = cloud.ownDevice(session, CloudStandIn.str(p, "device_id"));
        if (device == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        device.localUser = CloudStandIn.str(p, "local_user");
        device.localPwd = CloudStandIn.str(p, "local_pwd");
        return CloudStandIn.ok("");
    }

    private Object[] setChannelName(CloudStandIn.Session session, JsonObject p) {
        CloudStandIn.Device device = cloud.ownDevice(session, CloudStandIn.str(p, "device_id"));
        long channel = CloudStandIn.number(p, "channel");
        String name = CloudStandIn.str(p, "channel_name").trim();
        if (device == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        if (channel < 1 || channel > device.channels) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such channel");
        }
        if (name.isEmpty()) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no channel name");
        }
        device.channelNames.put((int) channel, name);
        return CloudStandIn.ok("");
    }

    /** A token for the owner's device (and channels): the text of the share QR code. */
    private Object[] shareToken(CloudStandIn.Session session, JsonObject p) {
        CloudStandIn.Device device = cloud.ownDevice(session, CloudStandIn.str(p, "device_id"));
        if (device == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        ShareToken token = new ShareToken();
        token.device = device;
        token.channels = channels(p);
        String text = "share_token=" + cloud.newToken();
        tokens.put(text, token);
        return CloudStandIn.ok(text);
    }

    /** Binds the device of a share token to the session's account; answers the device id. */
    private Object[] bindByToken(CloudStandIn.Session session, JsonObject p) {
        ShareToken token = tokens.get(CloudStandIn.str(p, "token"));
        if (token == null || token.device.owner == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "invalid share token");
        }
        Object[] refused = refuseShare(token.device, session.account);
        if (refused != null) {
            return refused;
        }
        Share share = new Share();
        share.user = session.account;
        share.name = token.device.name;
        share.channels.addAll(token.channels);
        token.device.shares.add(share);
        return CloudStandIn.ok(token.device.deviceId);
    }

    private Object[] shareToAccount(CloudStandIn.Session session, JsonObject p) {
        CloudStandIn.Device device = cloud.ownDevice(session, CloudStandIn.str(p, "device_id"));
        CloudStandIn.Account user = cloud.accountNamed(CloudStandIn.str(p, "share_account"));
        if (device == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        if (user == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_NO_ACCOUNT, "account does not exist");
        }
        Object[] refused = refuseShare(device, user);
        if (refused != null) {
            return refused;
        }
        Share share = new Share();
        share.user = user;
        share.name = device.name;
        share.channels.addAll(channels(p));
        device.shares.add(share);
        return CloudStandIn.ok("");
    }

    private static Object[] refuseShare(CloudStandIn.Device device, CloudStandIn.Account user) {
        if (device.owner == user) {
            return CloudStandIn.fail(CODE_SHARE_REFUSED, "own device");
        }
        if (shareOf(device, user) != null) {
            return CloudStandIn.fail(CODE_SHARE_REFUSED, "already shared with this account");
        }
        return null;
    }

    /** The accounts an own device is shared with, as DeviceShareUserInfo (keys are its field names). */
    private Object[] sharedUsers(CloudStandIn.Session session, JsonObject p) {
        CloudStandIn.Device device = cloud.ownDevice(session, CloudStandIn.str(p, "device_id"));
        if (device == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        JsonArray list = new JsonArray();
        for (Share share : device.shares) {
            JsonObject item = new JsonObject();
            item.addProperty("userId", share.user.userId);
            item.addProperty("userName", share.user.userName);
            item.addProperty("nickName", share.user.nickName);
            item.addProperty("emailAddr", share.user.userName.contains("@") ? share.user.userName : "");
            item.addProperty("userImg", share.user.userImg);
            item.addProperty("deviceId", device.deviceId);
            JsonArray channels = new JsonArray();
            share.channels.forEach(channels::add);
            item.addProperty("channelJsonStr", channels.toString());
            list.add(item);
        }
        return CloudStandIn.ok(list);
    }

    private Object[] deleteShare(CloudStandIn.Session session, JsonObject p) {
        CloudStandIn.Device device = cloud.ownDevice(session, CloudStandIn.str(p, "device_id"));
        if (device == null) {
            return CloudStandIn.fail(CODE_NO_DEVICE, "no such device");
        }
        String userId = CloudStandIn.str(p, "user_id");
        if (!device.shares.removeIf(share -> share.user.userId.equals(userId))) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "not shared with this account");
        }
        return CloudStandIn.ok("");
    }
}
