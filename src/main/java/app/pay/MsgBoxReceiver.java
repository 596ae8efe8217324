/*
 * Fetches message-box items after each payment and hands them to the message-box manager's
 * listener. The constructor registers the receiver for the local after-pay broadcast. onReceive
 * builds a request from the login record and the broadcast extras and sends it. The network
 * callback reports the raw response, stores its items and posts message 4, so dispatchItems runs
 * on the framework looper's thread. The items map is shared between the callback and that handler
 * and is replaced whole on each successful response.
 */
package app.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.user.LoginManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import base.common.log.Logger2;
import app.msgbox.MsgBoxManager;
import app.msgbox.net.MsgBoxRequest;
import app.msgbox.net.MsgBoxRequest.PayScene;
import app.msgbox.net.MsgBoxResponse;
import app.pipe.PayCallbackManager;
import app.report2.ErrorReporter;
import app.report2.ReportAction;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MsgBoxReceiver extends BroadcastReceiver{
	/**
	 * Holds the items of the latest successful response; only the values are dispatched and the
	 * keys are ignored. Until a first success it is empty, so dispatch does nothing.
	 */
	private HashMap items = new HashMap();
	private Handler  handler = null;
	private MsgBoxManager manager = null;
	
	public MsgBoxReceiver(MsgBoxManager manager)
	{
		this.manager = manager;
		// The handler is bound to framework looper 0, so listener calls run on that looper's
		// thread whatever thread delivers the response.
		Looper looper = FrameworkEnv.getInstance().getLooper(0);
		handler = new MsgHandler(looper);
		// Registering in the constructor means a receiver starts handling after-pay broadcasts as
		// soon as it is built.
		register();
	}
	private class MsgHandler extends Handler
	{
		public MsgHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Message 4 is posted only after a successful response; any other what value is
			// ignored.
			case 4:
				dispatchItems();
				break;
			}
		}
	}
	
	private void reportResponse(MsgBoxResponse response)
	{
		String json = response.toJsonString();
		Map msgMap = new HashMap();
		msgMap.put("msg_push_json", json);
		UserLoginRet lret = LoginManager.getInstance().getLoginRecord();
		// The whole response is sent as JSON under the key msg_push_json, along with the current
		// login's result code, platform, open id and the current time.
		ErrorReporter.reportEventWithType("YSDK_MSG_PUSH_RESPONSE", lret.ret, "", lret.platform, lret.open_id, msgMap, System.currentTimeMillis(), true, ReportAction.Default, "");
	}
	protected void register() {
		Logger2.info("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
		IntentFilter filter = new IntentFilter(PayCallbackManager.ACTION_AFTER_PAY);
		LocalBroadcastManager.getInstance(FrameworkEnv.getInstance().getContext()).registerReceiver(this, filter);
	}
		
	public void dispatchItems()
	{
		Iterator iter = items.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			MsgItem item = (MsgItem) entry.getValue();
			// Each item goes separately to the manager's listener, in the map's iteration order,
			// which HashMap does not define.
			manager.listener.onMsgItem(item);
		}
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
		// platform 7 uses the pay token, the others the access token
		String token = ePlatform.Guest.val == ret.platform? ret.getPayToken() : ret.getAccessToken();
		
        PayScene scene = PayScene.afterpay;
        // Only a pay_scene of exactly afterPayFailed selects the failed-payment scene; a missing,
        // empty or different value keeps afterpay.
        String payScene = intent.getStringExtra("pay_scene");        
        
        if (!TextUtils.isEmpty(payScene)&& payScene.equals("afterPayFailed"))
        	scene = PayScene.afterpayFailed;
        
        MsgBoxRequest request = new MsgBoxRequest(scene, ePlatform.getEnum(ret.platform), ret.open_id, token, "", new NetCallback(){

			public void onResponse(MsgBoxResponse response) {
				// The response is reported whatever its errorCode, because reporting happens
				// before the success check.
				reportResponse(response);
		    	if(0== response.errorCode)
		    	{
		    		// Replaces rather than merges, so items from an earlier payment are not
		    		// dispatched again unless the new response repeats them.
		    		items = response.items;
		    		handler.sendEmptyMessage(4);
		    	}
		    	else
		    		Logger2.error("YSDK MSGBOX", "get bad response");
			}

			@Override
			public void onResponse(Object obj) {
				onResponse((MsgBoxResponse)obj);
			}			
        });
        
		// Attached after the request is built and before it is sent; getStringExtra gives null
		// when the extra is absent.
		String errorCode = intent.getStringExtra("pay_errorcode");
		request.setErrorCode(errorCode);
        NetManager.getInstance().send(request);
	}
}
