/*
 * Declares the load, readiness and show steps of a channel loader, plus a static helper that calls
 * load after setting force to false when bit 1 of mask is set.
 */
package app.ad.loader;

/**
 * 渠道 SDK
 */
public interface AdLoader {

    /**
     * 加载广告实现
     */
    void load(boolean force);

    /**
     * 广告是否已经准备好
     */
    boolean isReady();

    /**
     * 展示广告
     */
    void show();

    final class DefaultImpls {
        public static void load$default(AdLoader loader, boolean force, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: load");
            } else {
                // mask 第 1 位置位时 force 取默认值
                if ((mask & 1) != 0) {
                    // With mask 1, as AdWaterfall passes it, force ends up false whatever value
                    // was given.
                    force = false;
                }

                loader.load(force);
            }
        }
    }

}
