/*
 * Keeps each user's beauty settings in one SQLite table, where effect-node parameters and filters
 * share rows and the type column tells them apart. Filters are stored with an empty name. Each
 * writer first calls find to get a row's id by user, type, path and name, then updates that row or
 * inserts a new one. Every string argument passes through nonNull, so a null is written and
 * matched as the empty string. Callers pass in the SQLiteDatabase and own its opening and closing.
 */
package com.bralefen.beauty.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The beauty settings each user keeps on this device: the effect nodes (a node's path, the name of
 * one of its parameters, and its value) and the filters (a filter's path and intensity), with
 * whether each is the one selected in its group and whether it is applied.
 */
public class LocalParamHelper extends SQLiteOpenHelper {
	public static final String TYPE_FILTER = "filter";
	public static final String TYPE_COMPOSER_NODE = "composer_node";
	private static final String TABLE = "local_param";

	/**
	 * One row as read back by queryLocalParams; selected and enabled come from 0/1 integer
	 * columns.
	 */
	public static class LocalParam {
		public String type;
		public String path;
		public String name;
		public float value;
		public int mode;
		public int parentIndex;
		public boolean selected;
		public boolean enabled;
	}

	public LocalParamHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No unique constraint covers user, type, path and name; only the find-before-write in the
		// writers keeps one row per combination.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, type TEXT, "
				+ "path TEXT, name TEXT, value REAL, mode INTEGER, parent_index INTEGER, selected INTEGER, enabled INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version upgrade discards every stored setting and recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public ArrayList<LocalParam> queryLocalParams(SQLiteDatabase db, String userId) {
		ArrayList<LocalParam> params = new ArrayList<>();
		// Ordering by id returns rows in insertion order; the getters below read by position in
		// this column array.
		try (Cursor c = db.query(TABLE, new String[]{"type", "path", "name", "value", "mode", "parent_index", "selected", "enabled"},
				"user_id = ?", new String[]{nonNull(userId)}, null, null, "id")) {
			while (c.moveToNext()) {
				LocalParam p = new LocalParam();
				p.type = c.getString(0);
				p.path = c.getString(1);
				p.name = c.getString(2);
				p.value = c.getFloat(3);
				p.mode = c.getInt(4);
				p.parentIndex = c.getInt(5);
				p.selected = c.getInt(6) != 0;
				p.enabled = c.getInt(7) != 0;
				params.add(p);
			}
		}
		return params;
	}

	/**
	 * Adds the node parameter for the user, unset and not applied, unless it is there.
	 */
	public void saveParam(SQLiteDatabase db, String userId, String path, String name) {
		// Inserts only user, type, path and name; the other columns get no value here.
		if (find(db, userId, TYPE_COMPOSER_NODE, path, name) < 0) {
			ContentValues v = values(userId, TYPE_COMPOSER_NODE, path, name);
			db.insert(TABLE, null, v);
		}
	}

	/**
	 * Marks the node parameter as applied, for whichever user keeps it.
	 */
	public void updateParam(SQLiteDatabase db, String path, String name) {
		ContentValues v = new ContentValues();
		v.put("enabled", 1);
		// The where clause names neither user_id nor type, so it enables matching rows of every
		// user and both types.
		db.update(TABLE, v, "path = ? AND name = ?", new String[]{nonNull(path), nonNull(name)});
	}

	public void clearParams(SQLiteDatabase db, String userId) {
		db.delete(TABLE, "user_id = ?", new String[]{nonNull(userId)});
	}

	public void insertParam(SQLiteDatabase db, String userId, String path, String name, float value, int mode,
							int parentIndex, boolean selected, boolean enabled) {
		ContentValues v = values(userId, TYPE_COMPOSER_NODE, path, name);
		v.put("value", value);
		v.put("mode", mode);
		v.put("parent_index", parentIndex);
		v.put("selected", selected ? 1 : 0);
		v.put("enabled", enabled ? 1 : 0);
		// Upsert: a second call with the same user, path and name overwrites the first row's value
		// and flags instead of adding a row.
		long id = find(db, userId, TYPE_COMPOSER_NODE, path, name);
		if (id < 0) {
			db.insert(TABLE, null, v);
		} else {
			db.update(TABLE, v, "id = ?", new String[]{String.valueOf(id)});
		}
	}

	public void deleteParam(SQLiteDatabase db, String path) {
		// Deletes rows with this path for every user and both types.
		db.delete(TABLE, "path = ?", new String[]{nonNull(path)});
	}

	public void replaceParam(SQLiteDatabase db, String userId, String path, String name, float value, int mode,
							 int parentIndex, boolean selected, boolean enabled) {
		insertParam(db, userId, path, name, value, mode, parentIndex, selected, enabled);
	}

	/**
	 * Keeps the filter's intensity; a selected filter unselects the user's other filters.
	 */
	public void updateParamValue(SQLiteDatabase db, String userId, String path, float value, boolean selected, boolean enabled) {
		// The unselect and the write below commit together; if either throws,
		// setTransactionSuccessful is skipped and endTransaction rolls both back.
		db.beginTransaction();
		try {
			if (selected) {
				ContentValues off = new ContentValues();
				off.put("selected", 0);
				// Clears selected on all of this user's filters, including the one about to be
				// written, which then gets its own flag below.
				db.update(TABLE, off, "user_id = ? AND type = ?", new String[]{nonNull(userId), TYPE_FILTER});
			}
			// Filters are stored with name "", so find matches a filter by user and path alone.
			ContentValues v = values(userId, TYPE_FILTER, path, "");
			v.put("value", value);
			v.put("selected", selected ? 1 : 0);
			v.put("enabled", enabled ? 1 : 0);
			long id = find(db, userId, TYPE_FILTER, path, "");
			if (id < 0) {
				db.insert(TABLE, null, v);
			} else {
				db.update(TABLE, v, "id = ?", new String[]{String.valueOf(id)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static ContentValues values(String userId, String type, String path, String name) {
		ContentValues v = new ContentValues();
		v.put("user_id", nonNull(userId));
		v.put("type", type);
		v.put("path", nonNull(path));
		v.put("name", nonNull(name));
		return v;
	}

	private static long find(SQLiteDatabase db, String userId, String type, String path, String name) {
		try (Cursor c = db.query(TABLE, new String[]{"id"}, "user_id = ? AND type = ? AND path = ? AND name = ?",
				new String[]{nonNull(userId), type, nonNull(path), nonNull(name)}, null, null, null)) {
			// Returns the first matching id, or -1 when no row matches; callers test for a
			// negative value.
			return c.moveToFirst() ? c.getLong(0) : -1;
		}
	}

	private static String nonNull(String s) {
		// Keeps null out of the query arguments and the stored columns, so a null user, path or
		// name matches rows saved with "".
		return s == null ? "" : s;
	}
}
