/*
 * Shows an author as a rounded card with a one-line cast label above a title of up to two lines.
 * setAuthor stores the author and fills the two texts. A click reads the stored author and opens
 * ActivityContents for that author's cast, and does nothing when the author or its cast is null.
 * The card width comes from itemWidth, with 12dp margins on every side.
 */
package com.norletor.mahak.view.content

import app.ui.base.BaseAnkoView
import ui.ripple.roundDrawable
import app.ui.ColorRes
import app.ui.StyleRes
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.Author
import com.norletor.mahak.view.contents.ActivityContents
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import extensions.setDebouncedClickListener

class ItemAuthorUI(context: Context, private val itemWidth: Int)
  : BaseAnkoView(context) {

  private var author: Author? = null
  private lateinit var txtTitle: TextView
  private lateinit var txtCast: TextView

  private val view: View = context.verticalLayout {

    background = roundDrawable {
      setFillColorStateListRes(ColorRes.authorBackground)
      cornerRadius = dip(20f).toFloat()
    }

    gravity = Gravity.START
    padding = dip(12)

    setDebouncedClickListener {

      // The field is read at click time, so the click always uses the author from the latest
      // setAuthor call.
      val author = this@ItemAuthorUI.author
      if (author != null) {
        val cast = author.cast
        if (cast != null) {
          // The screen opens with the author's id and title and the non-null cast.
          ActivityContents.start(context, author.id, author.title, cast)
        }
      }
    }

    // The cast label is added first, so it sits above the title.
    txtCast = AppCompatTextView(
      AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    ).apply {

      setSingleLine(true)
      includeFontPadding = false

    }.also { AnkoInternals.addView(this, it) }.lparams(wrapContent, wrapContent)

    txtTitle = AppCompatTextView(
      AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    ).apply {

      textAppearance = StyleRes.authorTitle
      textColor = getColorAccent()
      includeFontPadding = false
      maxLines = 2
      ellipsize = TextUtils.TruncateAt.END

    }.also { AnkoInternals.addView(this, it) }.lparams(wrapContent, wrapContent) {
      topMargin = dip(3)
    }

  }.apply {
    // The width is fixed by itemWidth, and the height follows the content.
    layoutParams = ViewGroup.MarginLayoutParams(itemWidth, wrapContent).apply {
      margin = dip(12)
    }
  }

  override fun createView() = view

  private fun bindAuthor(author: Author?) {
    // A null author clears both texts, so a reused card shows no text from the previous author.
    if(author == null) {
      txtTitle.text = ""
      txtCast.text = ""
      return
    }

    txtTitle.text = author.title
    txtCast.text = author.castName
  }

  fun setAuthor(author: Author?) {
    this.author = author
    bindAuthor(author)
  }
}
