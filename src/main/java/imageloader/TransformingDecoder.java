package imageloader;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import loading.RippleAnimationSpecs;

/**
 * Decodificador con transformaciones aplicadas sobre el resultado.
 *
 * <p>Envuelve un {@link RippleAnimationSpecs.Decoder} y aplica opcionalmente una lista
 * de transformaciones al {@link DecodedImage} resultante. Si la lista es {@code null} o
 * vacía, devuelve el resultado sin modificar.</p>
 */
public final class TransformingDecoder implements RippleAnimationSpecs.Decoder {
    /**
     * Delegate that produces the untransformed image; its result must be a DecodedImage or the
     * cast in decode throws ClassCastException.
     */
    private final RippleAnimationSpecs.Decoder decoder;
    private final List transformations;

    /**
     * @param decoder decodificador delegado
     * @param transformations transformaciones opcionales
     */
    public TransformingDecoder(RippleAnimationSpecs.Decoder decoder, List transformations) {
        this.decoder = decoder;
        this.transformations = transformations;
    }

    /**
     * @param uri uri de origen
     * @param input stream con los datos
     * @return resultado decodificado y, si hay transformaciones, transformado
     */
    @Override
    public DecodedImage decode(Uri uri, InputStream input) throws IOException {
        DecodedImage decoded = (DecodedImage) this.decoder.decode(uri, input);
        // A null or empty list skips transform entirely and returns the delegate's image as is.
        List local = this.transformations;
        if (local == null || local.isEmpty()) return decoded;
        // The field is final, so this is the same non-empty list checked above.
        return (DecodedImage) decoded.transform(this.transformations);
    }
}
