// Stand-in for EaseMob SDK's com.easemob.chat.TextMessageBody.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "txt:\"" + message + "\""; }
}
