/*
 * Network result callback that deletes one user-log row by its _id once the report call answers,
 * whether it succeeds or fails.
 */
package app.db.sync;

import app.config.ApiHelper;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

public class UploadCallback implements NetResultCallBack{

	
	public final int logId;
	public UploadCallback(int logId){
		this.logId = logId;
	}
	
	@Override
	public void getFailureResult(NetResultVo resultVo) {
		//删除该条日志
		ApiHelper.deleteUserLog(logId);
	}
	
	@Override
	public void getSuccessResult(NetResultVo resultVo) {
		//删除该条日志
		ApiHelper.deleteUserLog(logId);
	}

}
