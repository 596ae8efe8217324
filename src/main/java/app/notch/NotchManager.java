/*
 * Picks a NotchProvider for the running device by asking RomUtils a series of ROM checks in a
 * fixed order, returning the matching provider or a default one that reports no notch. Each
 * provider is created lazily on first request and kept in a static map keyed by its class name, so
 * repeated calls return the same instance along with any NotchInfo that instance has cached. The
 * Android P provider is reached only through its own getter; getNotch never returns it.
 */
package app.notch;

import app.sdk.support.core.util.device.RomUtils;
import app.notch.impl.AndroidPNotchProvider;
import app.notch.impl.CustomNotchProvider;
import app.notch.impl.DefaultNotchProvider;
import app.notch.impl.FringeNotchProvider;
import app.notch.impl.HuaweiNotchProvider;
import app.notch.impl.OppoNotchProvider;
import app.notch.impl.VivoNotchProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 刘海屏管理类
 */
public class NotchManager {

    /**
     * 已获取的Notch对象缓存
     */
    private static Map<String, NotchProvider> sCache = new HashMap<>();

    /**
     * Cache keys are the fully qualified class names of the providers, so each provider type has
     * one map entry.
     */
    private static final String HUAWEI_KEY = HuaweiNotchProvider.class.getName();
    private static final String FLYME_KEY = FringeNotchProvider.class.getName();
    private static final String OPPO_KEY = OppoNotchProvider.class.getName();
    private static final String VIVO_KEY = VivoNotchProvider.class.getName();
    private static final String CUSTOM_KEY = CustomNotchProvider.class.getName();
    private static final String DEFAULT_KEY = DefaultNotchProvider.class.getName();
    private static final String ANDROID_P_KEY = AndroidPNotchProvider.class.getName();

    /**
     * Android 9.0刘海屏
     */
    public static NotchProvider getAndroidPNotch() {
        // The first call creates and stores the provider; later calls return the stored instance,
        // which keeps its own cached state.
        if (sCache.containsKey(ANDROID_P_KEY)) {
            return sCache.get(ANDROID_P_KEY);
        }
        NotchProvider notch = new AndroidPNotchProvider();
        sCache.put(ANDROID_P_KEY, notch);
        return notch;
    }

    /**
     * 获取刘海屏实例
     */
    public static NotchProvider getNotch(){
        // The checks run in this order and the first match wins, so a device passing more than one
        // check gets the earlier provider; reordering them changes which provider a device
        // receives.
        NotchProvider notch = null;
        if (RomUtils.isHuawei()) {
            notch = getHuaweiNotch();
        } else if(RomUtils.isFlyme()){
            notch = getFlymeNotch();
        } else if(RomUtils.isOppo()){
            notch = getOppoNotch();
        } else if(RomUtils.isVivo()){
            notch = getVivoNotch();
        } else if(RomUtils.isCustomNotchRom()){
            notch = getCustomNotch();
        } else {
            // When no ROM check matches, the default provider is cached and reused the same way as
            // the others, only inline rather than through a helper.
            if (sCache.containsKey(DEFAULT_KEY)) {
                notch = sCache.get(DEFAULT_KEY);
            } else {
                notch = new DefaultNotchProvider();
                sCache.put(DEFAULT_KEY, notch);
            }
        }
        return notch;
    }

    /**
     * 获取Huawei返回的刘海屏实例
     */
    private static NotchProvider getHuaweiNotch() {
        if (sCache.containsKey(HUAWEI_KEY)) {
            return sCache.get(HUAWEI_KEY);
        }
        NotchProvider notch = new HuaweiNotchProvider();
        sCache.put(HUAWEI_KEY, notch);
        return notch;
    }

    /**
     * 获取Flyme返回的刘海屏实例
     */
    private static NotchProvider getFlymeNotch() {
        if (sCache.containsKey(FLYME_KEY)) {
            return sCache.get(FLYME_KEY);
        }
        NotchProvider notch = new FringeNotchProvider();
        sCache.put(FLYME_KEY, notch);
        return notch;
    }

    /**
     * 获取Oppo返回的刘海屏实例
     */
    private static NotchProvider getOppoNotch() {
        if (sCache.containsKey(OPPO_KEY)) {
            return sCache.get(OPPO_KEY);
        }
        NotchProvider notch = new OppoNotchProvider();
        sCache.put(OPPO_KEY, notch);
        return notch;
    }

    /**
     * 获取Vivo返回的刘海屏实例
     */
    private static NotchProvider getVivoNotch() {
        if (sCache.containsKey(VIVO_KEY)) {
            return sCache.get(VIVO_KEY);
        }
        NotchProvider notch = new VivoNotchProvider();
        sCache.put(VIVO_KEY, notch);
        return notch;
    }

    /**
     * 获取自定义刘海屏的实例
     */
    private static NotchProvider getCustomNotch() {
        if (sCache.containsKey(CUSTOM_KEY)) {
            return sCache.get(CUSTOM_KEY);
        }
        NotchProvider notch = new CustomNotchProvider();
        sCache.put(CUSTOM_KEY, notch);
        return notch;
    }
}
