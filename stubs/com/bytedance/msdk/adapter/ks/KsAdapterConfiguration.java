/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.adapter.ks;

/** The built-in ks adapter; its network SDK here is the local stand-in. */
public class KsAdapterConfiguration {
    public String getNetworkSdkVersion() {
        return "ks-stand-in";
    }
}
