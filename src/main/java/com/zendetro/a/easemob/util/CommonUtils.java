package com.zendetro.a.easemob.util;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 环信消息相关的工具方法
 */
public class CommonUtils {

    /**
     * 消息摘要（通知内容、会话列表用）：文本消息为其文字，其他类型为 "[图片]" 这样的类型说明，CMD 消息为空串。
     * context 暂未使用（摘要文字固定为中文）。
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return message.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) message.getBody()).getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case LOCATION:
                return "[位置]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
