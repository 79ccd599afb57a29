// Stand-in for ActiveAndroid (com.activeandroid), written for this project;
// it hands on to Android's own SQLite classes.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/** Opens the app database and hands transactions on to SQLiteDatabase. */
public final class ActiveAndroid {

    private static final String DEFAULT_DB_NAME = "Application.db";

    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /**
     * Opens the database named by the manifest meta-data "AA_DB_NAME" (default "Application.db").
     * Each call drops all earlier state, so a new Context gets a fresh start.
     */
    public static synchronized void initialize(Context context) {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (RuntimeException e) {
                // The old database may already be gone (e.g. between Robolectric tests).
            }
        }
        database = null;
        TableHelper.reset();
        database = context.openOrCreateDatabase(databaseName(context), Context.MODE_PRIVATE, null);
    }

    /** The open database; initialize must have been called first. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    private static String databaseName(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            if (metaData != null && metaData.getString("AA_DB_NAME") != null) {
                return metaData.getString("AA_DB_NAME");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Fall through to the default name.
        }
        return DEFAULT_DB_NAME;
    }
}
