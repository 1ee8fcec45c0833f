// Stand-in for Firebase Messaging's RemoteMessage, written from the app's calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final String from;
    private final String messageType;
    private final String to;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, String from, String messageType, String to, Map<String, String> data) {
        this.messageId = messageId;
        this.from = from;
        this.messageType = messageType;
        this.to = to;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTo() {
        return to;
    }

    public Map<String, String> getData() {
        return data;
    }
}
