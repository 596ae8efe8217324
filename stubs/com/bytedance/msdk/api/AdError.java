/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
