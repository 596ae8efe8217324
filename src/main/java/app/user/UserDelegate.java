package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

/**
 * Implemented by the module registered as "user"; LoginManager forwards every call to it and
 * supplies defaults when it is absent.
 */
public interface UserDelegate {
    void autoLogin();

    void notifyLoginAsync(UserLoginRet loginRet);

    void localLogin();

    void setUserListener(UserListener userListener);

    void handleIntent(Intent arg1);

    void onResume(Activity arg1);

    void onPause(Activity arg1);

    void logout();

    ePlatform getStartPlatform();

    void login(ePlatform arg1);

    UserLoginRet getLoginRecord();

    boolean switchUser(boolean arg1);

    void queryUserInfo(ePlatform arg1, UserRelationListener arg2);

    ePlatform getLoginPlatform();

    String getRegisterChannelId();

    void onActivityResult(int arg1, int arg2, Intent arg3);
}
