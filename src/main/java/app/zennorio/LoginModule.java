package app.zennorio;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * One platform's login module (QQ, WX, Guest, cloud), driven by the "user" module. getLaunchRecord
 * and getLoginResult (the current record) are separate members, and loginWithCloudRecord logs in
 * with a record supplied from outside.
 */
public interface LoginModule {
    void loginWithLaunchRecord();

    void addUserListener(UserListener listener);

    WakeupRet handleWakeupIntent(Intent intent);

    void queryUserInfo(UserRelationListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void login();

    void refreshLogin();

    void logout();

    Object getUserObject();

    void loginWithLocalRecord(boolean autoLogin);

    void loginWithCloudRecord(UserLoginRet loginResult);

    UserLoginRet getLaunchRecord();

    UserLoginRet getLoginResult();
}
