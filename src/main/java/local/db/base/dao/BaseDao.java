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
 * thread.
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
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.insert(getTableName(), null, toContentValues(item));
    }

    /**
     * @return the number of rows deleted
     */
    public int delete(long id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(getTableName(), "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Same arguments as SQLiteDatabase.query; selection values go in selectionArgs.
     */
    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * @return the number of rows updated
     */
    public int update(T item, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.update(getTableName(), toContentValues(item), whereClause, whereArgs);
    }
}
