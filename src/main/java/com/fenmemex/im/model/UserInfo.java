/*
 * A mutable holder for one chat party's ids, display name, avatar link and type. Every field has a
 * getter and a setter except avatarDefault, which is read-only.
 */
package com.fenmemex.im.model;

/**
 * A chat party: sender or receiver of an IMMessage.
 */
public class UserInfo {

    /**
     * Both id and operatorNo identify the party; neither is checked for null here.
     */
    private String id;

    private String operatorNo;

    private String name;

    /**
     * 头像Url
     */
    private String avatarUrl;

    /**
     * 用户类型
     */
    private String type;

    /**
     * 默认头像资源id，0 表示没有
     */
    private int avatarDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * With no setter, this stays 0, meaning no default resource, unless it is filled by
     * reflection.
     */
    public int getAvatarDefault() {
        return avatarDefault;
    }
}
