// Stand-in for EaseMob SDK's com.easemob.chat.EMChatManager: sign-in and conversations held in memory for this process;
// the process is the server too: a single-chat message sent by one user lands in the receiver's conversation, and the
// receiver's event listeners hear of it once they are registered while the receiver is signed in (offline delivery).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    public static final int ERROR_INVALID_USER = -1001;
    public static final int ERROR_NOT_LOGGED_IN = -1002;
    private static final EMChatManager INSTANCE = new EMChatManager();

    private volatile String currentUser;
    private final Map<String, Map<String, EMConversation>> mailboxes = new LinkedHashMap<>(); // user -> peer -> conversation
    private final List<EMMessage> undelivered = new ArrayList<>(); // received messages no listener has heard of yet
    private final List<EMEventListener> listeners = new ArrayList<>();

    public static EMChatManager getInstance() { return INSTANCE; }

    /**
     * Action of the broadcast that carries a received CMD message as the extra "message". No
     * server here: nothing is ever received, so nothing is broadcast.
     */
    public String getCmdMessageBroadcastAction() { return "easemob.cmdmsg.standin"; }

    /** Signs in at once (callback on the caller's thread); an empty user name fails as in the SDK. */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.trim().isEmpty()) {
            if (callback != null) callback.onError(ERROR_INVALID_USER, "invalid user name");
            return;
        }
        currentUser = userName;
        if (callback != null) callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    /** The listener hears of new messages for the signed-in user, first of those that arrived while it was away. */
    public void registerEventListener(EMEventListener listener) {
        synchronized (mailboxes) { listeners.add(listener); }
        deliver();
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (mailboxes) { listeners.remove(listener); }
    }

    private void deliver() {
        List<EMMessage> now = new ArrayList<>();
        List<EMEventListener> to;
        synchronized (mailboxes) {
            if (listeners.isEmpty()) return;
            for (EMMessage m : undelivered) if (m.getTo() != null && m.getTo().equals(currentUser)) now.add(m);
            undelivered.removeAll(now);
            to = new ArrayList<>(listeners);
        }
        for (EMMessage m : now) for (EMEventListener l : to) l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
    }

    public String getCurrentUser() { return currentUser; }

    /** Conversations already live in memory; nothing to load. */
    public void loadAllConversations() { }

    /** The signed-in user's conversation with this user or group. */
    public EMConversation getConversation(String userName) {
        return conversation(currentUser, userName);
    }

    private EMConversation conversation(String owner, String peer) {
        synchronized (mailboxes) {
            Map<String, EMConversation> box = mailboxes.get(owner);
            if (box == null) mailboxes.put(owner, box = new LinkedHashMap<>());
            EMConversation c = box.get(peer);
            if (c == null) box.put(peer, c = new EMConversation(peer, EMGroupManager.getInstance().getGroup(peer) != null));
            return c;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (mailboxes) {
            Map<String, EMConversation> box = mailboxes.get(currentUser);
            return box == null ? new LinkedHashMap<>() : new LinkedHashMap<>(box);
        }
    }

    /**
     * Keeps the message (CMD messages too) in the sender's conversation with its receiver and, for a
     * single chat, a received copy in the receiver's conversation with the sender; fails when nobody
     * is signed in.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String user = currentUser;
        if (user == null) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.from = user;
        EMConversation c = getConversation(message.getTo());
        if (!c.getAllMessages().contains(message)) c.addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        if (message.getChatType() == EMMessage.ChatType.Chat && message.getTo() != null) {
            EMMessage copy = message.receivedCopy();
            conversation(message.getTo(), user).addMessage(copy);
            synchronized (mailboxes) { undelivered.add(copy); }
        }
        if (callback != null) callback.onSuccess();
        deliver();
    }
}
