package app.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import app.cg.login.init.CloudLoginHandler;
import app.pritedor.cloud.EnvManager;
import app.zennorio.AutoLoginTask;
import app.zennorio.CgLoginSupport;
import app.zennorio.GameDurationReport;
import app.zennorio.LoginModule;
import base.common.log.Logger2;
import base.module.Module;
import base.module.ModuleRegistry;
import zenvario.AntiAddictManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * The module "user", LoginManager's delegate. It hands each call to the login module of the
 * platform (QQ "user_qq", WX "user_wx", the WX QR screen, Guest "user_guest"; in a cloud
 * environment logins go to the cloud module "user_cloud") and passes every result on: to the login
 * listeners, then to the game. It remembers across starts which module holds the login.
 */
public class UserModule extends Module implements UserDelegate {
    private static final String TAG = "YSDK_USER";
    /**
     * The order in which handleIntent and onActivityResult ask the modules; the first one that
     * claims an intent or result wins.
     */
    private static final String[] LOGIN_MODULES = {"user_qq", "user_wx", "user_guest", "user_cloud"};
    private UserListener gameListener;
    /** Name of the login module of the last successful login, null when logged out. */
    private String current;
    private ePlatform startPlatform = ePlatform.None;

    public UserModule() {
        moduleName = "user";
    }

    @Override
    public void init() {
        super.init();
        // Restores which module held the login at the last start, so local and auto login go to
        // it.
        current = prefs().getString("module", null);
        new AutoLoginTask().start();
        new GameDurationReport().start();
    }

    private static SharedPreferences prefs() {
        return FrameworkEnv.getInstance().getContext().getSharedPreferences("ysdk_user", Context.MODE_PRIVATE);
    }

    /**
     * PriteDor maps to the cloud module. Any other platform, None included, gives null, which
     * loginModule turns into no module.
     */
    private static String moduleNameOf(ePlatform platform) {
        switch (platform) {
            case QQ:
                return "user_qq";
            case WX:
                return "user_wx";
            case Guest:
                return "user_guest";
            case PriteDor:
                return "user_cloud";
            default:
                return null;
        }
    }

