// Stand-in for EaseMob SDK's com.easemob.chat.CmdMessageBody: the body of a command (CMD) message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) { this.action = action; }

    @Override
    public String toString() { return "cmd:\"" + action + "\""; }
}
