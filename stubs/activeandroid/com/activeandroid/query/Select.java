// Stand-in for ActiveAndroid (com.activeandroid), written for this project;
// it hands on to Android's own SQLite classes.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a query: new Select().from(Type.class).where(...).execute(). */
public final class Select {

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
