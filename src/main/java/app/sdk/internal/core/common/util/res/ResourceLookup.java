package app.sdk.internal.core.common.util.res;

import android.content.Context;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * Resource ids by name, in the host app's package; 0 when there is no such resource.
 */
public final class ResourceLookup {
    private ResourceLookup() {
    }

    private static int lookup(String name, String type) {
        Context context = FrameworkEnv.getInstance().getContext();
        // Looked up in the host app's package, not the SDK's. getIdentifier returns 0 when no
        // resource matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getLayoutId(String name) {
        return lookup(name, "layout");
    }

    public static int getDrawableId(String name) {
        return lookup(name, "drawable");
    }
}
