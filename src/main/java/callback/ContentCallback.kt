package callback

import android.view.View
import com.norletor.mahak.model.Content
import listeners.ButtonClickListener

/** A content row of a list: its picture opens the content, its action button acts on it. */
interface ContentCallback : ButtonClickListener {
    fun onPicClick(view: View, content: Content)
}
