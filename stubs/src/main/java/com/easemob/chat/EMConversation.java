// Stand-in for EaseMob SDK's com.easemob.chat.EMConversation: an in-memory list of messages with one user or group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public String getUserName() { return userName; }

    public boolean isGroup() { return group; }

    public synchronized void addMessage(EMMessage message) { messages.add(message); }

    public synchronized List<EMMessage> getAllMessages() { return new ArrayList<>(messages); }

    public synchronized int getMsgCount() { return messages.size(); }

    public synchronized EMMessage getLastMessage() { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }
}
