// Stand-in for EaseMob SDK's com.easemob.chat.EMGroup: a group kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final List<String> members;
    private final boolean allowInvites;
    private final int maxUsers;

    EMGroup(String groupId, String groupName, String description, String owner, List<String> members,
            boolean allowInvites, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.members = Collections.unmodifiableList(new ArrayList<>(members));
        this.allowInvites = allowInvites;
        this.maxUsers = maxUsers;
    }

    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public String getDescription() { return description; }
    public String getOwner() { return owner; }
    public List<String> getMembers() { return members; }
    public boolean isAllowInvites() { return allowInvites; }
    public int getMaxUsers() { return maxUsers; }
}
