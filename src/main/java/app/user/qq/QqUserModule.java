/*
 * Implements QQ login and user-info lookup on top of the OpenSDK `Tencent` instance, and reports
 * every outcome to `userListener` and to `ErrorReporter`. The public entry points only post
 * messages: `login()` goes to `loginHandler` (looper 0), and every other flow goes to
 * `messageHandler` (looper 1), where `dispatchMessage` routes it. Each login flow builds a
 * `LoginContext` and sends a `TokenCheckTask`. `TokenCheckCallback` then either finishes the flow
 * itself or hands it to the anti-addiction check through `LoginFlowCallback`. Successful records
 * are kept in `localLoginRet` and in `QqLoginStore`, and their token is pushed into the `Tencent`
 * instance by `setAccountToken`. `init()` must run before any login or query call, because the
 * handlers are created there.
 */
package app.user.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import base.common.log.Logger2;
import base.common.text.MessageText;
import base.common.util.TextUtils2;
import base.device.DeviceInfo2;
import base.module.Module;
import zenvario.AntiAddictManager;
import sdk.shell.core.lib.module.antiaddiction.rule.LoginRule;
import app.report2.ErrorReporter;
import app.report2.ReportAction;

import app.user.LoginReporter;
import app.zennorio.LoginModule;
import app.zennorio.UserInfo;
import app.user.platform.qq.store.QqLoginStore;
import app.user.platform.qq.task.RelationQueryTask;
import app.user.platform.qq.task.RelationResult;
import app.user.platform.qq.task.TokenCheckResult;
import app.user.platform.qq.task.TokenCheckTask;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;
import com.tencent.ysdk.shell.framework.tips.IntegrationTips;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * QQ用户类
 *
 */
public class QqUserModule extends Module implements LoginModule {
    //------------------------------------------------------------
    // private member
    //------------------------------------------------------------
	private Tencent tencent = null;
	/**
	 * Application context taken from `FrameworkEnv` in `init`, passed to `Tencent.createInstance`
	 * and to `tencent.logout`.
	 */
	private Context context = null;
	/**
	 * Handler on looper 0 that only serves the interactive login (message 1); null until `init`
	 * runs.
	 */
	private Handler loginHandler = null;
	/**
	 * Handler on looper 1 that runs messages 2 to 6 through `dispatchMessage`; null until `init`
	 * runs.
	 */
	private Handler messageHandler = null;
	/**
	 * Single listener that receives login results, and relation results when no per-call listener
	 * was given; replaced by each `addUserListener` call.
	 */
	private UserListener userListener = null;
	/**
	 * In-memory copy of the last saved login record. `getLoginRet` loads it from `QqLoginStore`
	 * when null, `saveLoginRet` replaces it, and `logout` clears it.
	 */
	private QQLoginResult localLoginRet = null; //本地保存的QQLoginRet
    /**
     * Set only by parseWakeupIntent and cleared by logout. getLaunchRecord returns it as is, so it
     * may be null.
     */
    private QQLoginResult launchLoginRet = null; //拉起游戏的QQLoginRet
    /**
     * One shared callback for every OpenSDK login. Its `LoginContext` is swapped by `setContext`
     * before each `tencent.login` or `onActivityResultData` call, so the latest caller's context
     * wins.
     */
    private QqLoginCallback loginCallback = null;
    
    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------
    public QqUserModule() {
        // Created here rather than in `init`, so it exists even before `init` sets up the SDK.
        loginCallback = new QqLoginCallback();
        moduleName = "user_qq";
        Logger2.info("YSDK_DOCTOR", "new QQUserModule");
    }

    //------------------------------------------------------------
    // 生命周期函数
    //------------------------------------------------------------
    @Override
    public void init() {
        Logger2.info("YSDK_USER_QQ", "QQUserModule init start");

        // `init` reads the context, app id and loopers from `FrameworkEnv`, so that environment
        // must be ready first.
        context = FrameworkEnv.getInstance().getContext();

        String qqAppId = FrameworkEnv.getInstance().getQqAppId();

        // With an empty app id no `Tencent` instance is made. `tencent` then stays null,
        // `getUserObject` returns null, and `startQQLogin` fails with flag 1005.
        if (!TextUtils2.isEmpty(qqAppId)) {
        	IntegrationTips.printOpenSdkException();
            this.tencent = Tencent.createInstance(qqAppId, context);
            // The second argument is the device id from `DeviceInfo2`.
            Tencent.setIsPermissionGranted(true, DeviceInfo2.getDeviceId());
        } else {
            Logger2.warn("appid or appkey may be null");
        }
        
        Logger2.info("YSDK_USER_QQ", "OpenSDK: 3.5.10.lite");
        Logger2.info("YSDK_USER_QQ", "QQClient: " + FrameworkEnv.getInstance().getClientVersion(ePlatform.QQ));

        // Login and the other flows run on two different loopers, so an interactive login does not
        // queue behind local-record or query work.
        Looper loginLooper = FrameworkEnv.getInstance().getLooper(0);
        this.loginHandler = new LoginHandler(loginLooper);

        Looper messageLooper = FrameworkEnv.getInstance().getLooper(1);
        this.messageHandler = new MessageHandler(messageLooper);

        // Loads the saved record (through `getLoginRet`) and grades it as valid or expired. If a
        // record exists, its openid and access token are then handed to the SDK, so a restarted
        // app reuses the previous session.
        localLoginRet = getLoginRet();

        if(null != localLoginRet)
        	setAccountToken(localLoginRet.open_id, localLoginRet.accessToken, localLoginRet.accessTokenExpire);

        Logger2.info("YSDK_USER_QQ", "QQUserModule init end");

    }

    /**
     * Delegates cleanup to `QqCleaner`.
     */
    @Override
    protected void onRelease() {
        QqCleaner.clear();
    }

    /**
     * Returns null for a null intent, an intent without extras, or a launch not judged to come
     * from QQ; otherwise returns the parsed `WakeupRet`.
     */
    @Override
    public WakeupRet handleWakeupIntent(Intent intent) {
        Logger2.info("YSDK_DOCTOR", "QQ handleIntent");

        if (intent == null) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        // The platform is read from `platformId` first, and from `platform` only when that is
        // empty.
        String pf = bundle.getString("platformId");
        if(TextUtils2.isEmpty(pf)) {// platformId 为空时读取 platform
        	pf = bundle.getString("platform");
        }
        
        // A platform value of `qq_m` is enough. Otherwise a non-empty `current_uin` extra also
        // marks the launch as a QQ launch.
        if ("qq_m".equals(pf)) {
            return parseWakeupIntent(intent);
        } else {
            String openid = bundle.getString("current_uin");
            if (!TextUtils2.isEmpty(openid)) {
                return parseWakeupIntent(intent);
            } else {
            	//非QQ拉起
            	return null;
            }
        }

    }

