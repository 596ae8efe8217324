/*
 * Operations the user module must provide so that LoginManager can forward login, lifecycle,
 * listener and query calls to it. LoginManager uses an implementation only when the module named
 * "user" is an instance of this interface.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserDelegate {
    void autoLogin();

    void notifyLoginAsync(UserLoginRet loginRet);

    void localLogin();

    void setUserListener(UserListener userListener);

    void handleIntent(Intent intent);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void logout();

    ePlatform getStartPlatform();

    void login(ePlatform platform);

    /**
     * LoginManager both returns this object as-is and copies it into a caller's record in
     * fillLoginRecord.
     */
    UserLoginRet getLoginRecord();

    boolean switchUser(boolean toLaunchUser);

    void queryUserInfo(ePlatform platform, UserRelationListener relationListener);

    ePlatform getLoginPlatform();

    String getRegisterChannelId();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
