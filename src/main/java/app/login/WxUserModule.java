/*
 * Runs the WeChat login as a Module. login opens the QR screen, handleWakeupIntent takes its
 * result, and VerifyCallback turns a backend answer into a login record, passing it through the
 * anti-addiction rules before accept keeps it in memory and in the ysdk_wx_login preferences. The
 * listener hears of a success only after the profile request answers. init reloads the stored
 * record, loginWithLocalRecord sends its tokens back for verification, and logout clears both
 * copies; record is the state these paths share.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.login.wxqrcode.WxQRCodeActivity;
import app.login.wxrequest.WxFirstLoginResponse;
import app.login.wxrequest.WxUserInfoRequest;
import app.login.wxrequest.WxUserInfoResponse;
import app.login.wxrequest.WxVerifyCodeRequest;
import app.login.wxrequest.WxVerifyLoginRequest;
import app.login.wxuser.UserInfoStore;
import app.zennorio.LoginModule;
import app.zennorio.UserInfo;
import base.common.log.Logger2;
import base.module.Module;
import sdk.shell.core.lib.module.antiaddiction.rule.LoginRule;
import zenvario.AntiAddictManager;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import org.json.JSONObject;

/**
 * The WeChat login module "user_wx": login shows the QR-code screen, whose onResp intent
 * (FrameworkEnv.dispatchLoginIntent) comes back here. The auth code is exchanged for tokens with
 * the backend, the profile is fetched and stored, then the game hears the result. The login is
 * kept across starts, and a local login checks its tokens with the backend.
 */
public class WxUserModule extends Module implements LoginModule {
    private static final String TAG = "YSDK_USER_WX";
    /** Token types of a WeChat login record. */
    private static final int TOKEN_ACCESS = 3;
    private static final int TOKEN_REFRESH = 5;
    /**
     * Only one listener is held; a later addUserListener replaces the earlier one.
     */
    private UserListener listener;
    /** The current login, null when logged out. */
    private UserLoginRet record;

    public WxUserModule() {
        moduleName = "user_wx";
    }

    /**
     * The file holds only the "record" key, so logout clears the whole file.
     */
    private static SharedPreferences prefs() {
        return FrameworkEnv.getInstance().getContext().getSharedPreferences("ysdk_wx_login", Context.MODE_PRIVATE);
    }

    @Override
    public void init() {
        super.init();
        try {
            // No stored record parses as {} and leaves record null; a stored record missing any
            // field throws, is logged, and also leaves it null.
            JSONObject json = new JSONObject(prefs().getString("record", "{}"));
            if (json.has("openid")) {
                record = toRecord(json.getString("openid"), json.getString("atk"), json.getLong("expire"),
                        json.getString("rtk"), json.getString("pf"), json.getString("pfKey"), json.getString("regChannel"));
            }
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
    }

    /**
     * Builds a successful WX login: ret and flag 0, the access token with its expiry in epoch
     * seconds, and the refresh token with no expiry set.
     */
    private static UserLoginRet toRecord(String openId, String atk, long expire, String rtk, String pf, String pfKey, String regChannel) {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = ePlatform.WX.val();
        ret.open_id = openId;
        ret.pf = pf;
        ret.pf_key = pfKey;
        ret.setRegChannel(regChannel);
        ret.getTokenByType(TOKEN_ACCESS).value = atk;
        ret.getTokenByType(TOKEN_ACCESS).expiration = expire;
        ret.getTokenByType(TOKEN_REFRESH).value = rtk;
        return ret;
    }

    /**
     * With no listener set the result is only logged.
     */
    private void notifyLogin(UserLoginRet ret) {
        Logger2.info(TAG, "login notify " + ret.flag);
        if (listener != null) {
            listener.OnLoginNotify(ret);
        }
    }

    /**
     * flag is the login outcome the game sees; errorCode carries the lower-level code behind it.
     */
    private void notifyFailure(int flag, int errorCode, String msg) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = ePlatform.WX.val();
        ret.flag = flag;
        ret.errorCode = errorCode;
        ret.msg = msg;
        notifyLogin(ret);
    }

