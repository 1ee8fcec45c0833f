/*
 * Exposes coil's ImageRequest.Builder setters as plain extensions on the builder. Each returns
 * what coil's own call returns, so calls keep chaining on the builder.
 */
package imagerequest

import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil3.request.ImageRequest
import coil3.request.crossfade as coilCrossfade
import coil3.request.error as coilError
import coil3.request.placeholder as coilPlaceholder
import coil3.request.target as coilTarget

/** Loads the request's result into [imageView]. */
fun ImageRequest.Builder.target(imageView: ImageView) = coilTarget(imageView)
/**
 * Same call as target: into, intoView and setTarget all point the request at one ImageView and
 * differ only in name.
 */
fun ImageRequest.Builder.into(imageView: ImageView) = coilTarget(imageView)
fun ImageRequest.Builder.intoView(imageView: ImageView) = coilTarget(imageView)
fun ImageRequest.Builder.setTarget(imageView: ImageView) = coilTarget(imageView)

/** Shows the drawable [drawableResId] while loading. */
fun ImageRequest.Builder.placeholder(@DrawableRes drawableResId: Int) = coilPlaceholder(drawableResId)

/** Shows the drawable [drawableResId] when loading fails. */
fun ImageRequest.Builder.error(@DrawableRes drawableResId: Int) = coilError(drawableResId)

/**
 * True turns on coil's cross-fade into the loaded image; false turns it off.
 */
fun ImageRequest.Builder.crossfade(enable: Boolean) = coilCrossfade(enable)
