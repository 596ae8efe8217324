package com.tencent.ysdk.shell.framework.j;

/**
 * A shower, handed its action object once (the shower half of the action/shower pair).
 */
public interface b_2 {
    void a(Object action);
}
