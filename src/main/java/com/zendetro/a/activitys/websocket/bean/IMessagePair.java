package com.zendetro.a.activitys.websocket.bean;

import java.io.Serializable;

/**
 * A message as the chat socket sends it: the sender ("mine") and the receiver ("to").
 */
public class IMessagePair implements Serializable {

    private static final long serialVersionUID = 1L;

    private IMessage mine;
    private IMessage to;

    public IMessage getMine() {
        return mine;
    }

    public void setMine(IMessage mine) {
        this.mine = mine;
    }

    public IMessage getTo() {
        return to;
    }

    public void setTo(IMessage to) {
        this.to = to;
    }
}
