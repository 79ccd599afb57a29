// Stand-in for ActiveAndroid (com.activeandroid), written for this project;
// it hands on to Android's own SQLite classes.
package com.activeandroid;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base class of stored objects. Its own field is transient so that Gson leaves it out.
 */
public abstract class Model {

    private transient Long mId;

    public Model() {
    }

    /** The row id, or null when the object has not been stored yet. */
    public Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the object when it has no id yet, otherwise updates its row.
     * Returns the row id, or -1 when the row could not be stored.
     */
    public final Long save() {
        String table = TableHelper.ensureTable(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = TableHelper.toValues(this);
        if (mId == null) {
            long id = db.insert(table, "Id", values);
            if (id != -1) {
                mId = id;
            }
            return id;
        }
        try {
            int count = db.update(table, values, "Id = ?", new String[] {mId.toString()});
            return count > 0 ? mId : -1L;
        } catch (SQLException e) {
            return -1L;
        }
    }
}
