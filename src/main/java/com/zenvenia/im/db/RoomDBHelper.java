package com.zenvenia.im.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * fixCorruptedDatabase acts only when the file reports this same version 5.
 */
@Database(entities = {WNChat.class,WNIMMessage.class,WNIMMessageTranslate.class},version = 5,exportSchema = true)
public abstract class RoomDBHelper extends RoomDatabase {

    //获取数据库访问对象
    public abstract WNIMMessageDto getWNIMMessageDto();
    public abstract WNIMChatDto getWNChatDto();
    public abstract WNIMMessageTranslateDto getWNIMMessageTranslateDto();

    private static RoomDBHelper databaseInstance;
    private static final String DATABASE_NAME="wn_im_message_db";

    public static synchronized RoomDBHelper getDatabaseInstance(Context context) {
        if (databaseInstance == null) {
            synchronized (RoomDBHelper.class) {
                if (databaseInstance == null) {
                    // The application context is used so the singleton never keeps an Activity
                    // alive.
                    databaseInstance = Room.databaseBuilder(context.getApplicationContext(), RoomDBHelper.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration() // 允许破坏性迁移，并在版本升级时重新创建数据库
                            .build();
                    
                    // 检查并修复损坏的数据库
                    fixCorruptedDatabase(databaseInstance);
                }
            }
        }
        return databaseInstance;
    }
    
    /**
     * 修复损坏的数据库
     * 如果版本 5 的数据库缺少 WNChat 表的用户信息字段，则补齐缺失的字段
     */
    private static void fixCorruptedDatabase(RoomDBHelper db) {
        try {
            // Asking for the writable database makes Room open or create the file now, so any
            // error from that lands in the catch below.
            SupportSQLiteDatabase supportDb = db.getOpenHelper().getWritableDatabase();
            
            // 仅检查版本 5 的数据库
            if (supportDb.getVersion() == 5) {
                // 检查 WNChat 表的 userInfo 字段是否存在
                boolean hasUserInfoColumn = doesColumnExist(supportDb, "WNChat", "userInfo");
                
                // lastUnReadMessageId is checked only inside this branch, that is, only when
                // userInfo is missing.
                if (!hasUserInfoColumn) {
                    Log.d("RoomDBHelper", "检测到损坏的数据库，开始修复...");
                    
                    // 添加缺失的字段
                    addMissingUserInfoColumns(supportDb);
                    
                    // 检查并添加 lastUnReadMessageId 字段
                    if (!doesColumnExist(supportDb, "WNChat", "lastUnReadMessageId")) {
                        supportDb.execSQL("ALTER TABLE WNChat ADD COLUMN lastUnReadMessageId INTEGER");
                    }
                    
                    Log.d("RoomDBHelper", "数据库修复完成");
                }
            }
        } catch (Exception e) {
            // The error is logged and swallowed; getDatabaseInstance still returns the built
            // instance.
            Log.e("RoomDBHelper", "数据库修复失败：" + e.getMessage());
        }
    }
    
    /**
     * 检查表中是否存在指定字段
     */
    private static boolean doesColumnExist(SupportSQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.query("PRAGMA table_info(" + tableName + ")");
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                if (columnName.equals(name)) {
                    return true;
                }
            }
            return false;
        } finally {
            // The finally block also closes the cursor on the early true return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 添加用户信息相关的字段
     */
    private static void addMissingUserInfoColumns(SupportSQLiteDatabase db) {
        // 添加 userInfo 字段
        if (!doesColumnExist(db, "WNChat", "userInfo")) {
            // Columns are added nullable with no default, so existing rows read them as null,
            // matching the nullable entries Room validates for WNChat.
            db.execSQL("ALTER TABLE WNChat ADD COLUMN userInfo TEXT");
        }
        
        // 添加 userInfoUpdateTime 字段
        if (!doesColumnExist(db, "WNChat", "userInfoUpdateTime")) {
            db.execSQL("ALTER TABLE WNChat ADD COLUMN userInfoUpdateTime INTEGER");
        }
        
        // 添加 userAppId 字段
        if (!doesColumnExist(db, "WNChat", "userAppId")) {
            db.execSQL("ALTER TABLE WNChat ADD COLUMN userAppId TEXT");
        }
        
        // 添加 userMobile 字段
        if (!doesColumnExist(db, "WNChat", "userMobile")) {
            db.execSQL("ALTER TABLE WNChat ADD COLUMN userMobile TEXT");
        }
    }
}
