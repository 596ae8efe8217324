/*
 * Static front door to the payment module. getInstance lazily creates a single PayApi with
 * double-checked locking on a volatile field. Each call then looks up the module registered as
 * "pay" in ModuleRegistry and, if it implements PayService, forwards the arguments unchanged.
 * Otherwise it logs an error and does nothing.
 */
package app.pay;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

import base.common.log.Logger2;
import base.common.text.MessageText;
import base.module.Module;
import base.module.ModuleRegistry;

@YSDKSupportVersion("1.1.1")
public class PayApi {
	private PayService service = null;
	
	/**
	 * Declared volatile so that a thread seeing the field non-null outside the lock also sees a
	 * fully built object.
	 */
	private static volatile PayApi instance = null;
	
	private PayApi() {
	}
	
	public static PayApi getInstance() {
		if(instance == null){
			synchronized(PayApi .class){
				if(instance == null){
					instance = new PayApi();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Caches the module only once it is found as a PayService. While the registry is missing, or
	 * the module is absent or of another type, it returns null and repeats the lookup on the next
	 * call.
	 */
	private PayService lookupService() {
		if (service != null) {
			return service;
		}
		
		ModuleRegistry reg = ModuleRegistry.getInstance();
		if (reg != null) {
			Module module = reg.getModule("pay");
			if (module instanceof PayService) {
				service = (PayService)module;
			}
		}
		
		return service;
	}
	
	public String getPayProductId(boolean isDiamond, PayItem item, String pay, String accountId) {
		PayService service = lookupService();
		if (service != null) {
			return service.getPayProductId(isDiamond, item, pay, accountId);
		} else {
			Logger2.error("YSDK.PayApi", MessageText.format("getPayProductId"));
		}
		
		// An empty string is the result whenever no pay service is found.
		return "";
	}
	
	public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
		PayService service = lookupService();
		if (service != null) {
			service.buyGoods(para, listener);
		} else {
			Logger2.error("YSDK.PayApi", MessageText.format("buyGoods"));
		}
	}
	
	public void buyGoodsExtended(String payParam, PayItem item, String zoneId, byte[] data, boolean loginPrompt, String tips, String feedback, PayListener listener) {
		PayService service = lookupService();
		if (service != null) {
			service.buyGoodsExtended(payParam, item, zoneId, data, loginPrompt, tips, feedback, listener);
		} else {
			Logger2.error("YSDK.PayApi", MessageText.format("buyGoods"));
		}
	}
	
	public void buyGoodsWithToken(String tokenUrl, String extra, boolean loginPrompt, byte[] data, String tips, PayListener listener) {
		PayService service = lookupService();
		if (service != null) {
			service.buyGoodsWithToken(tokenUrl, extra, loginPrompt, data, tips, listener);
		} else {
			Logger2.error("YSDK.PayApi", MessageText.format("bugGoods"));
		}
	}
	
	public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] data, String tips, PayListener listener) {
		PayService service = lookupService();
		if (service != null) {
			service.recharge(zoneId, saveValue, isCanChange, data, tips, listener);
		} else {
			Logger2.error("YSDK.PayApi", MessageText.format("recharge"));
		}
	}
	
	/**
	 * Returns null, as lookupService does, when no pay module is registered.
	 */
	public PayService getService() {
		return lookupService();
	}
}
