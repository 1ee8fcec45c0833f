package markdown;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

/**
 * Función nula que siempre devuelve {@code null}.
 *
 * <p>Se usa como valor por defecto del cargador de streams en
 * {@link markdown.ImageMarkdownRenderer.ImageOptions#getStreamLoader()}.</p>
 */
final class NullStringHandler implements Function1 {
    /**
     * Stateless, so one shared instance serves every default.
     */
    public static final NullStringHandler instance = new NullStringHandler();

    public final Void handle(String it) {
        // A null href throws here instead of yielding null.
        Intrinsics.checkNotNullParameter(it, "it");
        return null;
    }

    @Override
    public Object invoke(Object o) {
        // A non-String argument throws ClassCastException.
        return handle((String) o);
    }
}
