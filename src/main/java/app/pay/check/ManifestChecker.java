/*
 * Verifies at run time that the host app's manifest declares what the payment activities need.
 * checkAll looks up four activities of the app's own package and checks that each is declared. For
 * each one it also checks settings such as flags, launch mode, export state or intent filters.
 * checkPermissions separately checks five requested permissions. Failures go to the inherited
 * report followed by a logged help notice, and a missing activity is caught inside its own check,
 * so the remaining checks still run.
 */
package app.pay.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager.LayoutParams;

import base.common.log.Logger2;
import sdk.inner.core.impl.app.BaseChecker;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.Arrays;
import java.util.List;

/**
 * 支付接入配置文件检测器
 */
public class ManifestChecker extends BaseChecker {
	
	protected static void checkPermissions()
	{
		// Each name missing from the app's requested permissions is reported separately, so three
		// missing permissions give three reports and three help notices.
		String[] permList = new String[] {
				"android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE",
				"android.permission.ACCESS_WIFI_STATE"
		};
		PackageManager pm = FrameworkEnv.getInstance().getContext().getPackageManager();
		final String packageName = FrameworkEnv.getInstance().getContext().getPackageName();
		List perms;
		try {
			// GET_PERMISSIONS fills requestedPermissions from the app's own package info. A
			// NameNotFoundException here is reported once as a parse error, and no permission is
			// checked.
			perms = Arrays.asList(pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions);
			for(int i=0; i < permList.length; i++)
			{
				if(!perms.contains(permList[i]))
				{
					reportError("Missing Android Permission " + permList[i]);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			reportError("Parse Android Permission error");
		}
		
	}
	
	private static void checkWebJsBridgeActivity(Context context, String packageName) {
		try {
			ComponentName componentName = new ComponentName(packageName, "com.tencent.midas.jsbridge.APWebJSBridgeActivity");
			// Looking up an explicit component name throws NameNotFoundException when the activity
			// isn't declared, and the catch turns that into a report.
			ActivityInfo activity = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
			// Here a false result from the inherited checkActivity leads only to the help notice,
			// without a reportError call.
			if (!checkActivity(activity, "com.tencent.midas.jsbridge.APWebJSBridgeActivity")) {
				showConfigHelp();
			}
			// The whole softInputMode field must equal stateAlwaysHidden, so a declaration that
			// also sets an adjust flag gives a different value and is reported.
			if (activity.softInputMode != LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
				reportError("AndroidMainfest: the windowSoftInputMode of " + "com.tencent.midas.jsbridge.APWebJSBridgeActivity" + " must be :stateAlwaysHidden");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			reportError("AndroidMainfest: activity: " + "com.tencent.midas.jsbridge.APWebJSBridgeActivity" + "has not been declared in AndroidMainfest.xml !");
		}
	}
	
	protected static void checkAll() {
		Context context = FrameworkEnv.getInstance().getContext();
		String packageName = context.getPackageName();
		
		// The order only affects the order of log and report output, since each method catches its
		// own NameNotFoundException; checkPermissions is not run from here.
		checkMidasPayProxyActivity(context, packageName);
		checkMidasWXPayActivity(context, packageName);
		checkMidasQQWalletActivity(context, packageName);
		checkWebJsBridgeActivity(context, packageName);
		
		
	}

	private static void checkMidasPayProxyActivity(Context context, String packageName) {
		try {
			ComponentName componentName = new ComponentName(packageName, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
			ActivityInfo activity = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
			// Three inherited checks run in turn: enabled state, flags, then the general activity
			// check; the flags check's result is not used here.
			if (!checkActivityEnabled(activity, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
				showConfigHelp();
			}
			checkActivityFlags(activity, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
			if (!checkActivity(activity, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
				showConfigHelp();
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			reportError("AndroidMainfest: activity: " + "com.tencent.midas.proxyactivity.APMidasPayProxyActivity" + "has not been declared in AndroidMainfest.xml !");
		}
	}
	
	/**
	 * Every error goes to the inherited report and then logs the help notice, so one badly
	 * configured activity can log the notice more than once.
	 */
	private static void reportError(String error) {
		report(error);
		showConfigHelp();
	}
	
	/**
	 * Logs two warning lines: a notice about pay configuration errors and a documentation address.
	 */
	private static void showConfigHelp()
	{
		Logger2.warn("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您支付接入相关配置错误,请通过下面的链接检查确认：");
		Logger2.warn("YSDK_CHECK", "* http://wiki.sdk-docs.example/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5#2.1_Midas.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
	}
	
	
	
	private static void checkMidasQQWalletActivity(Context context, String packageName) {
		try {
			ComponentName componentName = new ComponentName(packageName, "com.tencent.midas.qq.APMidasQQWalletActivity");
			ActivityInfo activity = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
			if (!checkActivityEnabled(activity, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
				showConfigHelp();
			}
			if (!checkActivity(activity, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
				showConfigHelp();
			}
			// launchMode must be exactly singleTop and the activity must be exported; each failure
			// is reported on its own.
			if (activity.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
				reportError("AndroidMainfest: the launchMode of " + "com.tencent.midas.qq.APMidasQQWalletActivity" + " must be singleTop");
			}
			if (!activity.exported) {
				reportError("AndroidMainfest: the exported of " + "com.tencent.midas.qq.APMidasQQWalletActivity" + " must be true");
			}
			Intent intent = new Intent();
			// The first filter check matches on the literal URI alone, with no action or category.
			intent.setData(Uri.parse("qwalletAPPID://"));
			if (!checkIntentFilter(intent, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
				reportError("AndroidMainfest: android:scheme of " + "com.tencent.midas.qq.APMidasQQWalletActivity" + "  must be the same as qwalletAPPID");
			} 
			
			// The same intent is then given the VIEW action and the DEFAULT and BROWSABLE
			// categories and checked again, so this second check covers scheme, action and both
			// categories together.
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.addCategory("android.intent.category.BROWSABLE");  
			if (!checkIntentFilter(intent,"com.tencent.midas.qq.APMidasQQWalletActivity")) {
				reportError("AndroidMainfest: " + "com.tencent.midas.qq.APMidasQQWalletActivity" + " Category Error");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			reportError("AndroidMainfest: activity: " + "com.tencent.midas.qq.APMidasQQWalletActivity" + "has not been declared in AndroidMainfest.xml !");
		}
	}
	
	private static void checkMidasWXPayActivity(Context context, String packageName) {
		try {
			ComponentName componentName = new ComponentName(packageName, "com.tencent.midas.wx.APMidasWXPayActivity");
			ActivityInfo activity = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
			// This activity gets only the general check and a check that it is exported.
			if (!checkActivity(activity, "com.tencent.midas.wx.APMidasWXPayActivity")) {
				showConfigHelp();
			}
			if (!activity.exported) {
				reportError("AndroidMainfest: the exported of " + "com.tencent.midas.wx.APMidasWXPayActivity" + " must be true");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			reportError("AndroidMainfest: activity: " + "com.tencent.midas.wx.APMidasWXPayActivity" + "has not been declared in AndroidMainfest.xml !");
		}
	}
}