    /**
     * The registered login module of that name, listening to it; null when there is none.
     */
    private LoginModule loginModule(final String name) {
        // A null name, an unregistered name, or a module that is not a LoginModule all give null.
        Module module = name == null ? null : ModuleRegistry.getInstance().getModule(name);
        if (!(module instanceof LoginModule)) {
            return null;
        }
        ((LoginModule) module).addUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                onLoginResult(name, ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                if (gameListener != null) {
                    gameListener.OnRelationNotify(ret);
                }
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                if (gameListener != null) {
                    gameListener.OnWakeupNotify(ret);
                }
            }
        });
        return (LoginModule) module;
    }

    /**
     * Every login result: a success makes its module the one holding the login; each login
     * listener hears it, then the game.
     */
    private void onLoginResult(String name, UserLoginRet ret) {
        Logger2.info(TAG, "login result of " + name + ": " + ret);
        // Only a success (flag 0) moves the login to this module and stores its name; a failure
        // leaves the previous holder.
        if (ret.flag == 0) {
            current = name;
            prefs().edit().putString("module", name).apply();
        }
        // Order: the cloud handler, then each login listener with its own copy, then the game with
        // the original.
        CloudLoginHandler.getInstance().handleLoginResult(ret);
        for (Object listener : LoginManager.getLoginListeners()) {
            ((UserLoginListener) listener).OnLoginNotify(new UserLoginRet(ret));
        }
        if (gameListener != null) {
            gameListener.OnLoginNotify(ret);
        }
    }

    /**
     * Builds a result holding only flag and msg, so a missing module reaches the listeners like
     * any failed login. Its nonzero flag never changes current.
     */
    private void notifyFailure(String name, int flag, String msg) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.msg = msg;
        onLoginResult(name, ret);
    }

    @Override
    public void setUserListener(UserListener userListener) {
        gameListener = userListener;
    }

    @Override
    public void login(ePlatform platform) {
        Logger2.info(TAG, "login " + platform);
        // In a cloud environment, every platform's login goes to the cloud module if it is a
        // CgLoginSupport; otherwise the platform's own module is used.
        if (EnvManager.getInstance().isCloudEnv()) {
            Module cloud = ModuleRegistry.getInstance().getModule("user_cloud");
            if (cloud instanceof CgLoginSupport) {
                // Looked up only to attach the listener, so the cloud module's results are
                // reported as "user_cloud".
                loginModule("user_cloud");
                ((CgLoginSupport) cloud).loginWith(platform);
                return;
            }
        }
        String name = moduleNameOf(platform);
        LoginModule module = loginModule(name);
        if (module == null) {
            // An unmapped platform reaches here with a null name and is reported with code 3100.
            notifyFailure(name, 3100, "no login module for " + platform);
            return;
        }
        module.login();
    }

    @Override
    public void localLogin() {
        // current is null when logged out, so that case fails with 3100.
        LoginModule module = loginModule(current);
        if (module == null) {
            notifyFailure(null, 3100, "no local login record");
            return;
        }
        module.loginWithLocalRecord(false);
    }

    @Override
    public void autoLogin() {
        // Unlike localLogin, nothing is reported when no module holds the login.
        LoginModule module = loginModule(current);
        if (module != null) {
            module.loginWithLocalRecord(true);
        }
    }

    /**
     * A launch by a platform's app goes to the game as a WakeupRet: 3301 when no one is logged in
     * (then the launch record logs in), 3302 for the same account (the stored record logs in),
     * 3303 for another account (the game picks one with switchUser). Any other start logs in
     * from the stored record, if there is one.
     */
    @Override
    public void handleIntent(Intent intent) {
        // The first module that turns the intent into a WakeupRet handles it; the rest are not
        // asked.
        for (String name : LOGIN_MODULES) {
            LoginModule module = loginModule(name);
            WakeupRet wakeup = module == null ? null : module.handleWakeupIntent(intent);
            if (wakeup != null) {
                onWakeup(module, wakeup);
                return;
            }
        }
        // Only when a module held the login; otherwise a plain start does nothing.
        if (current != null) {
            localLogin();
        }
    }

    private void onWakeup(LoginModule module, WakeupRet wakeup) {
        // Kept for switchUser, which logs in through this platform's module.
        startPlatform = ePlatform.getEnum(wakeup.platform);
        UserLoginRet record = getLoginRecord();
        // A nonzero ret counts as no one logged in.
        if (record.ret != 0) {
            wakeup.flag = 3301;
            wakeup.msg = "need login";
        } else if (record.platform == wakeup.platform && record.open_id.equals(wakeup.open_id)) {
            wakeup.flag = 3302;
            wakeup.msg = "same account";
        } else {
            wakeup.flag = 3303;
            wakeup.msg = "diff account";
        }
        Logger2.info(TAG, "wakeup: " + wakeup);
        // The game hears the flag before any login starts.
        if (gameListener != null) {
            gameListener.OnWakeupNotify(wakeup);
        }
        // For 3303 nothing logs in until the game calls switchUser.
        if (wakeup.flag == 3301) {
            module.loginWithLaunchRecord();
        } else if (wakeup.flag == 3302) {
            localLogin();
        }
    }

    /**
     * After a launch by another account: true logs in with the launch record, false keeps the
     * stored login. False when the game was not launched with a record.
     */
    @Override
    public boolean switchUser(boolean toLaunchUser) {
        String name = moduleNameOf(startPlatform);
        LoginModule launch = loginModule(name);
        // Both answers need a launch record in the start platform's module; without it nothing
        // changes.
        if (launch == null || launch.getLaunchRecord() == null) {
            return false;
        }
        if (!toLaunchUser) {
            localLogin();
            return true;
        }
        // Only a login held by a different module is logged out first.
        if (current != null && !current.equals(name)) {
            logout();
        }
        launch.loginWithLaunchRecord();
        return true;
    }

    @Override
    public void notifyLoginAsync(final UserLoginRet loginRet) {
        // Posted to the framework's looper 0, so every listener hears the result on that thread,
        // not on the caller's.
        new Handler(FrameworkEnv.getInstance().getLooper(0)).post(new Runnable() {
            @Override
            public void run() {
                // The name comes from the result's platform. An unmapped platform gives null, and
                // a success then sets current to null.
                onLoginResult(moduleNameOf(ePlatform.getEnum(loginRet.platform)), loginRet);
            }
        });
    }

    @Override
    public void queryUserInfo(ePlatform platform, UserRelationListener relationListener) {
        LoginModule module = loginModule(moduleNameOf(platform));
        if (module != null) {
            module.queryUserInfo(relationListener);
            return;
        }
        UserRelationRet ret = new UserRelationRet();
        ret.platform = platform.val();
        ret.flag = 3100;
        ret.msg = "no login module for " + platform;
        // The failure goes to the caller's listener if one is given, otherwise to the game's,
        // never both.
        if (relationListener != null) {
            relationListener.OnRelationNotify(ret);
        } else if (gameListener != null) {
            gameListener.OnRelationNotify(ret);
        }
    }

    @Override
    public void logout() {
        // The module is found through current, so it is logged out before current is cleared.
        LoginModule module = loginModule(current);
        if (module != null) {
            module.logout();
        }
        AntiAddictManager.getInstance().onLogout();
        current = null;
        prefs().edit().remove("module").apply();
    }

    @Override
    public UserLoginRet getLoginRecord() {
        LoginModule module = loginModule(current);
        // With no holding module, a fresh empty record.
        return module != null ? module.getLoginResult() : new UserLoginRet();
    }

    @Override
    public ePlatform getLoginPlatform() {
        UserLoginRet record = getLoginRecord();
        // None unless the record's ret is 0.
        return record.ret == 0 ? ePlatform.getEnum(record.platform) : ePlatform.None;
    }

    @Override
    public ePlatform getStartPlatform() {
        return startPlatform;
    }

    @Override
    public String getRegisterChannelId() {
        return getLoginRecord().getRegChannel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String name : LOGIN_MODULES) {
            LoginModule module = loginModule(name);
            // Stops at the first module that consumes the result.
            if (module != null && module.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        Logger2.debug(TAG, "onResume " + activity);
    }

    @Override
    public void onPause(Activity activity) {
        AntiAddictManager.getInstance().onAppBackground();
    }
}
