/*
 * Stores a user's collected items in the "collect" table of collect.db, one CollectRecord per row.
 * It supplies BaseDao's table name and row conversions, and inserts, deletes, queries and updates
 * come from BaseDao. All instances share one static helper, so BaseDao's lock on that helper
 * serialises every call.
 */
package local.db.collect.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import local.db.base.dao.BaseDao;
import local.db.collect.CollectRecord;

/**
 * The local collect table: what the user has collected, kept on the device per user id.
 */
public class CollectDao extends BaseDao<CollectRecord> {

    private static final String TABLE = "collect";

    private static CollectDbHelper dbHelper;

    public CollectDao(Context context) {
        // super must come first, so the shared helper is fetched by a static method inside the
        // call.
        super(getHelper(context));
    }

    /**
     * One helper for the whole process, so every dao shares one connection.
     */
    private static synchronized CollectDbHelper getHelper(Context context) {
        if (dbHelper == null) {
            // Application context, so the static helper keeps no activity alive.
            dbHelper = new CollectDbHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    @Override
    protected String getTableName() {
        return TABLE;
    }

    @Override
    protected ContentValues toContentValues(CollectRecord record) {
        ContentValues values = new ContentValues();
        // id is left out so AUTOINCREMENT assigns it, and an update keeps the row's id.
        values.put("type", record.type);
        values.put("userId", record.userId);
        values.put("typeId", record.typeId);
        values.put("content", record.content);
        return values;
    }

    @Override
    protected CollectRecord fromCursor(Cursor cursor) {
        CollectRecord record = new CollectRecord();
        // Columns are found by name, so a query must select all five, for example with null
        // columns, or this throws.
        record.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        record.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        record.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
        record.typeId = cursor.getString(cursor.getColumnIndexOrThrow("typeId"));
        record.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        return record;
    }

    private static class CollectDbHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "collect.db";
        /**
         * Raising it makes SQLiteOpenHelper call onUpgrade, which changes nothing, on existing
         * databases.
         */
        private static final int DB_VERSION = 1;

        CollectDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "type INTEGER, userId TEXT, typeId TEXT, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists, so there is nothing to migrate.
        }
    }
}
