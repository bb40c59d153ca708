/*
 * Reads and writes WNChat rows: the full list ordered by largest last_message_id first, single
 * lookups by id or peerId that return the first match or null, a replacing insert and a delete by
 * id.
 */
package com.zenvenia.im.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WNIMChatDto {
    @Query("select * from WNChat  order by last_message_id desc")
    List<WNChat> findChatList();

    @Query("select * from WNChat where id=:id  limit 1")
    WNChat findChatById(String id);

    @Query("select * from WNChat where peerId=:peerId  limit 1")
    WNChat findChatByPeerId(String peerId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChat(WNChat wnChat);

    @Query("delete from WNChat where id = :id")
    void deleteChatById(String id);

}
