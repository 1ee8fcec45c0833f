/*
 * Immutable location record with an id and non-null city, county and state names. Equality and
 * hashing use all four fields.
 */
package app.location;

import kotlin.jvm.internal.Intrinsics;

public final class LocationInfo {
    private final String city;
    private final String county;
    private final long id;
    private final String state;

    /**
     * Each name is checked for null before any field is assigned, so a null argument throws and no
     * partly built object escapes. This is why hashCode can call hashCode on the strings directly.
     */
    public LocationInfo(long id, String city, String county, String state) {
        Intrinsics.checkNotNullParameter(city, "city");
        Intrinsics.checkNotNullParameter(county, "county");
        Intrinsics.checkNotNullParameter(state, "state");
        this.id = id;
        this.city = city;
        this.county = county;
        this.state = state;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LocationInfo)) {
            return false;
        }
        LocationInfo locationInfo = (LocationInfo) other;
        return this.id == locationInfo.id && Intrinsics.areEqual(this.city, locationInfo.city) && Intrinsics.areEqual(this.county, locationInfo.county) && Intrinsics.areEqual(this.state, locationInfo.state);
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCounty() {
        return this.county;
    }

    public final long getId() {
        return this.id;
    }

    public final String getState() {
        return this.state;
    }

    public int hashCode() {
        // Example: id=0 contributes 0, so the result is (city*31 + county)*31 + state, where each
        // name stands for its string hash.
        return (((((Long.hashCode(this.id) * 31) + this.city.hashCode()) * 31) + this.county.hashCode()) * 31) + this.state.hashCode();
    }

    public String toString() {
        return "LocationInfo(id=" + this.id + ", city=" + this.city + ", county=" + this.county + ", state=" + this.state + ")";
    }
}
