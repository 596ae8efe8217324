/*
 * Contract through which the facade passes a crash listener to the bugly module.
 */
package app.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

public interface BuglyDelegate {
    void setBuglyListener(BuglyListener listener);
}
