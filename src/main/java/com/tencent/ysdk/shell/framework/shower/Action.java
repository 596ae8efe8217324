package com.tencent.ysdk.shell.framework.shower;

/**
 * An action a shower can run (the action half of the action/shower pair).
 */
public interface Action {
    /**
     * Takes no arguments and returns nothing; any state lives in the implementation.
     */
    void run();
}
