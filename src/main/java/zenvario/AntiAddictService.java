/*
 * Declares what the anti-addiction module has to offer: state and identity queries, setters for
 * listeners and callbacks, reporting of poll results and play time, login rule checks, and
 * lifecycle hooks for start, background, logout and reset.
 */
package zenvario;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import sdk.shell.core.lib.module.antiaddiction.rule.LoginRule;

import org.json.JSONObject;

/**
 * Contract for the module registered as "zenvaRio"; AntiAddictManager only reaches it through
 * ModuleRegistry.
 */
public interface AntiAddictService {

    /**
     * 获取防沉迷的结果
     */
    int getAntiAddictState();

    /**
     * 防沉迷轮询接口返回结果
     */
    void notifyResult(int ret, AntiAddictRet pollRet);

    /**
     * 设置防沉迷回调
     */
    void setListener(AntiAddictListener listener);

    /**
     * Reached through AntiAddictManager.setRegisterCloseListener, which skips the call when no
     * implementation is registered.
     */
    void setRegisterCloseListener(AntiRegisterWindowCloseListener listener);

    /**
     * 向SDK汇报用户游戏时间
     */
    void reportPlayTime(AntiAddictRet pollRet, long playTime);

    /**
     * 设置游戏渠道
     */
    void setChannel(String entranceChannel);

    /**
     * 设置实名
     */
    void setRealNameFlag(boolean setRealNameFlag);

    /**
     * 校验登录时的防沉迷规则
     */
    boolean checkLoginRules(JSONObject loginRules, JSONObject loginRuleExtra,
            LoginRule loginRule, boolean recheck);

    void startAntiAddict();

    /**
     * AntiAddictManager.isVisitor reports a visitor exactly when this returns false and an
     * implementation exists.
     */
    boolean isVerified();

    void setEnabled(boolean isEnable);

    /**
     * With no implementation registered, the manager answers false instead of calling this.
     */
    boolean isMinor();

    void onRegisterWindowClose();

    /**
     * The manager forwards the background event here only when an implementation is registered;
     * otherwise it is silently ignored.
     */
    void onAppBackground();

    void onLogout();

    void setCertificationCallback(
            QueryCertificationCallback certificationCallback);

    void reset();

    /**
     * Asked by the manager only when the YSDK_ZENVARIO_DIALOG_SWITCH config value is false.
     */
    boolean isDialogEnabled();

}
