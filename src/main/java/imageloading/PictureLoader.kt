package imageloading

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader

/** The app's one image loader (Coil's singleton), under the name the UIs call it by. */
fun Context.pictureLoader(): ImageLoader = SingletonImageLoader.get(this)
