/*
 * Contract for the module registered as "pay"; PayApi forwards getPayProductId, the buyGoods
 * variants and recharge unchanged to an implementation.
 */
package app.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * 支付服务接口类
 */

public interface PayService {

	/**
	 * When called through PayApi with no implementation registered, the caller gets an empty
	 * string instead.
	 */
	String getPayProductId(boolean isDiamond, PayItem item, String pay, String accountId);

	/**
	 * Results reach the caller through the listener, since these methods return nothing.
	 */
	void buyGoods(PayBuyGoodsPara para, PayListener listener);
	
	void buyGoodsExtended(String payParam, PayItem item,
			String zoneId, byte[] data, boolean loginPrompt,
			String tips, String feedback, PayListener listener);
	
	void buyGoodsWithToken(String tokenUrl, String extra, boolean loginPrompt, byte[] data, String tips, PayListener listener);

	void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] data, String tips, PayListener listener);
	
	/**
	 * 支付服务具备消息体通知功能
	 * @param item
	 */
	void notifyMsgItem(boolean isAfterPay, MsgItem item);

	/**
	 * The message-box server can switch pay off; payInfo says why.
	 */
	void updatePayState(boolean payEnabled, String payInfo);

}