    /**
     * The backend's answer to a code or token login; loginType 0 is the QR login, 1 and 2 the
     * local and the automatic login. recheck: the check again the anti-addiction rules asked for.
     */
    private class VerifyCallback implements NetCallback<WxFirstLoginResponse> {
        private final int loginType;
        private final boolean recheck;

        VerifyCallback(int loginType, boolean recheck) {
            this.loginType = loginType;
            this.recheck = recheck;
        }

        @Override
        public void onResponse(final WxFirstLoginResponse rsp) {
            // Code 1200 (no real name registered) still carries the login data for the rules.
            if (rsp.ret != 0 && rsp.flag != 1200) {
                // A failed QR login gives flag 2003, a failed local or automatic one 3100, with
                // the backend's flag as errorCode. A failed recheck also tells the anti-addiction
                // manager the register window is closed.
                notifyFailure(loginType == 0 ? 2003 : 3100, rsp.flag, rsp.msg);
                if (recheck) {
                    AntiAddictManager.getInstance().onRegisterWindowClose();
                }
                return;
            }
            // The expiry is absolute: at 1,000,000,000 seconds with expiresIn 7200 it stores
            // 1,000,007,200.
            final UserLoginRet ret = toRecord(rsp.openId, rsp.accessToken, System.currentTimeMillis() / 1000 + rsp.expiresIn,
                    rsp.refreshToken, rsp.pf, rsp.pfKey, rsp.regChannel);
            ret.msg = rsp.msg;
            ret.setUserType(rsp.first);
            ret.setLoginType(loginType);
            // The anti-addiction rules decide how the login ends; an automatic login (type 2)
            // skips them and goes straight on to the game.
            if (loginType != 2 && AntiAddictManager.getInstance().checkLoginRules(rsp.judgeLoginData, rsp.visitorLoginData, new LoginRule() {
                @Override
                public void onVisitor() {
                    ret.msg = "visitor login";
                    accept(ret, rsp);
                }

                @Override
                public void onPass(AntiAddictRet pass) {
                    accept(ret, rsp);
                }

                @Override
                public void onUnverified() {
                    // Not registered: flag 3101, and nothing is stored.
                    notifyFailure(3101, 0, "user not register realname");
                }

                @Override
                public void onNeedRegister() {
                    // Registration needed: flag 3103, and nothing is stored.
                    notifyFailure(3103, 0, "user need register realname");
                }

                @Override
                public void onError(int code) {
                    // A rules error sends the token login again with this response's tokens and
                    // recheck set, keeping the loginType, so even a QR login is rechecked through
                    // the token request.
                    NetManager.getInstance().send(new WxVerifyLoginRequest(loginType, ret.open_id, rsp.accessToken, rsp.refreshToken,
                            ret.getRegChannel(), 1, new VerifyCallback(loginType, true)));
                }
            }, recheck)) {
                return;
            }
            accept(ret, rsp);
        }
    }

