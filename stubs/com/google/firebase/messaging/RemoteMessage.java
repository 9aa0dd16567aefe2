// Stands in for Firebase Cloud Messaging's RemoteMessage (not served on Maven Central): title, body, data pairs and priority of one push.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * One push: an optional notification part (title, body) and its data pairs.
 */
public class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Notification notification;
    private final Map<String, String> data;
    private final int priority;

    /**
     * title and body null: a data-only message (getNotification() answers null).
     */
    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
        this.priority = PRIORITY_HIGH;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
