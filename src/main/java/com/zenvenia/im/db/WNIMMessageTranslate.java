/*
 * Holds one translated copy of a message's content in one language, keyed by message, language and
 * chat together; id is left out of the table, and timestamp drives pruning.
 */
package com.zenvenia.im.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

@Entity(primaryKeys = {"messageId", "language", "chatId"})
public class WNIMMessageTranslate {
    @Ignore
    public int id;
    //消息id
    @NonNull
    public Long messageId;
    //语言
    @NonNull
    public String language;
    //聊天id
    @NonNull
    public Long chatId;
    //消息内容
    public String content;
    //刷新时间
    public Long timestamp;
}
