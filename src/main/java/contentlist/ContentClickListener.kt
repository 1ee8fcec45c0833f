package contentlist

import android.view.View
import callback.ContentCallback
import com.norletor.mahak.model.Content

/** A contents list screen: a tapped row's picture opens its content through onContentClick. */
interface ContentClickListener : ContentCallback {
    fun onContentClick(view: View, content: Content)

    override fun onPicClick(view: View, content: Content) = onContentClick(view, content)
}
