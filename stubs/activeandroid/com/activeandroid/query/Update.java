// Stand-in for ActiveAndroid (com.activeandroid), written for this project;
// it hands on to Android's own SQLite classes.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** new Update(Type.class).set("A = ?", a).where("B = ?", b).execute() */
public final class Update {

    private final Class<? extends Model> type;
    private final Where where = new Where();
    private String setClause;
    private final List<Object> setArgs = new ArrayList<>();

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String clause, Object... args) {
        setClause = clause;
        setArgs.clear();
        if (args != null) {
            setArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public Update where(String clause, Object... args) {
        where.add(clause, args);
        return this;
    }

    /** Runs UPDATE table SET ... WHERE ...; the set arguments are bound before the where arguments. */
    public void execute() {
        String table = TableHelper.ensureTable(type);
        List<Object> args = new ArrayList<>(setArgs);
        args.addAll(where.args());
        ActiveAndroid.getDatabase().execSQL("UPDATE " + table + " SET " + setClause + where.sql(), args.toArray());
    }
}
