// Stand-in for ActiveAndroid (com.activeandroid), written for this project;
// it hands on to Android's own SQLite classes.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableHelper;

import java.util.ArrayList;
import java.util.List;

/** A select or delete on one model's table, narrowed by where clauses. */
public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final Where where = new Where();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Adds a clause; all clauses must hold. Each ? takes the next argument. */
    public From where(String clause, Object... args) {
        where.add(clause, args);
        return this;
    }

    /** Select: every matching row. Delete: removes the matching rows and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = TableHelper.ensureTable(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (delete) {
            db.execSQL("DELETE FROM " + table + where.sql(), where.args().toArray());
            return new ArrayList<>();
        }
        return (List<T>) TableHelper.readRows(type, query(db, "SELECT * FROM " + table + where.sql()));
    }

    /** Select: the first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        String table = TableHelper.ensureTable(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        List<Model> rows = TableHelper.readRows(type, query(db, "SELECT * FROM " + table + where.sql() + " LIMIT 1"));
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    // Binds the arguments by their own type (null as NULL), as execSQL does.
    private Cursor query(SQLiteDatabase db, String sql) {
        final Object[] args = where.args().toArray();
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver,
                    String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        return db.rawQueryWithFactory(factory, sql, null, null);
    }
}
