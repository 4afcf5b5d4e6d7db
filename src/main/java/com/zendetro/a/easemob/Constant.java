/*
 * Declares shared string constants in one class: three message attribute keys and five other fixed
 * names, each readable as a static field without creating an instance.
 */
package com.zendetro.a.easemob;

public class Constant {

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    public static final String GROUP_USERNAME = "item_groups";

    public static final String CHAT_ROOM = "item_chatroom";

    public static final String CHAT_ROBOT = "item_robots";

    public static final String ACCOUNT_REMOVED = "account_removed";

}
