/*
 * Fills in the abstract RoomDatabase and RoomDBHelper members for this three-table schema.
 * createOpenDelegate gives Room the steps it runs when opening a file. It creates the tables and
 * the identity row on a new file, drops them on a destructive reset, starts invalidation tracking
 * on open, and compares each table's real columns against an expected list.
 * createInvalidationTracker and clearAllTables name the same three tables. The DAO accessors build
 * each implementation on first use and cache it in a volatile field under a double-checked lock on
 * this.
 */
package com.zenvenia.im.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDBHelper_Impl extends RoomDBHelper {
  // volatile lets the unlocked fast path in getWNIMMessageDto see a fully built DAO written by
  // another thread.
  private volatile WNIMMessageDto _wNIMMessageDto;

  private volatile WNIMChatDto _wNIMChatDto;

  private volatile WNIMMessageTranslateDto _wNIMMessageTranslateDto;

  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // The first string must equal the identity_hash value inserted into room_master_table in
    // createAllTables; the 5 matches the @Database version.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(5, "88c18c9bfb226693e7a64aa34d56de43", "a091f013e27b535ebb5b9ae097609b7d") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS makes the statement a no-op on a file that already has the table; only
        // primitive-backed columns such as category, chat_type and send_status carry NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WNIMMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER, `message_id` INTEGER, `chat_id` INTEGER, `content` TEXT, `from_operator_no` TEXT, `to_operator_no` TEXT, `category` INTEGER NOT NULL, `chat_type` INTEGER NOT NULL, `sequence` INTEGER, `send_status` INTEGER NOT NULL)");
        // This column list has to agree with the WNChat fields and with _columnsWNChat in
        // onValidateSchema, or a newly created file would fail its own validation.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WNChat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `peerId` TEXT, `chat_id` TEXT, `nickname` TEXT, `avatar` TEXT, `del_message_id` TEXT, `unReadCount` INTEGER NOT NULL, `last_message_id` INTEGER, `first_message_id` INTEGER, `lastUnReadMessageId` INTEGER, `userInfo` TEXT, `userInfoUpdateTime` INTEGER, `userAppId` TEXT, `userMobile` TEXT, `last_message_sequence` INTEGER)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WNIMMessageTranslate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER, `message_id` INTEGER, `chat_id` INTEGER, `content` TEXT, `language` TEXT)");
        // room_master_table holds the schema identity that Room reads back on later opens.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one identity row however often this
        // runs.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '88c18c9bfb226693e7a64aa34d56de43')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the three entity tables are dropped; room_master_table stays, and its row is
        // replaced when createAllTables runs again.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WNIMMessage`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WNChat`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WNIMMessageTranslate`");
      }

      // No work beyond createAllTables is done when a new file is created.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Opening starts Room's invalidation tracking on this connection, which lets observers of
        // the three tables learn of writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Room's FTS sync triggers are removed before any migration runs; none of the tables
        // created here is an FTS table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each Column gives the name, SQLite type, whether NOT NULL is required, position in the
        // primary key (1 for id, 0 otherwise) and a null default; the capacity 11 equals the
        // column count.
        final Map<String, TableInfo.Column> _columnsWNIMMessage = new HashMap<String, TableInfo.Column>(11);
        _columnsWNIMMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("message_id", new TableInfo.Column("message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("from_operator_no", new TableInfo.Column("from_operator_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("to_operator_no", new TableInfo.Column("to_operator_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("chat_type", new TableInfo.Column("chat_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("sequence", new TableInfo.Column("sequence", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessage.put("send_status", new TableInfo.Column("send_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWNIMMessage = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWNIMMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWNIMMessage = new TableInfo("WNIMMessage", _columnsWNIMMessage, _foreignKeysWNIMMessage, _indicesWNIMMessage);
        // TableInfo.read reads the columns, foreign keys and indices the file really has, and
        // equals compares all of them against the expected TableInfo.
        final TableInfo _existingWNIMMessage = TableInfo.read(connection, "WNIMMessage");
        // Any difference ends validation with false and an Expected/Found text, and the later
        // tables are not checked; Room refuses to open a file that fails validation.
        if (!_infoWNIMMessage.equals(_existingWNIMMessage)) {
          return new RoomOpenDelegate.ValidationResult(false, "WNIMMessage(com.zenvenia.im.db.WNIMMessage).\n"
                  + " Expected:\n" + _infoWNIMMessage + "\n"
                  + " Found:\n" + _existingWNIMMessage);
        }
        // WNChat expects 16 columns, so a file whose WNChat table has an extra column, or a column
        // with a different type or nullability, fails here.
        final Map<String, TableInfo.Column> _columnsWNChat = new HashMap<String, TableInfo.Column>(16);
        _columnsWNChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("peerId", new TableInfo.Column("peerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("del_message_id", new TableInfo.Column("del_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("unReadCount", new TableInfo.Column("unReadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("last_message_id", new TableInfo.Column("last_message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("first_message_id", new TableInfo.Column("first_message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These five nullable entries are the columns RoomDBHelper adds by ALTER TABLE without NOT
        // NULL, so a repaired table matches on them.
        _columnsWNChat.put("lastUnReadMessageId", new TableInfo.Column("lastUnReadMessageId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("userInfo", new TableInfo.Column("userInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("userInfoUpdateTime", new TableInfo.Column("userInfoUpdateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("userAppId", new TableInfo.Column("userAppId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("userMobile", new TableInfo.Column("userMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNChat.put("last_message_sequence", new TableInfo.Column("last_message_sequence", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so one present in the file would also fail
        // validation.
        final Set<TableInfo.ForeignKey> _foreignKeysWNChat = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWNChat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWNChat = new TableInfo("WNChat", _columnsWNChat, _foreignKeysWNChat, _indicesWNChat);
        final TableInfo _existingWNChat = TableInfo.read(connection, "WNChat");
        if (!_infoWNChat.equals(_existingWNChat)) {
          return new RoomOpenDelegate.ValidationResult(false, "WNChat(com.zenvenia.im.db.WNChat).\n"
                  + " Expected:\n" + _infoWNChat + "\n"
                  + " Found:\n" + _existingWNChat);
        }
        // WNIMMessageTranslate is checked last, with six columns of which only the id key is NOT
        // NULL.
        final Map<String, TableInfo.Column> _columnsWNIMMessageTranslate = new HashMap<String, TableInfo.Column>(6);
        _columnsWNIMMessageTranslate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessageTranslate.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessageTranslate.put("message_id", new TableInfo.Column("message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessageTranslate.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessageTranslate.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWNIMMessageTranslate.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWNIMMessageTranslate = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWNIMMessageTranslate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWNIMMessageTranslate = new TableInfo("WNIMMessageTranslate", _columnsWNIMMessageTranslate, _foreignKeysWNIMMessageTranslate, _indicesWNIMMessageTranslate);
        final TableInfo _existingWNIMMessageTranslate = TableInfo.read(connection, "WNIMMessageTranslate");
        if (!_infoWNIMMessageTranslate.equals(_existingWNIMMessageTranslate)) {
          return new RoomOpenDelegate.ValidationResult(false, "WNIMMessageTranslate(com.zenvenia.im.db.WNIMMessageTranslate).\n"
                  + " Expected:\n" + _infoWNIMMessageTranslate + "\n"
                  + " Found:\n" + _existingWNIMMessageTranslate);
        }
        // Reaching here means all three tables matched.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these three table names are tracked for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WNIMMessage", "WNChat", "WNIMMessageTranslate");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of the three tables but keeps the tables themselves.
    super.performClear(false, "WNIMMessage", "WNChat", "WNIMMessageTranslate");
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is mapped to the converter classes that its _Impl reports needing.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WNIMMessageDto.class, WNIMMessageDto_Impl.getRequiredConverters());
    _typeConvertersMap.put(WNIMChatDto.class, WNIMChatDto_Impl.getRequiredConverters());
    _typeConvertersMap.put(WNIMMessageTranslateDto.class, WNIMMessageTranslateDto_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // With no auto migrations and none added in RoomDBHelper's builder, a version change relies on
    // its destructive fallback.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public WNIMMessageDto getWNIMMessageDto() {
    // Fast path: after the first creation, the DAO is returned without taking the lock.
    if (_wNIMMessageDto != null) {
      return _wNIMMessageDto;
    } else {
      // The second null check inside the lock stops two racing threads from each building a DAO.
      synchronized(this) {
        if(_wNIMMessageDto == null) {
          _wNIMMessageDto = new WNIMMessageDto_Impl(this);
        }
        return _wNIMMessageDto;
      }
    }
  }

  @Override
  public WNIMChatDto getWNChatDto() {
    // Same double-checked creation as getWNIMMessageDto, guarding _wNIMChatDto.
    if (_wNIMChatDto != null) {
      return _wNIMChatDto;
    } else {
      synchronized(this) {
        if(_wNIMChatDto == null) {
          _wNIMChatDto = new WNIMChatDto_Impl(this);
        }
        return _wNIMChatDto;
      }
    }
  }

  @Override
  public WNIMMessageTranslateDto getWNIMMessageTranslateDto() {
    // Same double-checked creation, guarding _wNIMMessageTranslateDto; all three accessors share
    // the lock on this.
    if (_wNIMMessageTranslateDto != null) {
      return _wNIMMessageTranslateDto;
    } else {
      synchronized(this) {
        if(_wNIMMessageTranslateDto == null) {
          _wNIMMessageTranslateDto = new WNIMMessageTranslateDto_Impl(this);
        }
        return _wNIMMessageTranslateDto;
      }
    }
  }
}
