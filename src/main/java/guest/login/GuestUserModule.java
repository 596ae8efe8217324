/*
 * Signs a user in as a guest: login() posts message 1 to a handler on the framework looper, which
 * sends a guest login request built from the last stored guest record. GuestTokenCallback takes
 * the server result and runs it through the anti-addiction login rules. On the passing paths it
 * saves the record to the database and to the guestLoginRet cache, then notifies the registered
 * UserListener and reports the outcome. A rule error posts message 2, which sends the request
 * again as a recheck. init() must run before login(), since it creates the handler; logout clears
 * the stored platform fields and the cache.
 */
package guest.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.user.LoginReporter;
import app.zennorio.LoginModule;
import guest.login.db.GuestUserDao;
import app.sdk.core.impl.module.user.login.guest.request.GuestLoginRequest;
import app.sdk.core.impl.module.user.login.guest.request.GuestTokenCheckRet;
import base.module.Module;
import zenvario.AntiAddictManager;
import sdk.shell.core.lib.module.antiaddiction.rule.LoginRule;
import app.report2.ErrorReporter;
import app.report2.ReportAction;
import base.common.log.Logger2;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Login requests are funnelled through the handler created in init, and results come back through
 * a NetCallback to the single listener.
 */
public class GuestUserModule extends Module implements LoginModule {
    /**
     * Only one listener is held: addUserListener replaces any earlier one, and notifyLogin drops
     * results while this is null.
     */
    private UserListener listener;
    private Handler handler;
    /**
     * In-memory copy of the last guest record. Null means not loaded yet, so the next
     * getGuestLoginRet reads it from the database; saveGuestLoginRet replaces it and logout resets
     * it to null.
     */
    private GuestLoginRet guestLoginRet = null;

    public GuestUserModule() {
        moduleName = "user_guest";
    }

    private GuestLoginRet getGuestLoginRet() {
        Logger2.info("YSDK_USER_GUEST", "getGuestLoginRet");
        // queryLastGuestUser always returns a record object, empty when the table has no rows, so
        // once loaded the cache stays non-null until logout.
        if (guestLoginRet == null) {
            guestLoginRet = readLastGuestLoginRetFromDb();
        }
        return guestLoginRet;
    }

    private void requestGuestLogin() {
        Logger2.info("YSDK_DOCTOR", "Guest OK-loginAsync");
        Logger2.info("YSDK_LOGIN_GUEST", "request guest login");
        // Start time in seconds, carried by the callback so the login report can record when this
        // attempt began.
        long timestamp = System.currentTimeMillis() / 1000;
        // needLogout is false for a first attempt, so a server failure here does not close the
        // anti-addiction register window.
        GuestTokenCallback callback = new GuestTokenCallback(timestamp, false);

        UserLoginRet loginRet = getGuestLoginRet();
        // The stored open_id and registration channel are sent back, so a returning guest asks for
        // the same identity.
        GuestLoginRequest request = new GuestLoginRequest(loginRet.open_id, loginRet.getRegChannel(), callback);
        NetManager.getInstance().send(request);

        LoginReporter.requestLogin(0, "1", ePlatform.Guest);
    }

