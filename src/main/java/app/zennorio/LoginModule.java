package app.zennorio;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Login operations the cloud game code calls. getLoginInfo and getLoginResult are separate
 * members, and setLoginResult stores a result supplied from outside.
 */
public interface LoginModule {
    void autoLogin();

    void addUserListener(UserListener listener);

    WakeupRet handleWakeupIntent(Intent intent);

    void addRelationListener(UserRelationListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void login();

    void refreshLogin();

    void logout();

    Object getUserObject();

    void setAutoLogin(boolean autoLogin);

    void setLoginResult(UserLoginRet loginResult);

    UserLoginRet getLoginInfo();

    UserLoginRet getLoginResult();
}
