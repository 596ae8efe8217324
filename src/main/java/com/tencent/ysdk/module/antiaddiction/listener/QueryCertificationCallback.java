package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * The game's callback for the real-name certification state.
 */
public interface QueryCertificationCallback {
}
