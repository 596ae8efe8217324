package sdk.shell.core.lib.module.antiaddiction.rule;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * The answer of the anti-addiction login rules to a login flow.
 */
public interface LoginRule {
    /**
     * The user may play as a visitor, without a real name.
     */
    void onVisitor();

    /**
     * ret is the login's limit notice, or a blank one with ret 0 when there is none.
     */
    void onPass(AntiAddictRet ret);

    /** No real name yet: flag 3101. */
    void onUnverified();

    /** Must register a real name: flag 3103. */
    void onNeedRegister();

    /** Check the rules again. */
    void onError(int code);
}
