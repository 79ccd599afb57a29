// Stand-in for ActiveAndroid (com.activeandroid), written for this project;
// it hands on to Android's own SQLite classes.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a delete: new Delete().from(Type.class).where(...).execute(); no where deletes all rows. */
public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
