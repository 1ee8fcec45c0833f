package app.imageload

import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder as coilPlaceholder
import coil3.request.target

/** Loads the request's result into [imageView]. */
fun ImageRequest.Builder.withTarget(imageView: ImageView) = target(imageView)

/** Shows the drawable [drawableResId] while loading. */
fun ImageRequest.Builder.placeholder(@DrawableRes drawableResId: Int) = coilPlaceholder(drawableResId)

/** Shows the drawable [drawableResId] when loading fails. */
fun ImageRequest.Builder.withErrorDrawable(@DrawableRes drawableResId: Int) = error(drawableResId)
