/*
 * Forwards guest login calls to whatever module the module registry holds under "user_guest",
 * provided that module is a LoginModule. A single lazily created instance serves all callers. Each
 * public method first resolves the handler through findHandler, which caches it once found. Until
 * a handler is found, listener registration, login and logout only log, and getLoginRet returns a
 * failure result.
 */
package guest.login;

import base.common.log.Logger2;
import base.common.text.MessageText;
import base.module.Module;
import base.module.ModuleRegistry;

import app.zennorio.LoginModule;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

@YSDKSupportVersion("1.2.3")
public class GuestLoginManager {

    /**
     * Cached guest handler; it stays null until a lookup finds a LoginModule, and once set it is
     * never cleared.
     */
    private LoginModule guestHandler;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile GuestLoginManager instance = null;

    private GuestLoginManager() {
    }

    public static GuestLoginManager getInstance() {
        if (instance == null) {
            synchronized (GuestLoginManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new GuestLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached handler or looks it up; yields null when the registry is absent or the
     * module is missing or of another type (instanceof is false for null), so the next call
     * retries the lookup.
     */
    private LoginModule findHandler() {
        if (guestHandler != null) {
            return guestHandler;
        }
        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry != null) {
            Module userGuest = registry.getModule("user_guest");
            if (userGuest instanceof LoginModule) {
                guestHandler = (LoginModule) userGuest;
            }
        }
        return guestHandler;
    }

    public void setUserListener(UserListener listener) {
        LoginModule handler = findHandler();
        if (handler != null) {
            handler.addUserListener(listener);
        } else {
            Logger2.info("YSDK_LOGIN_GUEST", MessageText.format("setUserListener"));
        }
    }

    /**
     * Without a registered guest module the result is ret 1, flag 1005.
     */
    public UserLoginRet getLoginRet() {
        LoginModule handler = findHandler();
        if (handler != null) {
            return handler.getLoginResult();
        }

        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 1005;
        return ret;
    }

    public void login() {
        LoginModule handler = findHandler();
        if (handler != null) {
            handler.login();
        } else {
            Logger2.warn("YSDK_LOGIN_GUEST", MessageText.format("login"));
        }
    }

    public void logout() {
        LoginModule handler = findHandler();
        if (handler != null) {
            handler.logout();
        } else {
            Logger2.warn("YSDK_LOGIN_GUEST", MessageText.format("logout"));
        }
    }
}
