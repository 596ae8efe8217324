/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the game calls. */
package com.kwad.sdk.api;

/** What to load: the ad position id. */
public class KsScene {
    final long posId;

    KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
