package app.sync;

/**
 * The monitor (SyncLock.class) that guards the creation of the SDK's databases.
 */
public final class SyncLock {
    /**
     * Never instantiated; only the class object serves as the lock.
     */
    private SyncLock() {
    }
}
