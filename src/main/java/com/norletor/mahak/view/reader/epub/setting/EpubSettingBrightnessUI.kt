/*
 * Shows a row with a small sun icon, a 0–100 seek bar and a large sun icon, and uses the bar to
 * set the hosting activity's window brightness and store it in ReaderSettings.brightness. When the
 * context is an AppCompatActivity, construction applies the stored brightness to the window at
 * once. It also registers an observer that puts back the window's earlier brightness when the
 * activity is destroyed. User drags on the bar go through applyScreenBrightness, which saves the
 * value and updates the window. Any other context gets the row but no window changes.
 */
package com.norletor.mahak.view.reader.epub.setting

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
import ir.yadgirinovin.R
import java.lang.ref.WeakReference
import settings.ReaderSettings
import ui.MembersSection
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class EpubSettingBrightnessUI(context: Context) : MembersSection(context) {

    private val root: View

    private var brightnessBar: SeekBar
    private var dimIcon: AppCompatImageView
    private var brightIcon: AppCompatImageView

    init {
        val p4 = context.dip(4)
        val p8 = context.dip(8)
        val currentBrightness: Float = ReaderSettings.brightness

        if (context is AppCompatActivity) {

            // The observer reads the window's current brightness in its own init, so it must be
            // built before the stored value is written below; built afterwards, it would record
            // the reader's value as the one to restore.
            val lifecycleObserver = ScreenBrightnessLifecycleObserver(WeakReference(context))

            context.lifecycle.addObserver(lifecycleObserver)

            // The attributes are read, changed and assigned back because the window only applies
            // changes passed through its attributes setter.
            context.window.apply {
                val lp = attributes
                lp.screenBrightness = currentBrightness
                attributes = lp
            }
        }

        val layout = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.horizontalPadding = p8

        val dim = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0), null, 0).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_sun_small
            setPadding(p4,p4,p4,p4)
        }
        AnkoInternals.addView(layout, dim)
        dimIcon = layout.lparams(dim, wrapContent, wrapContent)

        val bar: SeekBar = AnkoFactories.SEEK_BAR.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0))
        bar.apply {
            max = 100
            // Maps the stored 0.0–1.0 brightness onto the 0–100 bar, so 0.5 becomes progress 50.
            progress = (currentBrightness.times(100)).toInt()
            setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags are applied, so progress set from code is never written back
                    // to the setting.
                    if (fromUser){
                        // Converts the bar back to the window's scale, so progress 50 becomes
                        // 0.5f.
                        applyScreenBrightness(progress.div(100.0f))
                    }
                }

                override fun onStartTrackingTouch(bar: SeekBar) {
                }

                override fun onStopTrackingTouch(bar: SeekBar) {
                }

            })
        }
        AnkoInternals.addView(layout, bar)
        // Zero width with weight 1 makes the bar take all the space left between the two icons.
        brightnessBar = layout.lparams(bar, 0, wrapContent, 1.0f)

        val bright = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0), null, 0).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_sun
            setPadding(p4,p4,p4,p4)
        }
        AnkoInternals.addView(layout, bright)
        brightIcon = layout.lparams(bright, wrapContent, wrapContent)

        AnkoInternals.addView(context, layout)
        root = layout.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun provideView(): View {
        return root
    }

    private fun applyScreenBrightness(value: Float) {
        // Store the value and change the screen brightness
        val context = currentContext() as? AppCompatActivity ?: return
        ReaderSettings.brightness = value
        val lp = context.window.attributes
        lp.screenBrightness = value
        context.window.attributes = lp
    }

    // Restores the activity's original screen brightness when it is destroyed
    private class ScreenBrightnessLifecycleObserver(private val activityRef: WeakReference<AppCompatActivity>) :
        LifecycleObserver {
        /**
         * Starts at -1, Android's value for no brightness override, and keeps it if the activity
         * was already gone when the observer was built.
         */
        private var defaultBrightness = -1.0f

        init {
            val context = activityRef.get()
            if (context != null) {
                defaultBrightness = context.window.attributes.screenBrightness
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun backToDefaultBrightness() {
            val context = activityRef.get() ?: return
            context.window.apply {
                val lp = attributes
                lp.screenBrightness = defaultBrightness
                attributes = lp
            }
            context.lifecycle.removeObserver(this)
        }
    }
}
