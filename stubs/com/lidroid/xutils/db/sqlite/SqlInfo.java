// Stand-in for xUtils' SqlInfo: one SQL statement with its bound values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo {
    private final String sql;
    private final List<Object> bindArgs = new ArrayList<>();

    public SqlInfo(String sql, List<Object> args) {
        this.sql = sql;
        if (args != null) bindArgs.addAll(args);
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }
}
