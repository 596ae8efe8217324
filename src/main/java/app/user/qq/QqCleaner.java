package app.user.qq;

import app.user.platform.qq.store.QqLoginStore;

/**
 * Releases what the QQ module holds outside itself when the module is released.
 */
public class QqCleaner {
    public static void clear() {
        // The login store is the only outside state this releases.
        QqLoginStore.release();
    }
}
