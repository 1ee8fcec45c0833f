/*
 * Builds the image viewer's views in code: a black frame holding a zoomable TouchImageView loaded
 * from imagePath, with a top toolbar whose "more" button opens a popup offering share and save.
 * When the context is an Activity, one black backdrop drawable becomes the window background, and
 * its alpha follows the drag distance so the screen fades as the image is pulled away. Ending a
 * drag finishes the activity with its exit transition. Both popup actions read the bitmap the
 * image view is showing, so they do nothing until loading has produced a BitmapDrawable.
 * dismissGallery chooses between undoing the zoom and closing.
 */
package com.norletor.mahak.view.other.gallery

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import coil3.load
import app.data.MediaStorage
import core.R
import extensions.getColorCompat
import extensions.getColorFromView
import extensions.getStatusBarHeight
import extensions.setDebouncedClickListener
import ui.ripple.RoundedDrawable
import graphics.roundDrawable
import app.ui.base.BaseAnkoView
import app.ui.extensions.saveBitmapAsJpeg
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.helpers.AppUtils.shareFile
import widget.TouchImageView
import java.io.File
import java.io.FileOutputStream
import common.R as CommonR

class GalleryUI(context: Context, private val imagePath: String) : BaseAnkoView(context) {
    private val rootView: View
    /**
     * This one drawable is both the window background and the target of the drag listener's alpha
     * changes.
     */
    private val backdrop = ColorDrawable(Color.BLACK)
    private val popupWindow: PopupWindow
    /**
     * Assigned in init while rootView is built, so ActivityGallery can set its transitionName
     * right after construction.
     */
    lateinit var imgPic: TouchImageView
    init {
        // Only an Activity context has a window whose background can become the backdrop.
        if (context is Activity) {
            val v = context.window.decorView
            v.background = backdrop
        }


        val padding = context.dip(8)
        val menuItemIconSize = context.dip(20)
        popupWindow = PopupWindow(
            wrapContent,
            wrapContent
        ).apply {
            // The outer window background is rounded and shadowed; the content's own background
            // below repeats the fill and radius without a shadow.
            setBackgroundDrawable(context.roundDrawable { applyRoundedCorners(context, this) })

            // With a background drawable set, this lets a touch outside the popup close it.
            isOutsideTouchable = true

            contentView = context.verticalLayout {
                setBackgroundDrawable(roundDrawable {
                    applyPopupBackground(this@verticalLayout, this)
                })
                // Clips the entries' ripple backgrounds to the container's rounded outline.
                clipToOutline = true
                setPadding(padding, padding, padding, padding)

                (1..2).forEach { idx ->
                    linearLayout {
                        // Resolves the theme's selectableItemBackground to a resource id for the
                        // ripple, falling back to 0 if it is missing; the TypedArray is recycled
                        // once the id has been read.
                        val attributes = this.context.obtainStyledAttributes(
                            intArrayOf(androidx.appcompat.R.attr.selectableItemBackground)
                        )
                        val resourceId = attributes.getResourceId(0, 0)
                        attributes.recycle()
                        setBackgroundResource(resourceId)
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(16)
                        verticalPadding = padding
                        minimumWidth = dip(120)

                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            imageResource = if (idx == 1) {
                                R.drawable.ic_share
                            } else {
                                R.drawable.ic_download
                            }
                            supportImageTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(this.context, R.color.menu_icon_tint)
                            )
                        }.lparams(menuItemIconSize, menuItemIconSize) {
                            marginEnd = padding
                        }


                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textResource = if (idx == 1) { CommonR.string.share } else { CommonR.string.save }
                        }.lparams(wrapContent, wrapContent)


                        setDebouncedClickListener {
                            // Passes the PopupWindow so the action can dismiss it when it is done.
                            saveOrShareImage(idx, this@GalleryUI, context, this@apply, context, it)
                        }
                    }.lparams(wrapContent, wrapContent)
                }
            }
        }
        rootView = context.frameLayout {
            backgroundColor = Color.BLACK
            imgPic = ankoView({ TouchImageView(it) }, theme = 0) {
                isZoomEnabled = true
                scaleType = ImageView.ScaleType.MATRIX
                setOnTouchImageViewListener(object : TouchImageView.OnTouchImageViewListener {
                    // Fades the black backdrop as the image is dragged away.
                    override fun onMove(distance: Float, type: TouchImageView.Direction) {
                        // NONE leaves the backdrop unchanged.
                        when (type) {
                            TouchImageView.Direction.NONE -> {
                            }
                            TouchImageView.Direction.Vertical -> {
                                // height and width belong to the TouchImageView. Example: a 300 px
                                // vertical drag on a 1200 px view gives (1 - 0.25) * 255 = 191.
                                backdrop.alpha = ((1f - Math.abs(distance) / height) * 255).toInt()
                            }
                            TouchImageView.Direction.Horizontal -> {
                                backdrop.alpha = ((1f - Math.abs(distance) / width) * 255).toInt()
                            }
                        }
                    }

                    // Finishing uses the exit transition, so the image animates back to the view
                    // it came from.
                    override fun onMoveEnd() {
                        if (context is Activity) {
                            ActivityCompat.finishAfterTransition(context)
                        }
                    }
                })
                // Coil loads the image asynchronously, so the drawable is not yet a bitmap right
                // after this call.
                load(imagePath)
            }.lparams(matchParent, matchParent) {
                gravity = Gravity.CENTER
            }
            verticalLayout {
                linearLayout {
                    horizontalPadding = dip(8)
                    gravity = Gravity.CENTER_VERTICAL
                    ankoView(
                        { AppCompatImageView(it, null, R.style.GalleryToolbarButton) },
                        theme = R.style.GalleryToolbarButton
                    ) {
                        imageResource = R.drawable.ic_more
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                        val iconPadding = dip(8)
                        setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                        setDebouncedClickListener {
                            galleryShowPopupMenu(this@GalleryUI, this, it)
                        }
                    }
                }.lparams(matchParent, dip(56))
            }.lparams(matchParent, wrapContent) {
                // Pushes the toolbar down by the status bar height.
                topMargin = context.getStatusBarHeight()
            }
        }.apply {
            // Makes the root fill its parent when the activity sets it as its content view.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    // EXTERNAL API
    override fun createView(): View = rootView

    fun dismissGallery() {
        // A zoomed image at minimum zoom falls into this branch and is neither reset nor closed.
        if (imgPic.isZoomed()) {
            if (!imgPic.isAtMinZoom()) {
                imgPic.resetZoom()
            }
        } else {
            // The finish is posted to the root view's queue, so it runs after prepareDismiss and
            // this call have returned.
            imgPic.prepareDismiss()
            createView().post {
                finishActivity()
            }
        }
    }

    private fun applyRoundedCorners(context: Context, shape: RoundedDrawable) {
        shape.fillColor = context.getColorCompat(R.color.popup_background)
        shape.cornerRadius = context.dip(12f)
        shape.shadowRadius = context.dip(6f)
    }

    private fun saveOrShareImage(
        idx: Int,
        ui: GalleryUI,
        context: Context,
        galleryWindow: PopupWindow,
        context1: Context,
        it: View
    ) {
        // Returns quietly when no bitmap is shown yet, for example while Coil is still loading.
        val bitmap = (ui.imgPic.drawable as? BitmapDrawable)?.bitmap ?: return
        // Takes the last path segment, e.g. "/a/b/c.jpg" gives "c.jpg"; a path with no slash is
        // used whole.
        val fileName = ui.imagePath.split("/").last()
        if (idx == 1) {
            // Writes a quality-100 JPEG into the cache image directory, replacing any earlier file
            // with the same name, and then shares that path as image/jpeg.
            val file = File(MediaStorage.INSTANCE.cacheImageDir(), fileName)
            FileOutputStream(file).use { stream ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    stream
                )
            }
            shareFile(context, file.absolutePath, "image/jpeg", fileName)
            galleryWindow.dismiss()
        } else {
            // The popup closes once the save callback runs, whether or not the save succeeded; the
            // toast appears only on success.
            context1.saveBitmapAsJpeg(bitmap, fileName, "image/jpg") { saveSuccessful ->
                if (saveSuccessful) {
                    Toast.makeText(
                        context1, CommonR.string.image_saved,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                galleryWindow.dismiss()
            }

        }
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    private fun finishActivity() {
        (context as? Activity)?.let {
            ActivityCompat.finishAfterTransition(it)
        }
    }

    private fun applyPopupBackground(container: _LinearLayout, shape: RoundedDrawable) {
        shape.fillColor = container.getColorFromView(R.color.popup_background)
        shape.cornerRadius = container.dip(12.0f)
    }
    private fun galleryShowPopupMenu(ui: GalleryUI, toolbar: AppCompatImageView, menuEntry: View) {
        // Opens the share and save popup just below the toolbar's "more" button.
        ui.popupWindow.showAsDropDown(toolbar)
    }

}
