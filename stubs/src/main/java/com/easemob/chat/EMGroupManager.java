// Stand-in for EaseMob SDK's com.easemob.chat.EMGroupManager: groups created in this process, kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    public static EMGroupManager getInstance() { return INSTANCE; }

    /** Groups already live in memory; nothing to load. */
    public void loadAllGroups() { }

    /** The signed-in user owns the group and is its first member; members beyond maxUsers are refused. */
    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite, int maxUsers)
            throws EaseMobException {
        String owner = EMChatManager.getInstance().getCurrentUser();
        if (owner == null) throw new EaseMobException(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
        Set<String> all = new LinkedHashSet<>();
        all.add(owner);
        if (members != null) for (String m : members) if (m != null && !m.isEmpty()) all.add(m);
        if (maxUsers > 0 && all.size() > maxUsers) throw new EaseMobException(-1, "too many members: " + all.size());
        EMGroup g = new EMGroup(String.valueOf(nextId.incrementAndGet()), groupName, desc, owner,
                new ArrayList<>(all), allowInvite, maxUsers);
        synchronized (groups) { groups.put(g.getGroupId(), g); }
        return g;
    }

    public EMGroup getGroup(String groupId) {
        synchronized (groups) { return groups.get(groupId); }
    }

    public List<EMGroup> getAllGroups() {
        synchronized (groups) { return new ArrayList<>(groups.values()); }
    }
}
