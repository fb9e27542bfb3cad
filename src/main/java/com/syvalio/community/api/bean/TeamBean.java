/*
 * Holds the teams that getTeams and getTeamListInfo return as content, each with an id, name,
 * picture, community id, introduction, and create and update times as text.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class TeamBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static nested and filled by Gson through its field names, so each key must match exactly;
     * fields missing from the reply stay null.
     */
    public static class bean extends BaseBean {

        private String id;
        private String name;
        private String pic;
        /**
         * communityId is a string, as in HttpResult.Prop and PNNewInfoBean, so ids can be compared
         * without conversion.
         */
        private String communityId;
        private String introduction;
        /**
         * Both times are strings, so comparing them as dates needs parsing first.
         */
        private String createTime;
        private String updateTime;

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

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
