/*
 * Writes, finds and prunes translation rows: inserts replace a row with the same key, lookups
 * match all three key parts, and deleteOldMessages removes rows stamped before the cutoff, leaving
 * NULL timestamps untouched.
 */
package com.zenvenia.im.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface WNIMMessageTranslateDto {
    @Insert(onConflict = OnConflictStrategy.REPLACE) // 如果存在相同的数据，进行替换
    void insertMessage(WNIMMessageTranslate message);

    @Query("SELECT * FROM WNIMMessageTranslate WHERE messageId = :messageId AND chatId = :chatId AND language = :language ")
    WNIMMessageTranslate findMessageById(long chatId, long messageId, String language);

    @Query("DELETE FROM WNIMMessageTranslate WHERE timestamp < :currentTime")
    public void deleteOldMessages(long currentTime);
}
