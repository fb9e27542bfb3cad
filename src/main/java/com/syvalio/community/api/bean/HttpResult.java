/*
 * Models every reply envelope: Gson fills name, prop and content from the JSON, and T, set by the
 * declared type, decides which bean list holder content becomes. There are no setters or
 * constructor arguments, because Gson writes the private fields by reflection. Prop is one shape
 * for all commands, so each reply fills only the fields it sends, and the rest stay null, or 0 for
 * the ints.
 */
package com.syvalio.community.api.bean;

/**
 * The reply to every command: {"name":..., "prop":{"errorCode":0, "errorInfo":"", ...}, "content":{"dataList":[...]}}.
 */
public class HttpResult<T> {

    private String name;
    private Prop prop;
    /**
     * With a raw HttpResult, T is erased to Object and Gson builds content as generic maps and
     * lists.
     */
    private T content;

    public String getName() {
        return name;
    }

    public Prop getProp() {
        return prop;
    }

    public T getContent() {
        return content;
    }

    public static class Prop {
        /**
         * 0 means success; JsonConverter turns any other value into an ApiException before the
         * result reaches a subscriber.
         */
        private int errorCode;
        private String errorInfo;
        private String url;
        private String path;
        private String name;
        private String pic;
        private String logo;
        private String introduction;
        private String communityId;
        private String communityName;
        private int role;
        private String users;
        private String createTime;
        private String registerUrl;
        private String inviteCode;
        /**
         * Field names such as hBId and JF must match the reply's keys exactly, including case,
         * because Gson maps by field name; the getters use their own capitalisation and play no
         * part in parsing.
         */
        private String hBId;
        private String hBFee;
        private String hBcount;
        private String grabTheTime;
        private String subject;
        private HBIssuerInfo hBIssuerInfo;
        private String JF;
        private String lastDay;
        private String count;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getCommunityId() {
            return communityId;
        }

        public String getCommunityName() {
            return communityName;
        }

        public int getRole() {
            return role;
        }

        public String getUsers() {
            return users;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String gethBId() {
            return hBId;
        }

        public String gethBFee() {
            return hBFee;
        }

        public String gethBcount() {
            return hBcount;
        }

        public String getGrabTheTime() {
            return grabTheTime;
        }

        public String getSubject() {
            return subject;
        }

        public HBIssuerInfo gethBIssuerInfo() {
            return hBIssuerInfo;
        }

        public String getJF() {
            return JF;
        }

        public String getLastDay() {
            return lastDay;
        }

        public String getCount() {
            return count;
        }
    }

    public static class HBIssuerInfo {
        private String name;
        private String headImgUrl;

        public String getName() {
            return name;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }
}
