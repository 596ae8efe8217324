/*
 * Declares three static native methods, told apart only by parameter type: a login result, a
 * relation result and a wakeup result.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class UserNativeCallbacks {
    public static native void a(UserLoginRet loginRet);

    public static native void a(UserRelationRet relationRet);

    public static native void a(WakeupRet wakeupRet);
}
