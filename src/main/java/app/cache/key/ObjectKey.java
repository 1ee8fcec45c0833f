/*
 * Key around one object: b writes the object's toString text, encoded with f_2.a, into the digest,
 * while equals and hashCode defer to the wrapped object.
 */
package app.cache.key;

import W5.j_2;

import java.security.MessageDigest;

import z5.f_2;

public final class ObjectKey implements f_2 {
    private final Object object;

    public ObjectKey(Object obj) {
        this.object = j_2.d(obj);
    }

    @Override
    public void b(MessageDigest md) {
        // Objects that differ but print the same text add identical bytes to the digest.
        md.update(this.object.toString().getBytes(f_2.a));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) o).object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }
}
