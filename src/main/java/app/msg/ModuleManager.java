package app.msg;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * Versions of the SDK's modules for the reports; the message box ships with the SDK, so its
 * version is the SDK's.
 */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public String getMsgBoxVersion() {
        // This is always the SDK version that FrameworkEnv reports.
        return FrameworkEnv.getInstance().getSdkVersion();
    }
}
