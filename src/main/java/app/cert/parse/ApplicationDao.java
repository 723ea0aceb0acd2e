/*
 * Reads and writes rows of three SQLite tables (application_info, container_info and mkey_info)
 * through the MkeyDatabase that the ServiceLocator supplies. Most methods follow one sequence
 * while holding the monitor of that shared database object: build ContentValues, begin a
 * transaction on dbHelper's database, run one insert, update, delete or query, mark the
 * transaction successful, end it in a finally block, then close the database. Several container
 * updates write a column only when its argument is non-negative, positive or non-empty, so callers
 * can leave a column unchanged. Container lookups and the PIN cache delegate to MkeyDatabase
 * methods and do not lock here.
 */
package app.cert.parse;

import android.content.ContentValues;
import android.database.Cursor;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;

import app.config.ApiHelper;
import app.db.MkeyDatabase;
import app.core.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDao {

    /**
     * Each synchronized block in this class locks on the object this field references, so methods
     * of the class that share the same MkeyDatabase instance run one at a time.
     */
    public MkeyDatabase database;

    public ApplicationDao()
    {
        // The database comes from the ServiceLocator singleton once, at construction, and every
        // method below uses that reference.
        ServiceLocator locator = ServiceLocator.getInstance();
        if(this.database == null)
        {
            this.database = locator.getMkeyDatabase();
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, cast to int, or -1 when the insert fails. For
     * example, the first row inserted into an empty table usually returns 1. All nine columns come
     * straight from the getters, including the PIN.
     */
    public int insertAppInfo(AppInfo appInfo)
    {
        long  insertResult = 0L;
        // Holding the monitor across begin, insert, end and close stops another method of this
        // class from closing the database in the middle of this transaction.
        synchronized(this.database)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("APP_NAME", appInfo.getAppName());
            contentValues.put("APP_STATUS", appInfo.getAppStatus());
            contentValues.put("APP_IS_UPLOAD", appInfo.getAppIsUpload());
            contentValues.put("PIN", appInfo.getPin());
            contentValues.put("PIN_CACHE_TIME_ST", appInfo.getPinCacheTimeST());
            contentValues.put("PIN_LOCK_TIME_ST", appInfo.getPinLockTimeST());
            contentValues.put("BUSINESS_USER_NAME", appInfo.getBusinessUserName());
            contentValues.put("BUSINESS_NO", appInfo.getBusinessNo());
            contentValues.put("IS_PIN_SET", appInfo.getIsPinSet());

            // the PIN is kept out of the log
            ContentValues loggedValues = new ContentValues(contentValues);
            // The copy made just above is a separate ContentValues, so removing PIN here leaves
            // contentValues, which is inserted below, with its PIN column intact.
            loggedValues.remove("PIN");
            ApiHelper.logInfo("-----addAppInfo------>>","sql执行开始   " + loggedValues);

            // The transaction starts before the insert. setTransactionSuccessful must be called
            // before endTransaction, or the insert is rolled back when the transaction ends.
            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                insertResult = this.database.dbHelper.getReadableDatabase().insert("application_info", (String) null, contentValues);
                ApiHelper.logInfo("-----addAppInfo------>>","sql执行结束" + insertResult);
                // 设置事务标志为成功，当结束事务时就会提交事务
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                // endTransaction runs in finally, so an exception from insert still ends the
                // transaction (rolled back, since it was never marked successful) before the
                // exception leaves the method.
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase() != null || database.dbHelper.getReadableDatabase().isOpen()) {
                // The database is closed after every operation. The next call's
                // getReadableDatabase reopens it through the open helper.
                database.dbHelper.getReadableDatabase().close();

            }
        }
        return (int)insertResult;
    }

    /**
     * Works like insertAppInfo but for container_info. It returns the new row id cast to int, or
     * -1 on failure. These values hold no PIN, so the full set is logged.
     */
    public int insertContainerInfo(ContainerInfo containerInfo)
    {
        long insertResult = 0L;
        synchronized(this.database)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("APP_NAME", containerInfo.getAppName());
            contentValues.put("CONTAINER_NAME", containerInfo.getContainerName());
            contentValues.put("IS_DOUBLE", containerInfo.getIsDouble());
            contentValues.put("IS_CERT_EXIST", containerInfo.getIsCertExist());
            contentValues.put("ALG_KEY_LEN", containerInfo.getAlgkeyLen());
            contentValues.put("CERT_NO", containerInfo.getCertNo());
            contentValues.put("THRESHOLD_NO", containerInfo.getThresholdNo());
            // The column name is spelled IS_CERT_IMPORt here and in updateContainerIsCertImport.
            // SQLite matches column names without regard to case.
            contentValues.put("IS_CERT_IMPORt", containerInfo.getIsCertImport());
            contentValues.put("CERT_APPLY_NO", containerInfo.getCertApplyNo());
            contentValues.put("CERT_CHANGE_FLAG", containerInfo.getCertChangeFlag());
            ApiHelper.logInfo("-----addContainerInfo------>>","sql执行开始" + contentValues);

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                insertResult = this.database.dbHelper.getReadableDatabase().insert("container_info", (String) null, contentValues);
                ApiHelper.logInfo("-----addContainerInfo------>>","sql执行结束" + insertResult);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
           
        }
        return (int)insertResult;
    }

    /**
     * Removes every application_info row whose APP_NAME equals appName and returns the number of
     * rows deleted, which is 0 when none match. Container rows for the same app stay until
     * deleteContainerInfo is called.
     */
    public int deleteAppInfo(String appName)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----deleteAppInfo------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                String whereClause = "APP_NAME = ?";
                String[] whereArgs = new String[]{appName};
                isSucess = this.database.dbHelper.getReadableDatabase().delete("application_info", whereClause, whereArgs);
                ApiHelper.logInfo("-----deleteAppInfo------>>","sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }

        }
        return isSucess;
    }

    /**
     * Sets APP_IS_UPLOAD and APPLICATION_NO on the rows matching appName and returns the number of
     * rows changed. In this class, only this method writes APPLICATION_NO, and queryAppInfo reads
     * it back.
     */
    public int updateAppInfoIsUpload(String appName, int isUpload,String application_no)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----updateAppInfoIsUpLoad------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                values.put("APP_IS_UPLOAD", isUpload);
                values.put("APPLICATION_NO", application_no);
                String whereClause = "APP_NAME=?";
                String[] whereArgs = new String[]{appName};
                isSucess = this.database.dbHelper.getReadableDatabase().update("application_info", values, whereClause, whereArgs);
               ApiHelper.logInfo("-----updateAppInfoIsUpLoad------>>","sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }

        }
        return  isSucess;
    }


    /**
     * Delegates to MkeyDatabase.queryContainerInfo without taking the monitor and keeps only the
     * first element when several rows match. Returns null when the list is empty.
     */
    public ContainerInfo queryContainerInfo(String appName, String containerName)
    {
        ContainerInfo containerInfo = null;
        List<ContainerInfo> ciList = database.queryContainerInfo(appName, containerName);
        ApiHelper.logInfo("ciList","集合是否有值"+ciList);
        // The cast requires the returned list to be a non-null ArrayList.
        if (!((ArrayList<ContainerInfo>) ciList).isEmpty()) {
            containerInfo = ciList.get(0);
        }
        return containerInfo;
    }

    

    /**
     * Reads only the first row of mkey_info and returns null when the table is empty.
     */
    public MKeyInfo queryMKeyInfo()
    {
        MKeyInfo mKeyInfo = null;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----queryMKeyInfo------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();
            Cursor cursor =null;
            try {
                // The query builder joins column array elements with commas, so this single
                // element holding a comma list gives the same select list as three separate
                // elements.
                String[] columns = new String[]{"MKEY_ID,MKEY_STATUS,IS_UPLOAD"};
                cursor = database.dbHelper.getReadableDatabase().query("mkey_info", columns, (String) null, (String[]) null, (String) null, (String) null, (String) null);
                // The transaction is marked successful only when a row exists. For an empty table
                // it ends unmarked, which changes nothing because only a read ran.
                if (cursor.getCount() > 0) {
                    ApiHelper.logInfo("-----queryMKeyInfo------>>","sql执行结束" + cursor);
                    cursor.moveToFirst();
                    mKeyInfo = new MKeyInfo();
                    // Looking columns up by name works because the select list above uses exactly
                    // these names.
                    mKeyInfo.setmKeyId(cursor.getString(cursor.getColumnIndex("MKEY_ID")));
                    mKeyInfo.setmKeyStatus(cursor.getInt(cursor.getColumnIndex("MKEY_STATUS")));
                    mKeyInfo.setIsUpload(cursor.getInt(cursor.getColumnIndex("IS_UPLOAD")));
                    database.dbHelper.getReadableDatabase().setTransactionSuccessful();
                }
               
            } finally {
                database.dbHelper.getReadableDatabase().endTransaction();
            }
            // The cursor is closed after the transaction ends and before the database is closed,
            // so it is no longer in use when the connection goes away.
            cursor.close();

            if (database.dbHelper.getReadableDatabase() != null || database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
        }
        return mKeyInfo;
    }

    /**
     * Sets MKEY_STATUS on rows whose MKEY_ID equals mKeyId. Returns true when at least one row
     * changed, and false when no row has that id.
     */
    public boolean updateMkeyStatus(String mKeyId, int mKeyStatus)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----updateMkeyStatus------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                values.put("MKEY_STATUS", mKeyStatus);
                String whereClause = "MKEY_ID=?";
                String[] whereArgs = new String[]{mKeyId};
                isSucess = this.database.dbHelper.getReadableDatabase().update("mkey_info", values, whereClause, whereArgs);
                ApiHelper.logInfo("-----update mkey_info status------>>","sql执行结束" + isSucess);

                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
           
        }
        return  isSucess > 0;
    }

    /**
     * Writes IS_CERT_IMPORt for the row matching both appName and certContainerName and returns
     * true when a row changed. Passing a negative value leaves the values empty, and
     * SQLiteDatabase.update rejects empty values with an IllegalArgumentException, which is thrown
     * after the finally block ends the transaction.
     */
    public boolean updateContainerIsCertImport(String appName ,String certContainerName,int isCertImporst)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----update container_info is_cert_import------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                if(isCertImporst >= 0) {
                values.put("IS_CERT_IMPORt", isCertImporst);
                }

                // Both conditions together identify one container within one app, so an app with
                // several containers updates only the named one.
                String Clause = "APP_NAME=? and CONTAINER_NAME=?";
                String[] whereArgs = new String[]{appName,certContainerName};
                isSucess = this.database.dbHelper.getReadableDatabase().update("container_info", values, Clause , whereArgs);
                ApiHelper.logInfo("-----update container_info is_cert_import------>>","sql执行结束" + isSucess);

                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
            
        }
        return  isSucess > 0;
    }

    /**
     * Each of the three columns is written only when its argument qualifies: CERT_NO when certNo
     * is above 0, IS_CERT_EXIST when isCertExist is 0 or more, and THRESHOLD_NO when thresholdNo
     * is non-empty. For example, (app, c, 0, 1, "") updates only IS_CERT_EXIST to 1. When none
     * qualify, the values are empty and update throws as described for
     * updateContainerIsCertImport.
     */
    public boolean updateContainerCertNo(String appName, String containerName, long certNo, int isCertExist, String thresholdNo){
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----update container_info cert_no------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                if(certNo > 0) {
                    values.put("CERT_NO", certNo);
                }

                if(isCertExist >= 0) {
                    values.put("IS_CERT_EXIST", isCertExist);
                }

                if (!ApiHelper.isEmpty(thresholdNo)) {
                    values.put("THRESHOLD_NO", thresholdNo);
                }
                String whereClause = "APP_NAME=? and CONTAINER_NAME=?";
                String[] whereArgs = new String[]{appName,containerName};
                isSucess = this.database.dbHelper.getReadableDatabase().update("container_info", values, whereClause, whereArgs);
                ApiHelper.logInfo("-----update container_info cert_no------>>","sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }

           
        }
        return  isSucess > 0;
    }

    /**
     * Overwrites the same nine columns insertAppInfo writes, matching on appInfo's own APP_NAME,
     * so it cannot rename an app. It returns the number of rows changed. APPLICATION_NO is left as
     * it was, and these values, which include the PIN, are not logged.
     */
    public int updateAppInfo(AppInfo appInfo)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----updateAppInfo------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                values.put("APP_NAME", appInfo.getAppName());
                values.put("APP_STATUS", appInfo.getAppStatus());
                values.put("APP_IS_UPLOAD", appInfo.getAppIsUpload());
                values.put("PIN", appInfo.getPin());
                values.put("PIN_CACHE_TIME_ST", appInfo.getPinCacheTimeST());
                values.put("PIN_LOCK_TIME_ST", appInfo.getPinLockTimeST());
                values.put("BUSINESS_USER_NAME", appInfo.getBusinessUserName());
                values.put("BUSINESS_NO", appInfo.getBusinessNo());
                values.put("IS_PIN_SET", appInfo.getIsPinSet());
                String whereClause = "APP_NAME=?";
                String appName = appInfo.getAppName();
                String[] whereArgs = new String[]{appName};
                isSucess = this.database.dbHelper.getReadableDatabase().update("application_info", values, whereClause, whereArgs);
                ApiHelper.logInfo("-----updateAppInfo------>>", "sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }

           
        }
        return isSucess;
    }


    /**
     * Selects the app's row, turns the cursor into AppInfo objects through
     * MkeyDatabase.parseAppInfo, and returns the first one, or null when no row matches appName.
     */
    public AppInfo queryAppInfo(String appName)
    {
        AppInfo appInfo = null;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----queryAppInfo------>>","sql执行开始" + appName);
            database.dbHelper.getReadableDatabase().beginTransaction();

            List<AppInfo> appInfoList =null;
            Cursor cursor  = null;
            try {
                // The first element is a comma list joined into the select list, and
                // APPLICATION_NO is appended as a second element. The tab after PIN is whitespace
                // to SQLite.
                String[] columns = new String[]{"APP_NAME,APP_STATUS,APP_IS_UPLOAD,PIN\t,PIN_CACHE_TIME_ST,PIN_LOCK_TIME_ST,BUSINESS_USER_NAME,BUSINESS_NO,IS_PIN_SET","APPLICATION_NO"};
                String selection = "APP_NAME = ?";
                String[] selectionArgs = new String[]{appName};
                cursor = database.dbHelper.getReadableDatabase().query("application_info", columns, selection, selectionArgs, (String) null, (String) null, (String) null);
                ApiHelper.logInfo("-----queryAppInfo------>>","sql执行结束" + cursor);
                // The cursor has to be parsed here, before it and the database are closed below,
                // because the list is built from its rows.
                appInfoList = database.parseAppInfo(cursor);
                database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                database.dbHelper.getReadableDatabase().endTransaction();
            }
            cursor.close();

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
            

            // This check runs after the database is closed, on the list that was already built, so
            // it needs no open connection.
            if (!((ArrayList<AppInfo>) appInfoList).isEmpty()) {
                appInfo = appInfoList.get(0);
            }
        }
        return appInfo;
    }

 

    /**
     * Sets IS_UPLOAD on rows whose MKEY_ID equals mKeyId and returns true when at least one row
     * changed.
     */
    public boolean updateMkeyIsUpload(String mKeyId, int isUpload)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----update Mkey IsUpload------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                values.put("IS_UPLOAD", isUpload);
                String whereClause = "MKEY_ID=?";
                String[] whereArgs = new String[]{mKeyId};
                isSucess = this.database.dbHelper.getReadableDatabase().update("mkey_info", values, whereClause, whereArgs);
                ApiHelper.logInfo("-----update mkey_info IsUpload------>>","sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
            
        }
        return  isSucess > 0;
    }


    /**
     * Returns true only when a container row exists, its CONTAINER_NAME is non-empty and
     * IS_CERT_EXIST is non-zero. For example, IS_CERT_EXIST 1 gives true, while 0 or a missing row
     * gives false. The lookup goes through queryContainerInfo, so it takes no lock here.
     */
    public boolean hasCertExist(String appName,String containerName)
    {
        ContainerInfo containerInfo = this.queryContainerInfo(appName, containerName);
        if(containerInfo != null&& !ApiHelper.isEmpty(containerInfo.getContainerName())) {
            return containerInfo.getIsCertExist()!= 0;
        } else {
            return false;
        }
    }

    /**
     * Writes CERT_CHANGE_FLAG for the container matching appName and containerName and returns
     * true when a row changed. A negative flag leaves the values empty, with the same update
     * failure as in updateContainerIsCertImport.
     */
    public boolean updateContainerCertChangeFlag(String appName,String containerName,int certChangeFlag)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----update container_info CertChangeFlag------>>","sql执行开始");
            ApiHelper.logInfo("-----update container_info CertChangeFlag------>>","sql执行开始" +certChangeFlag);

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                if(certChangeFlag >= 0) {
                values.put("CERT_CHANGE_FLAG", certChangeFlag);
                }

                String whereClause = "APP_NAME=? and CONTAINER_NAME=?";
                String[] whereArgs = new String[]{appName, containerName};
                isSucess = this.database.dbHelper.getReadableDatabase().update("container_info", values, whereClause, whereArgs);
                ApiHelper.logInfo("-----update container_info CertChangeFlag------>>","sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
           
        }
        return  isSucess > 0;
    }

    /**
     * Deletes every container_info row for the app, whatever its container name, and returns the
     * count. For example, an app with two containers returns 2, and an unknown app returns 0.
     */
    public int deleteContainerInfo(String appName)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----deleteContainerInfo------>>","sql执行开始");


            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                String whereClause = "APP_NAME = ? ";
                String[] whereArgs = new String[]{appName};
                isSucess = this.database.dbHelper.getReadableDatabase().delete("container_info", whereClause, whereArgs);
                ApiHelper.logInfo("-----deleteContainerInfo------>>","sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

           
            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
            
        }
        return isSucess;
    }


    /**
     * Sets only APP_STATUS on rows matching appName and returns true when at least one row
     * changed.
     */
    public boolean updateAppStatus(String appName, int appStatus)
    {
        int isSucess = 0;
        synchronized(this.database)
        {
            ApiHelper.logInfo("-----updateAppStatus------>>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("APP_STATUS", appStatus);
                String whereClause = "APP_NAME=?";
                String[] whereArgs = new String[]{appName};
                isSucess = this.database.dbHelper.getReadableDatabase().update("application_info", values, whereClause, whereArgs);
                ApiHelper.logInfo("-----updateAppStatus------>>","sql执行结束" + isSucess);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }
           
        }
        return  isSucess > 0;
    }


    /**
     * Writes only when both arguments and the current timestamp are non-empty. Otherwise it returns
     * false without touching the database. This path does not take the database monitor.
     */
    public boolean cachePin(String appName,String pin)
    {
        boolean isSucess = false;

        // Both arguments must be non-empty. Otherwise the method returns false before building a
        // timestamp.
        if(!ApiHelper.isEmpty(pin) && !ApiHelper.isEmpty(appName)) {
            // Same 14-digit local format as the PIN lock time, which TimeUtils.isExpired parses.
            String timestamp = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
            if(!ApiHelper.isEmpty(timestamp)) {
                // The result is true only when updatePinCache reports more than 0 rows changed. A
                // count of 0 leaves isSucess false.
                int count = this.database.updatePinCache(appName, pin, timestamp);
                if(count > 0) {
                    isSucess = true;
                }
            }
        }

        return isSucess;
    }

    /**
     * Passes empty strings for both PIN and timestamp to the same call cachePin
     * uses. That method refuses an empty PIN, so only this path writes empty values.
     */
    public boolean clearPinCache(String appName) {
        // True only when updatePinCache reports more than 0 rows changed. An appName with no row
        // gives false.
        return  this.database.updatePinCache(appName, "", "") > 0;
    }

    /**
     * Sets only IS_PIN_SET on rows matching appName and returns true when at least one row
     * changed. Unlike the other updates, it logs only the start of the statement, not its result.
     */
    public boolean updateAppIsPinSet(String appName,int isPinSet)
    {
        int isSucess = 0;
        synchronized (this.database)
        {
            ApiHelper.logInfo("-----updateAppInfo--isPinSet---->>","sql执行开始");

            database.dbHelper.getReadableDatabase().beginTransaction();

            try {
                ContentValues values = new ContentValues();
                values.put("IS_PIN_SET", isPinSet);
                String whereClause = "APP_NAME=?";
                String name = appName;
                String[] whereArgs = new String[]{name};
                isSucess = this.database.dbHelper.getReadableDatabase().update("application_info", values, whereClause, whereArgs);
                this.database.dbHelper.getReadableDatabase().setTransactionSuccessful();
            } finally {
                this.database.dbHelper.getReadableDatabase().endTransaction();
            }

            if (database.dbHelper.getReadableDatabase()!=null ||database.dbHelper.getReadableDatabase().isOpen()) {
                database.dbHelper.getReadableDatabase().close();

            }


        }
        return  isSucess > 0;
    }

    @Override
    public void finalize()
    {

    }
}
