/*
 * Shows one image full screen, entered through a shared-element transition from the view that
 * launched it. The companion's launch puts the image path and the shared view's transition name
 * into the intent. onCreate reads them back, builds a GalleryUI from the path and gives its image
 * view that same transition name. finishActivity hands closing to GalleryUI, which may reset the
 * zoom instead of closing.
 */
package com.norletor.mahak.view.other.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import app.media.ThemedActivity
import core.R

class ActivityGallery : ThemedActivity() {
    private lateinit var ui: GalleryUI
    override fun resolveThemeRes(ageGroupId: Int): Int = R.style.GalleryTheme
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(false)

        val rawImagePath = intent.getStringExtra("extra_IMAGE_PATH")
        val transitionName = intent.getStringExtra("extra_TRANSITION_NAME")

        // A missing path extra is passed on as an empty string rather than as null.
        ui = GalleryUI(this, rawImagePath.orEmpty())
        // This must equal the name the launcher passed to makeSceneTransitionAnimation, or the
        // shared-element transition has no target view.
        ui.imgPic.transitionName = transitionName

        setContentView(ui.createView())
    }


    companion object {
        /** Most screens open the gallery under this name. */
        fun start(context: Context, imagePath: String, sharedView: View) = launch(context, imagePath, sharedView)

        fun launch(context: Context, imagePath: String, sharedView: View) {
            val intent = Intent(context, ActivityGallery::class.java)
                .putExtra("extra_IMAGE_PATH", imagePath)
                .putExtra("extra_TRANSITION_NAME", sharedView.transitionName)

            var options: ActivityOptionsCompat? = null
            // Scene transition options need an Activity; from any other context no options are
            // sent, and NEW_TASK is added to start the activity from outside an activity.
            if (context is Activity) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    sharedView,
                    sharedView.transitionName
                )
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ContextCompat.startActivity(context, intent, options?.toBundle())
        }
    }

    /**
     * If the image is zoomed, this only resets the zoom, or does nothing at minimum zoom;
     * otherwise GalleryUI finishes the activity.
     */
    override fun finishActivity() {
        ui.dismissGallery()
    }
}
