/*
 * Builds a section with a title, a horizontal row of painting cards and a send button, or an
 * empty-state panel with its own send button when there are no paintings, and returns it from
 * createView. The constructor builds the whole view tree once and attaches an adapter built over
 * the paintings list. Afterwards, showPaintings refills that list and decides which of the two
 * panels, the header and the show-all link is visible. Card taps and report actions go to the
 * callbacks handed to the adapter, the show-all link calls openPage, and both send buttons call
 * sendPainting.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Painting
import com.norletor.mahak.view.painting.PaintingFullAdapter
import app.data.NetworkMonitor
import app.ui.StringRes
import drawables.roundDrawable
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes

/**
 * onClickPainting and onReport are passed straight to the adapter, while openPage and sendPainting
 * are bound to click listeners inside this view.
 */
class ContentPaintsUI(context : Context, onClickPainting: (painting : Painting?, view: View?) -> Unit, onReport: (painting : Painting?)->Unit, openPage: () -> Unit , sendPainting : () -> Unit) : BaseAnkoView(context) {

    /**
     * These four views are assigned inside the init layout block and later toggled by
     * showPaintings; txtAll is a child of header, so hiding header also hides it.
     */
    private lateinit var txtAll : TextView
    private lateinit var header : ViewGroup
    private lateinit var lytPaintings : ViewGroup
    private lateinit var lytEmpty : ViewGroup



    private val adapter : PaintingFullAdapter

    /**
     * The same list object is given to the adapter below, so showPaintings clears and refills it
     * in place instead of assigning a new list.
     */
    private val paintings : MutableList<Painting> = mutableListOf()

    private val root : View

    init {

        val medium = context.dip(8)
        val large = context.dip(16)
        val huge = context.dip(24)

        // The item width is the screen width minus 48dp, divided by 1.7; for example, on a 1080px
        // screen at density 3, (1080 - 144) / 1.7 = 550.58, which truncates to 550px.
        val paintWidth = ((context.resources.displayMetrics.widthPixels - context.dip(48)) / 1.7f).toInt()
        val paintHeight = wrapContent
        // Stable ids are switched on here, before the adapter is attached to the RecyclerView,
        // because RecyclerView.Adapter rejects this call once observers are registered.
        adapter = PaintingFullAdapter(paintings , paintWidth, paintHeight , onClickPainting , onReport ).apply { setHasStableIds(true) }

        root = context.verticalLayout {
            // The top strip is added only when the YARESTAN flavor name differs from this literal;
            // it is tinted with getPrimaryColor() and is 5dp tall.
            if ("Yadovin" != NetworkMonitor.AppFlavor.YARESTAN.flavorName) {
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    backgroundResource = DrawableRes.topStrip
                    supportBackgroundTintList =
                        ColorStateList.valueOf(getPrimaryColor())
                }.lparams(matchParent, dip(5))
            }
            verticalLayout {
                backgroundColorResource = ColorRes.paintingsBackground
                horizontalPadding = huge

                // The header holds the section title on the start side and the show-all link on
                // the end side, and it is hidden whenever there is nothing to show.
                header = frameLayout {
                    verticalPadding = dip(24)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.sectionTitle
                        textResource = StringRes.renameTitle
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }
                    // The show-all link starts hidden; showPaintings shows it only when more than
                    // three paintings arrive.
                    txtAll = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSize = 20f
                        setDebouncedClickListener {
                            openPage()
                        }

                        visibility = View.GONE
                        textColorResource = ColorRes.showAllText
                        textResource = StringRes.showAll
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                }.lparams(matchParent, wrapContent)
                frameLayout {
                    // The list panel starts hidden and becomes visible only after showPaintings
                    // receives a non-empty list.
                    lytPaintings = verticalLayout {
                        visibility = View.GONE
                        gravity = Gravity.CENTER_HORIZONTAL
                        ankoView({ RecyclerView(it) }, theme = 0) {
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            val itemAnimator = DefaultItemAnimator().apply {
                                // Setting addDuration to zero makes newly added cards appear
                                // without the default fade-in, while other animations keep their
                                // defaults.
                                addDuration = 0
                            }
                            setItemAnimator(itemAnimator)
                            adapter = this@ContentPaintsUI.adapter
                            overScrollMode = View.OVER_SCROLL_NEVER
                        }.lparams(matchParent, wrapContent) {
                            margin = large
                        }
                        frameLayout {
                            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                imageResource = DrawableRes.sendIcon
                                supportImageTintList =
                                    ColorStateList.valueOf(Color.WHITE)
                            }.lparams(huge, huge) {
                                gravity = Gravity.CENTER
                            }
                            // The send button's rounded background uses a 40dp corner radius and
                            // the roundButton color state list, so its fill can follow pressed and
                            // enabled states.
                            background = roundDrawable {
                                setCornerRadius(dip(40f))
                                setFillColorStateListRes(ColorRes.roundButton)
                            }
                            verticalPadding = huge
                            horizontalPadding = medium
                            setDebouncedClickListener {
                                sendPainting()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            margin = large
                        }
                    }.lparams(matchParent, wrapContent)
                    // No visibility is set here, so the empty panel is visible from construction
                    // until showPaintings receives data; it has a fixed height of 180dp and 24dp
                    // vertical margins.
                    lytEmpty = frameLayout {
                        backgroundResource = DrawableRes.emptyPaintingsBackground
                        padding = dip(32)

                        verticalLayout {
                            gravity = Gravity.CENTER
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = StringRes.emptyNewPaintingText
                                padding = medium
                                gravity = Gravity.CENTER
                            }.lparams(wrapContent, wrapContent)
                            frameLayout {
                                background = roundDrawable {
                                    setCornerRadius(dip(40f))
                                    setFillColorStateListRes(ColorRes.roundButton)
                                }
                                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                    imageResource = DrawableRes.sendIcon
                                    supportImageTintList =
                                        ColorStateList.valueOf(Color.WHITE)
                                }.lparams(huge, huge) {
                                    gravity = Gravity.CENTER
                                }

                                setDebouncedClickListener {
                                    sendPainting()
                                }
                                verticalPadding = huge
                                horizontalPadding = medium
                            }.lparams(wrapContent, wrapContent) {
                                margin = medium
                            }
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(matchParent, dip(180)) {
                        gravity = Gravity.CENTER
                        verticalMargin = huge
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent)
        }.apply {
            // Margin layout params are used so that a parent reading the root's params can treat
            // them as margin params.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }

    }

    override fun createView(): View {
        return root
    }

    /**
     * Clears the list first on every call, then shows either the empty panel, or the list panel
     * and header filled with data.
     */
    fun showPaintings(data : List<Painting>? ){
        paintings.clear()
        if(data.isNullOrEmpty())
        {
            lytPaintings.visibility = View.GONE
            header.visibility = View.GONE
            lytEmpty.visibility = View.VISIBLE
        }else {
            lytEmpty.visibility = View.GONE
            lytPaintings.visibility = View.VISIBLE
            header.visibility = View.VISIBLE
            // The threshold keeps the link hidden for short lists: three paintings hide it, and
            // four show it.
            txtAll.visibility = if(data.size <= 3) View.GONE else View.VISIBLE
            paintings.addAll(data)
            // A full refresh is issued because the whole list is replaced rather than changed item
            // by item.
            adapter.notifyDataSetChanged()
        }
    }

}
