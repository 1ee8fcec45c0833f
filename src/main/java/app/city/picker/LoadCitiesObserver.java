package app.city.picker;

import kotlin.Unit;

import androidx.paging.PagingData;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that forwards each paging value to CityPickerDialog.onLoadCities. The receiver, kept
 * in receiver, must be a CityPickerDialog, or the cast fails.
 */
final class LoadCitiesObserver extends FunctionReferenceImpl implements Function1 {
    LoadCitiesObserver(Object receiver) {
        super(1, receiver, CityPickerDialog.class, "onLoadCities", "onLoadCities(Landroidx/paging/PagingData;)V", 0);
    }

    public final void handleCities(PagingData cities) {
        Intrinsics.checkNotNullParameter(cities, "p0");
        CityPickerDialog.onLoadCities((CityPickerDialog) this.receiver, cities);
    }

    @Override
    public Object invoke(Object value) {
        this.handleCities((PagingData) value);
        return Unit.INSTANCE;
    }
}
