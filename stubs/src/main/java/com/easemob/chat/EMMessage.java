// Stand-in for EaseMob SDK's com.easemob.chat.EMMessage: a chat message kept in memory.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Parcelable as in the SDK (broadcast extras); the parcel carries the message in serialized form. */
public class EMMessage implements Serializable, Parcelable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }
    public enum ChatType { Chat, GroupChat }
    public enum Direct { SEND, RECEIVE }
    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private final Type type;
    private final Direct direct;
    private final String msgId;
    private final long msgTime;
    String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    Status status = Status.CREATE;
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this(type, direct, UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    private EMMessage(Type type, Direct direct, String msgId, long msgTime) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
        this.msgTime = msgTime;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    /** The message as its receiver holds it (same id and time). */
    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE, msgId, msgTime);
        m.from = from;
        m.to = to;
        m.chatType = chatType;
        m.body = body;
        m.status = Status.SUCCESS;
        m.attributes.putAll(attributes);
        return m;
    }

    public Type getType() { return type; }
    public Direct direct() { return direct; }
    public String getMsgId() { return msgId; }
    public long getMsgTime() { return msgTime; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setReceipt(String to) { this.to = to; }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public MessageBody getBody() { return body; }
    public void addBody(MessageBody body) { this.body = body; }
    public Status getStatus() { return status; }
    public void setAttribute(String key, String value) { attributes.put(key, value); }

    /** The string attribute under key, or defaultValue when the message has none. */
    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) { return (EMMessage) source.readSerializable(); }

        @Override
        public EMMessage[] newArray(int size) { return new EMMessage[size]; }
    };

    @Override
    public String toString() { return "msg{from:" + from + ", to:" + to + ", body:" + body + "}"; }
}
