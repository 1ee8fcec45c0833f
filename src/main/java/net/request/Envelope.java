/*
 * Immutable pair of a name and a list of strings, made through the nested Builder, whose name
 * starts as an empty string and whose items start as a new empty ArrayList.
 */
package net.request;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public final class Envelope {
    private static final Envelope DEFAULT = builder().build();
    private final String name;
    private final List<String> items;

    Envelope(String name, List<String> items) {
        this.name = name;
        this.items = items;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getItems() {
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public static final class Builder {
        private String name = "";
        private List<String> items = new ArrayList();

        Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Envelope build() {
            // unmodifiableList wraps the builder's list without copying it, so later changes to a
            // list passed to setItems show in the built envelope, and a null list set through
            // setItems throws NullPointerException here.
            return new Envelope(this.name, Collections.unmodifiableList(this.items));
        }
    }
}