    //------------------------------------------------------------
    // public methods
    //------------------------------------------------------------
    /**
     * 登出
     */
    @Override
    public void logout() {
        Logger2.info("YSDK_DOCTOR", "QQ OK-logout");

        // Both the local and the launch records are cleared, so a later `getLaunchRecord` returns
        // null and `getLoginRet` reloads from the (now cleared) store.
        localLoginRet = null;
        launchLoginRet = null;

        QqLoginStore.clear();

        // The SDK logout runs only when a `Tencent` instance exists and reports a valid session.
        if (tencent != null && tencent.isSessionValid()) {
            tencent.logout(context);
        }
    }

    /**
     * 获取本地保存的用户信息
     *
     * @return UserLoginRet
     */
    @Override
    public UserLoginRet getLoginResult() {
        Logger2.info("YSDK_USER_QQ", "QQ OK-getLoginRecord");
        Logger2.info("YSDK.UserModule", "getLoginRecord");

        // Goes through `getLoginRet`, so the returned record carries the ret and flag graded
        // against the current time, not the values stored at save time.
        return toUserLoginRet(getLoginRet());
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return launchLoginRet;
    }

    /**
     * 设置监听
     *
     * @param listener UserListener
     */
    @Override
    public void addUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "QQ OK-setUserListener");
        // Only one listener is kept; a second call replaces the first.
        userListener = listener;
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        Logger2.info("YSDK_DOCTOR", "QQ OK-login");

        // Posted rather than run directly, so `startQQLogin` always runs on the login looper.
        Message msg = new Message();
        msg.what = 1;
        loginHandler.sendMessage(msg);
    }

    /**
     * 获取用户对象
     *
     * @return Object
     */
    @Override
    public Object getUserObject() {
        // Exposes the raw `Tencent` instance, which is null when no QQ app id was configured.
        return tencent;
    }

    /**
     * 查询用户信息
     *
     * @param listener UserRelationListener
     */
    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger2.info("YSDK_USER_QQ", "QQ OK-queryUserInfo");

        // The listener travels in `msg.obj`. `dispatchMessage` case 4 falls back to the module
        // listener when it is null or of another type.
        Message msg = messageHandler.obtainMessage(4);
        msg.obj = listener;
        messageHandler.sendMessage(msg);
    }

    /**
     * onActivityResult
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     * @return
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards OpenSDK result codes to `Tencent.onActivityResultData` and returns true only
        // for the two login request codes below, so callers can try other modules on false.
        Logger2.info("YSDK_USER_QQ", "onActivityResult requestCode:" + requestCode);
        Logger2.info("YSDK_USER_QQ", "onActivityResult resultCode:" + resultCode);

        // OpenSDK 登录相关的请求码
        if (requestCode == 11101 || requestCode == 10102) {
        	// A fresh context of type 0 is installed before forwarding the result, because
        	// `QqLoginCallback` reads `loginContext` in every callback.
        	LoginContext loginCtx = new LoginContext();
        	loginCtx.timestamp = System.currentTimeMillis();
        	loginCtx.loginType = 0;
            loginCallback.setContext(loginCtx);
            Tencent.onActivityResultData(requestCode, resultCode, data, loginCallback);
            return true;
        }

        return false;
    }

    /**
     * local登录
     */
    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {
        Logger2.info("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");

        Message msg = new Message();
        msg.what = 2;
        // The flag is boxed to `Boolean`. `dispatchMessage` runs `autoLogin` only for
        // `Boolean.TRUE`, and runs `loginWithLocalToken` otherwise.
        msg.obj = isAutoLogin;
        messageHandler.sendMessage(msg);
    }

    /**
     * 拉起登录
     */
    @Override
    public void loginWithLaunchRecord() {
        Logger2.info("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");

        Message msg = new Message();
        msg.what = 3;
        messageHandler.sendMessage(msg);
    }

    /**
     * QQ 不支持此登录方式
     */
    @Override
    public void refreshLogin() {
        // Only logs; no result is sent to the listener.
        Logger2.info("YSDK_DOCTOR", "QQ not support this kind of login");
    }

    /**
     * 使用云端登录记录登录
     *
     * @param userLoginRet UserLoginRet
     */
    @Override
    public void loginWithCloudRecord(UserLoginRet userLoginRet) {
        Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecord");

        // A record of any other type is rejected with ret -1 and flag 3100, sent straight to
        // `userListener` without a report.
        if (!(userLoginRet instanceof QQLoginResult)) {
        	Logger2.error("YSDK_CG_LOGIN", "userLoginRet type error");
        	
        	QQLoginResult loginRet = new QQLoginResult();
        	loginRet.ret = -1;
        	loginRet.flag = 3100;
        	userListener.OnLoginNotify(loginRet);
        	return;
        }
        
        // A `QQLoginResult` is saved first and then checked on the message looper through message
        // 6.
        loginWithCloudRecordInner((QQLoginResult) userLoginRet);
    }

    //------------------------------------------------------------
    // inner Class / interface
    //------------------------------------------------------------
    protected class LoginContext {
        /**
         * When true, a failed token check calls `onRegisterWindowClose`, and the flag is passed on
         * to `checkLoginRules`. Only `checkTokenAsync` sets it.
         */
        public boolean autoLogin = false;
        public QQLoginResult loginRet;
        public int loginType; // 0 正常登录, 1 本地记录登录, 2 自动登录, 3 拉起登录
        public long timestamp;
    }

    /**
     * Receives the token check result. onResponse casts to TokenCheckResult, so any other object type
     * throws ClassCastException.
     */
    protected class TokenCheckCallback implements NetCallback {
        /**
         * Holds the record being checked and the login type that decides which branch
         * `onTokenCheck` takes.
         */
        private LoginContext loginContext;

        public TokenCheckCallback(LoginContext ctx) {
            loginContext = ctx;
        }

        /**
         * The object from `NetManager` is cast to `TokenCheckResult` and handled synchronously on
         * the callback's thread.
         */
        @Override
        public void onResponse(Object object) {
            onTokenCheck((TokenCheckResult) object);
        }

        /**
         * Returns true only for auto-login (type 2) with error code 100000, 100101, 100102 or
         * `NETWORK_ERROR`. In those cases the failure is neither reported nor sent to the
         * listener.
         */
        private boolean isIgnorableError(TokenCheckResult ret) {
            if (loginContext.loginType == 2) {
                int code = ret.errorCode;
                if (100000 == code || 100101 == code || 100102 == code || TokenCheckResult.NETWORK_ERROR == code) {
                    return true;
                }
            }
            return false;
        }

        /**
         * On success it merges the check result into the record, then either finishes directly
         * (auto-login) or passes through the anti-addiction rules. On failure it builds a new
         * result with flag 100105 and the server's error code.
         */
        public void onTokenCheck(TokenCheckResult ret) {
            if (ret.ret == 0) {

                // Merges the server's answer into the same record object that will be saved and
                // notified.
                loginContext.loginRet.applyTokenCheck(ret);

                // `isFirst` is filled from `firstLogin` here, but `reportLogin` later overwrites
                // the key with `loginRet.getUserType()`.
                HashMap<String, String> extraMap = new HashMap<String, String>();
                extraMap.put("isFirst", String.valueOf(ret.firstLogin));

                // 自动登录不进入防沉迷检查流程
                if (loginContext.loginType == 2) {
                    // Auto-login reports, installs the token and saves the record, but does not
                    // call `notifyLoginResult`.
                    reportLogin(loginContext.loginType, loginContext.loginRet, extraMap, loginContext.timestamp);
                    setAccountToken(loginContext.loginRet.open_id, loginContext.loginRet.accessToken, loginContext.loginRet.accessTokenExpire);
                    saveLoginRet(loginContext.loginRet);
                    return;
                }

                // A true return means `LoginFlowCallback` has taken over and will notify and
                // report. Returning here keeps the result from being sent twice.
                if (AntiAddictManager.getInstance().checkLoginRules(ret.loginRules, ret.loginRuleExtra, new LoginFlowCallback(loginContext, extraMap), loginContext.autoLogin))
                    return;

                // When no rule intervened, the record is reported, given to the SDK, saved, and
                // only then sent to the listener, so a listener that reads `getLoginResult` sees
                // the new record.
                reportLogin(loginContext.loginType, loginContext.loginRet, extraMap, loginContext.timestamp);

                setAccountToken(loginContext.loginRet.open_id, loginContext.loginRet.accessToken, loginContext.loginRet.accessTokenExpire);
                saveLoginRet(loginContext.loginRet);
                notifyLoginResult(loginContext.loginRet, loginContext.loginType);

            } else {
                // 自动登录遇到这些返回码时不通知结果
                if (isIgnorableError(ret)) {
                    // Silent exit: for these auto-login errors no result reaches the listener or
                    // the reporter.
                    return;
                }

                // A new result is built instead of reusing `loginRet`, so a saved record is not
                // marked as failed; only the openid is copied over.
                QQLoginResult result = new QQLoginResult();
                result.ret = 1;
                result.flag = 100105;
                result.errorCode = ret.errorCode;
                result.msg = ret.msg;
                result.open_id = loginContext.loginRet.open_id;

                notifyLoginResult(result, loginContext.loginType);
                reportLogin(loginContext.loginType, result, null, loginContext.timestamp);

                // Only the retry path from `checkTokenAsync` sets `autoLogin`, and only then is
                // the register window closed after a failure.
                if(loginContext.autoLogin) {
                    AntiAddictManager.getInstance().onRegisterWindowClose();
                }
            }
        }
    }

    /**
     * QQ登录回调
     */
    protected class QqLoginCallback implements IUiListener {
        /**
         * Must be set with `setContext` before the SDK calls back, since each of the four
         * callbacks reads it.
         */
        private LoginContext loginContext;

        /**
         * Replaces the context for all later callbacks, including ones from an earlier login still
         * in flight.
         */
        public void setContext(LoginContext ctx) {
            loginContext = ctx;
        }

        /**
         * A user cancel is sent to the listener and reported with flag 1001.
         */
        @Override
        public void onCancel() {
            Logger2.debug("QQLoginCallback onCancel");

            QQLoginResult result = new QQLoginResult();
            result.ret = 1;
            result.flag = 1001;
            result.msg = "qq login user canceled";

            // Every failure path here notifies before reporting, and the token check is skipped.
            notifyLoginResult(result, loginContext.loginType);
            reportLogin(loginContext.loginType, result, null, loginContext.timestamp);
        }

        /**
         * 登录回调中拿到登录态进行checktoken验证
         *
         * @param response JSONObject
         */
        @Override
        public void onComplete(Object response) {
            // Turns the OpenSDK JSON into a `QQLoginResult` with absolute expiry times, then sends
            // it to the token check. Any parse error ends in a failure result with flag 101003.
            Logger2.debug("QQLoginCallback onComplete");

            // For a non-JSON response the failure is reported but not sent to the listener.
            if (!(response instanceof JSONObject)) {
                Logger2.info(" YSDK_LOGIN_QQ", "qq login callback obj err");
                Logger2.debug("QQLoginCallback onComplete \uff0carg0 instanceof JSONObject ");

            	QQLoginResult result = new QQLoginResult();
            	result.ret = 1;
            	result.flag = 101003;
            	result.msg = "QQLoginCallback onComplete \uff0carg0 instanceof JSONObject ";
                reportLogin(loginContext.loginType, result, null, loginContext.timestamp);
                return;
            }

            // From here on, a missing `pay_token`, `pf` or `pfkey` makes `getString` throw a
            // `JSONException`, and a non-numeric `expires_in` makes `parseInt` throw. Both land in
            // the catch below.
            JSONObject object = (JSONObject) response;

            try {
                String accessToken = object.optString("access_token");
                // `expires_in` is relative seconds; it becomes absolute below. For example,
                // `expires_in` 7200 at `curTime` 1000 gives `accessTokenExpire` 8200.
                long accessExpire = Integer.parseInt(object.optString("expires_in"));

                QQLoginResult result = new QQLoginResult();
                result.open_id = object.optString("openid");
                // In seconds, to match the unit of the token expiry fields and the checks in
                // `getLoginRet`.
                long curTime = System.currentTimeMillis() / 1000;

                // An empty access token marks the result as failed (flag 101000), but the
                // remaining fields are still parsed so the failure report carries them.
                if (TextUtils.isEmpty(accessToken)) {
                    result.ret = 1;
                    result.flag = 101000;
                } else {
                    result.ret = 0;
                    result.flag = 0;
                    result.accessToken = accessToken;
                    result.accessTokenExpire = accessExpire + curTime;
                }

                result.payToken = object.getString("pay_token");
                // The pay token gets a fixed 518400 seconds (6 × 24 × 3600); `getLoginRet` treats
                // it as expired 12 hours before that.
                result.payTokenExpire = curTime + 6 * 24 * 3600; // 6天
                result.pf = object.getString("pf");
                result.pf_key = object.getString("pfkey");
                result.create_timestamp = System.currentTimeMillis();

                // Only a result with an access token goes on to server verification; the context
                // keeps it so `TokenCheckCallback` can merge into and save that same object.
                if (result.ret == 0) {
                    Logger2.info(" YSDK_LOGIN_QQ", "check token");

                    loginContext.loginRet = result;

                    // token验证
                    TokenCheckCallback callback = new TokenCheckCallback(loginContext);
                    // The login type travels with the task, so the check request and its callback
                    // agree on which flow is running.
                    TokenCheckTask task = new TokenCheckTask(loginContext.loginType, result, callback);

                    NetManager.getInstance().send(task);
                } else {
                    Logger2.info(" YSDK_LOGIN_QQ", "token empty");
                    notifyLoginResult(result, loginContext.loginType);
                    reportLogin(loginContext.loginType, result, null, loginContext.timestamp);
                }
            } catch (Exception e) {
                // Catches the JSON and number errors from the parsing above, so the listener
                // always hears back once a JSON response arrives.
                e.printStackTrace();

                QQLoginResult result = new QQLoginResult();
                result.platform = 1;
                result.ret = 1;
                result.flag = 101003;
                result.msg = e.toString();

                notifyLoginResult(result, loginContext.loginType);
                reportLogin(loginContext.loginType, result, null, loginContext.timestamp);
            }
        }

        /**
         * SDK errors are sent on with flag 1002, and the message carries the SDK error code and
         * detail.
         */
        @Override
        public void onError(UiError error) {
            QQLoginResult result = new QQLoginResult();
            result.platform = 1;
            result.ret = 1;
            result.flag = 1002;
            result.msg = "QQLoginCallback onError " + error.errorCode + " " + error.errorDetail;

            notifyLoginResult(result, loginContext.loginType);
            reportLogin(loginContext.loginType, result, null, loginContext.timestamp);
        }

        /**
         * Warnings are only logged and do not end the login flow.
         */
        @Override
        public void onWarning(int code) {
            Logger2.info("YSDK_USER_QQ", "QQLoginCallback onWarning " + code);
        }
    }

	/**
	 * Receives the anti-addiction verdict after a successful token check and finishes the login
	 * that `onTokenCheck` handed over. The `extras` map from `onTokenCheck` is passed on to
	 * `reportLogin`.
	 */
	private class LoginFlowCallback implements LoginRule {
		private LoginContext loginContext;
		private Map extras;
		
		public LoginFlowCallback(LoginContext loginContext, Map extras) {
			this.loginContext = loginContext;
			this.extras = extras;
		}

		/**
		 * A visitor is treated as a successful login: ret and flag are forced to 0, and the record
		 * is installed, saved, notified and reported like `onPass`.
		 */
		@Override
		public void onVisitor() {
			QQLoginResult loginRet = loginContext.loginRet;
			loginRet.ret = 0;
			loginRet.flag = 0;
			loginRet.msg = "visitor login";
			
		    setAccountToken(loginRet.open_id, loginRet.accessToken, loginRet.accessTokenExpire);
			saveLoginRet(loginContext.loginRet);
	        notifyLoginResult(loginContext.loginRet, loginContext.loginType);
			reportLogin(loginContext.loginType, loginContext.loginRet, extras, loginContext.timestamp);
		}

		/**
		 * Fails with flag 3101. The record is changed in place but neither saved nor given to the
		 * SDK.
		 */
		@Override
		public void onUnverified() {
			QQLoginResult loginRet = loginContext.loginRet;
			loginRet.ret = 1;
			loginRet.flag = 3101;
			loginRet.msg = "user not register realname";

            notifyLoginResult(loginRet, loginContext.loginType);
            reportLogin(loginContext.loginType, loginRet, extras, loginContext.timestamp);
		}

		/**
		 * Same as `onUnverified`, but with flag 3103.
		 */
		@Override
		public void onNeedRegister() {
			QQLoginResult loginRet = loginContext.loginRet;
			loginRet.ret = 1;
			loginRet.flag = 3103;
			loginRet.msg = "user need register realname";

            notifyLoginResult(loginRet, loginContext.loginType);
            reportLogin(loginContext.loginType, loginRet, extras, loginContext.timestamp);
		}

		/**
		 * Success keeps the record's ret and flag as the token check left them. The order matches
		 * `onVisitor`: SDK token, save, notify, report.
		 */
		@Override
		public void onPass(AntiAddictRet antiAddictRet) {
			QQLoginResult loginRet = loginContext.loginRet;
		    setAccountToken(loginRet.open_id, loginRet.accessToken, loginRet.accessTokenExpire);
			saveLoginRet(loginContext.loginRet);
	        notifyLoginResult(loginContext.loginRet, loginContext.loginType);
			reportLogin(loginContext.loginType, loginContext.loginRet, extras, loginContext.timestamp);
		}

        /**
         * Posts message 5 so the token check is repeated on the message looper as a login of type
         * 0 with `autoLogin` set, using the same record object.
         */
        @Override
        public void onError(int code) {
            // 交给消息线程重新校验 token
            Message msg = new Message();
            msg.what = 5;
            // checkTokenAsync uses this code as the task's retry count.
            msg.arg1 = code;
            msg.obj = loginContext.loginRet;
            messageHandler.sendMessage(msg);
        }

	}
	
    /**
     * 用户信息查询异步任务状态
     */
    protected class RelationQueryState {
        /**
         * Start time of the query, passed to every `reportUserInfo` call for it.
         */
        public long timestamp = 0;
        /**
         * The openid captured at query time; reports and the local cache lookup use it even if the
         * login changes before the answer arrives.
         */
        public String openId = "";
        /**
         * Per-call listener; when null the result goes to the module's `userListener`.
         */
        public UserRelationListener listener = null;
    }
    
    /**
     * Adapts `NetManager`'s untyped response to `handleRelationResult`, carrying the query state
     * captured when the task was sent.
     */
    private class RelationQueryCallback implements NetCallback {
    	private RelationQueryState state;
    	
    	public RelationQueryCallback(RelationQueryState state) {
            this.state = state;
    	}

    	/**
    	 * Casting is left to `onResponse`, so any response that is not a `RelationResult` throws
    	 * `ClassCastException` there.
    	 */
    	public void onRelationResult(RelationResult ret) {
    		handleRelationResult(ret, this.state);
    	}

        @Override
        public void onResponse(Object object) {
        	onRelationResult((RelationResult)object);
        }
    }

    //------------------------------------------------------------
    // inner methods
    //------------------------------------------------------------
    /**
     * 登录获取登录记录
     *
     * @return QQLoginRet
     */
    private QQLoginResult getLoginRet() {
        // Returns the cached record graded against the current time: ret 0 and flag 0 when both
        // tokens have margin left, otherwise ret 1 with flag 101001 (access token) or 101002 (pay
        // token).
        Logger2.info("YSDK_USER_QQ", "getQQUserLoginRet");

        // The store is read only when nothing is cached; after that the same object is returned
        // and its ret and flag are rewritten on every call.
        if (localLoginRet == null) {
        	Logger2.info("YSDK.UserModule", "qqUserModule getLoginRecord == null");
        	localLoginRet = readLastLoginRet();
        	Logger2.info("YSDK.UserModule", "qqUserModule mLocalLoginRet= " + localLoginRet.toString());
        }

		// Access is checked before pay. For example, with `accessTokenExpire` 200000 the limit is
		// 200000 − 86400 = 113600, so `curTime` 120000 gives flag 101001 whatever the pay token
		// says.
		long curTime = System.currentTimeMillis() / 1000;

        // access_token 过期前一天即视为失效
		if(curTime > (localLoginRet.accessTokenExpire - (1 * 24 * 3600))) {
			Logger2.info("YSDK.UserModule", "getLoginRecord 2");
			localLoginRet.ret = 1;
			localLoginRet.flag = 101001;
		}
		// pay_token 过期前12小时即视为失效
		else if(curTime > (localLoginRet.payTokenExpire - (12 * 3600))) {
			Logger2.info("YSDK.UserModule", "getLoginRecord 3");
			localLoginRet.ret = 1;
			localLoginRet.flag = 101002;
		}
		else {
			Logger2.info("YSDK.UserModule", "getLoginRecord 4");
			localLoginRet.ret = 0;
			localLoginRet.flag = 0;
		}

        Logger2.info("YSDK_USER_QQ", "getQQUserLoginRet\uff1a" + localLoginRet.flag);
		return localLoginRet;
    }

    /**
     * 获取本地缓存的QQLoginRet
     */
	private QQLoginResult readLastLoginRet() {
		Logger2.info("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");

        // `QqLoginStore` decides what is returned when nothing was saved.
        return QqLoginStore.loadLastLoginResult();
	}

    /**
     * 保存QQLoginRet
     *
     * @param loginRet
     */
    private void saveLoginRet(QQLoginResult loginRet) {
        Logger2.info("YSDK_USER_QQ", "save QQUserLoginRet To DB");
        // The cache is updated before the store, so a following `getLoginRet` sees this record
        // without reading storage.
        localLoginRet = loginRet;

        QqLoginStore.saveLoginResult(loginRet);
    }

    /**
     * QQLoginRet 转换为 UserLoginRet
     *
     * @param qqLoginRet QQLoginRet.
     */
    private UserLoginRet toUserLoginRet(QQLoginResult qqLoginRet) {
        Logger2.info("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");

        // The wrapper is built even when the input is null; in that case it only gets platform 1
        // and no tokens.
        UserLoginRet userLoginRet = new UserLoginRet(qqLoginRet);
        userLoginRet.platform = 1;

        // Two tokens are added in a fixed order: access token as type 1, then pay token as type 2,
        // each with its absolute expiry in seconds.
        if (qqLoginRet != null) {
            UserToken atoken = new UserToken();
            atoken.type = 1;
            atoken.value = qqLoginRet.accessToken;
            atoken.expiration = qqLoginRet.accessTokenExpire;
            userLoginRet.token.add(atoken);

            UserToken ptoken = new UserToken();
            ptoken.type = 2;
            ptoken.value = qqLoginRet.payToken;
            ptoken.expiration = qqLoginRet.payTokenExpire;
            userLoginRet.token.add(ptoken);
        }

        return userLoginRet;
    }

    /**
     * 解析拉起消息
     *
     * @param intent Intent
     * @return WakeupRet，同时保存拉起带来的 token
     */
    private WakeupRet parseWakeupIntent(Intent intent) {
        // Only called after `handleWakeupIntent` has checked that the extras are non-null.
        Bundle bundle = intent.getExtras();

        // The openid comes from `openid`, or from `current_uin` when that is empty.
        String openid = bundle.getString("openid");

        if (TextUtils2.isEmpty(openid)) {
            openid = bundle.getString("current_uin");
        }

		// The `WakeupRet` is returned for every QQ launch, with all extras copied into `ext_info`,
		// whether or not tokens came along.
		WakeupRet wakeupRet =  new WakeupRet();
		wakeupRet.platform = 1;
		wakeupRet.open_id = openid;
		wakeupRet.ext_info = MessageText.bundleToMap(bundle);

        // The launch record saved for `loginWithLaunchToken`; its platform is always 1.
        QQLoginResult result = new QQLoginResult();
        result.platform = 1;

        result.open_id = openid;
        
        String atoken = bundle.getString("atoken");
        String ptoken = bundle.getString("ptoken");

        // Only when both tokens are present does the record get tokens and ret 0. Without them,
        // `loginWithLaunchToken` fails with flag 3100 unless `QQLoginResult` defaults ret to 0.
        if (!TextUtils2.isEmpty(atoken) && !TextUtils2.isEmpty(ptoken)) {
        	long curTime = System.currentTimeMillis() / 1000;
            result.flag = 103002;
			result.accessToken = atoken;
			// The launch carries no expiry, so fixed lifetimes are assumed: 90 days is 7,776,000
			// seconds and 6 days is 518,400 seconds.
			result.accessTokenExpire = curTime + (90L * 24L * 3600L); // 90天
			result.payToken = ptoken;
			result.payTokenExpire = curTime + (6L * 24L * 3600L); // 6天

			result.ret = 0;
			result.flag = 0;
        }
        
        String pfKey = bundle.getString("pfKey");
        if(!TextUtils2.isEmpty(pfKey)) {
        	result.pf_key = pfKey;
        }

        // Overwrites any earlier launch record; `loginWithLaunchToken` reads this field.
        launchLoginRet = result;
        return wakeupRet;
    }

    /**
     * Runs on the login looper. Starts the interactive OpenSDK login, or fails at once with flag
     * 1005 when there is no `Tencent` instance or no current activity.
     */
    private void startQQLogin() {

    	IntegrationTips.printQqLoginTroubleshoot();
    	
    	// The OpenSDK login needs a foreground activity, taken from `FrameworkEnv` at call time.
    	Activity activity  = FrameworkEnv.getInstance().getActivity();

    	int reqCode = -1;

    	if (this.tencent != null && null != activity) {
    		reqCode = 0;

    		// With `etoken` 0, `setAccountToken` sends minus the current time in seconds as the
    		// expiry; together with the empty openid and token this clears the SDK's session data
    		// before the new login.
    		setAccountToken("", "", 0);

            Logger2.warn("YSDK_USER_QQ", activity.toString());
            // The context is set before `tencent.login` so that callbacks arriving for this login
            // read type 0 and this start time.
            LoginContext loginCtx = new LoginContext();
        	loginCtx.timestamp = System.currentTimeMillis();
        	loginCtx.loginType = 0;
            loginCallback.setContext(loginCtx);
            this.tencent.login(activity, "all", loginCallback);
        } else {
        	// The failure is sent to the listener and reported under type 0 in the same call, with
        	// no callback involved.
        	QQLoginResult result = new QQLoginResult();
        	result.platform = 1;
        	result.ret = 1;
        	result.flag = 1005;
            result.msg = "qq sdk init failed";

            notifyLoginResult(result, 0);
        	reportLogin(0, result, null, System.currentTimeMillis());
        	reqCode = -1;
        }

    	// Always reports the request, with `reqCode` 0 when the SDK login was started and −1 when
    	// it failed.
    	LoginReporter.requestLogin(reqCode, "1", ePlatform.QQ);
    }

    /**
     * Auto-login (type 2) from the saved record. Its token-check failures with the codes in
     * `isIgnorableError` stay silent, and its success is saved but not notified.
     */
    private void autoLogin() {

    	Logger2.debug("autoLoginAsync");
    	int reqCode = -1;

		// `getLoginRet` grades the expiry first, so only a record with both tokens outside their
		// margins is sent for checking.
		QQLoginResult qqLoginRet = getLoginRet();

		// local登录记录有效就正常走流程
		if (qqLoginRet != null && qqLoginRet.ret == 0) {

			// Each call gets its own context, so several checks in flight do not share state.
			LoginContext loginCtx = new LoginContext();
			loginCtx.loginRet = qqLoginRet;
			loginCtx.timestamp = System.currentTimeMillis();
			loginCtx.loginType = 2;

			// token验证
	        TokenCheckCallback callback = new TokenCheckCallback(loginCtx);
	        TokenCheckTask task = new TokenCheckTask(loginCtx.loginType, qqLoginRet, callback);

	        NetManager.getInstance().send(task);
	        reqCode = 0;
		} else {
			// No usable record: flag 3100 is notified and reported under type 2 without any
			// network call.
			QQLoginResult result = new QQLoginResult();
			result.platform = 1;
			result.ret = 1;
			result.flag = 3100;
			result.msg = "qq local token invalid";
			notifyLoginResult(result, 2);
			reportLogin(2, result, null, System.currentTimeMillis());
			reqCode = -1;
		}
		
		// Reported as "3", the loginType its result is reported under ("2" is the WX login).
		LoginReporter.requestLogin(reqCode, "3", ePlatform.QQ);
    }

    /**
     * 使用本地登录记录登录
     */
    private void loginWithLocalToken() {

    	// Same steps as `autoLogin`, but under type 1, so token-check errors are always notified
    	// and success goes through the anti-addiction rules.
    	Logger2.debug("localLoginAsync");
    	int reqCode = -1;

		// Grades the cached or stored record; an expired token ends the flow with flag 3100.
		QQLoginResult qqLoginRet = getLoginRet();

		if (qqLoginRet != null && qqLoginRet.ret == 0) {

			LoginContext loginCtx = new LoginContext();
			loginCtx.loginRet = qqLoginRet;
			loginCtx.timestamp = System.currentTimeMillis();
			loginCtx.loginType = 1;

			// token验证
	        TokenCheckCallback callback = new TokenCheckCallback(loginCtx);
	        TokenCheckTask task = new TokenCheckTask(loginCtx.loginType, qqLoginRet, callback);

	        NetManager.getInstance().send(task);
	        reqCode = 0;
		} else {
			QQLoginResult result = new QQLoginResult();
			result.platform = 1;
			result.ret = 1;
			result.flag = 3100;
			result.msg = "qq local token invalid";
			notifyLoginResult(result, 1);
			reportLogin(1, result, null, System.currentTimeMillis());
			reqCode = -1;
		}

		// Same "8" that reportLogin sends for loginType 1 ("7" is the guest login).
		LoginReporter.requestLogin(reqCode, "8", ePlatform.QQ);
    }

    /**
     * 云游戏登录记录校验
     *
     */
    private void cgInnerLogin() {

    	// Runs after `loginWithCloudRecordInner` has saved the cloud record, so `getLoginRet`
    	// grades that record. It checks it as type 0 and makes no `LoginReporter` call.
    	Logger2.debug("cgInnerLoginAsync");

		// Reads the cache that `saveLoginRet` just filled; message ordering on the looper keeps
		// the save before this read.
		QQLoginResult qqLoginRet = getLoginRet();
		if (qqLoginRet != null && qqLoginRet.ret == 0) {
			LoginContext loginCtx = new LoginContext();
			loginCtx.loginRet = qqLoginRet;
			loginCtx.timestamp = System.currentTimeMillis();
			// Type 0 means the cloud record goes through the anti-addiction rules and is reported
			// as a click, like an interactive login.
			loginCtx.loginType = 0;

			// token验证
			TokenCheckCallback callback = new TokenCheckCallback(loginCtx);
			TokenCheckTask task = new TokenCheckTask(loginCtx.loginType, qqLoginRet, callback);

			NetManager.getInstance().send(task);
		} else {
			QQLoginResult result = new QQLoginResult();
			result.platform = 1;
			result.ret = 1;
			result.flag = 3100;
			result.msg = "qq local token invalid";
			notifyLoginResult(result, 0);
			reportLogin(0, result, null, System.currentTimeMillis());
		}
    }

    /**
     * 拉起登录
     */
    private void loginWithLaunchToken() {

    	// Launch login (type 3): the record from the last QQ wakeup is checked against the server,
    	// or the flow fails with flag 3100 if it has no valid tokens.
    	int reqCode = -1;

    	// `ret == 0` holds only when the wakeup carried both `atoken` and `ptoken`.
    	if (launchLoginRet != null && launchLoginRet.ret == 0) {

            // `parseWakeupIntent` always sets platform 1, so a valid launch record always reaches
            // `checkLaunchToken`.
            if (launchLoginRet.platform == 1) {
            	checkLaunchToken(launchLoginRet);
            }

        	reqCode = 0;
        } else {
        	
        	QQLoginResult result = new QQLoginResult();
        	result.platform = 1;
        	result.ret = 1;
        	result.flag = 3100;
        	result.msg = "qq launch token invalid";

        	notifyLoginResult(result, 3);
        	reportLogin(3, result, null, System.currentTimeMillis());
        	reqCode = -1;
        }

    	LoginReporter.requestLogin(reqCode, "4", ePlatform.QQ);
    }
    
    /**
     * @param result 拉起登录结果
     */
    private void checkLaunchToken(QQLoginResult result) {
    	
        // Type 3 is reported as `"4"` by `reportLogin` and mapped to login type 0 by
        // `notifyLoginResult`.
        LoginContext loginCtx = new LoginContext();
        loginCtx.loginRet = result;
    	loginCtx.timestamp = System.currentTimeMillis();
    	loginCtx.loginType = 3;

        TokenCheckCallback checkCallback = new TokenCheckCallback(loginCtx);

        // token验证
        TokenCheckTask task = new TokenCheckTask(loginCtx.loginType, result, checkCallback);
        NetManager.getInstance().send(task);
    }

    /**
     * Re-runs the token check for a record after the anti-addiction rules reported an error. Type
     * 0 sends it through the rules again, and `autoLogin` makes a new failure close the register
     * window.
     */
    private void checkTokenAsync(QQLoginResult loginRet, int retryCount) {
        // A null record is dropped without any notify or report.
        if (loginRet != null) {

            // 重新登录需要进行防沉迷校验
            LoginContext loginCtx = new LoginContext();
            loginCtx.loginRet = loginRet;
            loginCtx.timestamp = System.currentTimeMillis();
            loginCtx.loginType = 0;
            // Makes `onTokenCheck` call `onRegisterWindowClose` on failure and passes `true` to
            // `checkLoginRules`.
            loginCtx.autoLogin = true;

            TokenCheckCallback callback = new TokenCheckCallback(loginCtx);

            // token验证
            TokenCheckTask task = new TokenCheckTask(loginCtx.loginType, loginRet, callback);
            // The count is the code from `LoginFlowCallback.onError`, passed on to the task
            // unchanged.
            task.setRetryCount(retryCount);
            
            NetManager.getInstance().send(task);
        }
    }

    /**
     * 查询QQ用户信息
     *
     */
    private void queryUserInfoAsync(UserRelationListener listener) {

    	// Runs on the message looper. It queries the user info with the saved access token, or
    	// answers at once with flag 3100 when the record is missing or expired.
    	Logger2.debug("queryUserInfoAsync");

		// The graded record must be valid; otherwise no request is sent.
		QQLoginResult qqLoginRet = getLoginRet();

		if (qqLoginRet != null && qqLoginRet.ret == 0) {
			
			QQLoginResult loginRet = getLoginRet();
			
			// The openid and start time are captured now, so the callback reports against this
			// query even if the login changes meanwhile.
			RelationQueryState state = new RelationQueryState();
			state.timestamp = System.currentTimeMillis();
			state.openId = loginRet.open_id;
			state.listener = listener;
			
			RelationQueryCallback callback = new RelationQueryCallback(state);

			RelationQueryTask task = new RelationQueryTask(loginRet.open_id, loginRet.accessToken, callback);
	        NetManager.getInstance().send(task);
		} else {
			// The immediate failure uses `info_type` 1 and flag 3100 and is reported with source
			// 3.
			UserRelationRet ret = new UserRelationRet();
			ret.info_type = 1;
			ret.platform = 1;
			ret.ret = 1;
			ret.flag = 3100;

			// A per-call listener takes priority; otherwise the result goes to the module listener
			// through `notifyRelation`.
			if(listener != null) {
				Logger2.debug("notify relation to :" + listener.toString());
				listener.OnRelationNotify(ret);
			} else {
				notifyRelation(ret);
			}

            // Reads `open_id` from the same record whose grading failed.
            reportUserInfo(3, ret.flag, ret.msg, qqLoginRet.open_id, null, System.currentTimeMillis());
        }
    }

	/**
	 * Turns the server answer into a `UserRelationRet` and delivers it to one listener. The report
	 * source is 0 for a server hit, 1 for a cache hit, 2 for a cache miss, and 4 for the other
	 * failures.
	 */
	private void handleRelationResult(RelationResult result, RelationQueryState state) {
		UserRelationRet relationRet = new UserRelationRet();
		relationRet.info_type = 1;
		relationRet.platform = 1;

		// A success without a `userInfo` object still counts as a failure (flag 3201).
		if (result.ret == 0) {
			UserInfo userInfo = result.userInfo;
			if (null != userInfo) {
				relationRet.ret = 0;
				relationRet.flag = 0;
				relationRet.msg = "qq query user info succ!";
				relationRet.persons.add(userInfo);

				reportUserInfo(0, relationRet.flag, relationRet.msg, state.openId, null, state.timestamp);
			} else {
				relationRet.ret = 1;
				relationRet.flag = 3201;
				relationRet.msg = result.toString();

				reportUserInfo(4, relationRet.flag, relationRet.msg, state.openId, null, state.timestamp);
			}
		} else {
			// 以下返回码时改用本地缓存的用户信息
			int errorCode = result.errorCode;
			// The same four codes that `isIgnorableError` skips lead here to a lookup in the cache
			// of the captured openid. A cached entry with a non-empty openid is returned as a
			// success.
			if (100000 == errorCode || 100101 == errorCode || 100102 == errorCode || TokenCheckResult.NETWORK_ERROR == errorCode) {
				// The cache is keyed by the openid captured when the query started.
				PersonInfo personInfo = QqLoginStore.loadUserInfo(state.openId);
				if (personInfo != null && !TextUtils2.isEmpty(personInfo.openId)) {
					relationRet.ret = 0;
					relationRet.flag = 0;
					relationRet.msg = "qq query user info succ from local cache!";
					relationRet.persons.add(personInfo);

					reportUserInfo(1, relationRet.flag, relationRet.msg, state.openId, null, state.timestamp);
				} else {
					relationRet.ret = 1;
					relationRet.flag = 100105;
					relationRet.msg = "qq query user info from local cache failed!" + result.toString();

					reportUserInfo(2, relationRet.flag, relationRet.msg, state.openId, null, state.timestamp);
				}
			}
			// 其他返回码直接返回失败
			else {
				relationRet.ret = 1;
				relationRet.flag = 100105;
				relationRet.msg = result.toString();

				reportUserInfo(4, relationRet.flag, relationRet.msg, state.openId, null, state.timestamp);
			}
		}

		// Exactly one listener gets the result: the per-call one if set, or else the module
		// listener.
		if (state.listener != null) {
			Logger2.debug("notify relation to :" + state.listener.toString());
			state.listener.OnRelationNotify(relationRet);
		} 
		else {
			notifyRelation(relationRet);
		}
	}

    /**
     * 上报用户信息查询结果
     *
     * @param source 信息来源
     */
    private void reportUserInfo(int source, int flag, String msg, String openId, Map extras, long timestamp) {
        // A given `extras` map is filled in place, so the caller's map gains the `ticket` key.
        Map reportMap;
        if (extras != null) {
            reportMap = extras;
        } else {
            reportMap = new HashMap<>();
        }
        // `ticket` carries the source code (0 to 4) as a string.
        reportMap.put("ticket", "" + source);
        ErrorReporter.reportEvent("YSDK_User_UserInfo_QQ", flag, msg, 1, openId, reportMap, timestamp, true);
    }

    /**
     * 上报登录结果
     *
     * @param loginType 登录类型
     */
    private void reportLogin(int loginType, QQLoginResult loginRet, Map extras, long timestamp) {
        // Builds the report map for a login outcome and sends it as a success when `flag` is 0, or
        // as a failure otherwise.
        Logger2.debug("reportQQLogin");

        // Only interactive login (type 0) is reported as a click. loginTypeValue maps 0 to "1", 1
        // to "8" ("7" is the guest login), 2 to "3", 3 to "4", and anything else to "0".
        ReportAction action = ReportAction.Default;
        String loginTypeValue;
        if (loginType == 0) {
            action = ReportAction.Click;
            loginTypeValue = "1";
        } else if (loginType == 1) {
            loginTypeValue = "8";
        } else if (loginType == 2) {
            loginTypeValue = "3";
        } else if (loginType == 3) {
            loginTypeValue = "4";
        } else {
            loginTypeValue = "0";
        }

        // A given `extras` map is filled in place; the map from `onTokenCheck` gets these keys.
        Map reportMap;
        if (extras != null) {
            reportMap = extras;
        } else {
            reportMap = new HashMap<>();
        }

        // Any exception while building the map is caught, so the report below is still sent with
        // whatever keys were added.
        try {
            reportMap.put("ticket", "" + loginType);
            // Overwrites the `isFirst` that `onTokenCheck` put from `firstLogin`.
            reportMap.put("isFirst", String.valueOf(loginRet.getUserType()));
            reportMap.put("channel", FrameworkEnv.getInstance().getChannel());
            reportMap.put("regChannel", loginRet.getRegChannel());
            reportMap.put("offerid", FrameworkEnv.getInstance().getOfferId());
            reportMap.put("loginType", loginTypeValue);
            reportMap.put("loginPlatform", "qq");
            reportMap.put("loginErrorCode", String.valueOf(loginRet.flag));
            reportMap.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
            reportMap.put("loginIsVisitor", AntiAddictManager.getInstance().isVisitor() ? "1" : "0");
            Logger2.debug("loginIsVisitor" + (AntiAddictManager.getInstance().isVisitor() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success versus failure depends only on `flag`, not on `ret`; `onVisitor` forces both to
        // 0 and so reports a success.
        int flag = loginRet.flag;
        if (flag == 0) {
            ErrorReporter.reportLoginSuccess(flag, loginRet.msg, loginRet.platform, loginRet.open_id, reportMap, timestamp, true, action, "");
        } else {
            ErrorReporter.reportLoginFail(flag, loginRet.msg, loginRet.platform, loginRet.open_id, reportMap, timestamp, true, action, "");
        }
    }

    /**
     * 保存云端登录记录后发起校验
     */
    private void loginWithCloudRecordInner(QQLoginResult loginRet) {
        Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecordInner");
        // Saving first puts the cloud record in `localLoginRet`, which `cgInnerLogin` then reads
        // through `getLoginRet`.
        saveLoginRet(loginRet);
        Logger2.info("YSDK_DOCTOR", "QQ OK-loginWithCloudRecordInner");

        // Message 6 runs `cgInnerLogin` on the message looper, after any messages already queued.
        Message msg = new Message();
        msg.what = 6;
        messageHandler.sendMessage(msg);
    }

    /**
     * 通知登录结果
     *
     * @param loginRet  登录结果，为空时通知失败
     * @param loginType 登录类型
     */
    private void notifyLoginResult(QQLoginResult loginRet, int loginType) {
        // A null result becomes a failure with flag 1002, so the listener is still told something.
        if (loginRet == null) {
            loginRet = new QQLoginResult();
            loginRet.ret = 1;
            loginRet.flag = 1002;
            loginRet.msg = "notify game login ret is null";
        }

        // Type 3 (launch) is shown to the game as type 0; types 1 and 2 keep their value, and
        // other values leave the login type untouched.
        switch (loginType) {
        case 0:
        case 3:
            loginRet.setLoginType(0);
            break;
        case 1:
            loginRet.setLoginType(1);
            break;
        case 2:
            loginRet.setLoginType(2);
            break;
        default:
            break;
        }

        // Without a listener the result is dropped; the result is converted to `UserLoginRet` with
        // both tokens attached.
        if (userListener != null && loginRet != null) {
            UserLoginRet userLoginRet = toUserLoginRet(loginRet);
            userListener.OnLoginNotify(userLoginRet);
        }
    }

    /**
     * 通知关系链
     *
     * @param relationRet UserRelationRet
     */
    private void notifyRelation(UserRelationRet relationRet) {
        if (userListener != null && relationRet != null) {
            userListener.OnRelationNotify(relationRet);
        }
    }

    /**
     * 设置QQ sdk token信息
     */
    private void setAccountToken(String openid, String atoken, long etoken) {
    	// Nulls become empty strings before they reach the SDK setters.
    	if(openid == null) {
    		openid = "";
    	}
    	
    	if(atoken == null) {
    		atoken = "";
    	}
    	
        // Does nothing when no `Tencent` instance exists.
        if (tencent != null) {
            tencent.setOpenId(openid);

            // The SDK takes a remaining lifetime in seconds as a string. For example, `etoken`
            // 8200 at 1000 seconds now gives `"7200"`.
            long expireIn = (etoken - System.currentTimeMillis() / 1000);
            tencent.setAccessToken(atoken, "" + expireIn);
        }
    }

    //------------------------------------------------------------
    // message handler
    //------------------------------------------------------------

    private void dispatchMessage(Message msg) {
        // Routes the message-looper messages: 2 local or auto login, 3 launch login, 4 user-info
        // query, 5 token re-check, 6 cloud-record check. Other codes are ignored, and 1 belongs to
        // `LoginHandler`.
        switch (msg.what) {
        case 3: // 拉起登录
            loginWithLaunchToken();
            break;
        case 2: // 本地记录登录
            Object obj = msg.obj;
            // Only a boxed `true` selects auto-login; `false` or any other object goes to the
            // local-record login.
            if (obj instanceof Boolean && (Boolean)obj) {
                Logger2.warn("YSDK_USER_QQ", "localLoginAsync is auto!!!");
                autoLogin();
            } else {
                Logger2.warn("YSDK_USER_QQ", "localLoginAsync is not auto!!!");
                loginWithLocalToken();
            }
            break;
        case 4: // 查询用户信息
            // A missing or wrongly typed listener becomes null, and `queryUserInfoAsync` then
            // answers through the module listener.
            Object listener = msg.obj;
            UserRelationListener userRelationListener = null;
            if(listener instanceof UserRelationListener) {
                userRelationListener = (UserRelationListener) listener;
            } else {
                Logger2.warn("YSDK_USER_QQ", "queryUserInfoAsync listener is null");
            }
            queryUserInfoAsync(userRelationListener);
            break;
        case 5: // 防沉迷出错后重新校验
            Object retObj = msg.obj;

            // A wrongly typed payload is dropped without any notify.
            if (retObj instanceof QQLoginResult) {
                QQLoginResult loginRet = (QQLoginResult) retObj;
                checkTokenAsync(loginRet, msg.arg1);
            }
            break;
        case 6: // 云游戏登录
            cgInnerLogin();
            break;
        default:
            break;
        }
    }

    /**
     * 登录消息
     */
    private class LoginHandler extends Handler {

        /**
         * Bound to `FrameworkEnv` looper 0 in `init`.
         */
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only `what == 1` is handled; every other message on this handler is ignored.
            if (msg.what == 1) {
                startQQLogin();
            }
        }
    }

    /**
     * Bound to `FrameworkEnv` looper 1 in `init`; it runs every message through the module's
     * `dispatchMessage`.
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The module's dispatchMessage: a plain call would name Handler's own and recurse.
            QqUserModule.this.dispatchMessage(msg);
        }
    }
}
