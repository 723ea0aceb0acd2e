/*
 * Defines the local SQLite schema. When the database file is first created, it builds four tables
 * (user logs, key records, apps and containers) in a single transaction, using the file path and
 * version that MkeyDatabase supplies.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.ApiHelper;

/**
 * @Description: 数据库操作辅助类
 */
public class MkeyDbHelper extends SQLiteOpenHelper {

	public MkeyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is not forwarded, and passing null selects SQLite's default cursor.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		{
			ApiHelper.logInfo("----------->>", "sql执行开始");
			// All four statements share one transaction, so if any of them fails the others are
			// rolled back and no partial schema is left behind.
			db.beginTransaction();// 开始执行数据库操作脚本
			try {

				// The autoincrement _id gives each log row a key that SQLite does not reuse, so
				// deleting by id removes only the row that was reported.
				db.execSQL("create table user_log_info (_id integer primary key autoincrement,"
						+ "BUSINESS_USER_NAME varchar(32),"
						+ "OPERATION integer,"
						+ "RESULT integer,"
						+ "CODE varchar(10),"
						+ "FAIL_RESON varchar(32),"
						+ "OPERATION_TIME varchar(20),"
						+ "CERT_NO integer)");// 创建存放用户日志表格
				db.execSQL("create table mkey_info (_id integer,"
						+ "MKEY_ID varchar(32),"
						+ "MKEY_STATUS integer,"
						+ "IS_UPLOAD integer,"
						+ "primary key(MKEY_ID))");// 创建存放秘钥信息的表格

				db.execSQL("create table application_info (_id integer,"
						+ "APP_NAME varchar(44),"
						+ "APP_STATUS integer,"
						+ "APP_IS_UPLOAD integer,"
						+ "PIN varchar(44),"
						+ "PIN_CACHE_TIME_ST datetime,"
						+ "PIN_LOCK_TIME_ST datetime,"
						+ "BUSINESS_USER_NAME varchar(32),"
						+ "BUSINESS_NO varchar(16),"
						+ "APPLICATION_NO varchar(19),"
						+ "IS_PIN_SET integer,"
						+ "primary key(APP_NAME))");// 创建存放APP合集的数据库表格
				// CERT_CHANGE_FLAG is declared not null, so every insert must supply it. The
				// composite key allows one row per pair of app name and container name.
				db.execSQL("create table container_info (_id integer,"
						+ "APP_NAME varchar(44),"
						+ "CONTAINER_NAME varchar(44),"
						+ "IS_DOUBLE integer,"
						+ "IS_CERT_EXIST integer,"
						+ "ALG_KEY_LEN integer,"
						+ "CERT_NO integer,"
						+ "THRESHOLD_NO varchar(32),"
						+ "IS_CERT_IMPORt integer,"
						+ "CERT_APPLY_NO varchar(16),"
						+ "CERT_CHANGE_FLAG integer not null,"
						+ "primary key(APP_NAME , CONTAINER_NAME))");// 创建证书合集表格

				ApiHelper.logInfo("----------->>", "sql执行结束");
				db.setTransactionSuccessful();// 设置事务处理成功
			} finally {
				db.endTransaction();// 结束数据库的事务操作
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
