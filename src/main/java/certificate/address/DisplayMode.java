/*
 * Defines two certificate display variants, Physical and Virtual, each holding a Certificate and a
 * list of description strings. Each variant builds one shared default when its class loads. The
 * default copies Certificate's SAMPLE, replaces only the field passed second to copy with
 * "physical" or "virtual", and uses an empty description list. copy always returns a new instance,
 * and copy$default fills from the receiver whichever fields its mask leaves out.
 */
package certificate.address;

import app.lms.model.Certificate;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public abstract class DisplayMode {
    private final Certificate info;
    private final List<String> descriptions;

    /**
     * Subclasses reach the private constructor only through this overload; the marker argument is
     * ignored.
     */
    public DisplayMode(Certificate info, List<String> descriptions, DefaultConstructorMarker marker) {
        this(info, descriptions);
    }

    private DisplayMode(Certificate info, List<String> descriptions) {
        this.info = info;
        this.descriptions = descriptions;
    }

    public final Certificate getInfo() {
        return this.info;
    }

    public final List<String> getDescriptions() {
        return this.descriptions;
    }

    public static final class Physical extends DisplayMode {
        @NotNull
        public static final Companion Companion = new Companion(null);
        @NotNull
        private static final Physical defaultInstance;

        static {
            Certificate sample = Certificate.Companion.getSAMPLE();
            // Every other sample field is passed through unchanged, so the default differs from
            // SAMPLE only in that one field and in its empty descriptions.
            Physical instance = new Physical(sample.copy(sample.getId(), "physical", sample.getStatus(), sample.getDiscountCode(), sample.getPrice(), sample.getFileName(), sample.getPurchasedAt(), sample.getDescriptions(), sample.getAddress()), CollectionsKt.emptyList());
            defaultInstance = instance;
        }

        public Physical(Certificate info, @NotNull List<String> descriptions) {
            super(info, descriptions, null);
        }

        @NotNull
        public static final Physical getDefault() {
            // Every call returns the same instance, which was built once in the static
            // initializer.
            return defaultInstance;
        }

        /**
         * Mask bit 1 keeps the receiver's info and bit 2 keeps its descriptions. For example, mask
         * 2 with a new info gives the new info plus the old descriptions, and mask 3 gives a
         * field-for-field copy.
         */
        public static Physical copy$default(Physical mode, Certificate info, List descriptions, int mask, Object marker) {
            if ((mask & 1) != 0) {
                info = mode.getInfo();
            }

            if ((mask & 2) != 0) {
                descriptions = mode.getDescriptions();
            }

            return mode.copy(info, descriptions);
        }

        @NotNull
        public final Physical copy(Certificate info, @NotNull List<String> descriptions) {
            return new Physical(info, descriptions);
        }

        /**
         * Exists only to forward getDefault to the static accessor; it holds no state of its own.
         */
        public static final class Companion {
            @NotNull
            public final Physical getDefault() {
                return Physical.getDefault();
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class Virtual extends DisplayMode {
        @NotNull
        public static final Companion Companion = new Companion(null);
        @NotNull
        private static final Virtual defaultInstance;

        static {
            Certificate sample = Certificate.Companion.getSAMPLE();
            // Built the same way as the Physical default, with "virtual" as the one replaced
            // field.
            Virtual instance = new Virtual(sample.copy(sample.getId(), "virtual", sample.getStatus(), sample.getDiscountCode(), sample.getPrice(), sample.getFileName(), sample.getPurchasedAt(), sample.getDescriptions(), sample.getAddress()), CollectionsKt.emptyList());
            defaultInstance = instance;
        }

        public Virtual(Certificate info, @NotNull List<String> descriptions) {
            super(info, descriptions, null);
        }

        @NotNull
        public static final Virtual getDefault() {
            return defaultInstance;
        }

        /**
         * Follows the same mask rule as Physical.copy$default: bit 1 keeps info, bit 2 keeps
         * descriptions.
         */
        public static Virtual copy$default(Virtual mode, Certificate info, List descriptions, int mask, Object marker) {
            if ((mask & 1) != 0) {
                info = mode.getInfo();
            }

            if ((mask & 2) != 0) {
                descriptions = mode.getDescriptions();
            }

            return mode.copy(info, descriptions);
        }

        @NotNull
        public final Virtual copy(Certificate info, @NotNull List<String> descriptions) {
            return new Virtual(info, descriptions);
        }

        public static final class Companion {
            @NotNull
            public final Virtual getDefault() {
                return Virtual.getDefault();
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
