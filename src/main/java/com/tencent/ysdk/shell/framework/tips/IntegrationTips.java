/*
 * Formats integration hints for game developers as framed blocks of log lines, each opened by a
 * header line and closed by a row of asterisks, and written through Logger2 under the YSDK_TIPS or
 * YSDK_CHECK tag. Most methods print only when FrameworkEnv reports debug mode. A group of
 * warnings prints regardless of debug mode, and several of them also pass a shorter message to
 * showToast. showToast needs the Activity held by FrameworkEnv and falls back to an info log when
 * it cannot show a toast.
 */
package com.tencent.ysdk.shell.framework.tips;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import base.common.log.Logger2;
import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * Only static methods; nothing is shared between them except the FrameworkEnv singleton that most
 * of them query.
 */
public class IntegrationTips {
	/**
	 * Prints nothing unless FrameworkEnv is in debug mode; when it does, the block points the
	 * reader to a reference page for login callback contents and flags.
	 */
	public static void printLoginNotifyInfo() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* LoginNotify 主要返回登陆相关的信息,回调设置请参考YSDK Demo");
			Logger2.out(
					"YSDK_TIPS",
					"* LoginNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}

	}

	/**
	 * Same debug-only pattern as the login tip, here for the callback that carries user info and
	 * relationship data.
	 */
	public static void printRelationNotifyInfo() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* RelationNotify 主要返回获取用户个人信息或者关系链相关的信息,回调设置请参考YSDK Demo");
			Logger2.out(
					"YSDK_TIPS",
					"* RelationNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}

	}

	/**
	 * Debug-only; the block stresses that the wakeup callback carries only launch information, and
	 * that login results arrive through the login callback instead.
	 */
	public static void printWakeupNotifyInfo() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* WakeupNotify 仅仅返回本次应用启动的信息，不会返回登录信息，登录信息请关注onLoginNotify,回调设置请参考YSDK Demo");
			Logger2.out("YSDK_TIPS",
					"* WakeupNotify中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * 当前使用的是YSDK测试版本
	 */
	public static void printTestVersionWarning() {
		// Printed regardless of debug mode, then followed by a toast so the warning is visible on
		// the device and not only in the log.
		Logger2.out("YSDK_TIPS",
				"******************* 游戏接入过程中请重点关注  *********************");
		Logger2.out("YSDK_TIPS", "* This is a test version for YSDK!");
		Logger2.out(
				"YSDK_TIPS",
				"* 该版本非YSDK正式版本，游戏可以使用该版本定位问题、调试等，但是不可使用该版本正式上线，上线时请使用官网下载的SDK");
		Logger2.out("YSDK_TIPS",
				"* YSDK 下载地址：http://wiki.open.qq.com/wiki/YSDK%E4%B8%8B%E8%BD%BD");
		Logger2.out("YSDK_TIPS",
				"***************************************************************");

		// false lets showToast go on to its checks and try to display the text.
		showToast("This is a test version for YSDK", false);
	}

	/**
	 * 游戏内icon的JS调试模式已开启
	 */
	public static void printJsDebugWarning() {
		// Same unconditional pattern as the test-version warning: a banner, then a toast asking
		// for the debug mode to be turned off before release.
		Logger2.out("YSDK_TIPS",
				"******************* 游戏接入过程中请重点关注  *********************");
		Logger2.out("YSDK_TIPS", "* SDK 游戏内icon 的JS调试模式已开启,上线前请关闭");
		Logger2.out("YSDK_TIPS",
				"***************************************************************");

		showToast("游戏内icon 的JS调试模式已开启,上线前请关闭！", false);
	}

	/**
	 * 缺少对应的so库
	 */
	public static void warnMissingLibrary(String lib) {
		Logger2.out("YSDK_TIPS",
				"******************* 游戏接入过程中请重点关注  *********************");
		// A null lib is still concatenated, as the text "null", by Java string concatenation.
		Logger2.out("YSDK_TIPS", "* 需要将" + lib + "拷贝到对应的jniLibs目录下");
		Logger2.out("YSDK_TIPS",
				"***************************************************************");
		showToast("需要将" + lib + "拷贝到对应的jniLibs目录下！", false);
	}

	/**
	 * 尚未初始化或初始化失败
	 */
	public static void warnNotInitialized(String funct) {
		try {
			// Returns silently once init has succeeded, so callers may invoke this unconditionally
			// and only an uninitialized SDK produces output.
			if (FrameworkEnv.getInstance().isInitialized()) {
				return;
			}
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS", "* 在调用" + funct + "之前需要先调用YSDKApi.init()进行初始化");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
			// Passing true makes showToast return before doing anything, so this warning reaches
			// the log only.
			showToast("在调用" + funct + "之前需要先调用YSDKApi.init()进行初始化", true);
		} catch (final Exception exception) {
			Logger2.info("YSDK_TIPS", exception.getLocalizedMessage());
		}
	}

	/**
	 * Unconditional. The log text ties HTTPS login failures to a wrong device clock, while the
	 * toast asks the user to correct the time and restart.
	 */
	public static void warnSystemTimeError() {
		Logger2.out("YSDK_TIPS",
				"******************* 游戏接入过程中请重点关注  *********************");
		Logger2.out("YSDK_TIPS",
				"* 当游戏调用YSDK接口报上面的异常导致游戏无法登录时，请先检查手机的时间设置是否正确,YSDK的登录模块使用HTTPS，对设备时间有要求。");
		Logger2.out("YSDK_TIPS",
				"***************************************************************");
		showToast("系统异常，请调整手机时间到当地时间并重启后重试！", false);
	}

	public static void printPaymentContextNull() {

		// Debug-only; the block lists two checks: whether init has completed, and whether
		// onDestory was called before the app actually exits.
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS", "* YSDK拉起支付时的上下文为空，无法正常拉起支付，请检查：");
			Logger2.out("YSDK_TIPS", "*    1. 是否已经完成了YSDK的初始化");
			Logger2.out("YSDK_TIPS",
					"*    2. 是否调用了YSDK的onDestory？YSDK的onDestory函数请在应用退出时调用，一般推荐在Main Activity的onDestory调用");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}

	}

