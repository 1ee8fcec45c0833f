/*
 * Builds the lesson chat screen as one frame layout: a scrolling message list at the back, a
 * centred progress bar and an error panel over it, then the message editor pinned to the bottom
 * and the toolbar on top. The child theme picks a tinted pattern background, a larger list top
 * padding and the child editor and toolbar; otherwise a flat colour and the adult variants are
 * used. The progress bar and error panel each watch two fetch-state properties and show only while
 * the list adapter is empty. The built views are stored in the inherited listView, messageUI and
 * toolbarUI fields during construction.
 */
package com.norletor.mahak.view.school.lesson.chat

import app.media.PatternDrawable
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.extensions.isAdapterEmpty
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.view.message.chat.ChatBaseUI
import com.norletor.mahak.view.message.editor.MessageEditorAdultUI
import com.norletor.mahak.view.message.editor.MessageEditorChildUI
import com.norletor.mahak.view.message.editor.MessageEditorUI
import ir.afraapps.form.FormColors
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import callbacks.ClickCallback
import extensions.addToFrameLayout
import extensions.setDebouncedClickListener
import extensions.dpToPx
import extensions.getColorFromView
import extensions.getDrawable

// lesson chat screen, with child and adult themes
class ActivityLessonChatUI(context: Context,
                           isChildTheme: Boolean,
                           isPrivateChate: Boolean,
                           callback: ClickCallback,
                           editorCallback: MessageEditorUI.Callback
                           ): ChatBaseUI(context,editorCallback),ScrollCallbacksExtended {

    /**
     * Holds the root view built once in init, so createView() returns the same instance on every
     * call instead of building a new tree.
     */
    private val createView: View
    override fun createView(): View = createView

    init {
        createView = with(context) {
            frameLayout {
                if (isChildTheme){
                    background = PatternDrawable(
                            getDrawable(context, DrawableRes.chatPattern) as BitmapDrawable,
                            getColorFromView(ColorRes.patternTint)
                    )
                }else{
                    backgroundColorResource = ColorRes.chatBackground
                }
                // list
                ankoView({ ObservableScrollView(it) }, 0) {
                    // The bottom padding leaves room for the editor overlaid at the bottom, and
                    // with clipToPadding off the rows still scroll under the padded areas; the top
                    // padding, 80dp in the child theme and 52dp otherwise, clears the toolbar
                    // added last on top.
                    bottomPadding = dip(92)
                    topPadding = dip(if (isChildTheme) 80 else 52)
                    clipToPadding = false
                    setupListView(this)
                }.lparams(matchParent, matchParent).let {
                    // The list is stored before the progress and error observers below are
                    // attached, because each of them passes listView to isAdapterEmpty.
                    listView = it
                }
                // progress state
                ankoView({
                    MaterialProgressBar(it).apply {
                        indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                        useIntrinsicPadding = false
                    }
                }, 0) {
                    visibility = View.GONE
                    // Visibility is recomputed from both states whenever either changes: with an
                    // empty adapter, a LOADING load state shows the spinner even if the
                    // message-group state is finished, while any row in the adapter hides it
                    // regardless.
                    loadStateProperty.observe { _,new ->
                        visibility = if (isAdapterEmpty(listView) && ( new.status == FetchState.Status.LOADING || messageGroupFetchState.status == FetchState.Status.LOADING)) View.VISIBLE else View.GONE
                    }
                    // Mirrors the observer above, reading the load state's current value so that a
                    // change in the group state alone can also toggle the spinner.
                    messageGroupFetchStateProperty.observe { _,new ->
                        visibility = if (isAdapterEmpty(listView) && ( new.status == FetchState.Status.LOADING || loadStateProperty.value.status == FetchState.Status.LOADING)) View.VISIBLE else View.GONE
                    }
                }.lparams(wrapContent,wrapContent){
                    gravity = Gravity.CENTER
                }
                // error state
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    visibility = View.GONE
                    // A tap retries through callback only when the message-group state is
                    // NO_CONNECTION or FAILED; if the panel is showing because of the load state
                    // alone, the tap does nothing.
                    setDebouncedClickListener {
                        when (messageGroupFetchStateProperty.value.status) {
                            FetchState.Status.NO_CONNECTION,FetchState.Status.FAILED->{
                                callback.onClick()
                            }
                            else -> {
                            }
                        }
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = DrawableRes.errorIcon
                        supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, FormColors.secondaryText))
                        alpha = 0.85f
                    }.lparams(dpToPx(56),dpToPx(56))
                    ankoView({ AppCompatTextView(it) }, 0) {
                        gravity = Gravity.CENTER
                        textColorResource = FormColors.secondaryText
                        // Both states write into the same label, so it shows whichever non-null
                        // message arrived last, and a null message leaves the previous text in
                        // place.
                        loadStateProperty.observe { _, new ->
                            new.message?.let {
                                text = it
                            }
                        }
                        messageGroupFetchStateProperty.observe { _, new ->
                            new.message?.let {
                                text = it
                            }
                        }
                    }.lparams(wrapContent,wrapContent){
                        topMargin = dip(8)
                    }
                    // Same two-state rule as the spinner, but only FAILED counts: an empty list
                    // with either state FAILED shows the panel until the adapter gets items or
                    // neither state is FAILED.
                    loadStateProperty.observe { _,new ->
                        visibility = if (isAdapterEmpty(listView) && ( new.status == FetchState.Status.FAILED || messageGroupFetchState.status == FetchState.Status.FAILED)) View.VISIBLE else View.GONE
                    }
                    messageGroupFetchStateProperty.observe { _,new ->
                        visibility = if (isAdapterEmpty(listView) && ( new.status == FetchState.Status.FAILED || loadStateProperty.value.status == FetchState.Status.FAILED)) View.VISIBLE else View.GONE
                    }
                }.lparams(wrapContent,wrapContent){
                    margin = dip(24)
                    gravity = Gravity.CENTER
                }
                // layout editor
                addToFrameLayout( if (isChildTheme) MessageEditorChildUI(context,editorCallback) else MessageEditorAdultUI(context,editorCallback)) {
                    gravity = Gravity.BOTTOM
                    margin = dip(10)
                }.also {
                    messageUI = it
                }.createView().also {
                    // The editor view starts gone and shifted 64dp down, and nothing in this class
                    // brings it back into view.
                    it.visibility =  View.GONE
                    it.translationY = dip(64).toFloat()
                }
                // toolbar
                addToFrameLayout(
                        if (isChildTheme) ToolbarLessonChatChildUI(context,isPrivateChate,null,null,callback) else ToolbarLessonChatUI(context,isPrivateChate,null,null,callback) )
                        .also {
                            toolbarUI = it
                        }
            }
        }
        // The root is built outside any parent, so it gets MarginLayoutParams filling both
        // dimensions here.
        createView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }
}
