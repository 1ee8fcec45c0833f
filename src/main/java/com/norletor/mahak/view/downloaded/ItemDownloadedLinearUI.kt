package com.norletor.mahak.view.downloaded

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.SelectableContent
import resources.Drawables
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.imageResource
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.target

/**
 * List-row form of a downloaded item, binding the same title, author, image and type badge as the
 * grid cell.
 */
class ItemDownloadedLinearUI protected constructor() : BaseAnkoView(null, 0, 0) {

    private lateinit var imgPic: RoundedImageView
    private lateinit var imgType: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtAuthor: TextView

    /**
     * Null clears both texts and both images. Only the first author's title is shown.
     */
    private fun bindContent(content: Content?) {
        if (content == null) {
            txtTitle.text = ""
            txtAuthor.text = ""
            imgPic.setImageDrawable(null)
            imgType.setImageDrawable(null)
            imgType.visibility = View.GONE
            return
        }
        txtTitle.text = content.title
        txtAuthor.text = ""
        content.authors?.firstOrNull()?.title?.let {
            txtAuthor.text = it
        }

        val pic = content.pic
        val imageLoader = SingletonImageLoader.get(imgPic.context)
        val request = ImageRequest.Builder(imgPic.context).data(pic).target(imgPic)
        request.g(null)
        request.crossfade(150)
        imageLoader.enqueue(request.build())

        (context as? FragmentActivity)?.let {
            // This activity's existing observers on the content are removed before observing, so
            // binding the same content again does not stack them.
            content.isSelected.removeObservers(it)
            content.isSelected.observe(it, selectionObserver)
        }

        // Types 3 and 7 share one badge, 5 has its own, and any other type hides it.
        when (content.type) {
            3, 7 -> {
                imgType.imageResource = Drawables.icType3
                imgType.visibility = View.VISIBLE
            }
            5 -> {
                imgType.imageResource = Drawables.icType5
                imgType.visibility = View.VISIBLE
            }
            else -> imgType.visibility = View.GONE
        }

    }

    override fun createView(): View = rootView

    private var content: SelectableContent? = null

    private val selectionObserver = Observer<Boolean> { selected -> rootView.isSelected = selected == true }

    /**
     * Stores the content and binds it immediately. Null clears the row.
     */
    fun setContent(content: SelectableContent?) {
        this.content?.isSelected?.removeObserver(selectionObserver)
        this.content = content
        bindContent(content)
    }

    private lateinit var rootView: View

}
