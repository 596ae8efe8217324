/*
 * Receives a login result; implementations are queued through LoginManager.addLoginListener.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

public interface UserLoginListener {
    void OnLoginNotify(UserLoginRet loginRet);
}
