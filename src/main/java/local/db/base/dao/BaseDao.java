package local.db.base.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for one SQLite table whose primary key column is "id". Subclasses name the table
 * and convert between rows and T. Calls touch the database directly, so run them off the main
 * thread. Each call opens the database and closes it when done, one call at a time per helper.
 */
public abstract class BaseDao<T> {

    private final SQLiteOpenHelper helper;

    protected BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The table this dao reads and writes.
     */
    protected abstract String getTableName();

    /**
     * Column values of an item, without the id, which the table assigns.
     */
    protected abstract ContentValues toContentValues(T item);

    /**
     * Builds an item from the cursor's current row.
     */
    protected abstract T fromCursor(Cursor cursor);

    /**
     * @return the new row id, or -1 when the insert failed
     */
    public long insert(T item) {
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                return db.insert(getTableName(), null, toContentValues(item));
            } finally {
                db.close();
            }
        }
    }

    /**
     * @return the number of rows deleted
     */
    public int delete(long id) {
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                return db.delete(getTableName(), "id=?", new String[]{String.valueOf(id)});
            } finally {
                db.close();
            }
        }
    }

    /**
     * Same arguments as SQLiteDatabase.query; selection values go in selectionArgs.
     */
    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        synchronized (helper) {
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, groupBy, having,
                        orderBy, limit);
                try {
                    while (cursor.moveToNext()) {
                        list.add(fromCursor(cursor));
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
        return list;
    }

    /**
     * @return the number of rows updated
     */
    public int update(T item, String whereClause, String[] whereArgs) {
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                return db.update(getTableName(), toContentValues(item), whereClause, whereArgs);
            } finally {
                db.close();
            }
        }
    }
}
