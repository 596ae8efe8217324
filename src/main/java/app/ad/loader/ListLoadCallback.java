package app.ad.loader;

import com.bradabex.ad.base.entity.AdData;

import e.i;
import e.l.a.b_2;
import e.l.a.c_2;
import e.l.b.d_2;
import e.l.b.e_2;

import java.util.List;

/**
 * Receives the downloaded list: an empty list ends the request with (null, false), and otherwise
 * the loader starts trying ads from the first one.
 */
final class ListLoadCallback extends e_2 implements b_2<List<? extends AdData>, i> {

    final c_2<AdLoader, Boolean, i> result;
    final AdLoader2 loader;
    final b_2<AdLoader, i> onAdReady;

    ListLoadCallback(c_2<? super AdLoader, ? super Boolean, i> result, AdLoader2 loader, b_2<? super AdLoader, i> onAdReady) {
        super(1);
        this.result = (c_2<AdLoader, Boolean, i>) result;
        this.loader = loader;
        this.onAdReady = (b_2<AdLoader, i>) onAdReady;
    }

    @Override
    public i b(List<? extends AdData> o) {
        this.onListLoaded((List) o);
        return i.a;
    }

    public final void onListLoaded(List<AdData> it) {
        d_2.d(it, "it");
        // An empty list gives the same result as a list in which every ad failed.
        if (it.isEmpty()) {
            this.result.c(null, false);
        } else {
            AdLoader2.resumeLoading(this.loader, it.listIterator(), this.result, this.onAdReady);
        }
    }
}
