/*
 * Builds the school activity's layout in code with Anko: a full-size frame holds a hidden centered
 * message, a hidden centered progress bar and the fragment container, in that order. The activity
 * drives it only through showMessage, hideMessage and setLoading, and createView returns the root
 * prebuilt in init.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.norletor.mahak.R
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.base.BaseAnkoView

class ActivitySchoolUI(context: Context) : BaseAnkoView(context) {

    private val root: View
    /**
     * These lateinit views are assigned inside the init builder, so they are set before any public
     * method can run.
     */
    private lateinit var txtMessage: TextView
    private lateinit var lytMessage: ViewGroup
    private var loading = false
    private lateinit var progressbar: View


    init {
        root = context.frameLayout {
            backgroundResource = R.color.background

            // Starts hidden; shown only through showMessage.
            lytMessage = verticalLayout {
                isVisible = false
                txtMessage = ankoView({ AppCompatTextView(it) }, theme = 0) {
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(42)
                horizontalMargin = dip(24)
            }


            // Uses a custom indeterminate drawable with intrinsic padding off, and starts GONE
            // until setLoading(true).
            progressbar = ankoView({ ctx: Context ->
                MaterialProgressBar(ctx).apply {
                    setIndeterminateDrawable(
                        IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                    )
                    setUseIntrinsicPadding(false)
                }
            }, theme = 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(42)
            }

            // Declared last, so the container is drawn above the message and progress bar in the
            // frame's stacking order.
            frameLayout {
                id = R.id.fragment_container
            }.lparams(matchParent, matchParent)
        }
        // Set by hand because the root is created without a parent to supply layout params.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)

    }


    override fun createView(): View {
        return root
    }

    fun showMessage(message: String) {
        txtMessage.text = message
        lytMessage.isVisible = true
    }

    fun hideMessage() {
        lytMessage.isVisible = false
    }

    /**
     * Starting to load also hides any message; stopping leaves the message as it is, so callers
     * choose it afterwards, as onChangedFetchState does.
     */
    fun setLoading(flag: Boolean) {
        loading = flag
        if (flag) {
            lytMessage.isVisible = false
        }
        progressbar.visibility = if (flag) View.VISIBLE else View.GONE
    }

}
