/*
 * Parses the content of a getCommDeveloperList reply into a list of entries, each with an id, a
 * name and an integer status.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class CommDeveloperBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Unlike most entry classes here, it does not extend BaseBean; status stays 0 when the reply
     * omits it.
     */
    public static class bean {

        private String id;
        private String name;
        private int status;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
