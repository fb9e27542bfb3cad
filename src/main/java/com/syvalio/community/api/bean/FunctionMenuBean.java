/*
 * Parses a getFunctionMenu reply into menu entries with an id, a name and an icon, each also
 * holding a selection flag.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class FunctionMenuBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    public static class bean {

        /**
         * A public field outside the reply's usual keys; it starts false after parsing unless the
         * JSON has an "isChecked" key, and app code sets it directly.
         */
        public boolean isChecked;

        private String id;
        private String name;
        private String icon;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
