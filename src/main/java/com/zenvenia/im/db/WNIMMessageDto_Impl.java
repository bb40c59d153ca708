/*
 * Stores and reads chat message rows in the WNIMMessage SQLite table through Room, implementing
 * WNIMMessageDto. The constructor builds two reusable adapters: one writes every column of a
 * message with insert-or-replace, and one deletes a row by its id key. insertMessage and
 * deleteMessage hand entities to these adapters. Each query method prepares its own SQL on a
 * connection lent by DBUtil.performBlocking, binds arguments by position, resolves column indexes
 * by name, copies each row into a new WNIMMessage and closes the statement in a finally block.
 * Writes run inside a transaction, reads run read-only, and every database call blocks its calling
 * thread until the work finishes.
 */
package com.zenvenia.im.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The only state is the database and the two adapters, all set once in the constructor and shared
 * by every call.
 */
public final class WNIMMessageDto_Impl implements WNIMMessageDto {
  /**
   * Database whose connections every method borrows through DBUtil.performBlocking, so it must
   * stay open for as long as this object is used.
   */
  private final RoomDatabase __db;

  /**
   * Reused by insertMessage for every insert; it owns the INSERT OR REPLACE statement text and the
   * mapping of entity fields to its eleven parameters.
   */
  private final EntityInsertAdapter __insertAdapterOfWNIMMessage;

  /**
   * Used only for deletion here, keyed on the id column alone; the entity's other fields play no
   * part in which row is removed.
   */
  private final EntityDeleteOrUpdateAdapter __deleteAdapterOfWNIMMessage;

