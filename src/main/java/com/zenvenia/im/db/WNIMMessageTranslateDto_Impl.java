/*
 * Stores and reads message translations in a Room table through one insert, one lookup and one
 * pruning delete. The constructor builds a single insert adapter tied to the given database. Each
 * method runs its statement through DBUtil.performBlocking: writes go inside a transaction and the
 * lookup is read-only. The six entity fields map one-to-one to columns, and nullable fields become
 * SQL NULL when written and null when read.
 */
package com.zenvenia.im.db;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WNIMMessageTranslateDto_Impl implements WNIMMessageTranslateDto {
  // Database that every method runs against, set once by the constructor.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<WNIMMessageTranslate> __insertAdapterOfWNIMMessageTranslate;

  public WNIMMessageTranslateDto_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused by every insertMessage call; bind fills the six placeholders in the
    // column order given by createQuery, so the two must change together.
    this.__insertAdapterOfWNIMMessageTranslate = new EntityInsertAdapter<WNIMMessageTranslate>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement tmpstmt,
          @NonNull final WNIMMessageTranslate entity) {
        tmpstmt.bindLong(1, entity.id);
        if (entity.timestamp == null) {
          tmpstmt.bindNull(2);
        } else {
          tmpstmt.bindLong(2, entity.timestamp);
        }
        if (entity.messageId == null) {
          tmpstmt.bindNull(3);
        } else {
          tmpstmt.bindLong(3, entity.messageId);
        }
        if (entity.chatId == null) {
          tmpstmt.bindNull(4);
        } else {
          tmpstmt.bindLong(4, entity.chatId);
        }
        if (entity.content == null) {
          tmpstmt.bindNull(5);
        } else {
          tmpstmt.bindText(5, entity.content);
        }
        if (entity.language == null) {
          tmpstmt.bindNull(6);
        } else {
          tmpstmt.bindText(6, entity.language);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the table assigns the key, while any other id
        // is written as given; OR REPLACE drops a conflicting row, so inserting again with the
        // same id overwrites it.
        return "INSERT OR REPLACE INTO `WNIMMessageTranslate` (`id`,`timestamp`,`message_id`,`chat_id`,`content`,`language`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
  }

  @Override
  public void insertMessage(final WNIMMessageTranslate translate) {
    // The flags request a writable connection inside a transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfWNIMMessageTranslate.insert(_connection, translate);
      return null;
    });
  }

  @Override
  public WNIMMessageTranslate findMessageById(final long chatId, final long messageId,
      final String language) {
    // The arguments arrive as chatId then messageId but are bound with messageId first, matching
    // the placeholder order in this SQL.
    final String _sql = "SELECT * FROM WNIMMessageTranslate WHERE message_id = ? AND chat_id = ? AND language = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        _argIndex = 3;
        // A null language binds NULL, and language = NULL is never true in SQL, so the method then
        // returns null.
        if (language == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, language);
        }
        // Columns are found by name because SELECT * leaves their order to the table definition; a
        // missing column throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfLanguage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "language");
        final WNIMMessageTranslate _result;
        // Only the first row that step yields is read; with no match the result is null.
        if (_stmt.step()) {
          final WNIMMessageTranslate _tmpEntity;
          _tmpEntity = new WNIMMessageTranslate();
          // The key is narrowed to int here.
          _tmpEntity.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpEntity.timestamp = null;
          } else {
            _tmpEntity.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpEntity.messageId = null;
          } else {
            _tmpEntity.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _tmpEntity.chatId = null;
          } else {
            _tmpEntity.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpEntity.content = null;
          } else {
            _tmpEntity.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpEntity.language = null;
          } else {
            _tmpEntity.language = _stmt.getText(_columnIndexOfLanguage);
          }
          _result = _tmpEntity;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteOldMessages(final long timestamp) {
    // Keeps the 100 rows with the newest timestamps whatever their age, and deletes any other row
    // older than the cutoff. With 150 rows all older than the cutoff, the 50 oldest are removed.
    // Rows with a NULL timestamp fail timestamp < ? and are kept.
    final String _sql = " DELETE FROM WNIMMessageTranslate WHERE id NOT IN (SELECT id FROM WNIMMessageTranslate ORDER BY timestamp DESC LIMIT 100) AND timestamp < ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
