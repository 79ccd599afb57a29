// Stand-in for ActiveAndroid (com.activeandroid), written for this project;
// it hands on to Android's own SQLite classes.
package com.activeandroid.query;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** WHERE clauses joined with AND, and their arguments in order. */
final class Where {

    private final List<String> clauses = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();

    void add(String clause, Object... clauseArgs) {
        clauses.add("(" + clause + ")");
        if (clauseArgs != null) {
            args.addAll(Arrays.asList(clauseArgs));
        }
    }

    /** " WHERE (a) AND (b)", or "" when there is no clause. */
    String sql() {
        return clauses.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", clauses);
    }

    List<Object> args() {
        return args;
    }
}
