/*
 * Mutable bean for one chat message as the UI sees it: its kind, body, sender and receiver,
 * optional card or quick-reply payload, the raw source object, and group details such as id, name
 * and members. Accessors read and write single fields with no checks or derived values. The list
 * setters keep the caller's list reference, so later changes to that list show through the
 * getters.
 */
package com.fenmemex.im.model;

import com.chaos.rpc.bean.WNIMMemberInfo;

import java.util.List;

public class IMMessage {
    /**
     * Constant scene value exposed to callers; nothing in this class compares the scene field
     * against it.
     */
    public static final String SCENE_CODE_SCENE_CONSULT = "SCENE_CONSULT";
    /**
     * Message body kinds; the type field has no default, so getType returns null until setType
     * runs.
     */
    public enum ContentType {
        /**
         * 文字
         */
        Text,
        /**
         * 图片
         */
        Image,
        /**
         * 撤回
         */
        Revoke;
    }

    /**
     * 卡片消息
     */
    private IMMessageCard imMessageCard;

    /**
     * 快捷回复
     */
    private IMQuickReply imQuickReply;

    /**
     * id
     */
    private String id;

    /**
     * 类型
     */
    private ContentType type;

    /**
     * 通知文本内容
     */
    private String noticeContent;

    /**
     * 消息内容
     */
    private IMMessageContent content;

    /**
     * 消息来源（发送者）
     */
    private UserInfo userInfoFrom;

    /**
     * 消息接收人
     */
    private UserInfo userInfoTo;

    /**
     * 原始消息
     */
    private Object oriMesasge;

    private String callNum;

    /**
     * 是否是收到的消息 0 发送的消息 1收到的消息
     */
    private int isReceiveMsg = 0;

    /**
     * 字段，预留
     */
    private String ex;

    /**
     * 群组id
     */
    private String groupId;

    private String firstMerchantNo;

    /**
     * Free string with no default; it stays null until setScene is called and any value is
     * accepted.
     */
    private String scene;

    /**
     * 如果是群组，则聊天界面需要显示群组名
     */
    private String groupName;

    /**
     * 如果是群，获取群成员
     */
    private List<WNIMMemberInfo> memberInfoList;

    private String rightTitle;
    /**
     * Second identifier held as a string beside id; the two are set separately and never kept in
     * step here.
     */
    private String idStr;

    /**
     * 当前账号是否被踢出群聊
     */
    private boolean isNotInGroup = false;

    /**
     * Defaults to true, so a message permits replies unless a caller clears it.
     */
    private boolean canReply = true;
    /**
     * Strings set as a whole list; null until assigned, so callers should check before iterating.
     */
    private List<String> iconHeaderRightList;


    public List<WNIMMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    /**
     * Stores the given list itself rather than a copy, so a caller that mutates it afterwards
     * changes this message's members too.
     */
    public void setMemberInfoList(List<WNIMMemberInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public IMQuickReply getImQuickReply() {
        return imQuickReply;
    }

    public void setImQuickReply(IMQuickReply imQuickReply) {
        this.imQuickReply = imQuickReply;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public List<String> getIconHeaderRightList() {
        return iconHeaderRightList;
    }

    public void setIconHeaderRightList(List<String> iconHeaderRightList) {
        this.iconHeaderRightList = iconHeaderRightList;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getFirstMerchantNo() {
        return firstMerchantNo;
    }

    public void setFirstMerchantNo(String firstMerchantNo) {
        this.firstMerchantNo = firstMerchantNo;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isNotInGroup() {
        return isNotInGroup;
    }

    /**
     * The parameter name differs from the field, so the bare assignment writes the field without
     * needing this.
     */
    public void setNotInGroup(boolean notInGroup) {
        isNotInGroup = notInGroup;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public IMMessageCard getImMessageCard() {
        return imMessageCard;
    }

    public void setImMessageCard(IMMessageCard imMessageCard) {
        this.imMessageCard = imMessageCard;
    }

    /**
     * Typed as Object, so callers must know the concrete type and cast it; nothing here records
     * which type was stored.
     */
    public Object getOriMesasge() {
        return oriMesasge;
    }

    public void setOriMesasge(Object oriMesasge) {
        this.oriMesasge = oriMesasge;
    }

    public int getIsReceiveMsg() {
        return isReceiveMsg;
    }

    /**
     * Accepts any int; only 0 (sent) and 1 (received) are documented, and no other value is
     * rejected.
     */
    public void setIsReceiveMsg(int isReceiveMsg) {
        this.isReceiveMsg = isReceiveMsg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentType getType() {
        return type;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public IMMessageContent getContent() {
        return content;
    }

    public void setContent(IMMessageContent content) {
        this.content = content;
    }

    public UserInfo getUserInfoFrom() {
        return userInfoFrom;
    }

    public void setUserInfoFrom(UserInfo userInfoFrom) {
        this.userInfoFrom = userInfoFrom;
    }

    public UserInfo getUserInfoTo() {
        return userInfoTo;
    }

    public void setUserInfoTo(UserInfo userInfoTo) {
        this.userInfoTo = userInfoTo;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }
}
