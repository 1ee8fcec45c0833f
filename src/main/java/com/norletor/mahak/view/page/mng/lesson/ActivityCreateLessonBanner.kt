/*
 * Runs the banner editor screen and hands the finished Banner back to the screen that launched it.
 * BannerResultContract opens this activity and reads the result from the "extra.BANNER" extra. The
 * UI gets this activity as its BannerCallback, so image picks, saves and cancels come back here.
 * saveBanner writes the UI's banner under that same key before closing.
 */
package com.norletor.mahak.view.page.mng.lesson

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import app.media.ThemedActivity
import callbacks.BannerCallback
import com.norletor.mahak.model.Banner
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.page.rel.ActivitySelectPageContents
import app.ui.StringRes
import java.io.File

class ActivityCreateLessonBanner : ThemedActivity(), BannerCallback {

    private val mediaOptions : MediaOptions by lazy {
        MediaOptions()
    }

    /**
     * The theme is the same for every ageGroupId.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.activityTheme

    private lateinit var ui : ActivityCreateLessonBannerUI

    companion object Launcher{

        /**
         * Like any registerForActivityResult call, this must run before the given activity reaches
         * STARTED, so call it during setup and keep the returned launcher.
         */
        fun launch(activity: FragmentActivity, callback: ActivityResultCallback<Banner?>): ActivityResultLauncher<Unit> {
            return activity.registerForActivityResult(BannerResultContract(), callback)
        }

    }

    private class BannerResultContract : ActivityResultContract<Unit, Banner?>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(context, ActivityCreateLessonBanner::class.java)
        }

        /**
         * resultCode is ignored. Cancelling through close sets no result intent, so this returns
         * null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Banner? {
            return intent?.getParcelableExtra("extra.BANNER")
        }

    }

    /**
     * Results are delivered only after onCreate has assigned ui. A null file leaves the current
     * picture unchanged.
     */
    private val imagePicker = ActivityImagePicker.registerFileLauncher(this) { file: File? ->
        if (file != null) {
            ui.showPicture(file)
        }
    }

    private val pageSelector =
        ActivitySelectPageContents.registerForResult(this) { }

    override fun saveBanner() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("extra.BANNER", ui.banner)
        })
        close()
    }

    override fun pickImage() {
        imagePicker.launch(
            mediaOptions
        )
    }

    override fun close() {
        finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityCreateLessonBannerUI(this, this)

        setContentView(ui.createView())
    }

}
