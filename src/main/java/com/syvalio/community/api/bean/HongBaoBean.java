/*
 * Wraps a list of entries. Each entry holds a fee, a login name, a display name, an avatar URL, an
 * optimum value and a creation time, all kept as strings. Each entry also inherits the display and
 * checked flags from BaseBean.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class HongBaoBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * bean is a non-static inner class, so each instance is tied to an enclosing HongBaoBean, and
     * creating one needs an outer instance.
     */
    public class bean extends BaseBean {

        private String fee;

        private String loginName;
        private String name;
        private String headImgUrl;
        private String optimum;
        private String createTime;


        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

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

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getOptimum() {
            return optimum;
        }

        public void setOptimum(String optimum) {
            this.optimum = optimum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

       /**
        * Unlike the other fields, lastItem is public with no getter or setter, and it defaults to
        * false.
        */
       public boolean lastItem;



    }

}
