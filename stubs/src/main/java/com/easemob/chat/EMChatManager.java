// Stand-in for EaseMob SDK's com.easemob.chat.EMChatManager: sign-in and conversations held in memory for this process; no server.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    public static final int ERROR_INVALID_USER = -1001;
    public static final int ERROR_NOT_LOGGED_IN = -1002;
    private static final EMChatManager INSTANCE = new EMChatManager();

    private volatile String currentUser;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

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
        synchronized (conversations) { conversations.clear(); }
    }

    public String getCurrentUser() { return currentUser; }

    /** Conversations already live in memory; nothing to load. */
    public void loadAllConversations() { }

    public EMConversation getConversation(String userName) {
        synchronized (conversations) {
            EMConversation c = conversations.get(userName);
            if (c == null) {
                c = new EMConversation(userName, EMGroupManager.getInstance().getGroup(userName) != null);
                conversations.put(userName, c);
            }
            return c;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (conversations) { return new LinkedHashMap<>(conversations); }
    }

    /**
     * Keeps the message (CMD messages too) in the conversation of its receiver; fails when nobody
     * is signed in. Nobody answers.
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
        if (callback != null) callback.onSuccess();
    }
}
