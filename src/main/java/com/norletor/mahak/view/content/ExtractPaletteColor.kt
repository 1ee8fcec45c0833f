package com.norletor.mahak.view.content

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmapOrNull
import coroutines.withMainContext
import logging.Logger

// animates the page background and toolbar to a palette color of the drawable, or to the default color
suspend fun extractPaletteColor(drawable: Drawable, ui: ActivityContentUI) {
    // toBitmapOrNull gives null for a drawable that can't be rendered to a bitmap. The default
    // color is used instead.
    drawable.toBitmapOrNull()?.let { bitmap ->
        Logger.log("decoded pic to bitmap")
        val palette = e4.b_2.b(bitmap).b()
        Logger.log("generated pallet")
        val extractedColor = palette.j(palette.g(ui.defaultColor))
        Logger.log("extracted color:$extractedColor")
        // The animation touches views, so it switches to main.
        withMainContext {
            ui.pageBackground.animateColor(extractedColor) { color ->
                ui.toolbarUI.backgroundColor = color
                ui.toolbarUI.overlayColor = color
            }
        }
    } ?: run {
        Logger.log("bitmap is null")
        // This branch also switches to main before touching views.
        withMainContext {
            ui.pageBackground.animateColor(ui.defaultColor) { color ->
                ui.toolbarUI.backgroundColor = color
                ui.toolbarUI.overlayColor = color
            }
        }
    }
}
