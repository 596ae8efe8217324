/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.api.v2.ad.custom.init;

/** A custom network adapter registered with the mediation SDK. */
public abstract class GMCustomAdapterConfiguration {
    public abstract String getNetworkSdkVersion();
}
