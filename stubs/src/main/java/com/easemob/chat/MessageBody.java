// Stand-in for EaseMob SDK's com.easemob.chat.MessageBody (base of message bodies).
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable { }
