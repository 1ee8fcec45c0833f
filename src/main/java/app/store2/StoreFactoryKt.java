package app.store2;

import T4.d_2;
import T4.f_2;

import kotlin.jvm.internal.Intrinsics;

import mg.c_2;

import app.location.LocationDatabase;

public abstract class StoreFactoryKt {
    /**
     * The receiver is only null-checked; every call returns the same LocationDatabaseImpl.Schema
     * singleton.
     */
    public static final f_2 defaultFormat(c_2 kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        return LocationDatabaseImpl.Schema.INSTANCE;
    }

    public static final LocationDatabase createStore(c_2 kClass, d_2 driver) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Intrinsics.checkNotNullParameter(driver, "driver");
        return new LocationDatabaseImpl(driver);
    }
}
