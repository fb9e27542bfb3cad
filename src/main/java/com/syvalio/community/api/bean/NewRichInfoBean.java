/*
 * Holds the rich news entries from a getNewsRichInfoList reply: text fields, a send date as text,
 * a read count, an image and a link.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class NewRichInfoBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    public static class bean {

        private String id;
        private String subject;
        private String content;
        private String sendDate;
        /**
         * reads is an int, so it is 0 when absent, and a non-numeric value or a number above
         * Integer.MAX_VALUE makes Gson fail the whole reply.
         */
        private int reads;
        /**
         * image and link are stored exactly as received, and nothing here checks their form.
         */
        private String image;
        private String link;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSendDate() {
            return sendDate;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }

        public int getReads() {
            return reads;
        }

        public void setReads(int reads) {
            this.reads = reads;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
