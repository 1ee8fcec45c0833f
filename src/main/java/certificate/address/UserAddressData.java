/*
 * Holds the address form's state as an immutable pair: whether the form is shown, and the address
 * being edited, which may be null. Equality and hashing cover both fields. Because of this, the
 * remembered state under structural equality treats a newly built but equal value as no change,
 * for example replacing hidden-with-null with another hidden-with-null.
 */
package certificate.address;

import com.norletor.mahak.module.payment.model.UserAddress;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

final class UserAddressData {
    private final boolean show;
    @Nullable
    private final UserAddress userAddress;

    public UserAddressData(boolean show, @Nullable UserAddress userAddress) {
        this.show = show;
        this.userAddress = userAddress;
    }

    /**
     * Mask bit 2 discards the passed address and uses null. For example, (true, x, 2, null) gives
     * a visible form with no address.
     */
    public UserAddressData(boolean show, UserAddress userAddress, int mask, DefaultConstructorMarker marker) {
        this(show, (mask & 2) != 0 ? null : userAddress);
    }

    public final boolean getShow() {
        return this.show;
    }

    @Nullable
    public final UserAddress getUserAddress() {
        return this.userAddress;
    }

    @Override
    public String toString() {
        return "UserAddressData(show=" + this.show + ", userAddress=" + this.userAddress + ")";
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the hash of show plus the address's hash, with 0 used for a null
        // address, so equal instances hash alike.
        int hash = Boolean.hashCode(this.show);
        int result = hash * 31;
        UserAddress address = this.userAddress;
        hash = result + (address == null ? 0 : address.hashCode());
        return hash;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UserAddressData)) {
            return false;
        } else {
            UserAddressData that = (UserAddressData) other;
            if (this.show != that.show) {
                return false;
            } else {
                // areEqual treats two nulls as equal and one null as unequal, so two hidden states
                // without an address compare equal.
                return Intrinsics.areEqual(this.userAddress, that.userAddress);
            }
        }
    }
}
