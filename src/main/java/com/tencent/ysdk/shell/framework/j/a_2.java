package com.tencent.ysdk.shell.framework.j;

/**
 * An action a shower can run (the action half of the action/shower pair).
 */
public interface a_2 {
    void a();
}
