/*
 * Plain mutable holder for one conversation entry: who the messages come from (id, name, phone,
 * icon), whether the peer is a single user or a group, the unread count, and the latest message in
 * two forms, an IMMessage and an offline-message bean. It has no logic; every accessor reads or
 * writes one field directly, so keeping fields such as type and isNotInGroup consistent is up to
 * callers.
 */
package com.fenmemex.im.model;

import com.chaos.rpc.bean.WNIMOfflineMsgBean;

public class ConversationInfo {

    /**
     * 消息来源id
     */
    private String id;

    /**
     * 消息来源名
     */
    private String name;

    /**
     * 消息来源手机号码
     */
    private String phone;

    /**
     * 消息来源类型
     */
    private Type type;

    /**
     * 头像Url
     */
    private String icon;

    /**
     * 未读数量
     */
    private String unreadNumber;

    /**
     * Message model for the entry; it is stored independently of lastMessage and is never derived
     * from it here.
     */
    private IMMessage imMessage;

    /**
     * Latest message as an offline-message bean; setting it does not update imMessage or the
     * unread count.
     */
    private WNIMOfflineMsgBean lastMessage;

    /**
     * 是否WNIM消息
     */
    private boolean isWNIMMessage = false;

    /**
     * 字段，预留
     */
    private String ex;

    /**
     * 关联的conId
     */
    private String conId;

    /**
     * 当前账号是否不在群聊中
     */
    private boolean isNotInGroup = false;

    /**
     * Defaults to true, so an entry allows replies unless a caller clears it.
     */
    private boolean canReply = true;

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public WNIMOfflineMsgBean getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(WNIMOfflineMsgBean lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public boolean isWNIMMessage() {
        return isWNIMMessage;
    }

    public void setWNIMMessage(boolean WNIMMessage) {
        isWNIMMessage = WNIMMessage;
    }

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public boolean isNotInGroup() {
        return isNotInGroup;
    }

    public void setNotInGroup(boolean notInGroup) {
        isNotInGroup = notInGroup;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(String unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(IMMessage imMessage) {
        this.imMessage = imMessage;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Peer kind for the entry; the type field has no default, so getType returns null until
     * setType is called.
     */
    public enum Type {
        SINGLE,
        GROUP,
    }
}
