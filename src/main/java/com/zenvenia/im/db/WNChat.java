/*
 * Maps one conversation to a row of the WNChat table, using each public field as a column and
 * @ColumnInfo for the snake_case names. int fields become NOT NULL columns, while Long and String
 * fields stay nullable.
 */
package com.zenvenia.im.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class WNChat {
    /**
     * With autoGenerate, inserting an id of 0 lets SQLite assign the next value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;            //聊天id
    public int type;            //聊天类型
    public String peerId;               //朋友id
    @ColumnInfo(name = "chat_id")
    public String chatId;            //群聊id,朋友id
    public String nickname;            //朋友昵称
    public String avatar;            //朋友id对应的图像
    @ColumnInfo(name = "del_message_id")
    public String delMessageId;   //删除消息id
    public int unReadCount;     //未读消息数量
    @ColumnInfo(name = "last_message_id")
    public Long lastMessageId;     //最后一条消息id
    @ColumnInfo(name = "first_message_id")
    public Long firstMessageId;  //第一条消息id
    public Long lastUnReadMessageId; //最后一条未读消息id
    public String userInfo;            //用户信息
    public Long userInfoUpdateTime;     //用户信息更新时间
    public String userAppId;          //用户所属应用ID
    public String userMobile;         //用户手机号
    @ColumnInfo(name = "last_message_sequence")
    public Long lastMessageSequence;     //最后一条消息的sequence
}
