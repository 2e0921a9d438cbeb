// Stand-in for Firebase's RemoteMessage, with its members under the short names the app calls:
// a() the sender, b() the data payload, c() the notification payload (null when there is none),
// whose a() is its body.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }

    public Notification c() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
