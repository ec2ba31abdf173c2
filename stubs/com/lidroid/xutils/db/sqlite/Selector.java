// Stand-in for xUtils' Selector: a SELECT over one bean table, with a WHERE clause and an order.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    final Class<?> entityType;
    WhereBuilder where;
    private final List<String> orderBy = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    /** order by the column, ascending */
    public Selector orderBy(String columnName) {
        orderBy.add('"' + columnName + '"');
        return this;
    }

    String whereSql() {
        return where == null || where.getClause().isEmpty() ? "" : " WHERE " + where.getClause();
    }

    Object[] whereArgs() {
        return where == null ? new Object[0] : where.args.toArray();
    }

    String orderSql() {
        return orderBy.isEmpty() ? "" : " ORDER BY " + String.join(", ", orderBy);
    }
}
