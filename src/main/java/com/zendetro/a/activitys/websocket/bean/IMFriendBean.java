package com.zendetro.a.activitys.websocket.bean;

import java.util.List;

/**
 * Reply of the IM friend list: data.friend holds the friend groups, each with its list of friends.
 */
public class IMFriendBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<FriendGroup> friend;

        public List<FriendGroup> getFriend() {
            return friend;
        }

        public void setFriend(List<FriendGroup> friend) {
            this.friend = friend;
        }
    }

    public static class FriendGroup {
        private List<IMFriend> list;

        public List<IMFriend> getList() {
            return list;
        }

        public void setList(List<IMFriend> list) {
            this.list = list;
        }
    }
}
