/*
 * Shared signature that contributes nothing to a digest: b leaves the MessageDigest untouched, and
 * one instance serves every caller through getInstance.
 */
package app.cache.key;

import java.security.MessageDigest;

import z5.f_2;

public final class EmptySignature implements f_2 {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void b(MessageDigest md) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
