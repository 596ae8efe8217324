/*
 * Game callbacks for login results, user-info query answers and wake-up launches.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);
    void OnRelationNotify(UserRelationRet ret);
    void OnWakeupNotify(WakeupRet ret);
}
