/*
 * Stores, looks up and deletes chat rows in the WNChat table of a Room database, running each call
 * as one SQL statement through DBUtil.performBlocking, which blocks the calling thread until the
 * work is done. Inserts go through one insert adapter built in the constructor, which binds the
 * sixteen WNChat fields to the INSERT OR REPLACE placeholders in column order. The three queries
 * share the same row mapping: column positions are looked up by name, and every column except id,
 * type and unReadCount is checked with isNull before it is read. A missing row gives null from the
 * two single-row lookups and an empty list from the full listing. Each statement these methods
 * prepare themselves is closed in a finally block before the lambda returns.
 */
package com.zenvenia.im.db;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WNIMChatDto_Impl implements WNIMChatDto {
  /**
   * Database that every method runs its statements against; set once in the constructor and shared
   * by all calls.
   */
  private final RoomDatabase __db;

  /**
   * Insert helper built once per instance and reused by insertChat; it supplies both the SQL text
   * and the binding of one WNChat to that SQL.
   */
  private final EntityInsertAdapter<WNChat> __insertAdapterOfWNChat;

  /**
   * Only stores the database and builds the insert adapter; no statement is prepared or run until
   * one of the methods is called.
   */
  public WNIMChatDto_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfWNChat = new EntityInsertAdapter<WNChat>() {
      @Override
      protected String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a unique or primary key
        // replaces it instead of failing. nullif(?, 0) sends an id of 0 to the table as NULL and
        // any other id unchanged; for example, id 7 is written as 7 and id 0 as NULL.
        return "INSERT OR REPLACE INTO `WNChat` (`id`,`type`,`peerId`,`chat_id`,`nickname`,`avatar`,`del_message_id`,`unReadCount`,`last_message_id`,`first_message_id`,`lastUnReadMessageId`,`userInfo`,`userInfoUpdateTime`,`userAppId`,`userMobile`,`last_message_sequence`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the placeholders in the same order as the column list in createQuery, from 1 for id
      // to 16 for last_message_sequence; adding, removing or reordering a column means changing
      // both together, or values land in the wrong columns.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final WNChat entity) {
        // id, type (2) and unReadCount (8) are bound directly as numbers with no null check; each
        // other field is bound as NULL when it is null and as text or a number otherwise.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.type);
        if (entity.peerId == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.peerId);
        }
        if (entity.chatId == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.chatId);
        }
        if (entity.nickname == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.nickname);
        }
        if (entity.avatar == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.avatar);
        }
        // del_message_id is bound as text, while the three message id columns that follow (9 to
        // 11) are bound as numbers.
        if (entity.delMessageId == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.delMessageId);
        }
        statement.bindLong(8, entity.unReadCount);
        if (entity.lastMessageId == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.lastMessageId);
        }
        if (entity.firstMessageId == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.firstMessageId);
        }
        if (entity.lastUnReadMessageId == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.lastUnReadMessageId);
        }
        if (entity.userInfo == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.userInfo);
        }
        if (entity.userInfoUpdateTime == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.userInfoUpdateTime);
        }
        if (entity.userAppId == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.userAppId);
        }
        if (entity.userMobile == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.userMobile);
        }
        if (entity.lastMessageSequence == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.lastMessageSequence);
        }
      }
    };
  }

  /**
   * Runs the adapter's insert on a writable connection inside a transaction (the false, true
   * flags); the lambda returns null because an insert has no result to hand back.
   */
  @Override
  public void insertChat(final WNChat chat) {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      __insertAdapterOfWNChat.insert(_connection, chat);
      return null;
    });
  }

  /**
   * Reads on a read-only connection without a transaction and returns the first row whose chat_id
   * matches, mapped to a new WNChat, or null when none matches. A null chatId binds NULL, and
   * since chat_id = NULL is never true in SQL, that call also returns null. If several rows share
   * one chat_id, only the first one stepped to is returned.
   */
  @Override
  public WNChat findChatById(final String chatId) {
    final String _sql = "SELECT * FROM WNChat WHERE chat_id = ?";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      // Prepared inside the lambda so the statement belongs to the connection performBlocking
      // hands out; the finally below closes it even if binding or reading throws.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (chatId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, chatId);
        }
        // Positions are looked up by name because the query uses SELECT *; getColumnIndexOrThrow
        // throws if any of these sixteen columns is absent from the result, so such a table fails
        // here before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfPeerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peerId");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
        final int _columnIndexOfDelMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "del_message_id");
        final int _columnIndexOfUnReadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unReadCount");
        final int _columnIndexOfLastMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_message_id");
        final int _columnIndexOfFirstMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_message_id");
        final int _columnIndexOfLastUnReadMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUnReadMessageId");
        final int _columnIndexOfUserInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userInfo");
        final int _columnIndexOfUserInfoUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userInfoUpdateTime");
        final int _columnIndexOfUserAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userAppId");
        final int _columnIndexOfUserMobile = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userMobile");
        final int _columnIndexOfLastMessageSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_message_sequence");
        final WNChat _result;
        // step() moves to the first result row and returns false when there is none, which leads
        // to the null result below.
        if (_stmt.step()) {
          _result = new WNChat();
          // id and type are read as longs and cast to int, so only the low 32 bits are kept; for
          // example, a stored 4294967297 reads back as 1.
          _result.id = (int) (_stmt.getLong(_columnIndexOfId));
          _result.type = (int) (_stmt.getLong(_columnIndexOfType));
          // Each nullable column is tested with isNull first, so a stored NULL stays null on the
          // object rather than being read as a value.
          if (_stmt.isNull(_columnIndexOfPeerId)) {
            _result.peerId = null;
          } else {
            _result.peerId = _stmt.getText(_columnIndexOfPeerId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _result.chatId = null;
          } else {
            _result.chatId = _stmt.getText(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _result.nickname = null;
          } else {
            _result.nickname = _stmt.getText(_columnIndexOfNickname);
          }
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _result.avatar = null;
          } else {
            _result.avatar = _stmt.getText(_columnIndexOfAvatar);
          }
          if (_stmt.isNull(_columnIndexOfDelMessageId)) {
            _result.delMessageId = null;
          } else {
            _result.delMessageId = _stmt.getText(_columnIndexOfDelMessageId);
          }
          // unReadCount has no isNull check and is narrowed to int the same way as id.
          _result.unReadCount = (int) (_stmt.getLong(_columnIndexOfUnReadCount));
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _result.lastMessageId = null;
          } else {
            _result.lastMessageId = _stmt.getLong(_columnIndexOfLastMessageId);
          }
          if (_stmt.isNull(_columnIndexOfFirstMessageId)) {
            _result.firstMessageId = null;
          } else {
            _result.firstMessageId = _stmt.getLong(_columnIndexOfFirstMessageId);
          }
          if (_stmt.isNull(_columnIndexOfLastUnReadMessageId)) {
            _result.lastUnReadMessageId = null;
          } else {
            _result.lastUnReadMessageId = _stmt.getLong(_columnIndexOfLastUnReadMessageId);
          }
          if (_stmt.isNull(_columnIndexOfUserInfo)) {
            _result.userInfo = null;
          } else {
            _result.userInfo = _stmt.getText(_columnIndexOfUserInfo);
          }
          if (_stmt.isNull(_columnIndexOfUserInfoUpdateTime)) {
            _result.userInfoUpdateTime = null;
          } else {
            _result.userInfoUpdateTime = _stmt.getLong(_columnIndexOfUserInfoUpdateTime);
          }
          if (_stmt.isNull(_columnIndexOfUserAppId)) {
            _result.userAppId = null;
          } else {
            _result.userAppId = _stmt.getText(_columnIndexOfUserAppId);
          }
          if (_stmt.isNull(_columnIndexOfUserMobile)) {
            _result.userMobile = null;
          } else {
            _result.userMobile = _stmt.getText(_columnIndexOfUserMobile);
          }
          if (_stmt.isNull(_columnIndexOfLastMessageSequence)) {
            _result.lastMessageSequence = null;
          } else {
            _result.lastMessageSequence = _stmt.getLong(_columnIndexOfLastMessageSequence);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns every chat row mapped field by field exactly as in findChatById, on a read-only
   * connection; with no ORDER BY the list order is whatever SQLite yields, and an empty table
   * gives an empty list, not null.
   */
  @Override
  public List<WNChat> findChatList() {
    final String _sql = "SELECT * FROM WNChat";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfPeerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peerId");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
        final int _columnIndexOfDelMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "del_message_id");
        final int _columnIndexOfUnReadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unReadCount");
        final int _columnIndexOfLastMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_message_id");
        final int _columnIndexOfFirstMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_message_id");
        final int _columnIndexOfLastUnReadMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUnReadMessageId");
        final int _columnIndexOfUserInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userInfo");
        final int _columnIndexOfUserInfoUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userInfoUpdateTime");
        final int _columnIndexOfUserAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userAppId");
        final int _columnIndexOfUserMobile = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userMobile");
        final int _columnIndexOfLastMessageSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_message_sequence");
        // Filled by stepping until no rows remain; each pass builds a new WNChat, so no object is
        // shared between entries.
        final List<WNChat> _result = new ArrayList<WNChat>();
        while (_stmt.step()) {
          final WNChat _item;
          _item = new WNChat();
          _item.id = (int) (_stmt.getLong(_columnIndexOfId));
          _item.type = (int) (_stmt.getLong(_columnIndexOfType));
          if (_stmt.isNull(_columnIndexOfPeerId)) {
            _item.peerId = null;
          } else {
            _item.peerId = _stmt.getText(_columnIndexOfPeerId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _item.chatId = null;
          } else {
            _item.chatId = _stmt.getText(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _item.nickname = null;
          } else {
            _item.nickname = _stmt.getText(_columnIndexOfNickname);
          }
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _item.avatar = null;
          } else {
            _item.avatar = _stmt.getText(_columnIndexOfAvatar);
          }
          if (_stmt.isNull(_columnIndexOfDelMessageId)) {
            _item.delMessageId = null;
          } else {
            _item.delMessageId = _stmt.getText(_columnIndexOfDelMessageId);
          }
          _item.unReadCount = (int) (_stmt.getLong(_columnIndexOfUnReadCount));
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _item.lastMessageId = null;
          } else {
            _item.lastMessageId = _stmt.getLong(_columnIndexOfLastMessageId);
          }
          if (_stmt.isNull(_columnIndexOfFirstMessageId)) {
            _item.firstMessageId = null;
          } else {
            _item.firstMessageId = _stmt.getLong(_columnIndexOfFirstMessageId);
          }
          if (_stmt.isNull(_columnIndexOfLastUnReadMessageId)) {
            _item.lastUnReadMessageId = null;
          } else {
            _item.lastUnReadMessageId = _stmt.getLong(_columnIndexOfLastUnReadMessageId);
          }
          if (_stmt.isNull(_columnIndexOfUserInfo)) {
            _item.userInfo = null;
          } else {
            _item.userInfo = _stmt.getText(_columnIndexOfUserInfo);
          }
          if (_stmt.isNull(_columnIndexOfUserInfoUpdateTime)) {
            _item.userInfoUpdateTime = null;
          } else {
            _item.userInfoUpdateTime = _stmt.getLong(_columnIndexOfUserInfoUpdateTime);
          }
          if (_stmt.isNull(_columnIndexOfUserAppId)) {
            _item.userAppId = null;
          } else {
            _item.userAppId = _stmt.getText(_columnIndexOfUserAppId);
          }
          if (_stmt.isNull(_columnIndexOfUserMobile)) {
            _item.userMobile = null;
          } else {
            _item.userMobile = _stmt.getText(_columnIndexOfUserMobile);
          }
          if (_stmt.isNull(_columnIndexOfLastMessageSequence)) {
            _item.lastMessageSequence = null;
          } else {
            _item.lastMessageSequence = _stmt.getLong(_columnIndexOfLastMessageSequence);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Same lookup and mapping as findChatById but matched on peerId; a null peerId likewise matches
   * nothing and returns null, and when several chats share one peer only the first row stepped to
   * comes back.
   */
  @Override
  public WNChat findChatByPeerId(final String peerId) {
    final String _sql = "SELECT * FROM WNChat WHERE peerId = ?";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (peerId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, peerId);
        }
        // Indices are looked up again here rather than shared with the other queries, since each
        // call prepares its own statement.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfPeerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "peerId");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfNickname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nickname");
        final int _columnIndexOfAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "avatar");
        final int _columnIndexOfDelMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "del_message_id");
        final int _columnIndexOfUnReadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unReadCount");
        final int _columnIndexOfLastMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_message_id");
        final int _columnIndexOfFirstMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_message_id");
        final int _columnIndexOfLastUnReadMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUnReadMessageId");
        final int _columnIndexOfUserInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userInfo");
        final int _columnIndexOfUserInfoUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userInfoUpdateTime");
        final int _columnIndexOfUserAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userAppId");
        final int _columnIndexOfUserMobile = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userMobile");
        final int _columnIndexOfLastMessageSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_message_sequence");
        final WNChat _result;
        if (_stmt.step()) {
          _result = new WNChat();
          _result.id = (int) (_stmt.getLong(_columnIndexOfId));
          _result.type = (int) (_stmt.getLong(_columnIndexOfType));
          if (_stmt.isNull(_columnIndexOfPeerId)) {
            _result.peerId = null;
          } else {
            _result.peerId = _stmt.getText(_columnIndexOfPeerId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _result.chatId = null;
          } else {
            _result.chatId = _stmt.getText(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfNickname)) {
            _result.nickname = null;
          } else {
            _result.nickname = _stmt.getText(_columnIndexOfNickname);
          }
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _result.avatar = null;
          } else {
            _result.avatar = _stmt.getText(_columnIndexOfAvatar);
          }
          if (_stmt.isNull(_columnIndexOfDelMessageId)) {
            _result.delMessageId = null;
          } else {
            _result.delMessageId = _stmt.getText(_columnIndexOfDelMessageId);
          }
          _result.unReadCount = (int) (_stmt.getLong(_columnIndexOfUnReadCount));
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _result.lastMessageId = null;
          } else {
            _result.lastMessageId = _stmt.getLong(_columnIndexOfLastMessageId);
          }
          if (_stmt.isNull(_columnIndexOfFirstMessageId)) {
            _result.firstMessageId = null;
          } else {
            _result.firstMessageId = _stmt.getLong(_columnIndexOfFirstMessageId);
          }
          if (_stmt.isNull(_columnIndexOfLastUnReadMessageId)) {
            _result.lastUnReadMessageId = null;
          } else {
            _result.lastUnReadMessageId = _stmt.getLong(_columnIndexOfLastUnReadMessageId);
          }
          if (_stmt.isNull(_columnIndexOfUserInfo)) {
            _result.userInfo = null;
          } else {
            _result.userInfo = _stmt.getText(_columnIndexOfUserInfo);
          }
          if (_stmt.isNull(_columnIndexOfUserInfoUpdateTime)) {
            _result.userInfoUpdateTime = null;
          } else {
            _result.userInfoUpdateTime = _stmt.getLong(_columnIndexOfUserInfoUpdateTime);
          }
          if (_stmt.isNull(_columnIndexOfUserAppId)) {
            _result.userAppId = null;
          } else {
            _result.userAppId = _stmt.getText(_columnIndexOfUserAppId);
          }
          if (_stmt.isNull(_columnIndexOfUserMobile)) {
            _result.userMobile = null;
          } else {
            _result.userMobile = _stmt.getText(_columnIndexOfUserMobile);
          }
          if (_stmt.isNull(_columnIndexOfLastMessageSequence)) {
            _result.lastMessageSequence = null;
          } else {
            _result.lastMessageSequence = _stmt.getLong(_columnIndexOfLastMessageSequence);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Deletes every row whose chat_id equals the argument, on a writable connection inside a
   * transaction; zero matching rows is not an error, and a null chatId deletes nothing because
   * chat_id = NULL never matches.
   */
  @Override
  public void deleteChatById(final String chatId) {
    final String _sql = "DELETE FROM WNChat WHERE chat_id = ?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (chatId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, chatId);
        }
        // A single step runs the DELETE; its boolean result is ignored because a DELETE returns no
        // rows to step through.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      // Null is returned only to satisfy the lambda's return type, as this method has no result.
      return null;
    });
  }

  /**
   * Returns a shared, immutable empty list: every column above is bound and read as plain text or
   * a number, so no converter class is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
