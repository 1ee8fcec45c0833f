package com.norletor.mahak.view.reader.imagebook

import android.content.Context
import android.widget.LinearLayout
import ui.imagebook.PageActions

/**
 * The reader of learning image books (written from ActivityReaderImageBook's calls): the
 * landscape reader's pager with each page's picture above its text, the text taking the larger
 * share.
 */
class ActivityReaderImageBookLearnUI(context: Context, callback: PageActions) :
    ActivityReaderImageBookLandscapeUI(context, callback) {

    override val pageOrientation: Int = LinearLayout.VERTICAL

    override val textWeight: Float = 0.5f
}
