// Stands in for the cloud service's user-page endpoints (feedback orders, agreements, unbind requests, device-password ciphertexts, account cloud status); state in memory.
package com.taltator.ibpct.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user-page part of {@link CloudStandIn}. A feedback order is open (status 1) until the app
 * or the service closes it (status 2); a closed order takes no reply. The service's replies
 * ({@link #replyAsService}) set the order's notify flag, which feedback-order/notify reports and
 * reading the thread (clear-notify) clears. Uploaded files are kept and served back under /upload/.
 */
public class CloudUser {
    public static final int FEEDBACK_OPEN = 1;
    public static final int FEEDBACK_CLOSED = 2;

    static class Message {
        String text;
        int isReply;
        long createTime;
    }

    static class Feedback {
        String foNo;
        CloudStandIn.Account account;
        int type;
        String desc;
        String contact;
        String deviceId;
        String phoneModel;
        final List<String> images = new ArrayList<>();
        final List<String> videos = new ArrayList<>();
        int status = FEEDBACK_OPEN;
        int notify;
        long createTime;
        final List<Message> messages = new ArrayList<>();
    }

    /** One request to unbind another owner's device. */
    public static class UnbindRequest {
        public String userName;
        public String deviceId;
        public String email;
        public String pic;
    }

    private final CloudStandIn cloud;
    private final Map<String, Feedback> feedback = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> ciphertexts = new HashMap<>();
    private final List<UnbindRequest> unbindRequests = new ArrayList<>();
    private long nextFeedback = 3001;
    private long nextUpload = 1;

    CloudUser(CloudStandIn cloud) {
        this.cloud = cloud;
        Map<String, CloudStandIn.Endpoint> open = cloud.endpoints;
        Map<String, CloudStandIn.Endpoint> e = cloud.sessionEndpoints;
        open.put("/common/agreement/service-agreement", (s, p) -> CloudStandIn.ok(cloud.getAddress() + "/common/agreement/service-agreement-page"));
        open.put("/common/agreement/privacy-policy", (s, p) -> CloudStandIn.ok(cloud.getAddress() + "/common/agreement/privacy-policy-page"));
        open.put("/origin/account/check-ciphertext", this::checkCiphertext);
        e.put("/origin/self-dev-order-v3/check-my-order", (s, p) -> CloudStandIn.ok(cloud.shop.accountStatus(s.account, ownsDevice(s.account))));
        e.put("/origin/feedback-order/get-order-type", (s, p) -> CloudStandIn.ok(feedbackTypes()));
        e.put("/origin/feedback-order/create-order", this::createFeedback);
        e.put("/origin/feedback-order/get-orders", this::feedbackList);
        e.put("/origin/feedback-order/communicates", this::communicates);
        e.put("/origin/feedback-order/reply", this::reply);
        e.put("/origin/feedback-order/update-order", this::updateFeedback);
        e.put("/origin/feedback-order/notify", (s, p) -> CloudStandIn.ok(notify(s)));
        e.put("/origin/feedback-order/clear-notify", this::clearNotify);
        e.put("/common/account/apply-for-uniting-device", this::applyUnbind);
        cloud.uploadEndpoints.put("/common/img/upload-feedback-file", (s, file) -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", store(file));
            return CloudStandIn.ok(data);
        });
        cloud.uploadEndpoints.put("/common/img/set-pic", (s, file) -> CloudStandIn.ok(store(file)));
    }

    // ---- test and start-up API ----

    /** A device shows this ciphertext when its password is to be reset; check-ciphertext answers the new password. */
    public synchronized void addDeviceCiphertext(String ciphertext, String newPassword) {
        ciphertexts.put(ciphertext, newPassword);
    }

    /** The service answers a feedback order; the order's owner sees the red dot. */
    public synchronized void replyAsService(String foNo, String text) {
        Feedback item = feedback.get(foNo);
        item.messages.add(message(text, 1));
        item.notify = 1;
    }

    /** The feedback orders of the account, oldest first, by fo_no. */
    public synchronized List<String> feedbackNumbers(String userName) {
        List<String> numbers = new ArrayList<>();
        for (Feedback item : feedback.values()) {
            if (item.account.userName.equals(userName)) {
                numbers.add(item.foNo);
            }
        }
        return numbers;
    }

    public synchronized int feedbackStatus(String foNo) {
        return feedback.get(foNo).status;
    }

    /** The texts of the order's thread, oldest first. */
    public synchronized List<String> feedbackThread(String foNo) {
        List<String> texts = new ArrayList<>();
        for (Message message : feedback.get(foNo).messages) {
            texts.add(message.text);
        }
        return texts;
    }

    /** The addresses of the order's pictures. */
    public synchronized List<String> feedbackImages(String foNo) {
        return new ArrayList<>(feedback.get(foNo).images);
    }

    /** The bytes of an uploaded file by the address the upload answered, or null. */
    public synchronized byte[] uploaded(String url) {
        return uploads.get(url);
    }

    public synchronized List<UnbindRequest> unbindRequests() {
        return new ArrayList<>(unbindRequests);
    }

    // ---- endpoints ----

    private boolean ownsDevice(CloudStandIn.Account account) {
        for (CloudStandIn.Device device : cloud.devices) {
            if (device.owner == account) {
                return true;
            }
        }
        return false;
    }

    private synchronized String store(byte[] file) {
        String url = cloud.getAddress() + "/upload/" + (nextUpload++) + ".bin";
        uploads.put(url, file);
        return url;
    }

    private Object[] checkCiphertext(CloudStandIn.Session none, JsonObject p) {
        String password = ciphertexts.get(CloudStandIn.str(p, "ciphertext"));
        return password == null ? CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "invalid ciphertext") : CloudStandIn.ok(password);
    }

    private static JsonObject feedbackTypes() {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        String[] names = {"Device", "App", "Cloud storage", "Other"};
        for (int i = 0; i < names.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("type", i + 1);
            type.addProperty("name", names[i]);
            list.add(type);
        }
        data.add("list", list);
        return data;
    }

    private Message message(String text, int isReply) {
        Message message = new Message();
        message.text = text;
        message.isReply = isReply;
        message.createTime = System.currentTimeMillis() / 1000;
        return message;
    }

    private synchronized Object[] createFeedback(CloudStandIn.Session s, JsonObject p) {
        String desc = CloudStandIn.str(p, "desc");
        if (desc.isEmpty() || CloudStandIn.str(p, "type").isEmpty()) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "description and type are required");
        }
        Feedback item = new Feedback();
        item.foNo = "FO" + (nextFeedback++);
        item.account = s.account;
        item.type = Integer.parseInt(CloudStandIn.str(p, "type"));
        item.desc = desc;
        item.contact = CloudStandIn.str(p, "contact");
        item.deviceId = CloudStandIn.str(p, "device_id");
        item.phoneModel = CloudStandIn.str(p, "phone_model");
        item.createTime = System.currentTimeMillis() / 1000;
        JsonObject content = p.has("content") && p.get("content").isJsonObject() ? p.getAsJsonObject("content") : new JsonObject();
        for (String key : new String[]{"imageURLs", "videoURLs"}) {
            if (content.has(key) && content.get(key).isJsonArray()) {
                for (JsonElement url : content.getAsJsonArray(key)) {
                    if (!uploads.containsKey(url.getAsString())) {
                        return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "attachment not uploaded: " + url.getAsString());
                    }
                    (key.equals("imageURLs") ? item.images : item.videos).add(url.getAsString());
                }
            }
        }
        item.messages.add(message(desc, 0));
        feedback.put(item.foNo, item);
        return CloudStandIn.ok(json(item));
    }

    private JsonObject json(Feedback item) {
        JsonObject data = new JsonObject();
        data.addProperty("fo_no", item.foNo);
        data.addProperty("type", item.type);
        data.addProperty("desc", item.desc);
        data.addProperty("status", item.status);
        data.addProperty("is_notify", item.notify);
        data.addProperty("create_time", item.createTime);
        return data;
    }

    private synchronized Object[] feedbackList(CloudStandIn.Session s, JsonObject p) {
        int type = (int) num(p, "type");
        int status = (int) num(p, "status");
        int size = Math.max(1, (int) num(p, "size"));
        int page = Math.max(1, (int) num(p, "page"));
        List<Feedback> mine = new ArrayList<>();
        for (Feedback item : feedback.values()) {
            if (item.account == s.account && (type <= 0 || item.type == type) && (status <= 0 || item.status == status)) {
                mine.add(0, item);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.add(json(mine.get(i)));
        }
        return CloudStandIn.ok(list);
    }

    private Feedback own(CloudStandIn.Session s, JsonObject p) {
        Feedback item = feedback.get(CloudStandIn.str(p, "fo_no"));
        return item != null && item.account == s.account ? item : null;
    }

    private synchronized Object[] communicates(CloudStandIn.Session s, JsonObject p) {
        Feedback item = own(s, p);
        if (item == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such feedback");
        }
        JsonArray list = new JsonArray();
        for (Message message : item.messages) {
            JsonObject row = new JsonObject();
            row.addProperty("text", message.text);
            row.addProperty("is_reply", message.isReply);
            row.addProperty("create_time", message.createTime);
            list.add(row);
        }
        return CloudStandIn.ok(list);
    }

    private synchronized Object[] reply(CloudStandIn.Session s, JsonObject p) {
        Feedback item = own(s, p);
        if (item == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such feedback");
        }
        if (item.status == FEEDBACK_CLOSED) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "feedback closed");
        }
        JsonObject content = p.has("content") && p.get("content").isJsonObject() ? p.getAsJsonObject("content") : new JsonObject();
        String text = CloudStandIn.str(content, "text");
        if (text.isEmpty()) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "empty reply");
        }
        item.messages.add(message(text, 0));
        return CloudStandIn.ok("");
    }

    private synchronized Object[] updateFeedback(CloudStandIn.Session s, JsonObject p) {
        Feedback item = own(s, p);
        int status = (int) num(p, "status");
        if (item == null || (status != FEEDBACK_OPEN && status != FEEDBACK_CLOSED)) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such feedback or status");
        }
        item.status = status;
        return CloudStandIn.ok("");
    }

    private synchronized JsonObject notify(CloudStandIn.Session s) {
        int notify = 0;
        for (Feedback item : feedback.values()) {
            if (item.account == s.account && item.notify == 1) {
                notify = 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("notify", notify);
        return data;
    }

    private synchronized Object[] clearNotify(CloudStandIn.Session s, JsonObject p) {
        Feedback item = own(s, p);
        if (item == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such feedback");
        }
        item.notify = 0;
        return CloudStandIn.ok("");
    }

    private synchronized Object[] applyUnbind(CloudStandIn.Session s, JsonObject p) {
        String deviceId = CloudStandIn.str(p, "device_id");
        CloudStandIn.Device device = null;
        for (CloudStandIn.Device d : cloud.devices) {
            if (d.deviceId.equals(deviceId)) {
                device = d;
            }
        }
        if (device == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such device");
        }
        if (device.owner == s.account) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "the device is bound to this account");
        }
        if (CloudStandIn.str(p, "email").isEmpty() || !uploads.containsKey(CloudStandIn.str(p, "pic"))) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "email and picture are required");
        }
        UnbindRequest request = new UnbindRequest();
        request.userName = s.account.userName;
        request.deviceId = deviceId;
        request.email = CloudStandIn.str(p, "email");
        request.pic = CloudStandIn.str(p, "pic");
        unbindRequests.add(request);
        return CloudStandIn.ok("");
    }

    private static long num(JsonObject p, String key) {
        try {
            return Long.parseLong(CloudStandIn.str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
