/*
 * Builds the question screen's view tree in code. A full-size pager, a centred message panel and a
 * centred progress bar are stacked in one frame. Three observables drive the views: setLoading and
 * showMessage only set them, and listeners added during construction change visibility and text.
 * The message panel and the pager are always opposite: when one shows, the other hides.
 */
package com.norletor.mahak.view.question

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes

class ActivityQuestionUI(context: Context): BaseAnkoView(context) {

    private val loadingFlag = ObservableBoolean()
    /**
     * The JvmName stops the delegated property's setter from clashing on the JVM with the public
     * setLoading(Boolean).
     */
    @set:JvmName("setLoadingProperty")
    private var isLoading: Boolean by loadingFlag

    /**
     * True means the message panel is shown and the pager hidden.
     */
    private val contentVisibility = ObservableBoolean()
    private val messageText = ObservableText()

    /* Root Container */
    private val rootView = context.frameLayout {

        backgroundResource = ColorRes.questionBackground

        /* Question Pager */
        pager = ankoView({ ViewPager3(it) }, theme = 0) {

            offscreenPageLimit = 1

            // Hides the pager whenever the message panel is shown.
            contentVisibility.addListener { old, new ->
                visibility = if (new) View.GONE else View.VISIBLE
            }

        }.lparams(matchParent, matchParent)

        /* Error Message Container */
        verticalLayout {

            gravity = Gravity.CENTER

            // Starts hidden, and only a contentVisibility change can show it.
            visibility = View.GONE

            contentVisibility.addListener { old, new ->
                visibility = if (new) View.VISIBLE else View.GONE
            }

            /* Error Message Text */
            ankoView({ AppCompatTextView(it) }, theme = 0) {

                textColor = ColorRes.message

                messageText.addListener { old, new ->
                    text = new
                }

            }.lparams(wrapContent, wrapContent)

        }.lparams(wrapContent, wrapContent) {
            bottomMargin = dip(48)

            margin = dip(16)

            gravity = Gravity.CENTER
        }

        /* Loading Progress Bar */
        ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
            // Starts hidden, and loadingFlag alone toggles it.
            visibility = View.GONE

            loadingFlag.addListener { old, new ->
                visibility = if (new) View.VISIBLE else View.GONE
            }

        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
        }

    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    /**
     * Assigned inside rootView's initializer, which runs while the object is constructed, so the
     * pager is set before any caller can read it.
     */
    lateinit var pager: ViewPager3

    override fun createView(): View = rootView

    fun setLoading(value: Boolean) {
        isLoading = value
    }

    /**
     * Hiding the panel with the default argument also clears the text to null.
     */
    fun showMessage(show: Boolean, message: String? = null) {
        contentVisibility.set(show)
        messageText.set(message)
    }

    /**
     * A function object that ankoView calls as its view factory, so every bar it builds gets the
     * same drawable settings.
     */
    class ProgressBarFactory(private val thickness : Float, private val rounded: Boolean, private val speed : Float, private val reversed: Boolean) : (Context) -> MaterialProgressBar {

        override fun invoke(it: Context) = MaterialProgressBar(it).apply {

            indeterminateDrawable = IndeterminateProgressDrawable(it, thickness, rounded, speed, reversed)

            // Turns off the bar's intrinsic padding.
            setUseIntrinsicPadding(false)
        }
    }
}
