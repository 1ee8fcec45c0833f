/*
 * Builds a row with a low-brightness icon, a seek bar and a high-brightness icon that controls the
 * hosting activity's window brightness. On creation, the brightness stored in EpubPrefs is applied
 * to the window and shown on the bar, and every user drag stores the new value and applies it.
 * When the host is an AppCompatActivity, a lifecycle observer records the window brightness as it
 * was before this view changed it and puts it back when the activity is destroyed.
 */
package com.norletor.mahak.module.reader.epub.ui.view.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ui.base.BaseAnkoView
import app.epub.EpubPrefs.INSTANCE as EpubPrefs
import java.lang.ref.WeakReference
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.seekBar
import org.jetbrains.anko.wrapContent
import app.ui.DrawableRes

class EpubSettingBrightnessUI(context: Context) : BaseAnkoView(context) {
    private val rootView: View

    private lateinit var lowIcon: AppCompatImageView
    private lateinit var brightnessBar: SeekBar
    private lateinit var highIcon: AppCompatImageView

    init {
        val padding8Dip = context.dip(8)
        val padding4Dip = context.dip(4)

        val mEpubPrefs = EpubPrefs
        val brightness = mEpubPrefs.getScreenBrightness()

        if (context is AppCompatActivity) {
            // The restorer must be created before the brightness is changed below, because its
            // constructor captures the window's current screenBrightness as the value to restore.
            context.lifecycle.addObserver(BrightnessRestorer(WeakReference(context)))
            val layoutParams = context.window.attributes
            layoutParams.screenBrightness = brightness
            // The params are written back through the setter, because editing the returned object
            // alone does not update the window.
            context.window.attributes = layoutParams
        }

        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            padding = padding8Dip
            lowIcon = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icBrightnessLow
                setPadding(padding4Dip, padding4Dip, padding4Dip, padding4Dip)
            }.lparams(wrapContent, wrapContent)
            // Zero width with weight 1 lets the bar fill all space between the two icons; progress
            // maps the 0..1 brightness to 0..100, so 0.37f becomes 37, and the SeekBar clamps
            // anything outside that range.
            brightnessBar = seekBar {
                max = 100
                progress = (brightness * 100).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(bar: SeekBar) {

                    }

                    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only user drags are applied, so setting progress from code writes
                        // neither the preference nor the window.
                        if (fromUser) {
                            // 100.toFloat() makes this a float division: progress 37 gives 0.37f,
                            // not the integer 0.
                            applyBrightness(progress / 100.toFloat())
                        }
                    }

                    override fun onStopTrackingTouch(bar: SeekBar) {

                    }
                })
            }.lparams(0, wrapContent, 1f)
            highIcon = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icBrightnessHigh
                setPadding(padding4Dip, padding4Dip, padding4Dip, padding4Dip)
            }.lparams(wrapContent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    /** Puts back the window brightness the activity had before, once the activity is destroyed. */
    private class BrightnessRestorer(activityContext: WeakReference<AppCompatActivity>) : LifecycleObserver {
        private val activityRef = activityContext
        /**
         * Stays -1f, the window value that follows the system brightness, if the activity was
         * already gone at construction.
         */
        private var savedBrightness: Float = -1f

        init {
            activityRef.get()?.let { activity ->
                savedBrightness = activity.window.attributes.screenBrightness
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun backToDefaultBrightness() {
            activityRef.get()?.let { activity ->
                val layoutParams = activity.window.attributes
                layoutParams.screenBrightness = savedBrightness
                activity.window.attributes = layoutParams
                // The observer unregisters itself after restoring; if the weak reference has been
                // cleared, neither the restore nor the removal happens.
                activity.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * When the context is not an AppCompatActivity this does nothing, and does not even store the
     * value; otherwise it stores the value in EpubPrefs and applies it to the window the same way
     * init does.
     */
    private fun applyBrightness(brightness: Float) {
        (context as? AppCompatActivity)?.let { activity ->
            EpubPrefs.setScreenBrightness(brightness)
            val layoutParams = activity.window.attributes
            layoutParams.screenBrightness = brightness
            activity.window.attributes = layoutParams
        }
    }
}
