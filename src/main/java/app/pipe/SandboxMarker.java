package app.pipe;

import app.sandbox.SandboxChecker;
import base.common.log.Logger2;

import java.util.Map;

/**
 * Pipe event 1: the app store tells the game that it runs in the store's sandbox.
 */
public final class SandboxMarker {
    private SandboxMarker() {
    }

    /**
     * The params are only logged. Any event 1 sets the sandbox flag.
     */
    public static void mark(Map params) {
        Logger2.info("pipe_sandbox", "mark sandbox: " + params);
        SandboxChecker.setSandbox(true);
    }
}
