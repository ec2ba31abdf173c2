/*
 * Wraps one xUtils DbUtils handle on the "living.db" database and offers find, count, save,
 * update, delete and raw SQL calls on it. Most wrapper methods catch their own failures, so
 * callers get null, 0, false or nothing instead of an exception. The private constructor gives the
 * library schema version 40 and upgradeListener, whose fall-through switch replays every schema
 * step after the stored version. All access goes through getInstance, so the process shares one
 * handle.
 */
package com.bralefen.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbManager {
	private static DbManager instance;
	private DbUtils dbUtils;
	
	
	/**
	 * This is an instance field, so it already exists when the constructor body hands it to the
	 * config. Steps are keyed by the version being upgraded from, and an oldVersion with no case
	 * runs nothing. Raising setDbVersion therefore needs a case for the previous version after
	 * case 39: a move to 41 needs case 40.
	 */
	DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			LivingLog.debug("xyz", "onUpgrade oldVersion:" + oldVersion + ",newVersion:" + newVersion);
			// The outer catch ends the chain at the first error thrown outside executeSql, and all
			// later steps are skipped for that upgrade.
			try {
				// 各版本依次向下执行，直到最新结构
				switch (oldVersion) {
					// Cases 5 to 10 also go through executeSql, so one failing statement skips
					// only itself and the rest of the chain still runs.
					case 5:
						// No case has a break, so execution starts at the case equal to oldVersion
						// and runs every later step. For example, oldVersion 37 adds
						// MessageBean.action, then the version 38 contact columns, then
						// MessageBean.extendsJson. Versions below 5 match no case.
						executeSql(db, "alter table MessageBean add messageid text");
					case 6:
						executeSql(db, "alter table MessageBean add other text");
						executeSql(db, "alter table MessageBean add seqid text");
						/**
						 * 增加好友相关数据
						 */
						executeSql(db, "alter table ContactBean add isFriend integer");
						executeSql(db, "alter table ContactBean add blocked integer");
						executeSql(db, "alter table ContactBean add replied integer");
						executeSql(db, "alter table ContactBean add pinyin text");
						executeSql(db, "alter table ContactBean add firstchar text");
						executeSql(db, "alter table ContactBean add datetime integer");
						executeSql(db, "alter table ContactBean add snippet text");
						executeSql(db, "alter table ContactBean add unreadCount integer");
						executeSql(db, "alter table ContactBean add msgCount integer");
						executeSql(db, "alter table ContactBean add other text");
					case 7:
						executeSql(db, "alter table MessageBean add textjson text");
						executeSql(db, "alter table MessageBean add errorcode integer");
						executeSql(db, "alter table ContactBean add latestStatus integer");
					case 8:
						/**
						 * 增加垃圾桶数据表
						 */
						executeSql(db, "CREATE TABLE GarbageBean (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT)");
					case 9:
						/**
						 * 增加联系人服务器消息id
						 */
						executeSql(db, "alter table ContactBean add msgid integer");
					case 10:
						/**
						 * 增加群数据，群成员数据及群公告数据
						 */
						executeSql(db, "alter table MessageBean add groupid text");
						executeSql(db, "alter table MessageBean add username text");
						executeSql(db, "alter table MessageBean add avatar text");
						executeSql(db, "alter table MessageBean add verifiedtype text");

						executeSql(db, "CREATE TABLE GroupMemberBean ( "
								+ "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "ismaster  INTEGER,"
								+ "owner  TEXT,"
								+ "userid  TEXT,"
								+ "groupid  TEXT,"
								+ "membernickname  TEXT,"
								+ "isadmin  INTEGER );");
						executeSql(db, "CREATE TABLE GroupInformBean ( "
								+ "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "owner  TEXT,"
								+ "summary  TEXT,"
								+ "hasget  INTEGER,"
								+ "infoid  INTEGER,"
								+ "msgid  INTEGER,"
								+ "groupid  TEXT );");
						executeSql(db, "CREATE TABLE GroupBean ( "
								+ "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "summary  TEXT,"
								+ "msgalarm  INTEGER,"
								+ "icreate  INTEGER,"
								+ "name  TEXT,"
								+ "owner  TEXT,"
								+ "groupid  TEXT,"
								+ "maxmsgid  INTEGER,"
								+ "notice  TEXT,"
								+ "avatar  TEXT,"
								+ "version  INTEGER );");
					// Versions 11 and 12 have no steps of their own; they fall straight into the
					// version 13 batchid columns and everything after.
					case 11:
					case 12:
					case 13:
						executeSql(db,"alter table PushFollowerBean add batchid text");
						executeSql(db,"alter table PushFollowingBean add batchid text");
						executeSql(db,"alter table PushNotificationBean add batchid text");
						executeSql(db,"alter table PushOfficialBean add batchid text");
						executeSql(db, "alter table PushCommentBean add batchid text");
					case 14:
						executeSql(db,"alter table PushAreaControllerBean add batchid text");
						executeSql(db,"alter table PushPrivilegeBean add batchid text");
						executeSql(db, "alter table PushNotificationBean add orign text");
						executeSql(db, "alter table PushCommentBean add orign text");
						executeSql(db, "alter table PushNotificationBean add origin text");
						executeSql(db, "alter table PushCommentBean add origin text");
						executeSql(db,"alter table PushAreaControllerBean add batchid text");
						executeSql(db,"alter table PushPrivilegeBean add batchid text");
					case 15:
						executeSql(db,"alter table MVDBBean add liveid text");
					case 16:
						executeSql(db, "alter table PushOfficialBean add receiverId text");
					case 17:
						executeSql(db, "alter table PushFollowingBean add receiverId text");
						executeSql(db, "alter table PushFollowerBean add receiverId text");
					case 18:
						executeSql(db, "alter table ContactBean add verifiedType integer");
						executeSql(db, "alter table RecentlyContactBean add verifiedType integer");
					case 19:
						executeSql(db, "alter table PushLianmaiBean add version integer");
					case 20:
						executeSql(db, "alter table PushLianmaiBean add sync text");
					case 21:
						executeSql(db, "alter table PushOfficialBean add innertype integer");
						executeSql(db, "alter table PushOfficialBean add status integer");
						executeSql(db, "alter table PushOfficialBean add cover text");
					case 22:
						Cursor c = null;
						try {
							// The LIKE pattern matches PushFollowerBean itself and every table
							// whose name starts with it, and each one gets its own fromin column.
							c = db.execQuery("select name from sqlite_master where type='table'and name like 'PushFollowerBean%' order by name");
							// On an empty result moveToFirst returns false, so the loop is skipped
							// and no column is added.
							if (c != null && c.moveToFirst()) {
								do {
									String table = c.getString(c.getColumnIndex("name"));
									if (!TextUtils.isEmpty(table)) {
										String sql = String.format("alter table %s add fromin text", table);
										executeSql(db, sql);
									}
								} while (c.moveToNext());
							}
						} catch(Throwable throwable) {
							//ignore
						} finally {
							// The cursor is closed whether the loop ends or throws. A failed query
							// is swallowed, and the switch still falls through to case 23.
							if (c != null) {
								c.close();
							}
						}

					case 23:
						executeSql(db, "alter table PushOfficialBean add silence BOOLEAN");
					case 24:
						executeSql(db, "alter table PushMessageBean add sxType integer");
					case 25:
						executeSql(db, "alter table PushCommentBean add content text");
						executeSql(db, "alter table PushNotificationBean add content text");

					case 26:
						executeSql(db, "alter table PushNotificationBean add repostid text");

					case 27:
						executeSql(db, "alter table PushCommentBean add first_id text");
					case 28:
						executeSql(db, "alter table ContactBean add stick integer");
						executeSql(db, "alter table ContactBean add stickTime integer");
						executeSql(db, "alter table RecentlyContactBean add stick integer");
						executeSql(db, "alter table RecentlyContactBean add stickTime integer");
					case 29:
						executeSql(db, "alter table MessageBean add recallExpire integer");

					case 30:
						executeSql(db, "alter table MessageBean add tail text");
					case 31:
						executeSql(db, "alter table MessageBean add isshowgift integer");
					case 32:
						executeSql(db, "alter table MessageBean add mode integer");
					case 33:
						// With the default, existing rows read 0 instead of null; the same holds
						// for tagId and accostStatus below.
						executeSql(db, "alter table ContactBean add exposed integer default 0");
						executeSql(db, "alter table RecentlyContactBean add exposed integer default 0");
					case 34:
						executeSql(db, "alter table ContactBean add tagId integer default 0");
						executeSql(db, "alter table RecentlyContactBean add tagId integer default 0");

					case 35:
						executeSql(db, "alter table ContactBean add accostStatus integer default 0");
						executeSql(db, "alter table RecentlyContactBean add accostStatus integer default 0");
						// Existing messages get -1 rather than 0 for subtype.
						executeSql(db, "alter table MessageBean add subtype integer default -1");
					case 36:
						executeSql(db, "CREATE TABLE ImChatGiftEntranceTriggerInfo ( "
								+ "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "fromUid  TEXT,"
								+ "uid  TEXT,"
								+ "entrance_show_count  INTEGER,"
								+ "entrance_show_last_time  INTEGER );");
					case 37:
						executeSql(db, "alter table MessageBean add action text");
					case 38:
						executeSql(db, "alter table ContactBean add isMysteryOnline integer default 0");
						executeSql(db, "alter table ContactBean add extJson text");
						executeSql(db, "alter table RecentlyContactBean add isMysteryOnline integer default 0");
						executeSql(db, "alter table RecentlyContactBean add extJson text");
					case 39:
						executeSql(db, "alter table MessageBean add extendsJson text");
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	};

	/**
	 * Catches only DbException, printing it and logging "dbm--e:" plus the message. Any other
	 * throwable reaches the outer catch in onUpgrade and stops the chain.
	 */
	private void executeSql(DbUtils db, String sql) {
		try {
			db.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
			LogManagerLite.getInstance().logEvent("dbm--e:" + e.getMessage());
		}
	}

	/**
	 * The listener is set on the config before DbUtils.create, so it is in place when create opens
	 * the database.
	 */
	private DbManager() {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(AppEnvLite.getContext());
		config.setDbName("living.db");
		config.setDbVersion(40);
		config.setDbUpgradeListener(upgradeListener);
		dbUtils = DbUtils.create(config);
		dbUtils.configDebug(true);
	}
	
	/**
	 * Synchronized lazy creation keeps two threads from building two handles. The first caller's
	 * thread pays for opening the database and any upgrade steps.
	 */
	public static synchronized DbManager getInstance(){
		if(instance == null){
			instance = new DbManager();
		}
		return instance;
	}
	
	public long count(Class<?> entityType, WhereBuilder whereBuilder){
		// Stays 0 when anything fails, so a failed count can't be told from no matching rows.
		long count = 0L;
		try {
			Selector selector = Selector.from(entityType);
			selector.where(whereBuilder);
			count = dbUtils.count(selector);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/** Makes sure the table of an entity class exists before it is first used. */
	public void register(Class<?> entityType){
		try {
			dbUtils.createTableIfNotExist(entityType);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failure is only printed, and the caller gets no sign of it.
	 */
	public void dropTable(Class<?> entityType){
		try {
			dbUtils.dropTable(entityType);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void delete(Class<?> entityType, WhereBuilder whereBuilder){
		try {
			dbUtils.delete(entityType, whereBuilder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(List<?> entities){
		try {
			dbUtils.deleteAll(entities);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only DbException is caught and logged; a runtime exception reaches the caller. When dbUtils
	 * is null the call does nothing.
	 */
	public void deleteAndSaveAll(Class<?> clazz,WhereBuilder builder, List<?> entityList) {
		try {
			if(null != dbUtils) {
				dbUtils.deleteAndSaveAll(clazz,builder,entityList);
			}
		} catch (DbException e) {
			LogManagerLite.getInstance().logEvent("DbManager--deleteAndSaveAll--error:" + e.getMessage());
		}
	}
	
	/**
	 * Runs a statement with no result set. Only DbException is caught, and nothing is returned, so
	 * the caller can't tell a failure.
	 */
	public void execute(String sql){
		try {
			if(null != dbUtils) {
				dbUtils.execNonQuery(sql);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on failure. A returned cursor belongs to the caller, who must close it.
	 */
	public Cursor rawQuery(String sql){
		Cursor cursor = null;
		try {
			cursor = dbUtils.execQuery(sql);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 根据selector查找列表
	 */
	public <T> List<T> findAll(Selector selector) {
		try {
			return dbUtils.findAll(selector);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Returns null rather than an empty list on failure, so callers need a null check;
		// findAllByWhere and findAllOf do the same.
		return null;
	}

	public <T> List<T> findAllByWhere(Class<?> clazz, WhereBuilder whereBuilder) {
		try {
			Selector selector = Selector.from(clazz);
			selector.where(whereBuilder);
			return dbUtils.findAll(selector);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查找表中所有内容
	 */
	public <T> List<T> findAllOf(Class<T> entityType) {
		try {
			return dbUtils.findAll(entityType);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Calls made straight on this handle throw their exceptions, without the catching the wrappers
	 * add.
	 */
	public DbUtils getDbUtils() {
		return dbUtils;
	}
	
	public void save(Object object){
		try {
			dbUtils.save(object);
		} catch (Throwable e) {
			e.printStackTrace();
			// The stack trace is always printed, but the event log gets an entry only when the
			// message is non-empty.
			if (!TextUtils.isEmpty(e.getMessage())) {
				LogManagerLite.getInstance().logEvent("save-e:" + e.getMessage());
			}
		}
	}
	
	public void saveAll(List<?> objects){
		try {
			dbUtils.saveAll(objects);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入官方通知
	 */
	public boolean savePushOfficial(Object object){
		// Does the same save as save, but reports the outcome as a boolean. Errors go to both
		// LivingLog and the event log with e.toString().
		try {
			dbUtils.save(object);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			LivingLog.error("lin-pushofficial", "dbmanager save PushOfficialBean err:" + e.toString());
			LogManagerLite.getInstance().logEvent("dbmanager save PushOfficialBean err:" + e.toString());
			return false;
		}
	}

	public void replace(Object object) {
		try {
			dbUtils.replace(object);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an UPDATE for the object limited to propertyNames via SqlInfoBuilder. It catches
	 * Exception, not Throwable, so an Error still propagates; any other failure is logged and
	 * returns false.
	 */
	public boolean update(Object object, String... propertyNames) {
		try {
			dbUtils.execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(dbUtils, object, propertyNames));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogManagerLite.getInstance().logEvent("update error "+e.toString());
			return false;
		}
	}
	
	/**
	 * A failure is only printed, so the caller can't tell whether rows changed.
	 */
	public void updateAll(List<?> objects, WhereBuilder whereBuilder, String... propertyNames) {
		try {
			dbUtils.updateAll(objects, whereBuilder, propertyNames);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
