/*
 * Is reached through launch, which registers TrimContract. The contract puts MediaOptions under
 * "extra.TRIM_OPTIONS" and reads the VideoPickResult back from "extra.TRIM_RESULT". onCreate
 * builds the UI, whose callback runs on an IO coroutine. That coroutine writes the thumbnail, then
 * switches to the main thread to set the result and finish. The busy flag covers that window, and
 * lifecycle calls are forwarded to the UI only once it exists.
 */
package com.norletor.mahak.view.other.picker.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import app.helpers.VideoMetadataReader
import app.data.MediaStorage
import app.logging.Logger
import app.media.ThemedActivity
import app.ui.extensions.launchInScopeIo
import app.ui.extensions.withMainContext

import com.norletor.mahak.R
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.VideoPickResult

import java.io.File
import java.io.FileOutputStream

/**
 * Hosts [ActivityVideoTrimmerUI]. When the UI delivers a video, a JPEG thumbnail of it is stored
 * as artwork and a [VideoPickResult] is returned.
 */
class ActivityVideoTrimmer : ThemedActivity() {

    companion object {
        /**
         * Wraps registerForActivityResult, so it must be called before the activity reaches
         * STARTED. The callback receives null when the result carries no intent.
         */
        fun launch(activity: FragmentActivity, callback: ActivityResultCallback<VideoPickResult?>): ActivityResultLauncher<MediaOptions> =
            activity.registerForActivityResult(TrimContract(), callback)
    }

    /**
     * Set on the IO coroutine and cleared on the main thread just before finishing; finishActivity
     * ignores requests while it is true.
     */
    private var busy = false
    /**
     * Stays uninitialized when onCreate finishes early, which is why onDestroy and onPause check
     * isInitialized.
     */
    private lateinit var ui: ActivityVideoTrimmerUI

    override fun resolveThemeRes(ageGroupId: Int): Int = R.style.VideoTrimmerTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug("on create video trim activity")

        val options: MediaOptions? = intent.getParcelableExtra("extra.TRIM_OPTIONS")
        // Without options or a URI the activity finishes without setting a content view.
        if (options?.uri == null) {
            Logger.info("option is null")
            finish()
            return
        }

        Logger.info("input uri: " + options.uri)

        ui = ActivityVideoTrimmerUI(this, options) { uri ->
            lifecycleScope.launchInScopeIo {
                // A URI without a path ends the coroutine silently: no result is set, busy stays
                // false and the activity stays open.
                if (uri.path == null) return@launchInScopeIo

                busy = true
                val fileName = uri.lastPathSegment!!
                var artworkUri: Uri? = null

                val artwork = VideoMetadataReader.INSTANCE.getThumbnail(this@ActivityVideoTrimmer, uri)
                if (artwork != null) {
                    // The thumbnail is named after the last path segment in the cache root; for
                    // example, clip.mp4 becomes clip.mp4.jpg.
                    val dest = File(MediaStorage.INSTANCE.cacheRoot(), fileName + ".jpg")
                    val compressed = FileOutputStream(dest).use { artwork.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                    // If JPEG compression at quality 80 fails, artworkUri stays null and the
                    // result is still returned, without artwork.
                    if (compressed) {
                        artworkUri = Uri.fromFile(dest)
                    }
                    Logger.debug("stored vedeo artwork in: " + dest.absolutePath)
                }
                withMainContext {
                    busy = false
                    // Duration is converted from milliseconds to seconds for the result.
                    setResult(Activity.RESULT_OK, Intent().putExtra("extra.TRIM_RESULT", VideoPickResult(uri, artworkUri, ui.getDurationMs() / 1000)))
                    finish()
                }
            }
        }

        setContentView(ui.createView())
    }

    override fun onDestroy() {
        if (::ui.isInitialized) ui.release()
        super.onDestroy()
    }

    override fun onPause() {
        if (::ui.isInitialized) ui.pausePlayer()
        super.onPause()
    }

    /**
     * While the thumbnail is being produced, a finish request is ignored; otherwise the UI decides
     * through releaseIfIdle.
     */
    override fun finishActivity() {
        if (!busy) {
            ui.releaseIfIdle()
        }
    }

    private class TrimContract : ActivityResultContract<MediaOptions, VideoPickResult?>() {
        override fun createIntent(context: Context, input: MediaOptions): Intent =
            Intent(context, ActivityVideoTrimmer::class.java).putExtra("extra.TRIM_OPTIONS", input)

        /**
         * Does not check the result code, so any result whose intent carries the extra is passed
         * on.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): VideoPickResult? =
            intent?.getParcelableExtra("extra.TRIM_RESULT")
    }
}
