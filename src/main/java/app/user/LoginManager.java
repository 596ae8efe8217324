/*
 * Singleton facade for user login that forwards each instance call to the module registered as
 * "user", provided it implements UserDelegate; the module is cached once found. Without a
 * delegate, each instance call logs and, where a value is expected, returns a fallback: false, "",
 * ePlatform.None or a UserLoginRet with ret 1. A static concurrent queue holds login listeners
 * that other code adds, and callers read it through getLoginListeners. The resumed flag gates
 * fillLoginRecord. logout also passes the latest login record to IconManager.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import base.common.log.Logger2;
import base.common.text.MessageText;
import base.module.Module;
import base.module.ModuleRegistry;
import app.report2.ErrorReporter;
import app.icon.IconManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@YSDKSupportVersion("1.0.0")
public class LoginManager {
    /**
     * Filled by the static initializer, so it is non-null once the class is loaded.
     * ConcurrentLinkedQueue lets listeners be added and iterated from different threads without
     * locking.
     */
    private static volatile ConcurrentLinkedQueue loginListeners = null;
    private static volatile LoginManager instance;
    private UserDelegate delegate;
    /**
     * Only the constructor and a delegated onResume write this field, and both set it to true.
     */
    private boolean resumed;

    static {
        LoginManager.loginListeners = new ConcurrentLinkedQueue();
    }

    private LoginManager() {
        this.resumed = true;
    }

    /**
     * Rejects null and any listener already in the queue, compared with equals. Adding the same
     * instance twice returns true, then false. Both the success path and the rejection path log at
     * error level.
     */
    public static boolean addLoginListener(UserLoginListener listener) {
        String message;
        if(listener != null && LoginManager.loginListeners != null) {
            if(!LoginManager.loginListeners.contains(listener)) {
                Logger2.error("YSDK UserAPI", "add innerListener");
                LoginManager.loginListeners.add(listener);
                return true;
            }
            else {
                message = "add innerListener again";
            }
        }
        else {
            message = "mInnerListener or innerListener is null";
        }

        Logger2.error("YSDK UserAPI", message);
        return false;
    }

    /**
     * Returns the shared queue itself, so callers see, and can change, the same listeners that
     * addLoginListener fills.
     */
    public static ConcurrentLinkedQueue getLoginListeners() {
        return LoginManager.loginListeners;
    }

    public static LoginManager getInstance() {
        if(LoginManager.instance == null) {
            synchronized (LoginManager.class) {
                if(LoginManager.instance == null) {
                    LoginManager.instance = new LoginManager();
                }
            }
        }

        return LoginManager.instance;
    }

    /**
     * Numeric fields are stored as decimal strings, for example roleLevel 12 becomes "12". extMap
     * is merged last, so a key such as "roleId" in it overrides the argument. Any exception while
     * building or reporting goes to ErrorReporter.reportError and is not rethrown.
     */
    public static void reportRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleCTime, long roleLevel, long roleLevelMTime, HashMap extMap) {
        try {
            HashMap info = new HashMap();
            info.put("zoneId", zoneId);
            info.put("zoneName", zoneName);
            info.put("roleId", roleId);
            info.put("roleName", roleName);
            info.put("roleCTime", String.valueOf(roleCTime));
            info.put("roleLevel", String.valueOf(roleLevel));
            info.put("roleLevelMTime", String.valueOf(roleLevelMTime));
            if(extMap != null) {
                info.putAll(extMap);
            }

            ErrorReporter.reportEventWithUser("YSDK_User_Role_Info", 0, "user role info", info, System.currentTimeMillis(), true);
        }
        catch(Exception e) {
            ErrorReporter.reportError(null, e);
        }
    }

    /**
     * Caches only a found delegate. A null result is retried on the next call.
     */
    private UserDelegate getDelegate() {
        if(this.delegate != null) {
            return this.delegate;
        }

        ModuleRegistry registry = ModuleRegistry.getInstance();
        if(registry != null) {
            Module module = registry.getModule("user");
            if(module instanceof UserDelegate) {
                this.delegate = (UserDelegate)module;
            }
        }

        return this.delegate;
    }

    /**
     * Writes into the caller's object and returns its platform field. With a delegate, the stored
     * record is copied in. Without one, it sets platform None, ret 1 and flag 3100. If resumed
     * were false, it would set the same values plus msg. Both failure paths therefore return
     * ePlatform.None.val().
     */
    public int fillLoginRecord(UserLoginRet loginRet) {
        if(this.resumed) {
            UserDelegate userDelegate = this.getDelegate();
            if(userDelegate != null) {
                loginRet.copy(userDelegate.getLoginRecord());
            }
            else {
                Logger2.warn("YSDK UserAPI", MessageText.format("getLoginRecord"));
                loginRet.platform = ePlatform.None.val();
                loginRet.ret = 1;
                loginRet.flag = 3100;
            }
        }
        else {
            Logger2.warn("YSDK UserAPI", "YSDKApi.onResume hava not beed called");
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.platform = ePlatform.None.val();
            loginRet.msg = "YSDKApi.onResume hava not beed called";
        }

        return loginRet.platform;
    }

    public void autoLogin() {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.autoLogin();
        }
        else {
            Logger2.warn("YSDK UserAPI", MessageText.format("autoLogin"));
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Logger2.warn(" YSDK_LOGIN_QQ", MessageText.format("onActivityResult"));
        }
    }

    public void onPause(Activity activity) {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.onPause(activity);
            return;
        }

        Logger2.warn("YSDK UserAPI", MessageText.format("onPause"));
    }

    public void handleIntent(Intent intent) {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.handleIntent(intent);
        }
        else {
            Logger2.warn("YSDK UserAPI", MessageText.format("handleIntent"));
        }
    }

    public void login(ePlatform platform) {
        Logger2.info("YSDK_DOCTOR", "login");
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.login(platform);
        }
        else {
            Logger2.warn("YSDK_LOGIN_CORE", MessageText.format("login"));
        }
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener relationListener) {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.queryUserInfo(platform, relationListener);
            return;
        }

        Logger2.warn(" YSDK_LOGIN_QQ", MessageText.format("queryUserInfo"));
    }

    public void setUserListener(UserListener userListener) {
        Logger2.info("YSDK_DOCTOR", "setUserListener");
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.setUserListener(userListener);
        }
        else {
            Logger2.warn("YSDK UserAPI", MessageText.format("setUserListener"));
        }
    }

    public boolean switchUser(boolean toLaunchUser) {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            return userDelegate.switchUser(toLaunchUser);
        }

        Logger2.warn("YSDK UserAPI", MessageText.format("switchUser"));
        return false;
    }

    /**
     * resumed is set only after the delegate has handled the call; without a delegate the flag
     * stays as it was.
     */
    public void onResume(Activity activity) {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.onResume(activity);
            this.resumed = true;
        }
        else {
            Logger2.warn("YSDK UserAPI", MessageText.format("onResume"));
        }
    }

    public void notifyLoginAsync(UserLoginRet loginRet) {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.notifyLoginAsync(loginRet);
        }
        else {
            Logger2.warn("YSDK_LOGIN_CORE", MessageText.format("notifyLoginAsync"));
        }
    }

    public ePlatform getLoginPlatform() {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            return userDelegate.getLoginPlatform();
        }

        Logger2.info(" YSDK_LOGIN_QQ", MessageText.format("getLoginPlatform"));
        return ePlatform.None;
    }

    /**
     * Unlike fillLoginRecord, this ignores resumed and returns the delegate's object directly. Its
     * fallback is a new record with only ret set to 1, leaving flag and platform at their
     * defaults.
     */
    public UserLoginRet getLoginRecord() {
        UserLoginRet loginRet = null;
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            loginRet = userDelegate.getLoginRecord();
        }
        else {
            Logger2.warn("YSDK UserAPI", MessageText.format("getLoginRecord"));
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
        }

        return loginRet;
    }

    public String getRegisterChannelId() {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            return userDelegate.getRegisterChannelId();
        }

        Logger2.warn("YSDK UserAPI", MessageText.format("getRegisterChannelId"));
        return "";
    }

    public ePlatform getStartPlatform() {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            return userDelegate.getStartPlatform();
        }

        Logger2.warn(" YSDK_LOGIN_QQ", MessageText.format("getStartPlatform"));
        return ePlatform.None;
    }

    public void localLogin() {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.localLogin();
        }
        else {
            Logger2.warn("YSDK UserAPI", MessageText.format("localLogin"));
        }
    }

    public void logout() {
        UserDelegate userDelegate = this.getDelegate();
        if(userDelegate != null) {
            userDelegate.logout();
        }
        else {
            Logger2.warn("YSDK_LOGIN_CORE", MessageText.format("logout"));
        }
        // Runs whether or not a delegate existed, so IconManager gets either the delegate's record
        // after logout or the ret 1 fallback.
        IconManager.getInstance().OnLoginNotify(getLoginRecord());
    }
}
