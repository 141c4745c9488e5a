package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Cloud Messaging message: its data payload and, when it has one, its
 * notification payload. A run builds it as the push server would send it.
 */
public class RemoteMessage {
    private final Map<String, String> mData;
    private final Notification mNotification;

    /** title and body both null make a data-only message. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        mData = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.<String, String>emptyMap() : data));
        mNotification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return mData;
    }

    /** null when the message has no notification payload. */
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
