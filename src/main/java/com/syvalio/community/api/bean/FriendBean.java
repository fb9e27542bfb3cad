/*
 * Turns the content of a friend-list reply into entries with the friend's id, login name, display
 * name and picture, plus four public fields kept per device.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class FriendBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    public static class bean extends BaseBean {

        // kept on this device only, not sent by the server
        public int encryption;
        /**
         * These public fields are neither transient nor annotated, so Gson fills them if a reply
         * has keys with the same names and writes them when the object is serialized; otherwise
         * they stay 0 or null after parsing.
         */
        public String password;
        public int readingdel;
        public int remind;

        private String id;
        private String friendLoginName;
        private String friendName;
        private String pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFriendLoginName() {
            return friendLoginName;
        }

        public void setFriendLoginName(String friendLoginName) {
            this.friendLoginName = friendLoginName;
        }

        public String getFriendName() {
            return friendName;
        }

        public void setFriendName(String friendName) {
            this.friendName = friendName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
