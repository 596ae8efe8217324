/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.adapter.pangle;

/** The built-in pangle adapter; its network SDK here is the local stand-in. */
public class PangleAdapterConfiguration {
    public String getNetworkSdkVersion() {
        return "pangle-stand-in";
    }
}
