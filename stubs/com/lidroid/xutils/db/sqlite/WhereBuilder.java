// Stand-in for xUtils' WhereBuilder: a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** A clause "column op ?" bound to value; "=" / "!=" against null become IS NULL / IS NOT NULL. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        w.append(columnName, op, value);
        return w;
    }

    /** Adds "AND column op ?" to the clause. */
    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        append(columnName, op, value);
        return this;
    }

    private void append(String columnName, String op, Object value) {
        String o = op.trim();
        if (value == null && ("=".equals(o) || "==".equals(o))) {
            clause.append('"').append(columnName).append("\" IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o))) {
            clause.append('"').append(columnName).append("\" IS NOT NULL");
        } else {
            clause.append('"').append(columnName).append("\" ").append(o).append(" ?");
            args.add(DbValues.toBindable(value));
        }
    }

    public String getClause() {
        return clause.toString();
    }

    @Override
    public String toString() {
        return clause.toString();
    }
}
