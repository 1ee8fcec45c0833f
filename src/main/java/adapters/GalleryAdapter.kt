/*
 * Builds each gallery page in code and fills it from the paged items. onCreateViewHolder makes a
 * black, full-size frame holding a fitted image and a title anchored to the bottom.
 * onBindViewHolder reads the item at the position and loads its picture with Coil. Items are typed
 * Any, so both binding and the diff handle anything that is not a ContentBase separately.
 */
package adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil3.load
import com.norletor.mahak.model.ContentBase

/**
 * The gallery pager's pages (written from ActivityContentGallery's calls): each content fills the
 * page with its picture, its title laid over the bottom.
 */
class GalleryAdapter : ContentAdapter<Any>(DIFF) {

    class PageHolder(val root: FrameLayout, val image: ImageView, val title: TextView) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        val title = TextView(context).apply {
            setTextColor(Color.WHITE)
            // The black shadow has radius 4 and no offset, which keeps the white text readable
            // over light pictures.
            setShadowLayer(4f, 0f, 0f, Color.BLACK)
            // dp is converted by hand here; at density 2.0 this gives 32 px on each side.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val root = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK)
            addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(title, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        return PageHolder(root, image, title)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast holds.
        holder as PageHolder
        // A placeholder (not yet loaded) shows an empty page.
        val content = getItem(position) as? ContentBase
        holder.title.text = content?.title
        // The drawable is cleared when there is no picture, so a recycled page does not keep the
        // previous content's image.
        if (content?.pic != null) holder.image.load(content.pic) else holder.image.setImageDrawable(null)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Any>() {
            // Two ContentBase items match by id. If the old item is not a ContentBase or has a
            // null id, plain equality decides instead. Ids 7 and 7 match; an old item with id 7
            // against a new item that is not a ContentBase gives false.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                (oldItem as? ContentBase)?.id?.let { it == (newItem as? ContentBase)?.id } ?: (oldItem == newItem)

            // The lint warning is suppressed because the items are typed Any, so equals alone
            // decides whether a page is rebound.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
