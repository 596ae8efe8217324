/*
 * Picks and runs the cloud login flow for a login mode. getStrategy composes at most two steps: a
 * cloud state check (StateCheck) that, once it passes, either finishes the login itself or hands
 * control on to the QQ code exchange (CodeLogin). Every failure reaches the LoginCallback from
 * inside a network callback; a successful code exchange goes on to the QQ module instead of the
 * callback.
 */
package app.cg.login.init;

import app.zennorio.LoginModule;
import base.module.Module;
import base.module.ModuleRegistry;

import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import zennorio.login.CloudCheckLoginRequest;
import zennorio.login.CloudCheckLoginResponse;
import zennorio.login.QQCodeLoginRequest;
import zennorio.login.QQCodeLoginResponse;

/**
 * One login strategy per cloud login mode. The modes LoginModeUtil.isKnownMode names (1, 5, 7)
 * check the cloud login state with the cloud login server (CloudCheckLoginV2); modes 4 and 5
 * exchange the cloud host's QQ login code for QQ tokens (QQCodeLogin) and hand them to the QQ
 * module "user_qq", which checks them and tells the game. Any other mode fails with 8004.
 */
public final class LoginStrategyFactory {
    public interface Strategy {
        void login(CgInfo cgInfo, LoginCallback callback);
    }

    private LoginStrategyFactory() {
    }

    /**
     * When both mode tests hold, the state check runs first and chains to the code exchange; when
     * only the four-or-five test holds, the code exchange runs alone; when neither holds, the
     * returned strategy fails at once with 8004.
     */
    public static Strategy getStrategy(final int loginMode) {
        // Built before the known-mode test so the state check can hold it as its next step.
        Strategy codeLogin = LoginModeUtil.isModeFourOrFive(loginMode) ? new CodeLogin() : null;
        if (LoginModeUtil.isKnownMode(loginMode)) {
            return new StateCheck(codeLogin);
        }
        if (codeLogin != null) {
            return codeLogin;
        }
        return new Strategy() {
            @Override
            public void login(CgInfo cgInfo, LoginCallback callback) {
                callback.onLoginFailed(8004, "not support this login mode " + loginMode);
            }
        };
    }

    /**
     * The timestamp is taken at the moment of success, not when the CgInfo was made.
     */
    private static LoginResult resultOf(CgInfo cgInfo) {
        LoginResult result = LoginResult.fromCgInfo(cgInfo);
        result.setTimestamp(System.currentTimeMillis());
        return result;
    }

    /**
     * Checks the cloud login state, then logs in with the next strategy, or succeeds.
     */
    private static final class StateCheck implements Strategy {
        /**
         * Null means the check itself ends the login with success.
         */
        private final Strategy next;

        StateCheck(Strategy next) {
            this.next = next;
        }

        @Override
        public void login(final CgInfo cgInfo, final LoginCallback callback) {
            NetManager.getInstance().send(new CloudCheckLoginRequest(cgInfo, new NetCallback() {
                @Override
                public void onResponse(Object response) {
                    CloudCheckLoginResponse rsp = (CloudCheckLoginResponse) response;
                    // The outer ret is checked before the data-level dataRet; either one nonzero
                    // fails with its own code and message.
                    if (rsp.ret != 0) {
                        callback.onLoginFailed(rsp.ret, rsp.msg);
                    } else if (rsp.dataRet != 0) {
                        callback.onLoginFailed(rsp.dataRet, rsp.dataErrMsg);
                    } else if (next != null) {
                        next.login(cgInfo, callback);
                    } else {
                        LoginResult result = resultOf(cgInfo);
                        // pf and pfKey come from the check response only on this path; a chained
                        // login does not receive them here.
                        result.setPf(rsp.pf, rsp.pfKey);
                        callback.onLoginSuccess(result);
                    }
                }
            }));
        }
    }

    private static final class CodeLogin implements Strategy {
        @Override
        public void login(final CgInfo cgInfo, final LoginCallback callback) {
            NetManager.getInstance().send(new QQCodeLoginRequest(cgInfo, new NetCallback() {
                @Override
                public void onResponse(Object response) {
                    QQCodeLoginResponse rsp = (QQCodeLoginResponse) response;
                    if (rsp.ret != 0) {
                        // The failure code passed on is the response's flag, not its ret.
                        callback.onLoginFailed(rsp.flag, rsp.msg);
                        return;
                    }
                    // The tokens go to the QQ module, not to the LoginCallback; if no module by
                    // that name exists, or it is not a LoginModule, nothing further happens.
                    Module qq = ModuleRegistry.getInstance().getModule("user_qq");
                    if (qq instanceof LoginModule) {
                        ((LoginModule) qq).loginWithCloudRecord(rsp.toLoginResult());
                    }
                }
            }));
        }
    }
}
