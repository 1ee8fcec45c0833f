package ui

import com.norletor.mahak.R

/** Style and text-appearance resource ids, by role. */
object StyleRes {
    @JvmField val iconButton = R.style.IconButton
    @JvmField val itemDescription = R.style.ItemDescription
    @JvmField val itemTitle = R.style.ItemTitle
    @JvmField val message_text = R.style.TextAppearance_Body
    @JvmField val message_time = R.style.stickerDateText
}
