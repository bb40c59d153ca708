/*
 * Declares the Room queries over the WNIMMessage table: a replacing insert, lookups by message and
 * chat id, offset and sequence-bounded reads for one chat, the lowest and highest sequence rows,
 * the newest row per chat, a content search and deletes.
 */
package com.zenvenia.im.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WNIMMessageDto {
    @Insert(onConflict = OnConflictStrategy.REPLACE) // 如果存在相同的数据，进行替换
    void insertMessage(WNIMMessage message);

    @Query("SELECT * FROM WNIMMessage WHERE messageId = :messageId " +
            "AND chatId = :chatId")
    WNIMMessage findMessageById(long messageId, long chatId);

    /**
     * A negative LIMIT means no upper bound in SQLite, so this skips start rows and returns all
     * the rest; with no ORDER BY, which rows are skipped is not fixed.
     */
    @Query("SELECT * FROM WNIMMessage WHERE chatId = :chatId LIMIT -1 OFFSET :start")
    public List<WNIMMessage> findMessageByChatId(long chatId, int start);

    @Query("SELECT * FROM WNIMMessage WHERE chatId = :chatId AND sequence <= :sequence " +
            "ORDER BY timestamp DESC LIMIT :limit "
    )
    public List<WNIMMessage> findMessageByChatIdBefore(long chatId, long sequence, int limit);

    @Query("DELETE FROM WNIMMessage WHERE chatId = :chatId" )
    public void deleteMessageByChatId(long chatId);

    @Query("SELECT * FROM WNIMMessage WHERE chatId = :chatId ORDER BY sequence ASC limit 1")
    public WNIMMessage findMessageWithMinSeq(long chatId);

    @Query("SELECT * FROM WNIMMessage WHERE chatId = :chatId ORDER BY sequence DESC limit 1")
    public WNIMMessage findMessageWithMaxSeq(long chatId);

    /**
     * The row-value IN keeps, for each listed chat, the rows whose timestamp equals that chat's
     * largest; two rows sharing that timestamp both come back.
     */
    @Query("SELECT * FROM WNIMMessage WHERE (chatId, timestamp) IN " +
            "(SELECT chatId, MAX(timestamp) " +
            "FROM WNIMMessage " +
            "WHERE chatId IN (:chatIds) " +
            "GROUP BY chatId)")
    public List<WNIMMessage> findLatestMessageByChatIds(List<Long> chatIds);


    /**
     * Substring match through LIKE, so % or _ inside content act as wildcards; the row with the
     * highest id wins.
     */
    @Query("SELECT * FROM WNIMMessage WHERE chatId = :chatId " +
            "AND content LIKE '%' || :content || '%'" +
            " ORDER BY id DESC" +
            " LIMIT 1")
    WNIMMessage findMessageMaxIdByContent(long chatId, String content);

    @Delete
    public void deleteMessage(List<WNIMMessage> messages);
}
