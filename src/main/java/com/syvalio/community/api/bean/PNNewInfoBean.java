/*
 * Parses the content of a getPNNewsList reply into entries that combine article fields (image,
 * subject, note, creation time, link) with pNId, pNName, pNPic and a community id.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class PNNewInfoBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Does not extend BaseBean and has no id field of its own.
     */
    public static class bean {

        private String image;
        private String subject;
        private String note;
        /**
         * createTime is the server's text, not a parsed time.
         */
        private String createTime;
        private String link;
        /**
         * Gson matches these fields to the keys "pNId", "pNName" and "pNPic" exactly, lowercase p
         * first; the accessors keep that lowercase p, as in getpNId and setpNId.
         */
        private String pNId;
        private String pNName;
        private String pNPic;
        private String communityId;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getpNId() {
            return pNId;
        }

        public void setpNId(String pNId) {
            this.pNId = pNId;
        }

        public String getpNName() {
            return pNName;
        }

        public void setpNName(String pNName) {
            this.pNName = pNName;
        }

        public String getpNPic() {
            return pNPic;
        }

        public void setpNPic(String pNPic) {
            this.pNPic = pNPic;
        }

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }
    }
}
