/*
 * Attaches ad-network details to an AdData record. reportEcpm pulls the platform name, rit id and
 * pre-eCPM out of a GMAdEcpmInfo and hands them to reportAdNetwork. reportAdNetwork adds an SDK
 * version and stores all four values through AdDataHelper.setAdNetworkInfo. The version comes
 * first from the custom adapter configuration that the mediation SDK returns for that name, and
 * otherwise from a built-in adapter matched by name.
 */
package ad.gromore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.adapter.gdt.GdtAdapterConfiguration;
import com.bytedance.msdk.adapter.ks.KsAdapterConfiguration;
import com.bytedance.msdk.adapter.pangle.PangleAdapterConfiguration;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.AdDataHelper;

public final class AdNetworkUtilsKt {

    public static final void reportEcpm(@NonNull AdData adData, @Nullable GMAdEcpmInfo ecpmInfo) {
        // A null ecpmInfo is not an error. All three values are passed as null, so the version
        // lookup then runs with a null name.
        reportAdNetwork(adData,
                ecpmInfo == null ? null : ecpmInfo.getAdNetworkPlatformName(),
                ecpmInfo == null ? null : ecpmInfo.getAdNetworkRitId(),
                ecpmInfo == null ? null : ecpmInfo.getPreEcpm());
    }

    public static final void reportAdNetwork(@NonNull AdData adData, @Nullable String adNetworkName, @Nullable String adNetworkRitId, @Nullable String ecpm) {
        AdDataHelper.setAdNetworkInfo(adData, adNetworkName, adNetworkRitId, ecpm, resolveSdkVersion(adNetworkName));
    }

    /**
     * The default-argument form: mask bit 2 defaults the rit id and bit 4 the eCPM, both to null.
     */
    public static final void reportAdNetwork(@NonNull AdData adData, @Nullable String adNetworkName, @Nullable String adNetworkRitId, @Nullable String ecpm, int mask, Object handler) {
        reportAdNetwork(adData, adNetworkName, (mask & 2) != 0 ? null : adNetworkRitId, (mask & 4) != 0 ? null : ecpm);
    }

    private static String resolveSdkVersion(String name) {
        String sdkVersion = null;
        // A registered custom configuration with a non-null version wins. A null configuration or
        // a null version falls through to the built-in adapters.
        GMCustomAdapterConfiguration customAdapterConfiguration = GMMediationAdSdk.getCustomAdapterConfiguration(name);
        if (customAdapterConfiguration != null) {
            sdkVersion = customAdapterConfiguration.getNetworkSdkVersion();
        }
        if (sdkVersion == null) {
            sdkVersion = obtainSdkVersion(name);
        }
        return sdkVersion;
    }

    private static String obtainSdkVersion(String name) {
        // The guard is required because switching on a null String throws NullPointerException.
        if (name != null) {
            switch (name) {
                case "gdt":
                    return new GdtAdapterConfiguration().getNetworkSdkVersion();
                case "ks":
                    return new KsAdapterConfiguration().getNetworkSdkVersion();
                case "pangle":
                    return new PangleAdapterConfiguration().getNetworkSdkVersion();
            }
        }
        // An unmatched name still yields a string, so this branch never returns null. "xyz" gives
        // "xyz: unknown", and a null name gives "null: unknown" by string concatenation.
        return name + ": unknown";
    }
}
