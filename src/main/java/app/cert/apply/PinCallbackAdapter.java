/*
 * Bridges the set-PIN callback to a check-PIN callback: each setPinResultCallBack call is
 * forwarded, with the same Context and PinResultVo, to the CheckPinResultCallBack given at
 * construction.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

public class PinCallbackAdapter implements SetPinResultCallBack{
	public final CheckPinResultCallBack checkPinResultCallBack;
	public final CertApplier owner;
	
	public PinCallbackAdapter(CertApplier applier,CheckPinResultCallBack checkPinResultCallBack) 
	{
		this.owner = applier;
		this.checkPinResultCallBack = checkPinResultCallBack;
	}

	//设置Pin码回调函数
	@Override
	public void setPinResultCallBack(Context ctx, PinResultVo setPinResultVo) 
	{
		checkPinResultCallBack.checkPinResultCallBack(ctx, setPinResultVo);
	}
}
