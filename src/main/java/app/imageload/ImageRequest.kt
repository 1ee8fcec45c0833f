package app.imageload

/** The app's image requests are Coil 3's: callers build them with Builder(context).data(..).target(..). */
typealias ImageRequest = coil3.request.ImageRequest