    private class GuestHandler extends Handler {
        public GuestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // 1: start the guest login, 2: send the token check again after an anti-addiction rule
            switch (message.what) {
                case 1:
                    Logger2.info("YSDK_USER_GUEST", "loginAsync");
                    requestGuestLogin();
                    break;
                case 2:
                    Object obj = message.obj;
                    if (obj instanceof GuestLoginRet) {
                        // arg1 holds the rule error code from onError and becomes the check type
                        // of the new request; a message whose obj is not a GuestLoginRet is
                        // ignored.
                        requestTokenRecheck((GuestLoginRet) obj, message.arg1);
                    }
                    break;
            }
        }
    }

    /**
     * The callback is built with needLogout true, marking this as a recheck. The request identity
     * comes from the cached record; the loginRet argument only decides whether anything is sent.
     */
    private void requestTokenRecheck(GuestLoginRet loginRet, int checkType) {
        if (loginRet != null) {
            long timestamp = System.currentTimeMillis() / 1000;
            GuestTokenCallback guestTokenCallback = new GuestTokenCallback(timestamp, true);
            UserLoginRet userLoginRet = getGuestLoginRet();
            GuestLoginRequest request = new GuestLoginRequest(userLoginRet.open_id, userLoginRet.getRegChannel(), guestTokenCallback);
            request.setCheckType(checkType);
            NetManager.getInstance().send(request);
        }
    }

    /**
     * One instance per request: timestamp is the attempt's start for reporting, and needLogout is
     * passed to the rule check and the failure branch.
     */
    private class GuestTokenCallback implements NetCallback {
        private long timestamp = 0;
        private boolean needLogout = false;

        GuestTokenCallback(long timestamp, boolean needLogout) {
            this.timestamp = timestamp;
            this.needLogout = needLogout;
        }

        @Override
        public void onResponse(Object checkRetObj) {
            // The request is expected to deliver a GuestTokenCheckRet; any other type throws
            // ClassCastException here.
            GuestTokenCheckRet tokenCheckRet = (GuestTokenCheckRet) checkRetObj;
            checkTokenRet(tokenCheckRet);
        }

        public void checkTokenRet(GuestTokenCheckRet checkRet) {
            Logger2.info("YSDK_LOGIN_GUEST", "check token ret " + checkRet.ret + " , flag " + checkRet.flag);
            // ret 0 means the server accepted the guest; any other value becomes a failed login
            // with flag 100105, keeping the server's flag in errorCode.
            if (checkRet.ret == 0) {
                final GuestLoginRet loginRet = new GuestLoginRet();
                loginRet.fillFrom(checkRet);
                // When checkLoginRules returns true, this method returns at once and the outcome
                // is left to the LoginRule callbacks below; false falls through to the direct
                // save, notify and report.
                if (AntiAddictManager.getInstance().checkLoginRules(checkRet.getRules(), checkRet.getExtra(), new LoginRule() {
                    @Override
                    public void onVisitor() {
                        // Visitor access is turned into a success with flag 0, so the report takes
                        // the success branch.
                        loginRet.ret = 0;
                        loginRet.flag = 0;
                        loginRet.msg = "visitor login";

                        saveGuestLoginRet(loginRet);
                        notifyLogin(loginRet);
                        reportGuestLogin(loginRet, timestamp);
                    }

                    @Override
                    public void onPass(AntiAddictRet ret) {
                        saveGuestLoginRet(loginRet);
                        notifyLogin(loginRet);
                        reportGuestLogin(loginRet, timestamp);
                    }

                    @Override
                    public void onError(int ruleRet) {
                        // Nothing is notified or reported here: the handler thread picks up
                        // message 2 and sends the request again with ruleRet as check type, so
                        // init must have created the handler.
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = ruleRet;
                        message.obj = loginRet;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onUnverified() {
                        // A failure with flag 3101. Unlike onPass, the record is not saved, so the
                        // cache and database keep the previous guest.
                        loginRet.ret = 1;
                        loginRet.flag = 3101;
                        loginRet.msg = "user not register realname";
                        notifyLogin(loginRet);
                        reportGuestLogin(loginRet, timestamp);
                    }

                    @Override
                    public void onNeedRegister() {
                        // Same as onUnverified but with flag 3103; again nothing is saved.
                        loginRet.ret = 1;
                        loginRet.flag = 3103;
                        loginRet.msg = "user need register realname";
                        notifyLogin(loginRet);
                        reportGuestLogin(loginRet, timestamp);
                    }
                }, needLogout)) {
                    return;
                }

                // Only this path and the success or visitor callbacks save to the database before
                // notifying, so later getLoginResult calls see the new record.
                saveGuestLoginRet(loginRet);
                notifyLogin(loginRet);
                reportGuestLogin(loginRet, timestamp);

            } else {
                // A fresh record carries only the failure fields, so the report holds no identity
                // from the server response.
                GuestLoginRet loginRet = new GuestLoginRet();
                loginRet.ret = 1;
                loginRet.flag = 100105;
                loginRet.errorCode = checkRet.flag;
                loginRet.msg = checkRet.msg;
                notifyLogin(loginRet);
                reportGuestLogin(loginRet, timestamp);

                // The register window is closed only on a recheck, the path started by a rule
                // error.
                if (needLogout) {
                    AntiAddictManager.getInstance().onRegisterWindowClose();
                }
            }
        }
    }

    private GuestLoginRet readLastGuestLoginRetFromDb() {
        Logger2.info("YSDK_USER_GUEST", "read Last GuestUserLoginRet Form DB");
        return GuestUserDao.queryLastGuestUser();
    }

    /**
     * The cache is replaced before the write, so it holds the new record even when the database
     * write returns false.
     */
    private boolean saveGuestLoginRet(GuestLoginRet guestRet) {
        Logger2.info("YSDK_USER_GUEST", "save saveGuestLoginRetToDB To DB");
        guestLoginRet = guestRet;
        return GuestUserDao.saveGuestUser(guestRet);
    }

    /**
     * Converts a guest record for the listener; a null record gets no token added.
     */
    private UserLoginRet guestRetToUserLoginRet(GuestLoginRet loginRet) {
        Logger2.info("YSDK_USER_GUEST", "GuestUserLoginRet2UserLoginRet");
        // platform 7 matches getUserObject and the platform number sent in reports.
        UserLoginRet ret = new UserLoginRet(loginRet);
        ret.platform = 7;
        if (loginRet != null) {
            UserToken token = new UserToken();
            token.type = 5;
            token.value = loginRet.accessToken;
            ret.token.add(token);
        }
        return ret;
    }

    /**
     * A null record becomes a failure with flag 3000, so a registered listener still gets a
     * result; every record is given login type 0 before conversion.
     */
    private void notifyLogin(GuestLoginRet guestRet) {
        if (guestRet == null) {
            guestRet = new GuestLoginRet();
            guestRet.ret = 1;
            guestRet.flag = 3000;
            guestRet.msg = "notify game login ret is null";
        }
        guestRet.setLoginType(0);

        if (listener != null && guestRet != null) {
            Logger2.info("YSDK_LOGIN_GUEST", "login notify ret " + guestRet.ret + " , flag " + guestRet.flag);
            UserLoginRet userLoginRet = guestRetToUserLoginRet(guestRet);
            listener.OnLoginNotify(userLoginRet);
        }
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // A fresh empty record is returned, not the stored guest.
        return new GuestLoginRet();
    }

    @Override
    public void init() {
        super.init();
        Logger2.info("YSDK_USER_GUEST", "GuestUserModule init start");

        Looper looper = FrameworkEnv.getInstance().getLooper(0);
        // login() and the rule error callback post to this handler, so each guest request starts
        // on looper 0 of the framework.
        handler = new GuestHandler(looper);

        Logger2.info("YSDK_USER_GUEST", "GuestUserModule init end");

    }

    @Override
    public WakeupRet handleWakeupIntent(Intent intent) {
        Logger2.info("YSDK_DOCTOR", "Guest OK-handleIntent");
        // Guest login handles no wakeup intents.
        return null;
    }

    @Override
    public void login() {
        Logger2.info("YSDK_DOCTOR", "Guest OK-login");
        // Posting instead of calling requestGuestLogin moves the network setup onto the handler's
        // looper and returns at once.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * This entry point and the local, cloud and launch record logins below only log.
     */
    @Override
    public void refreshLogin() {
        Logger2.info("YSDK_DOCTOR", "Guest WX not support this kind of login");

    }

    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        Logger2.info("YSDK_DOCTOR", "Guest OK-loginWithLocalRecord");

    }

    @Override
    public void loginWithCloudRecord(UserLoginRet recordRet) {
        Logger2.info("YSDK_DOCTOR", "Guest not support loginWithCloudRecord");

    }

    @Override
    public void loginWithLaunchRecord() {
        Logger2.info("YSDK_DOCTOR", "Guest OK-loginWithLaunchRecord");
    }

    @Override
    public void logout() {
        Logger2.info("YSDK_USER_GUEST", "Guest OK-logout");
        // Every row has pf, pf_key and regc blanked and is marked inactive, but open_id is kept,
        // so the next login still sends the stored guest identity, with the channel falling back
        // to 00000000.
        int rows = GuestUserDao.clearUserRecords();
        // Clearing the cache forces the next getGuestLoginRet to reread the row just updated.
        guestLoginRet = null;
        Logger2.debug("logoutAsync userNum:" + rows);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public UserLoginRet getLoginResult() {
        Logger2.info("YSDK_DOCTOR", "Guest OK-getLoginRecord");
        // Reads through the cache, loading the newest row when empty, so callers get the stored
        // guest even before a login finishes.
        return guestRetToUserLoginRet(getGuestLoginRet());
    }

    @Override
    public void addUserListener(UserListener userListener) {
        Logger2.info("YSDK_DOCTOR", "Guest OK-setUserListener");
        listener = userListener;
    }

    @Override
    public Object getUserObject() {
        return 7;
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger2.info("YSDK_DOCTOR", "Guest OK-queryUserInfo");
        // Guest accounts have no relation data, so a failure with flag 3201 is built each time; it
        // goes to the given listener, else to the module's listener, else nowhere.
        UserRelationRet relationRet = new UserRelationRet();
        relationRet.info_type = 1;
        relationRet.platform = 7;
        relationRet.ret = 1;
        relationRet.flag = 3201;
        if (userRelationListener != null) {
            Logger2.debug("notify relation to :" + userRelationListener.toString());
            userRelationListener.OnRelationNotify(relationRet);
        } else if (listener != null) {
            listener.OnRelationNotify(relationRet);
        }
    }

    private void reportGuestLogin(GuestLoginRet loginRet, long beginTimestamp) {
        Logger2.debug("reportGuestLogin");
        Map<String, String> statMap = new HashMap<>();
        try {
            // Any exception while filling the map is caught, so the report is still sent with the
            // entries added before it.
            statMap.put("isFirst",
                    String.valueOf(loginRet.getUserType()));
            statMap.put("channel", FrameworkEnv.getInstance().getChannel());
            statMap.put("regChannel", loginRet.getRegChannel());
            statMap.put("offerid",
                    FrameworkEnv.getInstance().getOfferId());
            statMap.put("loginPlatform", "guest");
            statMap.put("loginType", "7");
            statMap.put("loginErrorCode", String.valueOf(loginRet.flag));
            statMap.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
            statMap.put(
                    "loginIsVisitor", AntiAddictManager.getInstance().isMinor() ? "1" : "0");
            Logger2.debug("loginIsVisitor" + (AntiAddictManager.getInstance().isMinor() ? "1" : "0"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int code = loginRet.flag;
        String msg = loginRet.msg;
        String openId = loginRet.open_id;
        ReportAction reportAction = ReportAction.Click;
        // flag 0 selects the success report; the failure paths set nonzero flags such as 3101,
        // 3103 or 100105.
        if (code == 0) {
            ErrorReporter.reportLoginSuccess(code, msg, 7, openId, statMap, beginTimestamp, true,
                    reportAction, "");
        } else {
            ErrorReporter.reportLoginFail(code, msg, 7, openId, statMap, beginTimestamp, true,
                    reportAction, "");
        }
    }
}
