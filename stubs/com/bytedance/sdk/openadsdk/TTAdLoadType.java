/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the game calls. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD
}
