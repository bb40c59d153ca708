package com.zenvenia.im.db;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * isSkipped is not a column, so every message read back from the database has it false.
 */
@Entity
public class WNIMMessage {
    @PrimaryKey
    public int id;
    //消息id
    public Long messageId;
    //消息序列号
    public Long sequence;
    //聊天id
    public Long chatId;
    //聊天类型
    public int chatType;
    //分类
    public int category;
    //时间戳
    public Long timestamp;
    //发送方
    public String fromOperatorNo;
    //接受方
    public String toOperatorNo;
    //发送状态
    public int sendStatus;
    //消息内容
    public String content;

    //临时状态
    @Ignore
    //是否跳过序列号
    public boolean isSkipped = false;
}
