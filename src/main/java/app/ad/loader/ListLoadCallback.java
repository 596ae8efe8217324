/*
 * Receives the downloaded ad list and starts the waterfall: an empty list reports result(null,
 * false) at once, and a non-empty one is walked from its start by AdWaterfall.resumeLoading with a
 * fresh ListIterator.
 */
package app.ad.loader;

import com.bradabex.ad.base.entity.AdData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class ListLoadCallback extends Lambda<Unit> implements Function1<List<? extends AdData>, Unit> {

    final Function2<AdLoader, Boolean, Unit> result;
    final AdWaterfall loader;
    final Function1<AdLoader, Unit> onAdReady;

    ListLoadCallback(Function2<? super AdLoader, ? super Boolean, Unit> result, AdWaterfall loader, Function1<? super AdLoader, Unit> onAdReady) {
        super(1);
        // The unchecked casts narrow the wildcard types so the fields can be invoked directly with
        // AdLoader and Boolean arguments.
        this.result = (Function2<AdLoader, Boolean, Unit>) result;
        this.loader = loader;
        this.onAdReady = (Function1<AdLoader, Unit>) onAdReady;
    }

    @Override
    public Unit invoke(List<? extends AdData> o) {
        this.onListLoaded((List) o);
        return Unit.INSTANCE;
    }

    public final void onListLoaded(List<AdData> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it.isEmpty()) {
            this.result.invoke(null, false);
        } else {
            AdWaterfall.resumeLoading(this.loader, it.listIterator(), this.result, this.onAdReady);
        }
    }
}
