package app.layout

import app.image.ImageLoader2
import coil3.request.ImageRequest

public interface MeasureResolver {
    /** Loads [request] with [imageLoader] and returns the resulting painter state. */
    public suspend fun resolve(imageLoader: ImageLoader2, request: ImageRequest): ImagePainter.State

    public companion object Singleton {
        /**
         * Exposes the default as a static field on the interface for Java callers.
         */
        @JvmField
        public val defaultResolver: MeasureResolver = DefaultMeasureResolver
    }
}
