/*
 * Groups one UnreadApply, one UnreadNotice and one UnreadSysNotice behind plain accessors, with no
 * JSON annotations and no Serializable marker. Each field is null until set.
 */
package com.zendetro.a.beans.notice;

public class UnreadMessage {
    /**
     * Getters return the stored reference as is, null included.
     */
    private UnreadApply unreadApply;
    private UnreadNotice unreadNotice;
    private UnreadSysNotice unreadSysNotice;

    public UnreadApply getUnreadApply() {
        return unreadApply;
    }

    public void setUnreadApply(UnreadApply unreadApply) {
        this.unreadApply = unreadApply;
    }

    public UnreadNotice getUnreadNotice() {
        return unreadNotice;
    }

    public void setUnreadNotice(UnreadNotice unreadNotice) {
        this.unreadNotice = unreadNotice;
    }

    public UnreadSysNotice getUnreadSysNotice() {
        return unreadSysNotice;
    }

    public void setUnreadSysNotice(UnreadSysNotice unreadSysNotice) {
        this.unreadSysNotice = unreadSysNotice;
    }
}
