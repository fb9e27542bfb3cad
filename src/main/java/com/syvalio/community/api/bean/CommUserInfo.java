/*
 * Carries the member list from a getCommunityUsers reply; each member has a login name, a display
 * name, a picture and an integer role.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class CommUserInfo {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Gson sets these private fields directly by name, so the setters serve only app code; role is
     * 0 when the reply lacks it.
     */
    public static class bean extends BaseBean {

        private String loginName;
        private String name;
        private String pic;
        private int role;

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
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
    }
}
