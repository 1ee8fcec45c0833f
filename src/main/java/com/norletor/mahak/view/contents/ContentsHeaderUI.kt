/*
 * Shows a category header: an optional full-width picture above an optional markdown description.
 * Setting category pushes its pic and desc into two observable text holders. Observers registered
 * while the view tree is built load the image or render the text, and hide either view when it has
 * nothing to show.
 */
package com.norletor.mahak.view.contents

import android.animation.LayoutTransition
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import coil3.load
import com.norletor.mahak.model.CategoryContent
import markdown.setMarkdownTextWithLinks
import observable.ObservableText
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.ui.base.BaseAnkoView

class ContentsHeaderUI(context: Context) : BaseAnkoView(context) {

    var category: CategoryContent? = null
        set(value) {
            field = value
            bindCategory(value)
        }

    /**
     * These must be declared before root, because root's initializer calls observe on them during
     * construction.
     */
    private val picState = ObservableText()
    private val descState = ObservableText()


    // bind data to the view
    private fun bindCategory(categoryContent: CategoryContent?) {

        // A null category sets both values to null, which hides both views.
        picState.value = categoryContent?.pic
        descState.value = categoryContent?.desc

    }

    override fun createView(): View = root

    val root: View = context.verticalLayout {
        // Hiding or showing the picture or description animates the neighboring views instead of
        // jumping.
        layoutTransition = LayoutTransition()

        imageView {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = View.GONE
            // The URL is passed to load even when null or empty, and visibility is what hides the
            // view in that case.
            picState.observe { _, newState ->
                load(newState)

                visibility = if (newState.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

        }.lparams(matchParent, wrapContent)


        ankoView({ AppCompatTextView(it) }, theme = 0) {
            text = descState.value
            horizontalPadding = dip(16)
            verticalPadding = dip(24)
            bottomPadding = dip(18)
            visibility = View.GONE
            descState.observe { _, newState ->
                setMarkdownTextWithLinks(newState)
                // Visibility follows the rendered text rather than newState, so markdown that
                // renders to nothing also hides the view.
                visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

        }.lparams(wrapContent, wrapContent)


    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }


}
