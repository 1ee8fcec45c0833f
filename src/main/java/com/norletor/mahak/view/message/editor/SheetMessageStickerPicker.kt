/*
 * Shows stickers in a bottom sheet grid and hands the tapped sticker's file to the postMessage
 * callback. onCreateView builds StickersUI and starts a fragment-scoped coroutine that lists the
 * sticker directory; if that is empty it first copies the bundled "stickers" assets into it. It
 * then calls setStickers on the main context, which hides the progress bar and refills the list
 * the adapter holds. Back press sets the sheet to hidden, and SheetStateCallback dismisses the
 * dialog when that state arrives.
 */
package com.norletor.mahak.view.message.editor

import app.data.MediaStorage
import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter
import app.ui.extensions.launchInFragmentScope
import app.ui.extensions.withMainContext
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import extensions.addAllNotNull
import extensions.setDebouncedClickListener
import logging.Logger
import observable.ObservableBoolean
import observable.ObservableReportPost
import res.R

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import java.io.File
import java.io.FileOutputStream

/**
 * Bottom sheet that lets the user pick a sticker to post. A sheet the system recreates has lost
 * its postMessage callback, so it closes at once.
 */
class SheetMessageStickerPicker(
    private val postMessage: (File) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * The framework recreates fragments through a no-argument constructor, so this one supplies a
     * callback that ignores the file; onCreate then dismisses such an instance.
     */
    constructor() : this({})

    /**
     * Assigned in onCreateView before the loading coroutine starts, so the main-context blocks
     * that call setStickers always find it set.
     */
    private lateinit var ui: StickersUI

    /**
     * Creates a non-cancelable [BottomSheetDialog] that hides itself on back press
     * and is dismissed once hidden.
     */
    override fun onCreateDialog(bundle: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme).apply {
        // Because the dialog cannot cancel itself, back press goes to the callback below, which
        // hides the sheet; the hidden state then reaches SheetStateCallback, which dismisses it.
        setCancelable(false)
        onBackPressedDispatcher.addCallback(BackPressCallback(this))
        behavior.addBottomSheetCallback(SheetStateCallback(this))
    }

    /**
     * Sets the style of the dialog, and closes a recreated sheet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomSheetDialogTheme)
        // A non-null bundle means the fragment was restored, so postMessage is the no-op from the
        // no-argument constructor.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Builds the sticker list and loads the stickers from storage.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View? {
        val ctx = requireContext()
        ui = StickersUI(ctx, postMessage)
        launchInFragmentScope {
            // listFiles returns null when the directory is missing or cannot be read; both null
            // and an empty array lead to the asset copy below.
            val files = MediaStorage.INSTANCE.stickerDir().listFiles()
            if (files != null && files.isNotEmpty()) {
                withMainContext {
                    ui.setStickers(files.toList())
                }
            } else {
                // context is null once the fragment has detached; the sheet then gets an empty
                // list, which still hides the progress bar.
                val assets = context?.assets
                if (assets != null) {
                    // Copy the bundled stickers into storage
                    val list = ArrayList<File>()
                    // Names from assets.list are relative to "stickers", so each copy lands in the
                    // sticker directory under the same name, overwriting any file already there.
                    assets.list("stickers")?.forEach { filePath ->
                        Logger.log("sticker path: $filePath")
                        val outFile = File(MediaStorage.INSTANCE.stickerDir(), filePath)
                        // use closes both streams even if the copy throws.
                        FileOutputStream(outFile).use { out ->
                            assets.open("stickers/$filePath").use {
                                it.copyTo(out)
                            }
                        }
                        list.add(outFile)
                    }
                    withMainContext {
                        ui.setStickers(list)
                    }
                } else {
                    withMainContext {
                        ui.setStickers(emptyList())
                    }
                }
            }
        }
        // Returned at once; the progress bar stays visible until the coroutine delivers the files
        // through setStickers.
        return ui.root
    }

    /**
     * Hides the sheet of the [dialog] when back is pressed.
     *
     * @param dialog The [BottomSheetDialog] created in [onCreateDialog]
     */
    private class BackPressCallback(
        private val dialog: BottomSheetDialog
    ) : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            dialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

    }

    /**
     * Builds a fixed-height sticker grid with a progress bar under it and keeps the list the
     * adapter displays.
     */
    class StickersUI(
        context: Context,
        postMessage: (File) -> Unit
    ) : BaseAnkoView(context) {

        /**
         * This same list object is passed to the Adapter, so setStickers changes its contents in
         * place and never replaces it.
         */
        private val files = ArrayList<File>()

        /**
         * Starts true so the progress bar shows until setStickers sets it to false.
         */
        private val loading = ObservableBoolean(true)
        private val adapter: Adapter
        val root: View
        override fun createView() = root

        init {
            // Screen width minus 26dp, capped at 334dp; at density 1 on a 360px screen this gives
            // min(334, 334) = 334px.
            val imageSize = Math.min(context.resources.displayMetrics.widthPixels - context.dip(26), context.dip(334))

            val itemSize = context.dip(80)
            // Each cell takes 80dp plus 8dp of margin (4dp per side, set in ItemUI); with 334px
            // and density 1, 334 / 88 = 3.79, truncated to 3 columns.
            val spanCount = (imageSize / (itemSize.toFloat() + context.dip(8))).toInt()

            adapter = Adapter(files, itemSize, postMessage)

            root = with(context) {
                frameLayout {
                    // Fixed left to right so the grid fills the same way in right-to-left locales.
                    layoutDirection = View.LAYOUT_DIRECTION_LTR

                    verticalLayout {
                        backgroundResource = R.drawable.bottom_sheet_background

                        ankoView({ RecyclerView(it) }, theme = 0) {
                            layoutManager =
                                androidx.recyclerview.widget.GridLayoutManager(context, spanCount)
                            itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()

                            adapter =
                                this@StickersUI.adapter

                            val pd = dip(16)
                            setPadding(pd, pd, pd, pd)
                            // Lets items scroll through the 16dp padding rather than being cut off
                            // at its edge.
                            clipToPadding = false
                        }.lparams(matchParent, dip(320))
                        ankoView(
                            ProgressBarFactory(
                                speed = 2f,
                                reverse = true,
                                offset = 0f,
                                centerDrawable = false
                            )::createProgressBar,
                            theme = 0
                        ) {
                            indeterminateTintList = ColorStateList.valueOf(getColorAccent())
                            // Every update of loading sets the visibility, so the false from
                            // setStickers removes the bar from layout.
                            loading.observe { old, new ->
                                visibility = if (new) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            }
                        }.lparams {
                            gravity = Gravity.CENTER_HORIZONTAL
                            topMargin = dip(64)
                        }
                    }.lparams(imageSize, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }.apply {
                    layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
                }
            }
        }

        /**
         * Callers run this inside withMainContext because it changes views and the adapter. It
         * hides loading even when the list is empty.
         */
        fun setStickers(stickers: List<File>) {
            loading.update(false)
            files.clear()
            stickers.addAllNotNull(files)
            // Every cell is rebound because the whole contents were swapped at once.
            adapter.notifyDataSetChanged()
        }

        /**
         * Keeps the drawable settings so that createProgressBar fits ankoView's (Context) -> View
         * factory parameter.
         */
        private class ProgressBarFactory(
            private val speed: Float,
            private val reverse: Boolean,
            private val offset: Float,
            private val centerDrawable: Boolean
        ) {
            fun createProgressBar(c: Context): MaterialProgressBar {
                return MaterialProgressBar(c).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(
                        c, speed, reverse, offset, centerDrawable
                    )
                    setUseIntrinsicPadding(false)
                }
            }
        }

        private class Adapter(
            items: List<File>,
            private val itemSize: Int,
            private val postMessage: (File) -> Unit
        ) : UiListAdapter<File>(items) {

            override fun createViewHolder(context: Context, viewType: Int): ItemUI =
                ItemUI(context, itemSize, postMessage)

            /**
             * Assigning image sets imageState, whose observer in ItemUI starts the image load.
             */
            override fun bindItem(ui: BaseAnkoView, item: File?, position: Int) {
                (ui as ItemUI).image = item
            }

            /**
             * The id comes from the hash of the absolute path; a null item gets -1.
             */
            override fun getStableId(item: File?): Long = item?.absolutePath?.hashCode()?.toLong() ?: -1L

            class ItemUI(
                context: Context,
                itemSize: Int,
                postMessage: (File) -> Unit
            ) : BaseAnkoView(context) {

                /**
                 * Holds the bound file; the image property reads and writes through it, and its
                 * observer loads each new value.
                 */
                private val imageState = ObservableReportPost<File?>(null)

                var image: File? by imageState

                val root: View
                override fun createView() = root

                init {
                    root = with(context) {
                        frameLayout {
                            // Before the first bind image is null, so a tap posts nothing.
                            setDebouncedClickListener {
                                image?.let { file ->
                                    postMessage(file)
                                }
                            }
                            imageView {
                                // Each new file enqueues a Coil request that targets this
                                // ImageView.
                                imageState.observe { old, new ->
                                    this.context.imageLoader.enqueue(
                                        ImageRequest.Builder(this.context).data(new).target(this).build()
                                    )
                                }
                            }.lparams(itemSize, itemSize)

                        }.apply {
                            // The 4dp margin on every side adds the 8dp per cell that the
                            // spanCount calculation in StickersUI allows for.
                            layoutParams = ViewGroup.MarginLayoutParams(itemSize, itemSize).apply {
                                margin = dip(4)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismisses the [dialog] once its sheet becomes hidden.
     *
     * @param dialog The [BottomSheetDialog] created in [onCreateDialog].
     */
    private class SheetStateCallback(
        private val dialog: BottomSheetDialog
    ) : BottomSheetBehavior.BottomSheetCallback() {

        /**
         * Doesn't do anything.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        /**
         * Only STATE_HIDDEN is handled; it dismisses the dialog whether the back callback or some
         * other action hid the sheet.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    dialog.dismiss()
                }
            }
        }

    }
}
