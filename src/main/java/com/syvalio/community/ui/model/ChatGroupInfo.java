/*
 * Mutable group record extending BaseBean. It holds id, name, avatar, introduction, note, type and
 * member count behind getters and setters, plus a public selected flag.
 */
package com.syvalio.community.ui.model;

import com.syvalio.community.api.bean.BaseBean;

public class ChatGroupInfo extends BaseBean {

    /**
     * Unlike the other fields, this has no accessor and is read and written directly. It starts
     * false.
     */
    public boolean selected;

    private String id;
    private String name;
    private String avatar;
    private String introduction;
    private String note;
    private int type;
    private int memberCount;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
