package com.norletor.mahak.model

import android.graphics.drawable.Drawable
import app.data.NetworkMonitor
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest

/**
 * The background pictures of a game map element: the addresses in eBgPic (comma separated, top
 * to bottom), each loaded with the app's image loader. Null when the config names no picture;
 * a picture that fails to load is left out.
 */
suspend fun PageConfig.Companion.createGamemapPics(config: PageConfig): List<Drawable>? {
    val urls = config.eBgPic?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
    if (urls.isNullOrEmpty()) return null
    val context = NetworkMonitor.application()
    val loader = SingletonImageLoader.get(context)
    return urls.mapNotNull { url ->
        loader.execute(ImageRequest.Builder(context).data(url).build()).image?.asDrawable(context.resources)
    }
}