  /**
   * Only builds the adapters; no SQL runs until one of the methods below is called.
   */
  public WNIMMessageDto_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfWNIMMessage = new EntityInsertAdapter<WNIMMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into SQL NULL, so a new entity whose id is still 0 does
        // not store 0 as its key. Any other id is written as given. OR REPLACE means a row that
        // clashes with an existing key replaces that row rather than failing. For example,
        // inserting id 7 twice leaves one row holding the second call's values.
        return "INSERT OR REPLACE INTO `WNIMMessage` (`id`,`timestamp`,`message_id`,`chat_id`,`content`,`from_operator_no`,`to_operator_no`,`category`,`chat_type`,`sequence`,`send_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions 1 to 11 follow the column list in createQuery exactly, so adding,
      // removing or reordering a column means changing both places together.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @Nullable final WNIMMessage entity) {
        // id is a primitive and is always bound; the nullif in the SQL handles the 0 case.
        statement.bindLong(1, entity.id);
        // Each boxed field is checked first so a null is stored as SQL NULL; unboxing a null Long
        // would throw instead.
        if (entity.timestamp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.timestamp);
        }
        if (entity.messageId == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.messageId);
        }
        if (entity.chatId == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.chatId);
        }
        if (entity.content == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.content);
        }
        if (entity.fromOperatorNo == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.fromOperatorNo);
        }
        if (entity.toOperatorNo == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.toOperatorNo);
        }
        // category, chatType and sendStatus are primitives, so these three columns always receive
        // a number and never NULL from this adapter.
        statement.bindLong(8, entity.category);
        statement.bindLong(9, entity.chatType);
        if (entity.sequence == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.sequence);
        }
        statement.bindLong(11, entity.sendStatus);
      }
    };
    this.__deleteAdapterOfWNIMMessage = new EntityDeleteOrUpdateAdapter<WNIMMessage>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id only. An entity with no matching row deletes nothing and raises no error.
        return "DELETE FROM `WNIMMessage` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @Nullable final WNIMMessage entity) {
        statement.bindLong(1, entity.id);
      }
    };
  }

  @Override
  public void insertMessage(final WNIMMessage message) {
    // The flags ask for a writable connection (not read-only) inside a transaction. The lambda's
    // null return only satisfies the block's return type.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfWNIMMessage.insert(_connection, message);
      return null;
    });
  }

  @Override
  public void deleteMessage(final List<WNIMMessage> message) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handleMultiple runs the delete once per entity in the list, all within the single
      // transaction opened above.
      __deleteAdapterOfWNIMMessage.handleMultiple(_connection, message);
      return null;
    });
  }

  @Override
  public List<WNIMMessage> findMessageByChatId(final long chatId, final int limit) {
    // Newest first by sequence, capped at limit rows. Example: a chat with sequences 5, 7 and 9
    // and limit 2 yields [9, 7]. SQLite places NULL sequences last in DESC order, so they appear
    // only once the numbered rows run out.
    final String _sql = "SELECT * FROM WNIMMessage WHERE chat_id = ? ORDER BY sequence DESC LIMIT ?";
    // The flags ask for a read-only connection with no transaction, since the query only reads.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        _argIndex = 2;
        // A limit of 0 returns an empty list. In SQLite a negative LIMIT removes the cap.
        _stmt.bindLong(_argIndex, limit);
        // Indexes are looked up by name rather than assumed from position, so the SELECT * column
        // order does not matter. A missing column makes the call throw here, before any row is
        // read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfFromOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_operator_no");
        final int _columnIndexOfToOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "to_operator_no");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfChatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_type");
        final int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
        final int _columnIndexOfSendStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_status");
        // The result starts empty and is returned as-is when no row matches, so callers get an
        // empty list rather than null.
        final List<WNIMMessage> _result = new ArrayList<WNIMMessage>();
        // step() advances one row per pass and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          final WNIMMessage _item;
          _item = new WNIMMessage();
          // id is read as a long and narrowed to int, keeping only the low 32 bits. Stored ids are
          // expected to fit the int range.
          _item.id = (int) (_stmt.getLong(_columnIndexOfId));
          // Nullable columns are tested with isNull before reading. Reading them directly would
          // give 0 or an empty value instead of null.
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _item.timestamp = null;
          } else {
            _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _item.chatId = null;
          } else {
            _item.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _item.content = null;
          } else {
            _item.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfFromOperatorNo)) {
            _item.fromOperatorNo = null;
          } else {
            _item.fromOperatorNo = _stmt.getText(_columnIndexOfFromOperatorNo);
          }
          if (_stmt.isNull(_columnIndexOfToOperatorNo)) {
            _item.toOperatorNo = null;
          } else {
            _item.toOperatorNo = _stmt.getText(_columnIndexOfToOperatorNo);
          }
          // These columns are read without a NULL check. A NULL stored in them would come back as
          // 0.
          _item.category = (int) (_stmt.getLong(_columnIndexOfCategory));
          _item.chatType = (int) (_stmt.getLong(_columnIndexOfChatType));
          if (_stmt.isNull(_columnIndexOfSequence)) {
            _item.sequence = null;
          } else {
            _item.sequence = _stmt.getLong(_columnIndexOfSequence);
          }
          _item.sendStatus = (int) (_stmt.getLong(_columnIndexOfSendStatus));
          _result.add(_item);
        }
        // Rows stay in the order the SQL produced them, highest sequence first.
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when binding, a column lookup or
        // a row read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<WNIMMessage> findMessageByChatIdBefore(final long chatId, final long sequence,
      final int limit) {
    // The strict less-than makes this a paging step: pass the smallest sequence of the page
    // already shown. Example: sequences 1 to 10, sequence 6 and limit 3 give [5, 4, 3]. Rows with
    // a NULL sequence never match, because comparing NULL yields NULL.
    final String _sql = "SELECT * FROM WNIMMessage WHERE chat_id = ? AND sequence < ? ORDER BY sequence DESC LIMIT ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sequence);
        _argIndex = 3;
        // The three placeholders are bound in the order they appear in the SQL: chat, sequence
        // bound, then row cap.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfFromOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_operator_no");
        final int _columnIndexOfToOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "to_operator_no");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfChatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_type");
        final int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
        final int _columnIndexOfSendStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_status");
        final List<WNIMMessage> _result = new ArrayList<WNIMMessage>();
        // Rows are mapped exactly as in findMessageByChatId, one new WNIMMessage per row.
        while (_stmt.step()) {
          final WNIMMessage _item;
          _item = new WNIMMessage();
          _item.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _item.timestamp = null;
          } else {
            _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item.messageId = null;
          } else {
            _item.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _item.chatId = null;
          } else {
            _item.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _item.content = null;
          } else {
            _item.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfFromOperatorNo)) {
            _item.fromOperatorNo = null;
          } else {
            _item.fromOperatorNo = _stmt.getText(_columnIndexOfFromOperatorNo);
          }
          if (_stmt.isNull(_columnIndexOfToOperatorNo)) {
            _item.toOperatorNo = null;
          } else {
            _item.toOperatorNo = _stmt.getText(_columnIndexOfToOperatorNo);
          }
          _item.category = (int) (_stmt.getLong(_columnIndexOfCategory));
          _item.chatType = (int) (_stmt.getLong(_columnIndexOfChatType));
          if (_stmt.isNull(_columnIndexOfSequence)) {
            _item.sequence = null;
          } else {
            _item.sequence = _stmt.getLong(_columnIndexOfSequence);
          }
          _item.sendStatus = (int) (_stmt.getLong(_columnIndexOfSendStatus));
          _result.add(_item);
        }
        // Empty when no earlier message exists, which is how a caller sees that paging has reached
        // the start of the chat.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<WNIMMessage> findLatestMessageByChatIds(final List<Long> chatIds) {
    // The SQL depends on the number of ids, so it is built for each call outside the database
    // block and then prepared inside it.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM WNIMMessage WHERE message_id IN (");
    // The subquery keeps the largest message_id per chat_id. The outer query then returns the rows
    // holding those message_ids. Example: chat 1 with messages 10 and 12 and chat 2 with message
    // 11 give the rows for 12 and 11. "Latest" is judged by message_id here, not by sequence or
    // timestamp.
    _stringBuilder.append("   SELECT MAX(message_id) FROM WNIMMessage");
    _stringBuilder.append("    WHERE chat_id IN (");
    // A null list still gets one placeholder so the IN clause is valid. That placeholder is bound
    // to NULL below, and chat_id IN (NULL) is never true, so a null list returns no rows.
    final int _inputSize = chatIds == null ? 1 : chatIds.size();
    // Writes one comma-separated ? per id. Example: three ids give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("    GROUP BY chat_id)");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding walks the list in order from index 1, so each id lands on the placeholder
        // written for it above.
        if (chatIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Long _item : chatIds) {
            // A null element is bound as NULL. That element matches no chat but still uses up its
            // placeholder, so later ids stay aligned.
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfFromOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_operator_no");
        final int _columnIndexOfToOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "to_operator_no");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfChatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_type");
        final int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
        final int _columnIndexOfSendStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_status");
        final List<WNIMMessage> _result = new ArrayList<WNIMMessage>();
        // Each row is mapped the same way as in the other list queries. The loop variable is named
        // differently because _item is already used by the binding loop above.
        while (_stmt.step()) {
          final WNIMMessage _item_1;
          _item_1 = new WNIMMessage();
          _item_1.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _item_1.timestamp = null;
          } else {
            _item_1.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _item_1.messageId = null;
          } else {
            _item_1.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _item_1.chatId = null;
          } else {
            _item_1.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _item_1.content = null;
          } else {
            _item_1.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfFromOperatorNo)) {
            _item_1.fromOperatorNo = null;
          } else {
            _item_1.fromOperatorNo = _stmt.getText(_columnIndexOfFromOperatorNo);
          }
          if (_stmt.isNull(_columnIndexOfToOperatorNo)) {
            _item_1.toOperatorNo = null;
          } else {
            _item_1.toOperatorNo = _stmt.getText(_columnIndexOfToOperatorNo);
          }
          _item_1.category = (int) (_stmt.getLong(_columnIndexOfCategory));
          _item_1.chatType = (int) (_stmt.getLong(_columnIndexOfChatType));
          if (_stmt.isNull(_columnIndexOfSequence)) {
            _item_1.sequence = null;
          } else {
            _item_1.sequence = _stmt.getLong(_columnIndexOfSequence);
          }
          _item_1.sendStatus = (int) (_stmt.getLong(_columnIndexOfSendStatus));
          _result.add(_item_1);
        }
        // The SQL has no ORDER BY, so callers must not rely on the order of the returned rows.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public WNIMMessage findMessageById(final long chatId, final long messageId) {
    // Both conditions must hold, so the same message_id in another chat is not returned.
    final String _sql = "SELECT * FROM WNIMMessage WHERE message_id = ? AND chat_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The SQL names message_id before chat_id, so messageId is bound first even though it is
        // the second method parameter. Swapping these lines would silently look up the wrong row.
        _stmt.bindLong(_argIndex, messageId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfFromOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_operator_no");
        final int _columnIndexOfToOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "to_operator_no");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfChatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_type");
        final int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
        final int _columnIndexOfSendStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_status");
        final WNIMMessage _result;
        // Only the first row is read. If no row matches, the method returns null instead of
        // throwing.
        if (_stmt.step()) {
          _result = new WNIMMessage();
          _result.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _result.timestamp = null;
          } else {
            _result.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _result.messageId = null;
          } else {
            _result.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _result.chatId = null;
          } else {
            _result.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _result.content = null;
          } else {
            _result.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfFromOperatorNo)) {
            _result.fromOperatorNo = null;
          } else {
            _result.fromOperatorNo = _stmt.getText(_columnIndexOfFromOperatorNo);
          }
          if (_stmt.isNull(_columnIndexOfToOperatorNo)) {
            _result.toOperatorNo = null;
          } else {
            _result.toOperatorNo = _stmt.getText(_columnIndexOfToOperatorNo);
          }
          _result.category = (int) (_stmt.getLong(_columnIndexOfCategory));
          _result.chatType = (int) (_stmt.getLong(_columnIndexOfChatType));
          if (_stmt.isNull(_columnIndexOfSequence)) {
            _result.sequence = null;
          } else {
            _result.sequence = _stmt.getLong(_columnIndexOfSequence);
          }
          _result.sendStatus = (int) (_stmt.getLong(_columnIndexOfSendStatus));
        } else {
          // null signals "not stored", so callers must check for it before using the result.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public WNIMMessage findMessageWithMaxSeq(final long chatId) {
    // Same ordering as findMessageByChatId reduced to one row: the message with the highest
    // sequence in the chat, or null for a chat with no rows.
    final String _sql = "SELECT * FROM WNIMMessage WHERE chat_id = ? ORDER BY sequence DESC LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfFromOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_operator_no");
        final int _columnIndexOfToOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "to_operator_no");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfChatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_type");
        final int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
        final int _columnIndexOfSendStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_status");
        final WNIMMessage _result;
        // A single step is enough because LIMIT 1 yields at most one row.
        if (_stmt.step()) {
          _result = new WNIMMessage();
          _result.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _result.timestamp = null;
          } else {
            _result.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _result.messageId = null;
          } else {
            _result.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _result.chatId = null;
          } else {
            _result.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _result.content = null;
          } else {
            _result.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfFromOperatorNo)) {
            _result.fromOperatorNo = null;
          } else {
            _result.fromOperatorNo = _stmt.getText(_columnIndexOfFromOperatorNo);
          }
          if (_stmt.isNull(_columnIndexOfToOperatorNo)) {
            _result.toOperatorNo = null;
          } else {
            _result.toOperatorNo = _stmt.getText(_columnIndexOfToOperatorNo);
          }
          _result.category = (int) (_stmt.getLong(_columnIndexOfCategory));
          _result.chatType = (int) (_stmt.getLong(_columnIndexOfChatType));
          if (_stmt.isNull(_columnIndexOfSequence)) {
            _result.sequence = null;
          } else {
            _result.sequence = _stmt.getLong(_columnIndexOfSequence);
          }
          _result.sendStatus = (int) (_stmt.getLong(_columnIndexOfSendStatus));
        } else {
          // An empty chat produces null here, not an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public WNIMMessage findMessageWithMinSeq(final long chatId) {
    // Only rows with send_status equal to 1 are considered, and the lowest sequence wins. In
    // ascending order SQLite puts NULL first, so a qualifying row with a NULL sequence would be
    // chosen ahead of numbered ones.
    final String _sql = "SELECT * FROM WNIMMessage WHERE chat_id = ? AND send_status = 1 ORDER BY sequence ASC LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfFromOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_operator_no");
        final int _columnIndexOfToOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "to_operator_no");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfChatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_type");
        final int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
        final int _columnIndexOfSendStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_status");
        final WNIMMessage _result;
        // Reads at most one row. If nothing qualifies, the method returns null.
        if (_stmt.step()) {
          _result = new WNIMMessage();
          _result.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _result.timestamp = null;
          } else {
            _result.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _result.messageId = null;
          } else {
            _result.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _result.chatId = null;
          } else {
            _result.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _result.content = null;
          } else {
            _result.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfFromOperatorNo)) {
            _result.fromOperatorNo = null;
          } else {
            _result.fromOperatorNo = _stmt.getText(_columnIndexOfFromOperatorNo);
          }
          if (_stmt.isNull(_columnIndexOfToOperatorNo)) {
            _result.toOperatorNo = null;
          } else {
            _result.toOperatorNo = _stmt.getText(_columnIndexOfToOperatorNo);
          }
          _result.category = (int) (_stmt.getLong(_columnIndexOfCategory));
          _result.chatType = (int) (_stmt.getLong(_columnIndexOfChatType));
          if (_stmt.isNull(_columnIndexOfSequence)) {
            _result.sequence = null;
          } else {
            _result.sequence = _stmt.getLong(_columnIndexOfSequence);
          }
          _result.sendStatus = (int) (_stmt.getLong(_columnIndexOfSendStatus));
        } else {
          // null covers both an empty chat and a chat whose rows all have another send_status.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public WNIMMessage findMessageMaxIdByContent(final long chatId, final String content) {
    // The bound text is wrapped in % on both sides, so this is a substring match. Any % or _
    // inside content also act as wildcards. SQLite LIKE ignores case for ASCII letters by default.
    // Among matches, the row with the highest message_id is returned.
    final String _sql = "SELECT * FROM WNIMMessage WHERE chat_id = ? AND content LIKE '%' || ? || '%' ORDER BY message_id DESC LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        _argIndex = 2;
        // A null content is bound as NULL, which makes the whole LIKE pattern NULL. No row then
        // matches and the method returns null.
        if (content == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, content);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfMessageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "message_id");
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_id");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfFromOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_operator_no");
        final int _columnIndexOfToOperatorNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "to_operator_no");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfChatType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_type");
        final int _columnIndexOfSequence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence");
        final int _columnIndexOfSendStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_status");
        final WNIMMessage _result;
        // LIMIT 1 means this single step reads the best match, if any.
        if (_stmt.step()) {
          _result = new WNIMMessage();
          _result.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _result.timestamp = null;
          } else {
            _result.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _result.messageId = null;
          } else {
            _result.messageId = _stmt.getLong(_columnIndexOfMessageId);
          }
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _result.chatId = null;
          } else {
            _result.chatId = _stmt.getLong(_columnIndexOfChatId);
          }
          if (_stmt.isNull(_columnIndexOfContent)) {
            _result.content = null;
          } else {
            _result.content = _stmt.getText(_columnIndexOfContent);
          }
          if (_stmt.isNull(_columnIndexOfFromOperatorNo)) {
            _result.fromOperatorNo = null;
          } else {
            _result.fromOperatorNo = _stmt.getText(_columnIndexOfFromOperatorNo);
          }
          if (_stmt.isNull(_columnIndexOfToOperatorNo)) {
            _result.toOperatorNo = null;
          } else {
            _result.toOperatorNo = _stmt.getText(_columnIndexOfToOperatorNo);
          }
          _result.category = (int) (_stmt.getLong(_columnIndexOfCategory));
          _result.chatType = (int) (_stmt.getLong(_columnIndexOfChatType));
          if (_stmt.isNull(_columnIndexOfSequence)) {
            _result.sequence = null;
          } else {
            _result.sequence = _stmt.getLong(_columnIndexOfSequence);
          }
          _result.sendStatus = (int) (_stmt.getLong(_columnIndexOfSendStatus));
        } else {
          // null means no message in the chat contains the text.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteMessageByChatId(final long chatId) {
    // Removes every row of the chat in one statement. A chat with no rows is not an error.
    final String _sql = "DELETE FROM WNIMMessage WHERE chat_id = ?";
    // Runs as a write inside a transaction, like the adapter-based writes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        // A single step executes the DELETE. There are no rows to read, so the step's result is
        // ignored.
        _stmt.step();
      } finally {
        // The statement is closed even when the delete throws, and the exception still propagates
        // to the caller.
        _stmt.close();
      }
      return null;
    });
  }

  /**
   * All columns map directly to long or text bindings, so this DAO needs no Room type converters
   * and the list is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
