/*
 * Maps the content of a getCommFunctionMenu reply to a list of menu entries, each with a name, an
 * icon and a url.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class CommFunctionMenuBean {

    /**
     * Null rather than empty when the reply has no dataList key, because Gson leaves absent fields
     * untouched.
     */
    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    public static class bean extends BaseBean {

        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
