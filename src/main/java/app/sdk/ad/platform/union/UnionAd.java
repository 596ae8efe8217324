package app.sdk.ad.platform.union;

import app.ad.loader.AdLoader;

/**
 * The UNION loaders: the list names no SDK for UNION, so each one loads through its Pangle twin.
 */
abstract class UnionAd<T extends AdLoader> implements AdLoader {

    /**
     * Every call is forwarded unchanged. The wrapper keeps no state of its own.
     */
    final T twin;

    UnionAd(T twin) {
        this.twin = twin;
    }

    @Override
    public void load(boolean bidding) {
        twin.load(bidding);
    }

    @Override
    public boolean isReady() {
        return twin.isReady();
    }

    @Override
    public void show() {
        twin.show();
    }
}
