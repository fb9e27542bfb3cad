/*
 * Holds the communities that getCommunityList and getCommunities return as content. Each entry has
 * identity and display fields, an integer role, and two text fields, lastDay and jf.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class CommunityBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static nested, so Gson can build it; every key must equal a field name exactly, such as
     * "lastDay" and "jf".
     */
    public static class bean extends BaseBean {

        private String id;
        private String name;
        private String pic;
        private int role;
        /**
         * lastDay and jf stay the strings the server sends; code that needs numbers can pass them
         * through NumberUtils, which gives 0 for null or malformed text.
         */
        private String lastDay;
        private String introduction;
        private String jf;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getLastDay() {
            return lastDay;
        }

        public void setLastDay(String lastDay) {
            this.lastDay = lastDay;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getJf() {
            return jf;
        }

        public void setJf(String jf) {
            this.jf = jf;
        }
    }
}
