/*
 * Plays a video from a streaming site in a web page. The companion builds an intent whose data is
 * an embed URL for a video id, and the activity passes that URI to its UI, which loads it into a
 * WebView. A first launch (onCreate) and an intent delivered to an existing instance (onNewIntent)
 * both go through handleIntent. Each intent builder first asks the background-music service to
 * stop, and the lifecycle overrides only log.
 */
package com.norletor.mahak.view.reader.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.norletor.mahak.R
import com.norletor.mahak.service.ServiceBgMusic
import logging.Logger
import app.media.ThemedActivity

class ActivityPlayerStreamSiteVideo : ThemedActivity() {

    private lateinit var ui: ActivityPlayerStreamSiteVideoUI

    /**
     * Ignores the age group and always returns the same style.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return R.style.styleLg
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(0x30000000)
        setNavigationBarColor(0x30000000)
        // Runs before setContentView so the content is laid out under the system bars from the
        // first frame.
        hideSystemUi()

        // The UI must exist before handleIntent runs, because handleIntent uses the lateinit ui.
        ui = ActivityPlayerStreamSiteVideoUI(this)
        setContentView(ui.createView())

        handleIntent(intent)
    }

    override fun onDestroy() {
        Logger.debug("onDestroy")
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // A null data URI is only logged, and the page currently loaded stays in place.
        val streamUri = intent.data
        Logger.info("video uri: $streamUri")
        if (streamUri != null) {
            ui.loadVideo(streamUri)
        }
    }

    override fun onPause() {
        Logger.debug("onPause")
        super.onPause()
    }

    override fun onResume() {
        Logger.debug("onResume")
        super.onResume()
    }

    override fun onStop() {
        Logger.debug("onStop")
        super.onStop()
    }

    // Lays the content out behind the system bars
    @Suppress("DEPRECATION")
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    companion object {

        /**
         * The id is placed into the URL path without encoding. CLEAR_TOP removes any activities
         * stacked above an existing instance of this activity in the task.
         */
        fun createYoutubeIntent(context: Context, videoId: String): Intent {
            ServiceBgMusic.sendStop(context)
            return Intent(context, ActivityPlayerStreamSiteVideo::class.java)
                .setData(Uri.parse("https://www.youtube.com/embed/$videoId?autoplay=1"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /**
         * Same pattern as the builder above with a different embed URL, which asks for autoplay
         * and no recommendations.
         */
        fun createAparatIntent(context: Context, videoId: String): Intent {
            ServiceBgMusic.sendStop(context)

            return Intent(context, ActivityPlayerStreamSiteVideo::class.java)
                .setData(Uri.parse("https://www.aparat.com/video/video/embed/videohash/$videoId/vt/frame?autoplay=yes&recom=none"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        }

        /**
         * Builds the intent and starts it from the given context.
         */
        fun startYoutube(context: Context, videoId: String) {
            ServiceBgMusic.sendStop(context)
            context.startActivity(createYoutubeIntent(context, videoId))
        }

        fun startAparat(context: Context, videoId: String) {
            ServiceBgMusic.sendStop(context)
            context.startActivity(createAparatIntent(context, videoId))
        }

    }

}
