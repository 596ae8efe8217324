package app.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * 支付服务接口类
 */

public interface PayService {

	String getPayProductId(boolean isDiamond, PayItem item, String pay, String accountId);

	void buyGoods(PayBuyGoodsPara priv, PayListener listener);
	
	/**
	 * Parameter names here do not match PayApi's arguments; the values are matched by position.
	 */
	void buyGoodsExtended(String goodsName, PayItem BR,
			String goodsNumber, byte[] topToken, boolean loginPrompt,
			String tips, String feedback, PayListener listener);
	
	void buyGoodsWithToken(String param, String topToken, boolean isCanChange, byte[] pf, String accessToken, PayListener listener);

	void recharge(String para, String offerId, boolean isCanChange, byte[] pf, String accessToken, PayListener listener);
	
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
