// Stand-in for xUtils' DbUtils (com.lidroid.xutils): stores the app's beans in SQLite through android.database.sqlite,
// one table per bean class (named by its simple name), one column per plain field, "id" or "_id" as the key.
// The members carry the names the app calls them by; every value goes in as a bound parameter.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.DbValues;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DbUtils {
    /** the lock callers hold around their own raw reads and writes */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;
    private final DaoConfig config;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        /** the database file's name */
        public void setDbName(String dbName) {
            if (dbName != null && !dbName.isEmpty()) this.dbName = dbName;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener listener) {
            this.dbUpgradeListener = listener;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }

    private DbUtils(DaoConfig config) {
        this.config = config;
        this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    /** One instance a database file; an older stored version runs the upgrade listener once. */
    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = INSTANCES.get(config.getDbName());
        if (db == null) {
            db = new DbUtils(config);
            INSTANCES.put(config.getDbName(), db);
        }
        int oldVersion = db.database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            // Here the upgrade listener runs only when the stored version is lower. xUtils runs it
            // on any change from a nonzero version, and with no listener it drops every table,
            // which this stub never does.
            if (oldVersion != 0 && oldVersion < newVersion && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(db, oldVersion, newVersion);
            }
            db.database.setVersion(newVersion);
        }
        return db;
    }

    public static DbUtils create(Context context, String dbName) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        return create(config);
    }

    public DaoConfig getDaoConfig() {
        return config;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** logs each statement */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    private void log(String sql) {
        if (debug) android.util.Log.d("DbUtils", sql);
    }

    // ---- raw SQL

    public void execNonQuery(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    /** executes one statement with its bound values */
    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        exec(sqlInfo.getSql(), sqlInfo.getBindArgs());
    }

    public Cursor execQuery(String sql) throws DbException {
        log(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private synchronized long exec(String sql, Object[] args) throws DbException {
        log(sql);
        try (SQLiteStatement st = database.compileStatement(sql)) {
            for (int k = 0; k < args.length; k++) {
                Object v = args[k];
                if (v == null) st.bindNull(k + 1);
                else if (v instanceof Long) st.bindLong(k + 1, (Long) v);
                else if (v instanceof Double) st.bindDouble(k + 1, (Double) v);
                else if (v instanceof byte[]) st.bindBlob(k + 1, (byte[]) v);
                else st.bindString(k + 1, v.toString());
            }
            if (sql.regionMatches(true, 0, "INSERT", 0, 6)) return st.executeInsert();
            st.executeUpdateDelete();
            return -1;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private Cursor query(String sql, Object[] args) throws DbException {
        log(sql);
        String[] s = new String[args.length];
        for (int k = 0; k < args.length; k++) s[k] = args[k] == null ? null : args[k].toString();
        try {
            return database.rawQuery(sql, s);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---- tables

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        exec(DbValues.table(entityType).createSql(), new Object[0]);
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor c = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[]{DbValues.table(entityType).name})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        exec("DROP TABLE IF EXISTS \"" + DbValues.table(entityType).name + "\"", new Object[0]);
    }

    // ---- writes

    /** inserts the bean and sets its generated id */
    public synchronized void save(Object entity) throws DbException {
        insert(entity, "INSERT INTO ");
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        inTransaction(() -> {
            for (Object e : entities) insert(e, "INSERT INTO ");
        });
    }

    /** inserts the bean, replacing the row with the same key */
    public synchronized void replace(Object entity) throws DbException {
        insert(entity, "INSERT OR REPLACE INTO ");
    }

    /** updates the stored row of a bean that has an id, else inserts it */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        DbValues.Table table = DbValues.table(entity.getClass());
        Object id = table.id == null ? null : DbValues.get(table.id, entity);
        if (id == null || (table.autoId() && ((Number) id).longValue() == 0)) insert(entity, "INSERT INTO ");
        else insert(entity, "INSERT OR REPLACE INTO ");
    }

    private void insert(Object entity, String verb) throws DbException {
        DbValues.Table table = DbValues.table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Field f : table.columns) {
            Object v = DbValues.get(f, entity);
            if (f == table.id && table.autoId() && (v == null || ((Number) v).longValue() == 0)) continue;
            if (cols.length() > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            cols.append('"').append(f.getName()).append('"');
            marks.append('?');
            args.add(v);
        }
        long rowId = exec(verb + "\"" + table.name + "\" (" + cols + ") VALUES (" + marks + ")", args.toArray());
        if (table.autoId() && rowId > 0) DbValues.setId(table, entity, rowId);
    }

    /** updates the named columns (all when none is named) of each bean's rows that match the clause */
    public synchronized void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        inTransaction(() -> {
            for (Object e : entities) {
                DbValues.Table table = DbValues.table(e.getClass());
                StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
                List<Object> args = new ArrayList<>();
                List<String> names = updateColumnNames == null || updateColumnNames.length == 0 ? null : java.util.Arrays.asList(updateColumnNames);
                for (Field f : table.columns) {
                    if (f == table.id || (names != null && !names.contains(f.getName()))) continue;
                    if (!args.isEmpty()) sql.append(", ");
                    sql.append('"').append(f.getName()).append("\" = ?");
                    args.add(DbValues.get(f, e));
                }
                if (args.isEmpty()) continue;
                sql.append(DbValues.where(whereBuilder));
                for (Object a : DbValues.whereArgs(whereBuilder)) args.add(a);
                exec(sql.toString(), args.toArray());
            }
        });
    }

    // ---- deletes

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) return;
        exec("DELETE FROM \"" + DbValues.table(entityType).name + "\"" + DbValues.where(whereBuilder), DbValues.whereArgs(whereBuilder));
    }

    /** deletes each bean's row by its id */
    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        inTransaction(() -> {
            for (Object e : entities) {
                DbValues.Table table = DbValues.table(e.getClass());
                if (table.id == null) throw new DbException("no id column in " + table.name);
                exec("DELETE FROM \"" + table.name + "\" WHERE \"" + table.id.getName() + "\" = ?", new Object[]{DbValues.get(table.id, e)});
            }
        });
    }

    /** deletes the rows that match the clause, then saves the beans, in one transaction */
    public synchronized void deleteAndSaveAll(Class<?> entityType, WhereBuilder whereBuilder, List<?> entities) throws DbException {
        inTransaction(() -> {
            delete(entityType, whereBuilder);
            if (entities != null) for (Object e : entities) insert(e, "INSERT INTO ");
        });
    }

    // ---- reads

    public long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return 0;
        try (Cursor c = query("SELECT COUNT(*) FROM \"" + DbValues.table(selector.getEntityType()).name + "\"" + DbValues.where(selector),
                DbValues.whereArgs(selector))) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> result = new ArrayList<>();
        // If the table is missing, this gives an empty list, while xUtils' findAll returns null.
        if (!tableIsExist(type)) return result;
        try (Cursor c = query("SELECT * FROM \"" + DbValues.table(type).name + "\"" + DbValues.where(selector) + DbValues.order(selector),
                DbValues.whereArgs(selector))) {
            while (c.moveToNext()) result.add(DbValues.read(type, c));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    // ----

    private interface Work {
        void run() throws DbException;
    }

    private void inTransaction(Work work) throws DbException {
        database.beginTransaction();
        try {
            work.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
