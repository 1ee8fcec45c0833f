/*
 * Singleton implementing h_2. Equality is by type and the hash is a fixed constant, so any
 * instance compares and hashes alike.
 */
package sse;

import pe.h_2;

public final class SseCapability implements h_2 {
    public static final SseCapability INSTANCE = new SseCapability();

    private SseCapability() {
    }

    public boolean equals(Object obj) {
        return this == obj || (obj instanceof SseCapability);
    }

    public int hashCode() {
        return -177755299;
    }

    public String toString() {
        return "SSECapability";
    }
}
