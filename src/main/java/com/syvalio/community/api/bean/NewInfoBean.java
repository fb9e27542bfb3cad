/*
 * Parses a getNewsInfoList reply into news entries, each with a subject, content, a send date kept
 * as text, and two integers, isPraise and likenumInt.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class NewInfoBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    public static class bean {

        private String id;
        /**
         * isPraise and likenumInt are primitives, so a reply that omits them yields 0, not null;
         * Gson accepts "5" as well as 5 but fails the whole parse on non-numeric text.
         */
        private int isPraise;
        private String subject;
        private String content;
        /**
         * sendDate is not parsed as a date here, so its format is whatever the server sends.
         */
        private String sendDate;
        private int likenumInt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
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

        public int getLikenumInt() {
            return likenumInt;
        }

        public void setLikenumInt(int likenumInt) {
            this.likenumInt = likenumInt;
        }
    }
}
