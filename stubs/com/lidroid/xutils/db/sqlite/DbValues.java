// Part of the xUtils stand-in: how a bean class maps to a table (its simple name) and its fields to columns.
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DbValues {
    private DbValues() {
    }

    public static final class Table {
        public final String name;
        public final List<Field> columns = new ArrayList<>();
        public Field id;

        Table(Class<?> type) {
            name = type.getSimpleName();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().contains("$")) continue;
                    if (sqlType(f.getType()) == null || has(f.getName())) continue;
                    f.setAccessible(true);
                    columns.add(f);
                    if (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) id = f;
                }
            }
        }

        private boolean has(String n) {
            for (Field f : columns) if (f.getName().equals(n)) return true;
            return false;
        }

        /** true when the id is numeric and left to SQLite (0 or null means "not stored yet") */
        public boolean autoId() {
            Class<?> t = id == null ? null : id.getType();
            return t == int.class || t == long.class || t == Integer.class || t == Long.class;
        }

        public String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            boolean first = true;
            if (id != null) {
                sb.append('"').append(id.getName()).append("\" ").append(autoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
                first = false;
            }
            for (Field f : columns) {
                if (f == id) continue;
                if (!first) sb.append(", ");
                sb.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                first = false;
            }
            return sb.append(")").toString();
        }
    }

    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    public static Table table(Class<?> type) {
        return TABLES.computeIfAbsent(type, Table::new);
    }

    static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t))
            return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    /** A value SQLite can bind: numbers, text, blobs or null. */
    public static Object toBindable(Object v) {
        if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Character) return v.toString();
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        return v;
    }

    public static Object get(Field f, Object entity) {
        try {
            return toBindable(f.get(entity));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setId(Table table, Object entity, long rowId) {
        try {
            Class<?> t = table.id.getType();
            if (t == int.class || t == Integer.class) table.id.set(entity, (int) rowId);
            else table.id.set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T read(Class<T> type, Cursor c) throws Exception {
        java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T entity = ctor.newInstance();
        for (Field f : table(type).columns) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) continue;
            Class<?> t = f.getType();
            Object v;
            if (t == int.class || t == Integer.class) v = c.getInt(i);
            else if (t == long.class || t == Long.class) v = c.getLong(i);
            else if (t == short.class || t == Short.class) v = c.getShort(i);
            else if (t == byte.class || t == Byte.class) v = (byte) c.getInt(i);
            else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
            else if (t == float.class || t == Float.class) v = c.getFloat(i);
            else if (t == double.class || t == Double.class) v = c.getDouble(i);
            else if (t == char.class || t == Character.class) { String s = c.getString(i); if (s.isEmpty()) continue; v = s.charAt(0); }
            else if (t == byte[].class) v = c.getBlob(i);
            else if (Date.class.isAssignableFrom(t)) v = t == java.sql.Date.class ? new java.sql.Date(c.getLong(i)) : new Date(c.getLong(i));
            else v = c.getString(i);
            f.set(entity, v);
        }
        return entity;
    }

    public static String where(Selector s) {
        return s.whereSql();
    }

    public static Object[] whereArgs(Selector s) {
        return s.whereArgs();
    }

    public static String order(Selector s) {
        return s.orderSql();
    }

    public static String where(WhereBuilder w) {
        return w == null || w.getClause().isEmpty() ? "" : " WHERE " + w.getClause();
    }

    public static Object[] whereArgs(WhereBuilder w) {
        return w == null ? new Object[0] : w.args.toArray();
    }
}