	/**
	 * Unconditional and log-only. It quotes the ret -2 server response that signals a missing
	 * environment permission and points to where that permission is granted.
	 */
	public static void printPermissionError() {
		Logger2.out("YSDK_TIPS",
				"******************* 游戏接入过程中请重点关注  *********************");
		Logger2.out("YSDK_TIPS",
				"* 当游戏调用接口报下面的错误时，表示游戏尚无对应YSDK环境权限。");
		Logger2.out("YSDK_TIPS",
				"* \"{\"ret\":-2,\"msg\":\"client request's app is not existed\"}\" ");
		Logger2.out("YSDK_TIPS",
				"* 游戏可以按照下面的链接在open官网开通对应的权限。");
		Logger2.out(
				"YSDK_TIPS",
				"* YSDK 环境权限说明："
						+ "http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");

		Logger2.out("YSDK_TIPS",
				"***************************************************************");
	}

	/**
	 * env is echoed in both the log and the toast; a null env appears as "null" in each.
	 */
	public static void printTestEnv(String env) {
		Logger2.out("YSDK_TIPS",
				"******************* 游戏接入过程中请重点关注  *********************");
		Logger2.out("YSDK_TIPS", "* You are using: " + env);
		Logger2.out("YSDK_TIPS",
				"* 游戏当前连接的是YSDK的测试环境,测试环境主要用于联调和问题定位,上线前必须切换到正式环境!");
		Logger2.out("YSDK_TIPS",
				"* YSDK环境切换方式可以通过下面的链接了解");
		Logger2.out(
				"YSDK_TIPS",
				"* YSDK 配置修改：http://wiki.open.qq.com/wiki/YSDK%E5%BF%AB%E9%80%9F%E6%8E%A5%E5%85%A5#2.1_.E9.85.8D.E7.BD.AE.E6.96.87.E4.BB.B6.E4.BF.AE.E6.94.B9");
		Logger2.out("YSDK_TIPS",
				"* YSDK测试环境与正式环境权限完全分离、游戏可以通过下面的链接了解对应权限!");
		Logger2.out(
				"YSDK_TIPS",
				"* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
		Logger2.out("YSDK_TIPS",
				"***************************************************************");
		showToast("You are using: " + env, false);
	}

	/**
	 * Debug-only. The block says the failure can be ignored when that login module is not
	 * integrated, and that otherwise the app id in ysdkconf.ini should be checked.
	 */
	public static void printWeChatInitFailed() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* 微信模块初始化失败，如果没有接入微信模块，则不用关注，如果接入微信模块，请确认ysdkconf.ini中微信的appid信息是否配置正确");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Writes under YSDK_CHECK rather than YSDK_TIPS. That is the same tag as the self-check start
	 * and end banners, so filtering on it shows this block among the self-check output.
	 */
	public static void printQqInitFailed() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_CHECK",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_CHECK",
					"* QQ 模块初始化失败，如果没有接入QQ模块，则不用关注，如果接入QQ模块，请确认ysdkconf.ini中手Q的appid信息是否配置正确");
			Logger2.out("YSDK_CHECK",
					"***************************************************************");
		}
	}

	/**
	 * Same YSDK_CHECK tag as the previous method; the block points at the payment offer id in
	 * ysdkconf.ini.
	 */
	public static void printPayInitFailed() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_CHECK",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_CHECK",
					"* 支付模块初始化失败，如果没有接入支付模块，则不用关注，如果接入支付模块，请确认ysdkconf.ini中支付的offerid信息是否配置正确");
			Logger2.out("YSDK_CHECK",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only note that a "beacon: no appkey" message during init does not affect login.
	 */
	public static void printBeaconWarning() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* SDK初始化会存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
			Logger2.out("YSDK_TIPS", "* beacon: no appkey !! ");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only note that a ClassNotFoundException for StatConfig, raised inside the bundled
	 * login library, does not affect login.
	 */
	public static void printOpenSdkException() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* 注意：目前的OpenSDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
			Logger2.out("YSDK_TIPS",
					"* java.lang.ClassNotFoundException: com.tencent.stat.StatConfig");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only and the longest block. It describes three known payment problems, the last being
	 * a leftover payment APK that causes a registration error naming three Activity classes.
	 */
	public static void printPaymentIssues() {

		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* 目前YSDK的支付使用米大师，支付过程中可能会遇到以下问题，请游戏关注：");
			Logger2.out("YSDK_TIPS",
					"* （1）由于米大师SDK的兼容性问题，在部分机型上，可能会遇到充值成功以后，无法正常弹出或者无法弹出完整支付成功界面或者，没有收到回调的问题，此时充值已经到账，建议应用触发查余额逻辑拉取余额解决。");
			Logger2.out("YSDK_TIPS",
					"* （2）由于第三方支付的实现方式的原因，游戏可能会遇到充值成功以后，没有收到成功回调的问题。通过下面的地址了解：");
			Logger2.out(
					"YSDK_TIPS",
					"*     游戏币托管模式充值注意事项：http://wiki.open.qq.com/wiki/%E6%B8%B8%E6%88%8F%E6%8E%A5%E5%85%A5%E7%B1%B3%E5%A4%A7%E5%B8%88%E6%B5%81%E7%A8%8B#2.2.2_.E6.B3.A8.E6.84.8F.E4.BA.8B.E9.A1.B9");
			Logger2.out("YSDK_TIPS",
					"* （3）游戏在如果使用过老版本YSDK，集成过TencentPay.apk的，在更新到1.2.2版本以上时，切记删除该apk。负责会导致拉起支付时有如下提示：");
			Logger2.out("YSDK_TIPS",
					"*     需要注册以下Activity的权限但是未按要求注册：");
			Logger2.out("YSDK_TIPS",
					"*     com.tencent.midas.qq.APMidasQQWalletActivity");
			Logger2.out("YSDK_TIPS",
					"*     com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
			Logger2.out("YSDK_TIPS",
					"*     com.tencent.midas.wx.APMidasWXPayActivity");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only note that a repeating "E/anti: anti once" log line is harmless.
	 */
	public static void printAntiLogNotice() {

		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* YSDK 在运行过程中没秒钟都会有一行下面的日志打印，该日志不影响YSDK以及游戏的任何功能，无需关注");
			Logger2.out("YSDK_TIPS", "* E/anti: anti once");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only note that the payment library is already bundled and must not be initialized or
	 * called separately by the game.
	 */
	public static void printMidasInfo() {

		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* YSDK已经集成midas，游戏在接入过程中请不要再单独初始化或者调用米大师相关接口");
			Logger2.out("YSDK_TIPS",
					"* YSDK关于米大师接入、游戏币模式、道具直购等说明，请参考YSDK wiki：");
			Logger2.out("YSDK_TIPS",
					"* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E7%B1%B3%E5%A4%A7%E5%B8%88%E7%AE%80%E4%BB%8B");
			Logger2.out(
					"YSDK_TIPS",
					"* YSDK 从1.2.2版本开始切换为midas集成版，该版本支付不再依赖腾讯充值APP，而且接入有较大调整。游戏接入时可以参考文档更新");
			Logger2.out("YSDK_TIPS",
					"* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only pointer to troubleshooting steps for missing login callbacks and the listed error
	 * codes.
	 */
	public static void printQqLoginTroubleshoot() {

		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* 游戏接入过程中，如果遇到手Q登录无回调、手Q无法登录、手Q弹100044、100416等错误，请按照下面的检查步骤检查");
			Logger2.out("YSDK_TIPS",
					"* 手Q登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.1_.E6.89.8BQ.E7.99.BB.E5.BD.95.E5.BC.82.E5.B8.B8.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4.EF.BC.88.E6.89.8BQ.E7.95.8C.E9.9D.A2.E6.8A.A5.E9.94.99.E3.80.81.E6.B2.A1.E6.9C.89.E5.9B.9E.E8.B0.83.E7.AD.89.EF.BC.89");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only pointer to troubleshooting steps when the other login app gives no callback or
	 * cannot be launched.
	 */
	public static void printWeChatLoginTroubleshoot() {

		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* 游戏接入过程中，如果遇到微信登录无回调、无法拉起微信等错误，请按照下面的检查步骤检查");
			Logger2.out("YSDK_TIPS",
					"* 微信登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.2_.E5.BE.AE.E4.BF.A1.E7.99.BB.E5.BD.95.E4.B8.8D.E4.BA.86.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Debug-only pointer to a table of common payment error codes and their fixes.
	 */
	public static void printPaymentErrorCodes() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_TIPS",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_TIPS",
					"* 如果游戏支付失败,常见的错误码以及对应的解决方案，可以参考下面的链接：");
			Logger2.out("YSDK_TIPS",
					"* 支付错误码：http://wiki.open.qq.com/wiki/Android%E5%B8%B8%E8%A7%81%E9%94%99%E8%AF%AF%E7%A0%81%E6%9F%A5%E8%AF%A2");
			Logger2.out("YSDK_TIPS",
					"***************************************************************");
		}
	}

	/**
	 * Toast
	 * 
	 * @param isInitPrint
	 */
	private static void showToast(String text, boolean isInitPrint) {
		// A true flag turns the method into a no-op; in this class only warnNotInitialized passes
		// true.
		if (isInitPrint) {
			return;
		}

		// hintInfo holds the reason no toast was shown. Every branch that does not return sets it,
		// so the final info log never receives null.
		String hintInfo = null;
		// Empty or null text is rejected first, before the plugin check or any Activity lookup.
		if (TextUtils.isEmpty(text)) {
			hintInfo = "toast msg empty";
		} else if (YSDKInitProvider.isLoadPlugin()) {
			hintInfo = "userTips no show toast in plugin env";
		} else {
			// The Activity comes from FrameworkEnv; until one is set, the call falls through to
			// the "activity is null" log.
			Activity activity = FrameworkEnv.getInstance().getActivity();
			if (activity != null) {
				try {
					// Toast.makeText throws when called on a thread without a Looper; such
					// failures are caught below instead of reaching the caller.
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Logger2.out("YSDK",
							"userTips show toast but exception "
									+ e.getMessage());
				}
				// Returns whether or not the toast succeeded, so a failed show is reported only by
				// the catch block and never by the info log below.
				return;
			}

			hintInfo = "activity is null";
		}

		// Logged at info level under the YSDK tag, not YSDK_TIPS, so it stays apart from the tip
		// banners.
		Logger2.info("YSDK", hintInfo);
	}

	/**
	 * Opens the self-check frame without closing it. printSelfCheckEnd prints the closing asterisk
	 * row, so the two must be called in that order around the self-check logging.
	 */
	public static void printSelfCheckStart() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_CHECK",
					"******************* 游戏接入过程中请重点关注  *********************");
			Logger2.out("YSDK_CHECK",
					"*   SDK自检模块检测开始,游戏可以结合日志信息确认对应配置是否正确   *");
		}
	}

	/**
	 * Closes the frame opened by printSelfCheckStart. Each method checks debug mode on its own, so
	 * a mode change between the two calls would leave the frame half-printed.
	 */
	public static void printSelfCheckEnd() {
		if (FrameworkEnv.getInstance().isDebugMode()) {
			Logger2.out("YSDK_CHECK",
					"*   SDK自检模块检测结束,游戏可以结合检测过程日志确认配置是否正确   *");
			Logger2.out("YSDK_CHECK",
					"***************************************************************");
		}
	}
}
