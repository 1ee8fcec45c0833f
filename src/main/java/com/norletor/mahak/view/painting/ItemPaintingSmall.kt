/*
 * Builds one grid cell that shows a painting's first attachment image and, for other users'
 * paintings, the owner's avatar and first name, using Anko layout code that runs once at
 * construction. setMetadata stores the item and rebinds the images and text, while setPosition
 * records the index that is passed back on clicks. A tap on the cell reports onItemToggle with the
 * item, position and isMyPainting flag, and the action icon reports onItemSelected. When
 * isMyPainting is true, the avatar and name are hidden and the cell drops the extra name-row
 * height.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import coil3.dispose
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.Metadata
import design.R
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import profile.getMetadataLabelRes
import app.ui.widget.RoundedImageView

class ItemPaintingSmall(
    context: Context,
    private val itemHeight: Int,
    private val callback: PaintingCallback,
    private val isMyPainting: Boolean = false
) : BaseAnkoView(context) {
    /**
     * Last bound item; both click handlers do nothing while it is null.
     */
    private var metadata: Metadata? = null
    private var position = 0
    /**
     * These lateinit views are assigned inside the root builder, which runs during construction,
     * so they are set before setMetadata can call bind.
     */
    private lateinit var imgPic: ImageView
    private lateinit var imgAvatar: ImageView
    private lateinit var txtName: TextView

    private val root: View = context.verticalLayout {
        val spacing = context.dip(8)
        val btnPadding = context.dip(20)
        val pic = context.dip(28)
        gravity = Gravity.CENTER_HORIZONTAL
        // The whole cell is the click target for opening the painting.
        setDebouncedClickListener {
            openPainting(it)
        }
        frameLayout {
            background = roundDrawable {
                setFillColor(Color.WHITE)
                cornerRadius = dip(10f).toFloat()
                setShadowRadius(dip(4f).toFloat())
                setShadowColor(0x25000000)
                setShadowDx(0F)
                setShadowDy(dip(3f).toFloat())
            }
            elevation = dip(3f).toFloat()
            translationZ = dip(1.5f).toFloat()
            // The 5dp margin insets the picture so the rounded, shadowed frame background shows
            // around it.
            imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                radius = dip(5f).toFloat()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(matchParent, matchParent) {
                margin = dip(5)
            }

            // The 28dp avatar overlaps the bottom centre of the picture, with 2dp padding leaving
            // a white ring from the circle background.
            imgAvatar = ankoView({ RoundedImageView(it) }, theme = 0) {
                background = circleDrawable {
                    setFillColor(Color.WHITE)
                }
                circle = true
                elevation = dip(1.2f).toFloat()
                translationZ = dip(1.2f).toFloat()
                dip(2).let {
                    setPadding(it, it, it, it)
                }
                visibility = if (isMyPainting) View.GONE else View.VISIBLE
            }.lparams(pic, pic) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                margin = dip(12)
            }
        }.lparams(matchParent, itemHeight)

        txtName = ankoView({ AppCompatTextView(it) }, theme = 0) {
            textColor = getColorAccent()
            singleLine = true
            padding = spacing
            includeFontPadding = false
            visibility = if (isMyPainting) View.GONE else View.VISIBLE
        }.lparams(wrapContent, wrapContent)

        // The action icon starts GONE; its click hands the current item to onItemSelected.
        ankoView({ AppCompatImageView(it, null, R.style.IconButton) }, theme = R.style.IconButton) {
            imageResource = R.drawable.ic_item_action
            visibility = View.GONE
            supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.icon_tint))
            setDebouncedClickListener {
                deletePainting(it)
            }
        }.lparams(btnPadding, btnPadding) {
            topMargin = spacing
        }
    }.apply {
        // The name row below the picture needs extra height
        layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            if (isMyPainting) itemHeight else dip(24) + itemHeight
        ).apply {
            horizontalMargin = dip(4)
        }
    }

    override fun createView(): View = root

    fun setMetadata(value: Metadata?) {
        metadata = value
        bind(value)
    }

    fun setPosition(value: Int) {
        position = value
    }

    private fun openPainting(v: View) {
        // Copies the mutable field to a local so the null check smart-casts.
        val metadata = metadata
        if (metadata != null) {
            callback.onItemToggle(metadata, position, isMyPainting)
        }
    }

    private fun deletePainting(v: View) {
        val metadata = metadata
        if (metadata != null) {
            callback.onItemSelected(metadata)
        }
    }

    private fun bind(paingint: Metadata?) {
        // Null clears the cell: dispose stops pending loads so a recycled cell cannot later show a
        // previous item's images.
        if (paingint == null) {
            imgPic.dispose()
            imgAvatar.dispose()
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            txtName.text = null
            return
        }
        // Reads the field rather than the parameter; setMetadata assigns it first, so both refer
        // to the same item. The url is null when there are no attachments.
        val url = metadata?.attachments?.takeIf { it.isNotEmpty() }?.get(0)?.uri
        imgPic.load(url) {
            placeholder(null)
        }
        // For own paintings txtName is left untouched because it was made GONE at construction.
        if (isMyPainting) {
            imgAvatar.visibility = View.GONE
        } else {
            imgAvatar.visibility = View.VISIBLE
            val user = paingint.user
            txtName.text = user.firstName
            val avatar = user.avatar
            imgAvatar.load(avatar) {
                // The user's label resource stands in for the avatar while it loads and if loading
                // fails.
                placeholder(getMetadataLabelRes(user))
                error(getMetadataLabelRes(user))
            }
        }
    }
}
