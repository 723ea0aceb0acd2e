/*
 * Started service that, every two minutes, reads all pending rows from user_log_info and reports
 * each one through the network client, but only while a network connection is active. A Timer
 * thread does the work. It locks the shared MkeyDatabase instance to query and parse the table,
 * then calls reportOperation for each row with an UploadCallback holding that row's _id, and the
 * callback deletes the row when the call answers. The timer is created in onCreate and cancelled
 * in onDestroy.
 */
package app.db.sync;

import app.cert.parse.ServiceHolder;
import app.core.ServiceLocator;

import app.config.ApiHelper;
import app.db.MkeyDatabase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserLogUploadService extends Service{
	
	public boolean networkAvailable = false;
	private Timer timer;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only when it is started.
		return null;
	}
	
	@Override
	public void onCreate() {
		// Network state is checked at the start of every timer run.
		super.onCreate();
		
			//仅仅只有在网络正常时才会去调取上传日志的api

			ApiHelper.logInfo("----日志定时上传服务--->>>", "开始轮询");
			// Runs on the Timer's own background thread, not the main thread, so the blocking
			// database query and network calls are allowed here.
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					ServiceLocator serviceLocator = ServiceLocator.getInstance();
					networkAvailable = isNetworkConnected();
					if(!networkAvailable){
						ApiHelper.logInfo("---日志定时上传---->>>", "----无网络  直接返回---->>>");
						return;
					}

					//获取待上传的日志信息
					if(ServiceLocator.serviceHolder == null){
						ServiceLocator.serviceHolder = new ServiceHolder();
					}
					MkeyDatabase database = ServiceLocator.serviceHolder.service;
					List<UserLogInfo> userLogList;
					// Locks the same object whose methods are synchronized, so this query cannot
					// interleave with updatePinCache or queryContainerInfo opening and closing the
					// shared connection.
					synchronized (database) {
						ApiHelper.logInfo("-----queryUserLogInfo------>>", "sql执行开始");
						database.dbHelper.getReadableDatabase().beginTransaction();
						Cursor cursor;
						try {
							cursor = database.dbHelper.getReadableDatabase()
									.query("user_log_info",
											new String[] { "_id,BUSINESS_USER_NAME,OPERATION,RESULT,CODE,FAIL_RESON,CERT_NO,OPERATION_TIME" },
											null, null, null, null, null);
							ApiHelper.logInfo("-----queryUserLogInfo------>>", "sql执行结束" + cursor);
							userLogList = database.parseUserLogInfo(cursor);
							database.dbHelper.getReadableDatabase().setTransactionSuccessful();
						} finally {
							database.dbHelper.getReadableDatabase().endTransaction();
						}
						cursor.close();
						if (database.dbHelper.getReadableDatabase() != null || database.dbHelper.getReadableDatabase().isOpen()) {
							database.dbHelper.getReadableDatabase().close();
						}
					}
					ApiHelper.logInfo("----日志定时上传服务--->>>", "--待上传日志条数-->>"+userLogList.size());
					//获取远程接口
					if(userLogList.size()>0){
						if(ApiHelper.cacheManager == null){
							ApiHelper.cacheManager = ServiceLocator.getInstance().getNetClient();
						}
						if(userLogList.size()>0){
							for(int i = 0;i<userLogList.size();i++){
								UserLogInfo userLogInfo = userLogList.get(i);
								if(userLogInfo != null){
									String businessUserName = userLogInfo.getBusinessUserName();
									int operation = userLogInfo.getOperation();
									int result = userLogInfo.getResult();
									String code = userLogInfo.getCode();
									String failReason = userLogInfo.getFailReason();
									long certNo = userLogInfo.getCertNo();
									String operationTime = userLogInfo.getOperationTime();
									//上传该条日志，回调中按id删除
									int id = userLogInfo.getId();
									// certNo is sent as text, so 1024 becomes "1024". Each row
									// gets its own callback, so the deletion targets only that
									// row.
									ApiHelper.cacheManager.reportOperation(businessUserName, operation, result, code,failReason, operationTime, String.valueOf(certNo), new UploadCallback(id));
								}
							}
						}
				        
				    }
					
				}
				
			};
			timer = new Timer();
			// A delay of 0 starts the first pass at once. The period is 2 * 60 * 1000 = 120000 ms,
			// which is two minutes between scheduled starts.
			timer.scheduleAtFixedRate(task, 0,2 * 60 * 1000);
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network or when it is not yet fully connected, for
		// example while it is still connecting.
		return netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			// Cancelling stops future runs, and a run that is already in progress finishes.
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Because the service is not sticky, the system does not restart it on its own if the
		// process is killed, and polling resumes only on a new start. The timer is set up in
		// onCreate, so repeated starts add no extra timers.
		return START_NOT_STICKY;
	}

}
