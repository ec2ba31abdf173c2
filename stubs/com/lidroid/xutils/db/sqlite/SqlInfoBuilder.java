// Stand-in for xUtils' SqlInfoBuilder: builds the UPDATE of a stored bean (its row is found by its id).
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqlInfoBuilder {
    /** UPDATE of the named columns (all of them when none is named) of entity's row. */
    public static SqlInfo buildUpdateSqlInfo(DbUtils db, Object entity, String... updateColumnNames) throws DbException {
        DbValues.Table table = DbValues.table(entity.getClass());
        if (table.id == null) throw new DbException("no id column in " + table.name);
        Object id = DbValues.get(table.id, entity);
        List<String> names = updateColumnNames == null || updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> args = new ArrayList<>();
        boolean first = true;
        for (java.lang.reflect.Field f : table.columns) {
            if (f == table.id || (names != null && !names.contains(f.getName()))) continue;
            if (!first) sql.append(", ");
            sql.append('"').append(f.getName()).append("\" = ?");
            args.add(DbValues.get(f, entity));
            first = false;
        }
        if (first) throw new DbException("nothing to update in " + table.name);
        sql.append(" WHERE \"").append(table.id.getName()).append("\" = ?");
        args.add(id);
        return new SqlInfo(sql.toString(), args);
    }
}
