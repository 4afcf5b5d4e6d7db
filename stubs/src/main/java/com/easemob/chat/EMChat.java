// Stand-in for EaseMob SDK's com.easemob.chat.EMChat: login state comes from the in-process EMChatManager.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() { return INSTANCE; }

    public boolean isLoggedIn() { return EMChatManager.getInstance().getCurrentUser() != null; }
}
