package com.tencent.ysdk.shell.framework.shower;

/**
 * A shower, handed its action object once (the shower half of the action/shower pair).
 */
public interface Shower {
    /**
     * The parameter is typed Object, so no type is checked at the call.
     */
    void setAction(Object action);
}
