package app.imageload

/** Coil's image request under the name the callers import. */
typealias ImageRequest = coil3.request.ImageRequest
