/*
 * Runs login for a game inside a cloud-gaming host: it loads the native cloud SDK libraries,
 * creates a CgSdk with an event listener, and answers login requests by posting messages to two
 * handlers. login and loginWithLocalRecord post what=1 to the handler on framework looper 0, and
 * refreshLogin posts what=2 to the handler on looper 1; both handlers call doLogin. doLogin picks
 * a login strategy from the stored CgInfo's login mode and hands it loginCallback. Every result
 * goes through notifyLoginResult, which stores loginRecord and informs the registered
 * UserListener. setCgInfo or launch must supply cgInfo before a login message is handled, or the
 * game receives flag 103102.
 */
package app.pritedor.cloud;

import app.user.LoginReporter;
import app.zennorio.CgLoginSupport;
import app.zennorio.LoginModule;
import app.cg.login.init.CgInfo;
import app.cg.login.init.CloudConfigProvider;
import app.cg.login.init.ZennoRioConfig;
import app.cg.login.init.CloudSdkHelper;
import app.cg.login.init.LogUtil;
import app.cg.login.init.LoginCallback;
import app.cg.login.init.LoginModeUtil;
import app.cg.login.init.LoginResult;
import app.cg.login.init.LoginStrategyFactory;
import app.cg.login.init.event.GameEventParser;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import base.common.log.Logger2;
import base.module.Module;
import app.report2.ErrorReporter;
import app.report2.ReportAction;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.plugin.NativeLibLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PriteDorUserModule extends Module implements LoginModule, CgLoginSupport {

    /**
     * Holds a single listener: addUserListener replaces any earlier one, and while it is null,
     * results are stored in loginRecord but delivered to no one.
     */
    private UserListener userListener;
    private Handler mainHandler;
    private Handler backgroundHandler;
    /**
     * Last result handed to the game; logout clears it and getLoginResult fills it lazily with a
     * placeholder.
     */
    private UserLoginRet loginRecord;
    private CgSdk cgSdk;
    /**
     * Set only after cgSdk.init() returns normally, so a failed init leaves it false and a later
     * initCgSdkIfNeeded call tries again.
     */
    private AtomicBoolean cgSdkInited = new AtomicBoolean();

    // 传入的第三方登录信息
    private CgInfo cgInfo = new CgInfo();

    // 客户端事件解析器
    private GameEventParser eventParser = new GameEventParser();

    public PriteDorUserModule() {
        // The base module is initialised before moduleName is set, so the name assigned here is
        // the one that stays.
        super.init();
        moduleName = "user_cloud";

        LogUtil.debug("PriteDorUserModule init start");
        // Messages sent to mainHandler run on looper 0's thread and those sent to
        // backgroundHandler run on looper 1's thread, so doLogin can run on either thread.
        Looper mainLooper = FrameworkEnv.getInstance().getLooper(0);
        mainHandler = new MainLoginHandler(mainLooper);
        Looper backgroundLooper = FrameworkEnv.getInstance().getLooper(1);
        backgroundHandler = new BackgroundLoginHandler(backgroundLooper);

        // The SDK is created in the constructor, so isCloudEnv and sendGameEvent can work without
        // a separate init call.
        initCgSdkIfNeeded();
        LogUtil.debug("PriteDorUserModule init finish");
    }

    // 初始化 CgSdk, 已初始化则跳过
    public void initCgSdkIfNeeded() {
        LogUtil.debug("initCGSdk");
        // A second call after a successful init only logs and returns, so the native libraries are
        // not loaded twice.
        if (cgSdkInited.get()) {
            LogUtil.logError("cgsdk had init");
            return;
        }

        createCgSdk();
    }

    private void createCgSdk() {
        // Libraries are loaded before CgSdk is built; load failures are only logged, and a library
        // that is still missing then shows up as an UnsatisfiedLinkError caught below.
        loadCgSdkLibs();
        CloudSdkHelper.prepare();

        try {
            cgSdk = new CgSdk(cgSdkEventListener);
            cgSdk.init();
            // If init() throws, cgSdk is already assigned but the flag stays false, so isCloudEnv
            // treats the SDK as present while initCgSdkIfNeeded would rebuild it.
            cgSdkInited.set(true);
            // A cloud session starts only in the host's cloud environment and with a non-null,
            // enabled config; a missing or disabled config returns without logging.
            if (cgSdk.isZennoRioEnv()) {
                ZennoRioConfig config = CloudConfigProvider.get();
                if (config == null) {
                    return;
                }

                if (!config.isEnabled()) {
                    return;
                }

                CloudSdkHelper.startCloudSession();
            }

        } catch (UnsatisfiedLinkError | Exception e) {
            // UnsatisfiedLinkError is an Error and not an Exception, so it is named explicitly;
            // otherwise a missing native library would escape the constructor.
            LogUtil.logError("registerCgEvent " + e.getMessage());
        }
    }

    private void loadCgSdkLibs() {
        try {
            LogUtil.debug("tryLoadCgSdkLib");
            // Each system load has its own try, so one failure does not stop the rest; the
            // NativeLibLoader calls below share one try, so the first failure there skips the
            // libraries after it.
            loadSystemLibrary("protobuf");
            loadSystemLibrary("cgsdk");
            loadSystemLibrary("cgsdk-loader");
            loadSystemLibrary("cgsdk-jni");

            NativeLibLoader.loadLibrary("protobuf");
            NativeLibLoader.loadLibrary("cgsdk");
            NativeLibLoader.loadLibrary("cgsdk-loader");
            NativeLibLoader.loadLibrary("cgsdk-jni");
            LogUtil.debug("tryLoadCgSdkLib finish");
        } catch (UnsatisfiedLinkError | Exception e) {
            LogUtil.logError("tryLoadCgSdkLib " + e.getMessage());
        }
    }

    // 系统载入方法
    private void loadSystemLibrary(String name) {
        try {
            // Builds the file name from the short name, for example "cgsdk" becomes "libcgsdk.so".
            FrameworkEnv.getInstance().loadLibrary("lib" + name + ".so");
        } catch (UnsatisfiedLinkError | Exception e) {
            LogUtil.logError("trySystemLoadLibrary " + e.getMessage());
        }
    }

    /**
     * Instance field initialisers run before the constructor body, so this listener already exists
     * when the constructor calls createCgSdk and passes it to CgSdk.
     */
    protected CgSdkEvent cgSdkEventListener = new CgSdkEvent() {
        @Override
        public void onClientEvent(String event) {
            Logger2.info("YSDK_CG_LOGIN", "onClientEvent event is null " + (event == null));
            try {
                // A parse or execute failure, including one caused by a null event, is logged here
                // and never thrown back into the SDK callback.
                eventParser.parse(event).execute();
            } catch (Exception e) {
                Logger2.error("YSDK_CG_LOGIN", e.getMessage());
            }
        }

        @Override
        public void onCloudInfo(CloudInfo cloudInfo) {
            Logger2.info("YSDK_CG_LOGIN", "onCloudInfo cloudInfo is null " + (cloudInfo == null));
            // Cloud info is only logged; no field of this module changes.
            if (cloudInfo == null) return;
            String deviceId = cloudInfo.device_id;
            String identity = cloudInfo.identity;
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: "
                    + "deviceId= " + deviceId + "identity= " + identity);
        }

        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo) {
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo deviceInfo is null " + (deviceInfo == null));
            // Device info is likewise only logged and not stored.
            if (deviceInfo == null) return;
            String qimei = deviceInfo.qimei;
            String imei = deviceInfo.imei;
            String type = deviceInfo.type;
            String uevent = deviceInfo.uevent;
            String extra = deviceInfo.extra;
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: "
                    + "qimei= " + qimei + "imei= " + imei + "type= " + type + "uevent= " + uevent + "extra= " + extra);
        }
    };

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public WakeupRet handleWakeupIntent(Intent intent) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public void logout() {
        Logger2.info("YSDK", "Free logout!");
        // Only the stored result is cleared; the next getLoginResult then returns a fresh
        // placeholder.
        loginRecord = null;
    }

    @Override
    public UserLoginRet getLoginResult() {
        Logger2.info("YSDK", "Free login getLoginRecord");
        if (loginRecord == null) {
            // The placeholder carries platform 8, and all other fields keep their defaults.
            loginRecord = new UserLoginRet();
            loginRecord.platform = 8;
        }

        return loginRecord;
    }

    @Override
    public void addUserListener(UserListener listener) {
        userListener = listener;
    }

    @Override
    public void login() {
        Logger2.info("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        // what=1 is the code that MainLoginHandler accepts.
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void refreshLogin() {
        Logger2.info("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        // what=2 is the code that BackgroundLoginHandler accepts, so refresh logins run on looper
        // 1.
        msg.what = 2;
        backgroundHandler.sendMessage(msg);
    }

    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        Logger2.info("YSDK_LOGIN", "Free login loginWithLocalRecord");
        Message msg = new Message();
        // The autoLogin argument is ignored, and this behaves the same as login().
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public void loginWithCloudRecord(final UserLoginRet loginRecord) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public Object getUserObject() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    // 第三方登录结果回调
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginFailed(int errorCode, String message) {
            // Failures reach the game as ret -1, with the strategy's error code in flag and its
            // text in msg.
            PriteDorResult iretLogin = new PriteDorResult();
            iretLogin.ret = -1;
            iretLogin.flag = errorCode;
            iretLogin.msg = message;

            notifyLoginResult(iretLogin);

            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("isCloudEnv", "1");

            // The timestamp is in whole seconds, and open_id comes from the freshly built result,
            // so it holds the field's default value.
            ErrorReporter.reportLoginFail(iretLogin.ret, "login fail", ePlatform.PriteDor.val(), iretLogin.open_id, extraInfo,
                    System.currentTimeMillis() / 1000, true, ReportAction.Default, "");
        }

        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            // A null cgInfo is logged as "null" and then fails isInfoValid below.
            LogUtil.logError("onLoginSucc loginMode= " + loginResult.getLoginMode() + " , cgInfo= " + loginResult.getInfo());
            CgInfo cgInfo = loginResult.getInfo();
            // An invalid or null CgInfo is routed to onLoginFailed with 103102, which notifies the
            // game and reports the failure; reportLoginEvent is not reached.
            if (!CgInfo.isInfoValid(cgInfo)) {
                onLoginFailed(103102, "cgInfo is invalid");
                return;
            }
            PriteDorResult iRetPriteDor;
            // A PriteDor mode builds the result from loginResult, notifies, then reports the
            // event. A platform mode sends a fixed success and returns without an event report.
            // Any other mode calls onLoginFailed(8004) and then reports a separate result with
            // flag 8004 and no message.
            if (LoginModeUtil.isPriteDorMode(cgInfo.getLoginMode())) {
                iRetPriteDor = PriteDorResult.fromLoginResult(loginResult);
                Logger2.info("YSDK_CG_LOGIN", "priteDorRet= " + iRetPriteDor.toString());
                notifyLoginResult(iRetPriteDor);
            } else if (LoginModeUtil.isPlatformPriteDorMode(cgInfo.getLoginMode())) {
                iRetPriteDor = new PriteDorResult();
                iRetPriteDor.ret = 0;
                iRetPriteDor.flag = 0;
                iRetPriteDor.msg = "platform free login succ!";
                notifyLoginResult(iRetPriteDor);
                return;
            } else {
                Logger2.error("YSDK_CG_LOGIN", "not support this login mode " + cgInfo.getLoginMode());
                onLoginFailed(8004, "not support this login mode " + cgInfo.getLoginMode());
                iRetPriteDor = new PriteDorResult();
                iRetPriteDor.ret = -1;
                iRetPriteDor.flag = 8004;
            }
            reportLoginEvent(iRetPriteDor, loginResult.getTimestamp());
        }
    };


    @Override
    public void setCgInfo(CgInfo cgInfo) {
        // A null value is accepted here, and doLogin later answers it with flag 103102.
        this.cgInfo = cgInfo;
    }

    @Override
    public void launch(CgInfo cgInfo) {
        this.cgInfo = cgInfo;
        // launch needs a non-null cgInfo, because toString is called on it before login() runs.
        LogUtil.logError("launch cgInfo= " + this.cgInfo.toString());
        login();
    }

    @Override
    public boolean isCloudEnv() {
        // When cgSdk is missing, this call tries to create it but still answers false; only later
        // calls query the new instance.
        if (cgSdk == null) {
            initCgSdkIfNeeded();
            return false;
        }

        // Any exception or link error from the native call is reported as not being in the cloud
        // environment.
        try {
            return cgSdk.isZennoRioEnv();
        } catch (UnsatisfiedLinkError | Exception e) {
        }
        return false;
    }

    // game event
    @Override
    public void sendGameEvent(String eventMsg) {
        LogUtil.debug("sendGameEvent");
        // Events sent before the SDK exists are dropped, and nothing is queued for later.
        if (cgSdk == null) {
            LogUtil.debug("sendGameEvent but cgSdk is null");
            return;
        }
        try {
            cgSdk.sendGameEvent(eventMsg);
            LogUtil.debug("sendGameEvent finish");
        } catch (Exception e) {
            LogUtil.logError("sendGameEvent " + e.getMessage());
        }
    }

    // user query
    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (userRelationListener != null) {
            // The listener is still called, with null, so a caller waiting on it is not left
            // hanging.
            userRelationListener.OnRelationNotify(null);
        }
    }

    // activity result
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // No request is consumed here, so the result is always false.
        return false;
    }

    // third login
    @Override
    public void loginWith(ePlatform loginPlatform) {
        Logger2.info("YSDK_CG_LOGIN", "loginWith " + loginPlatform.pfStr());
        // createCgSdk is called directly, skipping the init flag; if creation fails, cgSdk stays
        // null and the call below ends in the 8003 branch.
        if (cgSdk == null) {
            createCgSdk();
        }

        String platformName = null;
        // Only QQ ("qq") and WX ("wechat") are mapped; any other platform gets ret -1 and flag
        // 8002 without reaching the host.
        if (loginPlatform == ePlatform.QQ) {
            platformName = "qq";
        } else if (loginPlatform == ePlatform.WX) {
            platformName = "wechat";
        } else {
            PriteDorResult iret = new PriteDorResult();
            iret.ret = -1;
            iret.flag = 8002;
            iret.msg = "暂不支持此" + loginPlatform.pfStr() + "类型的平台登录";
            notifyLoginResult(iret);
            return;
        }

        try {
            cgSdk.loginWith(platformName);
            Logger2.info("YSDK_CG_LOGIN", "loginWith finish");
        } catch (Exception e) {
            LogUtil.logWarn("loginWith " + e.getMessage());
            // The host was not asked (no cloud SDK, or its call threw): the game gets flag 8003.
            PriteDorResult iret = new PriteDorResult();
            iret.ret = -1;
            iret.flag = 8003;
            iret.msg = "loginWith fail: " + e.getMessage();
            notifyLoginResult(iret);
        }
    }

    /**
     * Reads the shared cgInfo field on whichever looper thread handled the message, so it sees the
     * most recent setCgInfo or launch value.
     */
    private void doLogin() {
        LogUtil.debug("free login OK-loginAsync");
        Map<String, String> extraInfo = new HashMap<>();

        if (cgInfo == null) {
            Logger2.error("YSDK_LOGIN", "cgInfo is null");
            // 如果第三方服务登录信息为空, 需要通知游戏
            PriteDorResult iretLogin = new PriteDorResult();
            iretLogin.ret = 1;
            iretLogin.flag = 103102;
            iretLogin.msg = "cgInfo is null";
            notifyLoginResult(iretLogin);
            return;
        } else {
            extraInfo.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));

            ePlatform platform = cgInfo.getPlatform();
            // 进入第三方登录策略, 第三方登录任务在策略 strategy 里根据不同的登录模式执行不同的登录任务。
            LoginStrategyFactory.getStrategy(cgInfo.getLoginMode()).login(cgInfo, loginCallback);

            // 第三方帐号登录通知上报
            if (LoginModeUtil.isPriteDorMode(cgInfo.getLoginMode())) {
                // The login request is reported only in PriteDor mode, after the strategy has been
                // started.
                LoginReporter.requestLogin(0, "1", platform);
            }
        }
    }

    // 通知游戏的登录结果
    private void notifyLoginResult(PriteDorResult priteDorResult) {
        // A null result is replaced by ret 1 and flag 3104, so the listener always receives a
        // non-null object.
        if (priteDorResult == null) {
            priteDorResult = new PriteDorResult();
            priteDorResult.ret = 1;
            priteDorResult.flag = 3104;
            priteDorResult.msg = "notify game login ret is null";
        }
        priteDorResult.setLoginType(0);

        // 将 PriteDorResult(处理好的三方登录/免登错误码信息 ) 给 loginRecord(准备传递给游戏的数据)
        loginRecord = priteDorResult;

        UserLoginRet userLoginRet = new UserLoginRet();
        userLoginRet.copy(loginRecord);
        userLoginRet.platform = priteDorResult.platform;

        // 给游戏的token类型传递第三方登录类型
        int loginMode = 1;
        // For example, a WX result gives token type 3, and every other platform gives 1.
        if (userLoginRet.platform == ePlatform.WX.val()) {
            loginMode = 3;
        }

        // The chosen mode is written into the type field of the token that getTokenByType(6)
        // returns on the copy.
        userLoginRet.getTokenByType(6).type = loginMode;

        // Without a registered listener, the result is only kept in loginRecord.
        if (userListener != null) {
            userListener.OnLoginNotify(userLoginRet);
        }
    }

    /**
     * 第三方登录上报
     *
     * @param result        错误码封装
     */
    public static void reportLoginEvent(PriteDorResult result, long timestamp) {
        Logger2.debug("reportPriteDorEvent");
        Map<String, String> extraInfo = new HashMap<>();
        // If filling this map throws, the error is logged and the report still goes out with the
        // entries added so far.
        try {
            extraInfo.put("isFirst", String.valueOf(result.getUserType()));
            extraInfo.put("channel", FrameworkEnv.getInstance().getChannel());
            extraInfo.put("regChannel", result.getRegChannel());
            extraInfo.put("offerid", FrameworkEnv.getInstance().getOfferId());
        } catch (Exception e) {
            Logger2.exception("sandbox", e);
        }

        // flag, msg and open_id come from the result; the timestamp is passed through unchanged
        // from the caller.
        ErrorReporter.reportEvent("YSDK_User_Login_LocalLogin_PRITEDOR", result.flag, result.msg, 7,
                result.open_id, extraInfo, timestamp, true);
    }

    private class MainLoginHandler extends Handler {
        public MainLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 1) {
                Logger2.info("YSDK_LOGIN", "loginAsync");
                doLogin();
            }
        }
    }


    private class BackgroundLoginHandler extends Handler {
        public BackgroundLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what=2 triggers doLogin on this handler; any other value is ignored.
            if (msg.what == 2) {
                Logger2.info("YSDK_LOGIN", "loginAsync in bg");
                doLogin();
            }
        }
    }
}
