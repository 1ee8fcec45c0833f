/*
 * Lays out one page of an image book for recording: the page number, the page text in a scroll
 * area, and the recording and playback controls pushed to the bottom by a weighted spacer. Setting
 * page loads the text from disk and derives the page's audio file, which both child views receive.
 * Setting pageIndex forwards the index to the children separately, so the caller keeps the two
 * properties in step.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.RecordingCallback
import com.norletor.mahak.R
import com.norletor.mahak.model.ImageBook
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.data.MediaStorage
import app.ui.base.BaseAnkoView
import java.io.File
import org.jetbrains.anko.space

class ItemRecordingPageUI(
    context: Context,
    private val contentId: Long,
    private val callback: RecordingCallback
) : BaseAnkoView(context) {

    private lateinit var txtPageIndex: TextView
    private lateinit var txtContent: TextView
    private lateinit var recordingUI: ImageBookRecordingUI
    private lateinit var playingUI: ImageBookPlayingUI
    var pageIndex = 0
        set(value) {
            field = value
            recordingUI.pageIndex = value
            playingUI.setPosition(value)
        }
    var page: ImageBook.Page? = null
        set(value) {
            field = value
            renderPage(value)
        }

    private val rootView: View

    init {
        val padding = context.dip(8)
        // 44% of the screen height in pixels, truncated; for example 2000 px gives an 880 px text
        // area.
        val height =
            context.resources.displayMetrics.heightPixels.times(0.44f).toInt()

        rootView = context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            txtPageIndex = ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.recording_page_index
                setTextSize(48f)
                textColor = colorPrimary
            }.lparams(wrapContent, wrapContent)

            val v = LayoutInflater.from(context).inflate(R.layout.recording_page_content, this, false)
            // The inflated layout must be a ScrollView whose first child is a TextView, otherwise
            // these casts throw.
            txtContent = (v as ScrollView).getChildAt(0) as TextView
            this.addView(v)
            // Params set after addView replace the inflater's, fixing the text area's height
            // whatever the text length.
            v.layoutParams = LinearLayout.LayoutParams(matchParent, height).apply {
                horizontalMargin = dip(24)
                topMargin = padding
            }

            // weighted spacer that pushes the recording controls to the bottom
            this.space().lparams(dip(1), 0, 1f)

            // Both children are added after the spacer, so they stack at the bottom with recording
            // above playback.
            recordingUI = ImageBookRecordingUI(context, callback).also {
                addView(it.createView())
            }
            playingUI = ImageBookPlayingUI(context, callback).also {
                addView(it.createView())
            }

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    private fun renderPage(page: ImageBook.Page?) {
        // Null clears both texts and unbinds the audio file from both child views.
        if (page == null) {
            txtContent.text = null
            txtPageIndex.text = null
            recordingUI.recordFile = null
            playingUI.setFile(null)
            return
        }

        txtPageIndex.text = page.index.toString()
        // page.text holds a file path; the whole file is read synchronously here, and a null path
        // or missing file throws.
        txtContent.text = File(page.text!!).readText()
        // Audio lives in the track folder for this storage owner and content, one file per page
        // named by page.index, e.g. page 3 maps to 3.m4a; if that file exists the recording
        // controls hide.
        MediaStorage.INSTANCE.trackFile(callback.storageOwner(), contentId).also { p ->
            File(p, "${page.index}.m4a").also {
                recordingUI.recordFile = it
                playingUI.setFile(it)
            }
        }
    }
}
