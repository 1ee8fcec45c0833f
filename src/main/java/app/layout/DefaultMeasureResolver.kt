/*
 * Runs the request through the image loader. A success becomes a Success state with a painter, and
 * an error becomes an Error state whose painter is null when the result carries no image.
 */
package app.layout

import app.image.ImageLoader2
import app.imageload.ErrorResult
import coil3.request.ImageRequest
import app.imageload.SuccessResult

internal object DefaultMeasureResolver : MeasureResolver {
    override suspend fun resolve(imageLoader: ImageLoader2, request: ImageRequest): ImagePainter.State {
        return when (val result = imageLoader.execute(request)) {
            is SuccessResult -> ImagePainter.State.Success(result.image.asPainter(request.context), result)
            is ErrorResult -> ImagePainter.State.Error(result.image?.asPainter(request.context), result)
        }
    }
}
