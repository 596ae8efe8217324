/*
 * Immutable settings for an mmap logger, built through Builder. sync makes entries encode on the
 * caller's thread, encrypt selects the 500 KB encrypted tracer, and levelMask filters entries by
 * level. The Builder defaults to async, unencrypted and mask 63, the same default BaseLogger
 * holds.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

public class TraceConfig {

    public final boolean sync;
    public final boolean encrypt;
    public final int levelMask;

    private TraceConfig(boolean sync, boolean encrypt, int levelMask) {
        this.sync = sync;
        this.encrypt = encrypt;
        this.levelMask = levelMask;
    }

    public static class Builder {
        private boolean sync = false;
        private boolean encrypt = false;
        private int levelMask = 63;

        public Builder setLevelMask(int levelMask) {
            this.levelMask = levelMask;
            return this;
        }

        public Builder setSync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public TraceConfig build() {
            return new TraceConfig(this.sync, this.encrypt, this.levelMask);
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }
    }

}
