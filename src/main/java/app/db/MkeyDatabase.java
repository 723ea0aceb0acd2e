/*
 * Wraps a local SQLite database of app, container and user-log records, opened through
 * MkeyDbHelper, with one update method and parsers that turn cursors into entity lists. Each
 * synchronized operation runs its statement inside a transaction and then closes the database, and
 * the helper reopens it on the next getReadableDatabase call. queryContainerInfo passes its own
 * cursor to parseContainerInfo. parseAppInfo and parseUserLogInfo take cursors from callers, such
 * as the log upload service, which locks this same instance before it queries user_log_info.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.config.ApiHelper;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.ArrayList;
import java.util.List;

public class MkeyDatabase {
	/**
	 * The upload service uses this helper directly while holding this object's lock, which is the
	 * same lock the synchronized methods take.
	 */
	public MkeyDbHelper dbHelper;//数据库帮助器
	
	public Context context;
	public MkeyDatabase(Context context){
		this.context = context;
		// The database file lives in the app's private files directory, and schema version 3 is
		// passed to the helper.
		dbHelper = new MkeyDbHelper(this.context,
				this.context.getFilesDir().toString()+"/ccit.db3",null,3);//创建SQLITE3本地数据库
		// Opening the database here makes SQLiteOpenHelper create the file and run onCreate on
		// first use, so the tables exist before any query.
		dbHelper.getReadableDatabase();
	}

	/**
	 * 更新APP的PIN缓存
	 * 
	 * @param key
	 *            APP名称
	 * @param value
	 *            PIN
	 * @param mCacheTime
	 *            PIN缓存时间
	 * @return 更新的行数
	 */
	public synchronized int updatePinCache(String key, String value,
			String mCacheTime) {
		// Stays 0 when no row has this APP_NAME. Because APP_NAME is the primary key, the count is
		// only ever 0 or 1.
		int r = 0;
		ApiHelper.logInfo("-----updateAppInfo--pin cache---->>", "sql执行开始");
		dbHelper.getReadableDatabase().beginTransaction();// 开始执行数据库操作脚本
		try {
			ContentValues args = new ContentValues();
			args.put("PIN", value);
			args.put("PIN_CACHE_TIME_ST", mCacheTime);
			// Only the PIN and its cache time change, and every other column of the row keeps its
			// value.
			r = dbHelper.getReadableDatabase().update("application_info", args,
					"APP_NAME=?", new String[] { key });
			dbHelper.getReadableDatabase().setTransactionSuccessful();// 设置事务处理成功
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran. If update threw, the
			// change is rolled back and the exception reaches the caller.
			dbHelper.getReadableDatabase().endTransaction();// 结束数据库的事务操作
		}
		if (dbHelper.getReadableDatabase() != null
				|| dbHelper.getReadableDatabase().isOpen()) {
			// Closing the database here means the next call through dbHelper reopens the file.
			dbHelper.getReadableDatabase().close();//关闭数据库操作
		}
		return r;
	}

	/**
	 * 解析APP信息
	 * 
	 * @param cursor
	 */
	public final synchronized List<AppInfo> parseAppInfo(Cursor cursor) {
		// Only the row the cursor first moves to is read, so the list holds at most one element,
		// and an empty cursor gives an empty list.
		List<AppInfo> list = new ArrayList<AppInfo>();
		int refCount = cursor.getCount();
		if (refCount > 0) {
			if (cursor.moveToFirst()) {
				AppInfo appInfo = new AppInfo();
				// Every column read below must be in the cursor's projection, or getColumnIndex
				// yields -1. The cursor is left open for the caller to close.
				String appName = cursor.getString(cursor
						.getColumnIndex("APP_NAME"));
				appInfo.setAppName(appName);
				int appStatus = cursor.getInt(cursor
						.getColumnIndex("APP_STATUS"));
				appInfo.setAppStatus(appStatus);
				int appIsUpload = cursor.getInt(cursor
						.getColumnIndex("APP_IS_UPLOAD"));
				appInfo.setAppIsUpload(appIsUpload);
				String pin = cursor.getString(cursor.getColumnIndex("PIN"));
				appInfo.setPin(pin);
				String pinCacheTimeST = cursor.getString(cursor
						.getColumnIndex("PIN_CACHE_TIME_ST"));
				appInfo.setPinCacheTimeST(pinCacheTimeST);
				String pinLockTimeST = cursor.getString(cursor
						.getColumnIndex("PIN_LOCK_TIME_ST"));
				appInfo.setPinLockTimeST(pinLockTimeST);
				String businessUserName = cursor.getString(cursor
						.getColumnIndex("BUSINESS_USER_NAME"));
				appInfo.setBusinessUserName(businessUserName);
				String businessNo = cursor.getString(cursor
						.getColumnIndex("BUSINESS_NO"));
				appInfo.setBusinessNo(businessNo);
				String applicationNo = cursor.getString(cursor
						.getColumnIndex("APPLICATION_NO"));
				appInfo.setApplicationNo(applicationNo);
				int isPinSet = cursor.getInt(cursor.getColumnIndex("IS_PIN_SET"));
				appInfo.setIsPinSet(isPinSet);
				list.add(appInfo);
			}
		}
		return list;
	}
    

	/**
	 * 查询容器列表
	 * 
	 * @param appName
	 * @param containerName
	 * @return 容器信息列表
	 */
	public synchronized List<ContainerInfo> queryContainerInfo(String appName,
			String containerName) {

		ApiHelper.logInfo("-----queryContainerInfo------>>", "sql执行开始");
		ApiHelper.logInfo("-----appName------>>", appName);
		ApiHelper.logInfo("-----containerName------>>", containerName);
		dbHelper.getReadableDatabase().beginTransaction();// 开始执行数据库操作脚本
		Cursor cursor;
		List<ContainerInfo> list;
		try {
			// The query filters on both parts of container_info's composite key, so the cursor
			// holds zero or one row.
			cursor = dbHelper
					.getReadableDatabase()
					.query("container_info",
							new String[] { "APP_NAME,CONTAINER_NAME,IS_DOUBLE,IS_CERT_EXIST,ALG_KEY_LEN,CERT_NO,THRESHOLD_NO,IS_CERT_IMPORt,CERT_APPLY_NO",

							"CERT_CHANGE_FLAG" },
							"APP_NAME = ? and CONTAINER_NAME=?", new String[] {
									appName, containerName }, null, null, null);
			ApiHelper.logInfo("-----queryContainerInfo------>>", "sql执行结束"
					+ cursor);
			// Parsing happens inside the transaction, while the cursor is still live, because the
			// list is filled straight from it.
			list = parseContainerInfo(cursor);
			ApiHelper.logInfo("---------->", "数据库数据" + list);
			dbHelper.getReadableDatabase().setTransactionSuccessful();// 设置事务处理成功
		} finally {
			dbHelper.getReadableDatabase().endTransaction();// 结束数据库的事务操作
		}
		// The cursor is closed only after the list is filled, so closing it does not affect the
		// result.
		cursor.close();
		if (dbHelper.getReadableDatabase() != null	|| dbHelper.getReadableDatabase().isOpen()){
			dbHelper.getReadableDatabase().close();// 关闭数据库操作
		}
		return list;
	}

	/**
	 * 解析容器信息
	 * 
	 * @param cursor
	 */
	public final synchronized List<ContainerInfo> parseContainerInfo(Cursor cursor) {

		// Only the first row is read, which matches the single-row result of queryContainerInfo.
		List<ContainerInfo> list = new ArrayList<ContainerInfo>();
		int refCount = cursor.getCount();
		if (refCount > 0) {
			if (cursor.moveToFirst()) {
				ContainerInfo containerInfo = new ContainerInfo();
				String appName = cursor.getString(cursor
						.getColumnIndex("APP_NAME"));
				containerInfo.setAppName(appName);

				String containerName = cursor.getString(cursor
						.getColumnIndex("CONTAINER_NAME"));
				containerInfo.setContainerName(containerName);
				int isDouble = cursor.getInt(cursor.getColumnIndex("IS_DOUBLE"));
				containerInfo.setIsDouble(isDouble);

				int isCertExist = cursor.getInt(cursor
						.getColumnIndex("IS_CERT_EXIST"));
				containerInfo.setIsCertExist(isCertExist);

				int algKeyLen = cursor.getInt(cursor
						.getColumnIndex("ALG_KEY_LEN"));
				containerInfo.setAlgkeyLen(algKeyLen);

				// CERT_NO is read as a long, so integer values beyond int range survive.
				long certNo = cursor.getLong(cursor.getColumnIndex("CERT_NO"));
				containerInfo.setCertNo(certNo);

				String threshold_no = cursor.getString(cursor
						.getColumnIndex("THRESHOLD_NO"));
				containerInfo.setThresholdNo(threshold_no);

				int isCertImport = cursor.getInt(cursor
						.getColumnIndex("IS_CERT_IMPORt"));
				containerInfo.setIsCertImport(isCertImport);

				String certApplyNo = cursor.getString(cursor
						.getColumnIndex("CERT_APPLY_NO"));
				containerInfo.setCertApplyNo(certApplyNo);

				int cert_change_flag = cursor.getInt(cursor
						.getColumnIndex("CERT_CHANGE_FLAG"));
				containerInfo.setCertChangeFlag(cert_change_flag);

				list.add(containerInfo);

			}
		}
		return list;
	}

	/**
	 * 解析用户日志列表
	 * 
	 * @param cursor
	 * @return 用户日志列表
	 */
	public final synchronized List<UserLogInfo> parseUserLogInfo(Cursor cursor) {
		// Iterates with moveToNext from the cursor's current position. A freshly queried cursor
		// starts before the first row, so it yields every row in order, while rows before an
		// already advanced position are skipped.
		List<UserLogInfo> list = new ArrayList<UserLogInfo>();
		int refCount = cursor.getCount();
		if (refCount > 0) {
			while (cursor.moveToNext()) {
				UserLogInfo userLogInfo = new UserLogInfo();
				// _id is the row key that is later handed to UploadCallback so it can delete
				// exactly this entry once it has been reported.
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				userLogInfo.setId(id);
				String businessUserName = cursor.getString(cursor
						.getColumnIndex("BUSINESS_USER_NAME"));
				userLogInfo.setBusinessUserName(businessUserName);
				int operation = cursor.getInt(cursor
						.getColumnIndex("OPERATION"));
				userLogInfo.setOperation(operation);
				int result = cursor.getInt(cursor.getColumnIndex("RESULT"));
				userLogInfo.setResult(result);
				String code = cursor.getString(cursor.getColumnIndex("CODE"));
				userLogInfo.setCode(code);
				String failReason = cursor.getString(cursor
						.getColumnIndex("FAIL_RESON"));
				userLogInfo.setFailReason(failReason);
				long certNo = cursor.getLong(cursor.getColumnIndex("CERT_NO"));
				userLogInfo.setCertNo(certNo);
				String operationTime = cursor.getString(cursor
						.getColumnIndex("OPERATION_TIME"));
				userLogInfo.setOperationTime(operationTime);
				list.add(userLogInfo);
			}
		}
		return list;
	}

	@Override
	public void finalize() {
	}
}
