/*
 * Callers may pair any beginSection variant with endSection, but no state is kept, so unmatched or
 * nested calls also have no effect.
 */
package app.pool;

/**
 * Tracing hooks that do nothing
 */
public abstract class Trace {
	public static void beginSection(String sectionName) {
	}

	public static void beginSectionWithValue(String key, Object value) {
	}

	public static void beginSectionWithValues(String key, Object value1, Object value2, Object value3) {
	}

	public static void endSection() {
	}
}
