/*
 * Lazily created singleton that hands a Bugly listener to the module registered under "bugly", but
 * only if that module implements BuglyDelegate. getInstance builds the single instance with
 * double-checked locking. getDelegate finds the module and caches it. setBuglyListener logs a
 * warning instead of failing when no delegate is available.
 */
package app.bugly;

import base.common.log.Logger2;
import base.common.text.MessageText;
import base.module.Module;
import base.module.ModuleRegistry;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.bugly.BuglyListener;

@YSDKSupportVersion("1.0.0")
public class BuglyApi {
    /**
     * Volatile so that a thread passing the unsynchronized first check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile BuglyApi instance;
    private BuglyDelegate delegate = null;

    private BuglyApi() {
    }

    public static BuglyApi getInstance() {
        if (BuglyApi.instance == null) {
            synchronized (BuglyApi.class) {
                if (BuglyApi.instance == null) {
                    BuglyApi.instance = new BuglyApi();
                }
            }
        }
        return BuglyApi.instance;
    }

    /**
     * Only a found delegate is cached. A failed lookup returns null and is retried on the next
     * call, so a module registered later is still picked up.
     */
    private BuglyDelegate getDelegate() {
        if (this.delegate != null) {
            return this.delegate;
        }
        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry != null) {
            Module module = registry.getModule("bugly");
            if (module instanceof BuglyDelegate) {
                this.delegate = (BuglyDelegate)module;
            }
        }

        return this.delegate;
    }

    public void setBuglyListener(BuglyListener listener) {
        BuglyDelegate buglyDelegate = this.getDelegate();
        if (buglyDelegate != null) {
            buglyDelegate.setBuglyListener(listener);
        } else {
            Logger2.warn("YSDK.BuglyApi", MessageText.format("setBuglyListener"));
        }
    }
}
