/*
 * Immutable request combining a LongPair span, a list of Envelope items, Settings and a label,
 * assembled by a builder and turned into bytes by handing itself to Serializer. Span and settings
 * default to null and label to an empty string, while items accumulate one at a time through
 * addItem. build copies the accumulated items into a new list and wraps it read-only, so the
 * builder can keep adding without changing requests already built.
 */
package net.request;

import codec.Serializer;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.List;

public final class Request {
    private static final Request DEFAULT = builder().build();
    private final LongPair span;
    private final List<Envelope> items;
    private final Settings settings;
    private final String label;

    /**
     * The constructor stores the list as given; the copy and read-only wrap happen only in
     * Builder.build.
     */
    Request(LongPair longPair, List<Envelope> list, Settings settings2, String str) {
        this.span = longPair;
        this.items = list;
        this.settings = settings2;
        this.label = str;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LongPair getSpan() {
        return this.span;
    }

    public List<Envelope> getItems() {
        return this.items;
    }

    public Settings getSettings() {
        return this.settings;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * All encoding is left to Serializer; span and settings reach it as null when the builder
     * never set them.
     */
    public byte[] toBytes() {
        return Serializer.serialize(this);
    }

    public static final class Builder {
        private LongPair span = null;
        private List<Envelope> items = new ArrayList();
        private Settings settings = null;
        private String label = "";

        Builder() {
        }

        public Builder setSpan(LongPair longPair) {
            this.span = longPair;
            return this;
        }

        /**
         * Envelopes are appended in call order, and neither null nor duplicate entries are
         * rejected.
         */
        public Builder addItem(Envelope envelope) {
            this.items.add(envelope);
            return this;
        }

        public Builder setSettings(Settings settings2) {
            this.settings = settings2;
            return this;
        }

        public Builder setLabel(String str) {
            this.label = str;
            return this;
        }

        public Request build() {
            return new Request(this.span, DesugarCollections.unmodifiableList(new ArrayList(this.items)), this.settings, this.label);
        }
    }
}
