/*
 * Holds the greetings from a getTeamGreeting reply; each entry has an id, an integer type and
 * status, and text content.
 */
package com.syvalio.community.api.bean;

import java.io.Serializable;
import java.util.List;

public class GreetingBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Serializable, so an entry can be passed whole, for example as an Intent extra; every field
     * is a String or int, and any field added must also be serializable or writing the entry
     * fails.
     */
    public static class bean implements Serializable {

        private String id;
        private int type;
        private int status;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