    /** Keeps the login, then the game hears of it once the profile is stored (WxUserInfoResponse). */
    private void accept(final UserLoginRet ret, WxFirstLoginResponse rsp) {
        // The in-memory record is replaced before the profile request, so getLoginResult shows the
        // new login before the game is told of it.
        record = ret;
        try {
            // Saved under the same keys init reads; a JSON error skips the save but the login
            // still goes on.
            prefs().edit().putString("record", new JSONObject().put("openid", ret.open_id).put("atk", rsp.accessToken)
                    .put("expire", ret.getTokenByType(TOKEN_ACCESS).expiration).put("rtk", rsp.refreshToken)
                    .put("pf", ret.pf).put("pfKey", ret.pf_key).put("regChannel", ret.getRegChannel()).toString()).apply();
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
        // Once the profile response arrives, whatever it holds, the listener gets ret.
        NetManager.getInstance().send(new WxUserInfoRequest(ret.open_id, rsp.accessToken, new NetCallback<WxUserInfoResponse>() {
            @Override
            public void onResponse(WxUserInfoResponse info) {
                notifyLogin(ret);
            }
        }));
    }

    @Override
    public void login() {
        Context context = FrameworkEnv.getInstance().getContext();
        // NEW_TASK is needed to start an Activity from a context that is not an Activity.
        context.startActivity(new Intent(context, WxQRCodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Takes the QR screen's onResp intent: an auth code goes to the backend, a cancel or an error
     * ends the login. Never a wakeup, so always null.
     */
    @Override
    public WakeupRet handleWakeupIntent(Intent intent) {
        // Only the QR screen's onResp intent for the YSDKAuthLogin transaction is handled;
        // anything else returns null with no effect.
        if (intent == null || !"onResp".equals(intent.getStringExtra("wx_callback"))
                || !"YSDKAuthLogin".equals(intent.getStringExtra("wx_transaction"))) {
            return null;
        }
        // A missing error code defaults to the general error, so it ends as failure 2003.
        int errCode = intent.getIntExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_NormalErr.getCode());
        if (errCode == OAuthErrCode.WechatAuth_Err_OK.getCode()) {
            // The code exchange runs as loginType 0 without a recheck.
            NetManager.getInstance().send(new WxVerifyCodeRequest("", intent.getStringExtra("wx_code"), 0, new VerifyCallback(0, false)));
        } else if (errCode == OAuthErrCode.WechatAuth_Err_Cancel.getCode()) {
            notifyFailure(2002, errCode, "wx user cancel");
        } else {
            notifyFailure(2003, errCode, intent.getStringExtra("wx_errStr"));
        }
        return null;
    }

    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        // Type 2, the automatic login, later skips the anti-addiction rules in VerifyCallback.
        int loginType = autoLogin ? 2 : 1;
        if (record == null) {
            // No stored login fails with 3100, the same flag as a failed token verification.
            notifyFailure(3100, 0, "no local wx login");
            return;
        }
        // The stored access and refresh tokens are sent for the backend to verify; its answer
        // decides the login.
        NetManager.getInstance().send(new WxVerifyLoginRequest(loginType, record.open_id, record.getTokenByType(TOKEN_ACCESS).value,
                record.getTokenByType(TOKEN_REFRESH).value, record.getRegChannel(), 1, new VerifyCallback(loginType, false)));
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger2.info(TAG, "WX has no launch record");
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet loginResult) {
        Logger2.info(TAG, "WX not support loginWithCloudRecord");
    }

    @Override
    public void refreshLogin() {
        Logger2.info(TAG, "WX not support this kind of login");
    }

    @Override
    public void logout() {
        // Clears the record in memory and the stored file; the listener is not told.
        record = null;
        prefs().edit().clear().apply();
    }

    @Override
    public void addUserListener(UserListener listener) {
        this.listener = listener;
    }

    /**
     * The stored profile of the logged-in user; flag 3201 when there is none.
     */
    @Override
    public void queryUserInfo(UserRelationListener relationListener) {
        UserRelationRet ret = new UserRelationRet();
        ret.platform = ePlatform.WX.val();
        // The profile is looked up by the current openid; none is found when logged out.
        UserInfo info = record == null ? null : UserInfoStore.load(record.open_id);
        if (info != null) {
            ret.ret = 0;
            ret.flag = 0;
            ret.persons.add(info);
        } else {
            ret.flag = 3201;
        }
        // The listener passed in takes the result; without one the module's listener gets it, and
        // with neither it is dropped.
        if (relationListener != null) {
            relationListener.OnRelationNotify(ret);
        } else if (listener != null) {
            listener.OnRelationNotify(ret);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public Object getUserObject() {
        return ePlatform.WX.val();
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return null;
    }

    @Override
    public UserLoginRet getLoginResult() {
        // A new UserLoginRet built from record, or a blank one when logged out.
        return record != null ? new UserLoginRet(record) : new UserLoginRet();
    }
}
