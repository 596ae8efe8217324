/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.adapter.gdt;

/** The built-in gdt adapter; its network SDK here is the local stand-in. */
public class GdtAdapterConfiguration {
    public String getNetworkSdkVersion() {
        return "gdt-stand-in";
    }
}
