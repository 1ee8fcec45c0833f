/*
 * Holds the display settings for one page element and its items, read from serialized data whose
 * keys are set by the @SerialName annotations, with a default for every key except id. View code
 * reads it in three ways: flag checks that count only the value 1 as on, color getters that parse
 * the stored color strings with a theme attribute, a color resource or a caller value as fallback,
 * and margin, padding and radius getters that hand the stored strings to Margin, Padding and
 * Radius. The set… helpers apply those results directly to layout params or views. The nested
 * objects hold the integer codes kept in the type, position and style fields, and the companion
 * holds preset configs shared by every caller.
 */
package com.norletor.mahak.model

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import ir.yadgirinovin.R
import utils.ColorParser
import utils.ColorResolver
import utils.dp2sp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import dsl.LayoutParamSizes
import extensions.getColorFromAttr

/**
 * Every property has a default except id, so a payload may leave out any key but "id". equals and
 * hashCode are written out below and replace the ones a data class would generate. The
 * comma-separated strings are parsed on each getter call, not when the object is built. id and
 * iMediaPosition are the only vars in the constructor, so they can change after the object is
 * built.
 */
@Serializable
data class PageConfig(
    var id: Long,

    //<editor-fold desc="Element Configs">
    @SerialName("e_view_type")      val eViewType: Int = ElementViewType.RAIL,
    @SerialName("e_slide_is_auto_scroll") val eSlideIsAutoScroll: Int = 0,
    @SerialName("e_slide_type")     val eSlideType: Int = SlideType.SINGLE,
    @SerialName("e_slide_anim_type") val eSlideAnimType: Int = SlideAnimType.DEFAULT,
    @SerialName("e_slide_show_indicator")   val eSlideShowIndicator: Int = 0,
    @SerialName("e_slide_indicator_type")   val eSlideIndicatorType: Int = IndicatorType.CIRCLE,
    @SerialName("e_divider_type") val eDividerType: Int = DividerType.DASH,
    @SerialName("e_padding")        val ePadding: String?   = null,
    @SerialName("e_margin")         val eMargin: String?    = null,
    @SerialName("e_header_padding") val eHeaderPadding: String? = null,
    @SerialName("e_header_margin")  val eHeaderMargin : String? = null,
    @SerialName("e_fg_color")       val eFgColor    : String?   = null,
    @SerialName("e_bg_color")       val eBgColor    : String?   = null,
    @SerialName("e_bg_pic")         val eBgPic      : String?   = null,
    @SerialName("e_bg_alpha")       val eBgAlpha    : Float?  = null,
    @SerialName("e_row_count")      val eRowCount   : Int     = 0,
    @SerialName("e_column_count")   val eColumnCount: Int     = 0,
    @SerialName("e_visible_item_count") val eVisibleItemCount : Float = 2.9f,
    @SerialName("e_orientation") val eOrientation : Int = Orientation.NON,
    @SerialName("e_icon_width")  val eIconWidth : Int = 24,
    @SerialName("e_icon_height") val eIconHeight: Int = 24,
    @SerialName("e_icon_radius") val eIconRadius: String? = null,
    @SerialName("e_radius")         val eRadius             : String?   = null,
    @SerialName("e_show_header")    val eShowHeader         : Int           = 1,
    @SerialName("e_show_icon")      val eShowIcon           : Int           = 0,
    @SerialName("e_show_title")     val eShowTitle          : Int           = 1,
    @SerialName("e_show_all_title") val eShowAllTitle       : Int           = 0,
    @SerialName("e_show_all_count") val eShowAllCount       : Int           = 0,
    @SerialName("e_show_all_item")  val eShowAllItem        : Int           = 0,
    @SerialName("e_show_header_item") val eShowHeaderItem   : Int           = 0,
    @SerialName("e_header_item_pic") val eHeaderItemPic     : String?       = null,
    @SerialName("e_fit_type")       val eFitType            : Int?          = null,
    @SerialName("e_ratio")          val eRatio              : Float         = 1f,
    //</editor-fold>
    //<editor-fold desc="Item Configs">
    @SerialName("i_view_type")      val iViewType           : Int           = ItemViewType.CARD_VERTICAL,
    @SerialName("i_radius")         val iRadius             : String?       = null,
    @SerialName("i_ratio")          val iRatio              : Float = 1f,
    @SerialName("i_width")          val iWidth              : Int           = 0,
    @SerialName("i_height")         val iHeight             : Int           = 0,
    @SerialName("i_media_width")    val iMediaWidth         : Int           = 0,
    @SerialName("i_media_height")   val iMediaHeight        : Int           = 0,
    @SerialName("i_media_radius")   val iMediaRadius        : String?       = null,
    @SerialName("i_media_position") var iMediaPosition      : Int           = Position.TOP_CENTER,
    @SerialName("i_content_position") val iContentPosition  : Int           = Position.TOP_START,
    @SerialName("i_content_margin") val iContentMargin      : String?       = null,
    @SerialName("i_padding")        val iPadding            : String?       = null,
    @SerialName("i_margin")         val iMargin             : String?       = null,
    @SerialName("i_bg_color")       val iBgColor            : String?       = null,
    @SerialName("i_bg_alpha")       val iBgAlpha            : Float?      = null,
    @SerialName("i_stroke_size")    val iStrokeSize         : Float = 0f,
    @SerialName("i_stroke_color")   val iStrokeColor        : String?       = null,
    @SerialName("i_title_color")   val iTitleColor       : String?       = null,
    @SerialName("i_desc_color")    val iDescColor        : String?       = null,
    @SerialName("i_desc2_color")   val iDesc2Color       : String?     = null,
    @SerialName("i_title_is_bold")  val iTitleIsBold        : Int           = 0,
    @SerialName("i_title_size")     val iTitleSize          : Float        = 14f,
    @SerialName("i_desc_size")      val iDescSize           : Float          = 14f,
    @SerialName("i_desc2_size")     val iDesc2Size          : Float         = 13f,
    @SerialName("i_title_icon")     val iTitleIcon          : String?       = null,
    @SerialName("i_desc_icon")      val iDescIcon           : String?       = null,
    @SerialName("i_desc2_icon")     val iDesc2Icon          : String?       = null,
    @SerialName("i_show_media")     val iShowMedia          : Int           = 1,
    @SerialName("i_show_type_icon") val iShowTypeIcon       : Int           = 0,
    @SerialName("i_show_source")    val iShowSource         : Int           = 0,
    @SerialName("i_show_title")     val iShowTitle          : Int           = 1,
    @SerialName("i_show_desc")      val iShowDesc           : Int           = 0,
    @SerialName("i_show_desc2")     val iShowDesc2          : Int           = 0,
    @SerialName("i_show_price")     val iShowPrice          : Int           = 0,
    @SerialName("i_show_off")       val iShowOff            : Int           = 0,
    @SerialName("i_show_rate")      val iShowRate           : Int           = 0,
    @SerialName("i_show_badge")     val iShowBadge          : Int           = 0,
    @SerialName("i_badge_pic")      val iBadgePic           : String?       = null,
    @SerialName("i_badge_position") val iBadgePosition      : Int           = Position.TOP_START,
    @SerialName("i_badge_percent")  val iBadgePercent       : Float        = 0f,
    @SerialName("i_badge_margin")   val iBadgeMargin        : String?       = null,
    @SerialName("i_show_progress")  val iShowProgress       : Int           = 0,
    @SerialName("i_progress_type")  val iProgressType       : Int           = ProgressType.CIRCLE,
    @SerialName("i_progress_position") val iProgressPosition: Int           = Position.TOP_START,
    @SerialName("i_progress_thickness") val iProgressThickness: Float = 1f,
    @SerialName("i_progress_percent")  val iProgressPercent : Float = 0f,
    @SerialName("i_progress_color") val iProgressColor      : String?       = null,
    @SerialName("i_progress_bg_color") val iProgressBgColor : String?       = null,
    @SerialName("i_progress_margin") val iProgressMargin    : String?       = null,
    // Columns of the PageConfig table (see Migration129To130) that the page views read.
    @SerialName("e_has_click_state") val eHasClickState: Boolean = false,
    @SerialName("i_bg_pic") val iBgPic: String? = null,
    @SerialName("i_shadow_type") val iShadowType: Int? = null,
    @SerialName("i_shadow_size") val iShadowSize: Float? = null,
    @SerialName("i_shadow_x") val iShadowX: Float? = null,
    @SerialName("i_shadow_y") val iShadowY: Float? = null,
    @SerialName("i_shadow_color") val iShadowColor: String? = null,
    @SerialName("i_shadow_alpha") val iShadowAlpha: Float = 1f,
    @SerialName("i_lock_pic") val iLockPic: String? = null,
    @SerialName("i_prerequisite_pic") val iPrerequisitePic: String? = null,
    @SerialName("i_over_pic_w") val iOverPicW: Int = 0,
    @SerialName("i_over_pic_h") val iOverPicH: Int = 0,
    @SerialName("i_over_pic_position") val iOverPicPosition: Int = Position.CENTER,
    @SerialName("i_is_zoomable") val iIsZoomable: Boolean = false,
    @SerialName("i_max_zoom") val iMaxZoom: Float = 1f,
    @SerialName("i_min_zoom") val iMinZoom: Float = 1f,
    //</editor-fold>
    @SerialName("last_change") val lastChange: Long = 0,
    @SerialName("tablet_type_view") val tabletTypeView: Long = 0,
    /** Game map: the place of each item (column iCoord), matched to the items by position. */
    @SerialName("i_coord") val itemsCoord: List<app.model.ItemCoord>? = null,
) {

    // Codes stored in eViewType; RAIL (3) is the constructor default, and the presets below use
    // SLIDE and GRID.
    object ElementViewType {
        const val SLIDE = 1
        const val GRID = 2
        const val RAIL = 3
        const val STACK = 4
        const val CAROUSEL = 5
        const val TAG = 6
        const val STAGGERED = 7
        const val RAIL_MULTILINE = 8
        const val RAIL_BETWEEN = 9
        const val SPANNED_GRID = 10
        const val DIVIDER = 11
        const val TIMER = 12
    }

    // Codes stored in iViewType; CARD_VERTICAL (1) is the constructor default, FRAME is used by
    // the slide presets and CARD_HORIZONTAL by DEFAULT_ITEM.
    object ItemViewType {
        const val CARD_VERTICAL = 1
        const val CARD_HORIZONTAL = 2
        const val FRAME = 3
    }

    // Codes stored in eOrientation; NON (0) is the default, and isVertical and isHorizontal are
    // both false for it.
    object Orientation {
        const val NON = 0
        const val VERTICAL = 1
        const val HORIZONTAL = 2
    }

    // Codes stored in iProgressType; CIRCLE (2) is the default.
    object ProgressType {
        const val LINEAR = 1
        const val CIRCLE = 2
    }

    // Codes for the position fields (media, content, badge, progress and over picture), numbered
    // row by row from the top-left corner: 0–2 top, 3–5 center, 6–8 bottom.
    object Position {
        const val TOP_START = 0
        const val TOP_CENTER = 1
        const val TOP_END = 2
        const val CENTER_START = 3
        const val CENTER = 4
        const val CENTER_END = 5
        const val BOTTOM_START = 6
        const val BOTTOM_CENTER = 7
        const val BOTTOM_END = 8

        /**
         * Maps a Position code to Gravity flags, e.g. BOTTOM_END (8) gives END or BOTTOM and
         * CENTER (4) gives Gravity.CENTER; any other value, such as -1 or 9, gives TOP or START,
         * the same as TOP_START.
         */
        fun toGravity(gravity: Int) = when (gravity) {
            TOP_START -> Gravity.TOP or Gravity.START
            TOP_CENTER -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            TOP_END -> Gravity.TOP or Gravity.END
            CENTER_START -> Gravity.START or Gravity.CENTER_VERTICAL
            CENTER -> Gravity.CENTER
            CENTER_END -> Gravity.END or Gravity.CENTER_VERTICAL
            BOTTOM_START -> Gravity.START or Gravity.BOTTOM
            BOTTOM_CENTER -> Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            BOTTOM_END -> Gravity.END or Gravity.BOTTOM
            else -> Gravity.START or Gravity.TOP
        }
    }


    // Codes stored in eSlideIndicatorType; CIRCLE (1) is the default.
    object IndicatorType {
        const val CIRCLE = 1
        const val LINE = 2
    }


    // Codes stored in eDividerType; DASH (1) is the default.
    object DividerType {
        const val DASH = 1
        const val DOT = 2
        const val LINE = 3
    }

    // Codes stored in eSlideType; SINGLE (1) is the default.
    object SlideType {
        const val SINGLE = 1
        const val MULTI = 2
    }

    // Codes stored in eSlideAnimType; DEFAULT (1) is the constructor default.
    object SlideAnimType {
        const val DEFAULT = 1
        const val ZOOM_IN = 2
        const val ZOOM_OUT = 3
        const val LINEAR_SNAP = 4
    }


    // These flag checks compare with 1 exactly, so a stored 0, 2 or -1 all read as off;
    // eShowHeader and eShowTitle default to 1, the other element flags to 0.
    fun hasElementTitle() = eShowTitle == 1
    fun hasElementAllCount() = eShowAllCount == 1
    fun hasElementAllTitle() = eShowAllTitle == 1
    fun hasElementIcon() = eShowIcon == 1
    fun hasElementAllItem() = eShowAllItem == 1
    fun hasElementHeader() = eShowHeader == 1
    // isVertical and isHorizontal are both false for NON and for any code not in Orientation.
    val isVertical get() = eOrientation == Orientation.VERTICAL
    val isHorizontal get() = eOrientation == Orientation.HORIZONTAL
    val showHeaderItem get() = eShowHeaderItem == 1
    // iShowMedia and iShowTitle default to 1, so media and title are shown unless the data sets
    // them to something other than 1.
    fun hasItemMedia() = iShowMedia == 1
    fun hasItemDesc() = iShowDesc == 1
    fun hasItemDesc2() = iShowDesc2 == 1
    fun hasItemTitle() = iShowTitle == 1
    val hasProgress get() = iShowProgress == 1
    val hasBadge get() = iShowBadge == 1
    // True if either media dimension is set, e.g. width 88 with height 0 counts as sized.
    fun hasMediaSize() = iMediaWidth > 0 || iMediaHeight > 0


    // @JvmOverloads also gives Java callers a no-argument version that uses transparent as the
    // default.
    @ColorInt
    @JvmOverloads
    fun getElementBackgroundColor(@ColorInt default: Int = Color.TRANSPARENT): Int {
        // If ColorParser returns null for eBgColor, the method returns the caller's default
        // unchanged, and eBgAlpha is not applied to it.
        val elementBgColor = ColorParser.parseColorOrNull(eBgColor)?.toInt() ?: return default

        // When eBgAlpha is set, it replaces the parsed color's own alpha instead of scaling it:
        // "#80FF0000" with eBgAlpha 0.5 gives alpha (0.5*255).toInt() = 127 over red 255. With
        // eBgAlpha null, the parsed color is returned as is.
        return eBgAlpha?.let { alpha ->
            Color.argb(
                (alpha * 255).toInt(),
                Color.red(elementBgColor),
                Color.green(elementBgColor),
                Color.blue(elementBgColor),
            )
        } ?: elementBgColor
    }

    // Uses the theme's android:textColorPrimary as the fallback when eFgColor is passed to the
    // parser.
    @ColorInt
    fun getElementForegroundColor(context: Context): Int {
        return ColorParser.parseColor(
            eFgColor,
            context.getColorFromAttr(android.R.attr.textColorPrimary),
        )
    }

    // Same as the Context version, but the caller supplies the fallback color instead of reading
    // it from the theme.
    @ColorInt
    fun getElementForegroundColor(
        @ColorInt default: Int,
    ): Int {
        return ColorParser.parseColor(
            eFgColor,
            default,
        )
    }

    // The header margin fallback is "0,0,0,0"; the result is built again from eHeaderMargin on
    // every call.
    fun getElementHeaderMargins(context: Context): Margin {
        return Margin.toMargin(context, eHeaderMargin, "0,0,0,0")
    }

    // Writes the header margins into params; the caller still has to apply the params to its view.
    fun setElementHeaderLayoutMargin(context: Context, params: ViewGroup.MarginLayoutParams) {
        getElementHeaderMargins(context).setLayoutMargin(params)
    }

    fun getElementMargins(context: Context): Margin {
        return Margin.toMargin(context, eMargin, "0,0,0,0")
    }

    fun setElementLayoutMargin(context: Context, params: ViewGroup.MarginLayoutParams) {
        getElementMargins(context).setLayoutMargin(params)
    }

    // Element padding and header padding both use "0,0,0,0" as the fallback string; the set…
    // versions take the Context from the view they pad.
    fun getElementPaddings(context: Context): Padding {
        return Padding.toPadding(context, ePadding, "0,0,0,0")
    }

    fun setElementLayoutPadding(view: View) {
        getElementPaddings(view.context).setViwePadding(view)
    }

    fun getElementHeaderPaddings(context: Context): Padding {
        return Padding.toPadding(context, eHeaderPadding, "0,0,0,0")
    }

    fun setElementHeaderLayoutPadding(viewGroup: ViewGroup) {
        getElementHeaderPaddings(viewGroup.context).setViwePadding(viewGroup)
    }


    // The element radius and the icon radius both fall back to "0", while getItemRadius uses "5".
    fun getElementRadius(context: Context): Radius {
        return Radius.toRadius(context, eRadius, "0")
    }

    fun getElementIconRadius(context: Context): Radius {
        return Radius.toRadius(context, eIconRadius, "0")
    }


    //<editor-fold desc="Caches">
    private var itemBgColor = android.graphics.Color.TRANSPARENT

    //</editor-fold>
    fun getItemBackgroundColor(@ColorInt default: Int = -1): Int {
        // Returns a cached color after the first call that produced a non-transparent one, so any
        // default passed on later calls is ignored. The cache lives in the object, so the shared
        // presets in the companion keep whichever color their first caller produced. A result that
        // is fully transparent is never kept, and is computed again each time.
        if (itemBgColor != Color.TRANSPARENT) {
            return itemBgColor
        }

        // A missing iBgAlpha counts as fully opaque, giving alpha 255; 0.4 gives (0.4*255).toInt()
        // = 102.
        val alpha = ((iBgAlpha ?: 1f) * 255).toInt()

        // The default -1 is the color int 0xFFFFFFFF, opaque white.
        val originalColor = ColorParser.parseColor(iBgColor, default)

        // The alpha from iBgAlpha replaces the parsed alpha entirely: "#00112233" with iBgAlpha
        // null becomes 0xFF112233. The result is cached only if it is not TRANSPARENT.
        itemBgColor = Color.argb(
            alpha,
            Color.red(originalColor),
            Color.green(originalColor),
            Color.blue(originalColor),
        )

        return itemBgColor
    }

    // The item's shadow in dp (0 when unset); type 1 is RoundedDrawable's default shadow.
    val shadowX get() = iShadowX ?: 0f
    // Like shadowX, a missing value reads as 0f, so an unset offset or size draws no shift or
    // spread.
    val shadowY get() = iShadowY ?: 0f
    val shadowSize get() = iShadowSize ?: 0f
    val shadowType get() = iShadowType ?: 1

    /** The shadow color with iShadowAlpha (0..1) as its alpha; transparent when unset. */
    @get:ColorInt
    val itemShadowColorInt: Int get() {
        // A fallback of 0 is fully transparent black, so an unset or unparsed iShadowColor keeps
        // alpha 0 whatever iShadowAlpha is.
        val color = ColorParser.parseColor(iShadowColor, 0)
        // iShadowAlpha scales the parsed alpha instead of replacing it: "#80000000" (alpha 128)
        // with iShadowAlpha 0.5 gives alpha 64.
        return Color.argb((iShadowAlpha * Color.alpha(color)).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

    // Fallback 0 gives a transparent stroke when iStrokeColor is unset.
    @ColorInt
    fun getItemStrokeColorInt(): Int {
        return ColorParser.parseColor(iStrokeColor, 0)
    }

    /** [getItemStrokeColorInt] for the item views that read it as a property. */
    @get:JvmName("itemStrokeColorIntOf")
    val itemStrokeColorInt: Int get() = getItemStrokeColorInt()

    // The fallback is the theme's android:textColorPrimary, the same as for the element
    // foreground.
    @ColorInt
    fun getItemTitleColor(context: Context): Int {
        return ColorParser.parseColor(iTitleColor,
            context.getColorFromAttr(android.R.attr.textColorPrimary),
        )
    }

    // The description fallback comes from the app theme attribute titleTextColor, and desc2 below
    // uses subtitleTextColor.
    @ColorInt
    fun getItemDescColor(context: Context): Int {
        return ColorParser.parseColor(iDescColor,
            context.getColorFromAttr(R.attr.titleTextColor),
        )
    }

    @ColorInt
    fun getItemDesc2Color(context: Context): Int {
        return ColorParser.parseColor(iDesc2Color,
            context.getColorFromAttr(R.attr.subtitleTextColor),
        )
    }

    // Builds the media size from the raw dp fields each time it is called; hasMediaSize tells
    // whether either dimension was set.
    fun getMediaLayoutSize(): LayoutSize {
        // A width of 0 or less means the media spans the parent's width, e.g. iMediaWidth 0 gives
        // matchParent and 88 gives 88.dp2sp().
        val width = if (iMediaWidth > 0) iMediaWidth.dp2sp() else LayoutParamSizes.matchParent()
        // Height has no matchParent case: it always goes through dp2sp, including when
        // iMediaHeight is 0 or negative.
        val height = iMediaHeight.dp2sp()

        return LayoutSize(width, height)
    }

    fun getItemContentMargins(context: Context): Margin {
        return Margin.toMargin(context, iContentMargin, "0,0,0,0")
    }


    // Items fall back to "0,8,0,8", unlike the element, header, content, badge and progress
    // margins, which fall back to "0,0,0,0".
    fun getItemMargins(context: Context): Margin {
        return Margin.toMargin(context, iMargin, "0,8,0,8")
    }

    // No fallback string is passed here, so Padding.toPadding's own default applies when iPadding
    // is null.
    fun getItemPaddings(context: Context): Padding {
        return Padding.toPadding(context, iPadding)
    }

    // The set… helpers only fill params or pad the given view group; they do not request a layout
    // pass themselves.
    fun setItemMargin(context: Context, params: ViewGroup.MarginLayoutParams) {
       getItemMargins(context).setLayoutMargin(params)
    }

    fun setItemContentMargin(context: Context, params: ViewGroup.MarginLayoutParams) {
        getItemContentMargins(context).setLayoutMargin(params)
    }

    fun setItemPadding(viewGroup: ViewGroup) {
        getItemPaddings(viewGroup.context).setViwePadding(viewGroup)
    }

    // Item corners fall back to "5", while the media, element and icon radii fall back to "0".
    fun getItemRadius(context: Context): Radius {
        return Radius.toRadius(context, iRadius, "5")
    }

    // The badge margin fallback is "0,0,0,0"; setItemBadgeMargin below writes it into the badge's
    // params.
    fun getItemBadgetMargins(context: Context): Margin {
        return Margin.toMargin(context, iBadgeMargin, "0,0,0,0")
    }

    fun setItemBadgeMargin(context: Context, params: ViewGroup.MarginLayoutParams) {
        getItemBadgetMargins(context).setLayoutMargin(params)
    }

    // The media radius falls back to "0"; every preset in the companion sets it explicitly ("15"
    // or "8").
    fun getItemMediaRadius(context: Context): Radius {
        return Radius.toRadius(context, iMediaRadius, "0")
    }

    // The progress track falls back to the app's background color resource, resolved through
    // ColorResolver.
    @ColorInt
    fun getItemProgressBgColorInt(context: Context): Int {
        return ColorParser.parseColor(iProgressBgColor, ColorResolver.getColor(context, R.color.background))
    }

    // The progress bar falls back to the theme's colorAccent attribute.
    @ColorInt
    fun getItemProgressColorInt(context: Context): Int {
        return ColorParser.parseColor(iProgressColor, context.getColorFromAttr(R.attr.colorAccent))
    }

    // The progress margin fallback is "0,0,0,0"; setItemProgressMargin below applies it to params.
    fun getItemProgressMargins(context: Context): Margin {
        return Margin.toMargin(context, iProgressMargin, "0,0,0,0")
    }

    fun setItemProgressMargin(context: Context, params: ViewGroup.MarginLayoutParams) {
        getItemProgressMargins(context).setLayoutMargin(params)
    }

    // eOrientation, eShowHeaderItem, eHeaderItemPic and the cached item color are not compared
    override fun equals(other: Any?): Boolean {
        // Identity is checked first so that comparing an object with itself skips the property
        // checks.
        if (this === other) return true
        // The exact runtime class must match, and this check also returns false when other is
        // null.
        if (javaClass != other?.javaClass) return false

        other as PageConfig

        // Each constructor property is compared in turn, and the first difference returns false. A
        // new property has to be added here and in hashCode to take part in equality.
        if (id != other.id) return false
        if (eViewType != other.eViewType) return false
        if (eSlideIsAutoScroll != other.eSlideIsAutoScroll) return false
        if (eSlideType != other.eSlideType) return false
        if (eSlideAnimType != other.eSlideAnimType) return false
        if (eSlideShowIndicator != other.eSlideShowIndicator) return false
        if (eSlideIndicatorType != other.eSlideIndicatorType) return false
        if (eDividerType != other.eDividerType) return false
        if (ePadding != other.ePadding) return false
        if (eMargin != other.eMargin) return false
        if (eHeaderPadding != other.eHeaderPadding) return false
        if (eHeaderMargin != other.eHeaderMargin) return false
        if (eFgColor != other.eFgColor) return false
        if (eBgColor != other.eBgColor) return false
        if (eBgPic != other.eBgPic) return false
        if (eBgAlpha != other.eBgAlpha) return false
        if (eRowCount != other.eRowCount) return false
        if (eColumnCount != other.eColumnCount) return false
        if (eVisibleItemCount != other.eVisibleItemCount) return false
        if (eIconWidth != other.eIconWidth) return false
        if (eIconHeight != other.eIconHeight) return false
        if (eIconRadius != other.eIconRadius) return false
        if (eRadius != other.eRadius) return false
        if (eShowHeader != other.eShowHeader) return false
        if (eShowIcon != other.eShowIcon) return false
        if (eShowTitle != other.eShowTitle) return false
        if (eShowAllTitle != other.eShowAllTitle) return false
        if (eShowAllCount != other.eShowAllCount) return false
        if (eShowAllItem != other.eShowAllItem) return false
        if (iViewType != other.iViewType) return false
        if (iRadius != other.iRadius) return false
        if (iRatio != other.iRatio) return false
        if (iWidth != other.iWidth) return false
        if (iHeight != other.iHeight) return false
        if (iMediaWidth != other.iMediaWidth) return false
        if (iMediaHeight != other.iMediaHeight) return false
        if (iMediaRadius != other.iMediaRadius) return false
        if (iMediaPosition != other.iMediaPosition) return false
        if (iContentPosition != other.iContentPosition) return false
        if (iContentMargin != other.iContentMargin) return false
        if (iPadding != other.iPadding) return false
        if (iMargin != other.iMargin) return false
        if (iBgColor != other.iBgColor) return false
        if (iBgAlpha != other.iBgAlpha) return false
        if (iStrokeSize != other.iStrokeSize) return false
        if (iStrokeColor != other.iStrokeColor) return false
        if (iTitleColor != other.iTitleColor) return false
        if (iDescColor != other.iDescColor) return false
        if (iDesc2Color != other.iDesc2Color) return false
        if (iTitleIsBold != other.iTitleIsBold) return false
        if (iTitleSize != other.iTitleSize) return false
        if (iDescSize != other.iDescSize) return false
        if (iDesc2Size != other.iDesc2Size) return false
        if (iTitleIcon != other.iTitleIcon) return false
        if (iDescIcon != other.iDescIcon) return false
        if (iDesc2Icon != other.iDesc2Icon) return false
        if (iShowMedia != other.iShowMedia) return false
        if (iShowTypeIcon != other.iShowTypeIcon) return false
        if (iShowSource != other.iShowSource) return false
        if (iShowTitle != other.iShowTitle) return false
        if (iShowDesc != other.iShowDesc) return false
        if (iShowDesc2 != other.iShowDesc2) return false
        if (iShowPrice != other.iShowPrice) return false
        if (iShowOff != other.iShowOff) return false
        if (iShowRate != other.iShowRate) return false
        if (iShowBadge != other.iShowBadge) return false
        if (iBadgePic != other.iBadgePic) return false
        if (iBadgePosition != other.iBadgePosition) return false
        if (iBadgePercent != other.iBadgePercent) return false
        if (iBadgeMargin != other.iBadgeMargin) return false
        if (iShowProgress != other.iShowProgress) return false
        if (iProgressType != other.iProgressType) return false
        if (iProgressPosition != other.iProgressPosition) return false
        if (iProgressThickness != other.iProgressThickness) return false
        if (iProgressPercent != other.iProgressPercent) return false
        if (iProgressColor != other.iProgressColor) return false
        if (iProgressBgColor != other.iProgressBgColor) return false
        if (iProgressMargin != other.iProgressMargin) return false
        if (eFitType != other.eFitType) return false
        if (eRatio != other.eRatio) return false
        if (eHasClickState != other.eHasClickState) return false
        if (iBgPic != other.iBgPic) return false
        if (iShadowType != other.iShadowType) return false
        if (iShadowSize != other.iShadowSize) return false
        if (iShadowX != other.iShadowX) return false
        if (iShadowY != other.iShadowY) return false
        if (iShadowColor != other.iShadowColor) return false
        if (iShadowAlpha != other.iShadowAlpha) return false
        if (iLockPic != other.iLockPic) return false
        if (iPrerequisitePic != other.iPrerequisitePic) return false
        if (iOverPicW != other.iOverPicW) return false
        if (iOverPicH != other.iOverPicH) return false
        if (iOverPicPosition != other.iOverPicPosition) return false
        if (iIsZoomable != other.iIsZoomable) return false
        if (iMaxZoom != other.iMaxZoom) return false
        if (iMinZoom != other.iMinZoom) return false
        if (itemsCoord != other.itemsCoord) return false
        if (lastChange != other.lastChange) return false
        return tabletTypeView == other.tabletTypeView
    }

    // Combines the same properties that equals compares, each step multiplying by 31, so two
    // configs that are equal give the same hash.
    override fun hashCode(): Int {
        // Int properties are added as their own value, and nullable ones add 0 when null; eFitType
        // null and eFitType 0 therefore add the same amount, though equals still tells them apart.
        var result = id.hashCode()
        result = 31 * result + eViewType
        result = 31 * result + eSlideIsAutoScroll
        result = 31 * result + eSlideType
        result = 31 * result + eSlideAnimType
        result = 31 * result + eSlideShowIndicator
        result = 31 * result + eSlideIndicatorType
        result = 31 * result + eDividerType
        result = 31 * result + (ePadding?.hashCode() ?: 0)
        result = 31 * result + (eMargin?.hashCode() ?: 0)
        result = 31 * result + (eHeaderPadding?.hashCode() ?: 0)
        result = 31 * result + (eHeaderMargin?.hashCode() ?: 0)
        result = 31 * result + (eFgColor?.hashCode() ?: 0)
        result = 31 * result + (eBgColor?.hashCode() ?: 0)
        result = 31 * result + (eBgPic?.hashCode() ?: 0)
        result = 31 * result + (eBgAlpha?.hashCode() ?: 0)
        result = 31 * result + eRowCount
        result = 31 * result + eColumnCount
        result = 31 * result + eVisibleItemCount.hashCode()
        result = 31 * result + eIconWidth
        result = 31 * result + eIconHeight
        result = 31 * result + (eIconRadius?.hashCode() ?: 0)
        result = 31 * result + (eRadius?.hashCode() ?: 0)
        result = 31 * result + eShowHeader
        result = 31 * result + eShowIcon
        result = 31 * result + eShowTitle
        result = 31 * result + eShowAllTitle
        result = 31 * result + eShowAllCount
        result = 31 * result + eShowAllItem
        result = 31 * result + iViewType
        result = 31 * result + (iRadius?.hashCode() ?: 0)
        result = 31 * result + iRatio.hashCode()
        result = 31 * result + iWidth
        result = 31 * result + iHeight
        result = 31 * result + iMediaWidth
        result = 31 * result + iMediaHeight
        result = 31 * result + (iMediaRadius?.hashCode() ?: 0)
        result = 31 * result + iMediaPosition
        result = 31 * result + iContentPosition
        result = 31 * result + (iContentMargin?.hashCode() ?: 0)
        result = 31 * result + (iPadding?.hashCode() ?: 0)
        result = 31 * result + (iMargin?.hashCode() ?: 0)
        result = 31 * result + (iBgColor?.hashCode() ?: 0)
        result = 31 * result + (iBgAlpha?.hashCode() ?: 0)
        result = 31 * result + iStrokeSize.hashCode()
        result = 31 * result + (iStrokeColor?.hashCode() ?: 0)
        result = 31 * result + (iTitleColor?.hashCode() ?: 0)
        result = 31 * result + (iDescColor?.hashCode() ?: 0)
        result = 31 * result + (iDesc2Color?.hashCode() ?: 0)
        result = 31 * result + iTitleIsBold
        result = 31 * result + iTitleSize.hashCode()
        result = 31 * result + iDescSize.hashCode()
        result = 31 * result + iDesc2Size.hashCode()
        result = 31 * result + (iTitleIcon?.hashCode() ?: 0)
        result = 31 * result + (iDescIcon?.hashCode() ?: 0)
        result = 31 * result + (iDesc2Icon?.hashCode() ?: 0)
        result = 31 * result + iShowMedia
        result = 31 * result + iShowTypeIcon
        result = 31 * result + iShowSource
        result = 31 * result + iShowTitle
        result = 31 * result + iShowDesc
        result = 31 * result + iShowDesc2
        result = 31 * result + iShowPrice
        result = 31 * result + iShowOff
        result = 31 * result + iShowRate
        result = 31 * result + iShowBadge
        result = 31 * result + (iBadgePic?.hashCode() ?: 0)
        result = 31 * result + iBadgePosition
        result = 31 * result + iBadgePercent.hashCode()
        result = 31 * result + (iBadgeMargin?.hashCode() ?: 0)
        result = 31 * result + iShowProgress
        result = 31 * result + iProgressType
        result = 31 * result + iProgressPosition
        result = 31 * result + iProgressThickness.hashCode()
        result = 31 * result + iProgressPercent.hashCode()
        result = 31 * result + (iProgressColor?.hashCode() ?: 0)
        result = 31 * result + (iProgressBgColor?.hashCode() ?: 0)
        result = 31 * result + (iProgressMargin?.hashCode() ?: 0)
        // Nullable Int fields add their value directly, with 0 in place of null.
        result = 31 * result + (eFitType ?: 0)
        result = 31 * result + eRatio.hashCode()
        result = 31 * result + eHasClickState.hashCode()
        result = 31 * result + (iBgPic?.hashCode() ?: 0)
        result = 31 * result + (iShadowType ?: 0)
        result = 31 * result + (iShadowSize?.hashCode() ?: 0)
        result = 31 * result + (iShadowX?.hashCode() ?: 0)
        result = 31 * result + (iShadowY?.hashCode() ?: 0)
        result = 31 * result + (iShadowColor?.hashCode() ?: 0)
        result = 31 * result + iShadowAlpha.hashCode()
        result = 31 * result + (iLockPic?.hashCode() ?: 0)
        result = 31 * result + (iPrerequisitePic?.hashCode() ?: 0)
        result = 31 * result + iOverPicW
        result = 31 * result + iOverPicH
        result = 31 * result + iOverPicPosition
        result = 31 * result + iIsZoomable.hashCode()
        result = 31 * result + iMaxZoom.hashCode()
        result = 31 * result + iMinZoom.hashCode()
        result = 31 * result + (itemsCoord?.hashCode() ?: 0)
        result = 31 * result + lastChange.hashCode()
        result = 31 * result + tabletTypeView.hashCode()
        return result
    }

    // These presets are single shared instances. Changing id or iMediaPosition on one changes it
    // for every reader, and the item background cache is shared too; a caller that needs its own
    // values can use copy().
    companion object {
        /**
         * Full-width slide preset: the header is hidden, items are frames at ratio 0.5, content
         * sits at the bottom-start, and the title is bold white at size 24.
         */
        val DEFAULT_SLIDE: PageConfig = PageConfig(
            id = 0L,
            eViewType = ElementViewType.SLIDE,
            ePadding = "0,0,0,0",
            eMargin = "8,0,8,0",
            eShowHeader = 0,
            eHeaderItemPic = null,
            iViewType = ItemViewType.FRAME,
            iRatio = 0.5f,
            iMediaRadius = "15",
            iContentPosition = Position.BOTTOM_START,
            iPadding = "10,16,10,16",
            iMargin = "0,8,0,8",
            iTitleColor = "#ffffff",
            iTitleIsBold = 1,
            iTitleSize = 24f,
        )

        /**
         * Differs from DEFAULT_SLIDE in three ways: element padding is "0,28,0,28" instead of
         * "0,0,0,0", item margin is "0,2,0,2", and eShowHeader keeps its default of 1.
         */
        val DEFAULT_SLIDE_EDIT: PageConfig = PageConfig(
            id = 0L,
            eViewType = ElementViewType.SLIDE,
            ePadding = "0,28,0,28",
            eMargin = "8,0,8,0",
            iViewType = ItemViewType.FRAME,
            iRatio = 0.5f,
            iMediaRadius = "15",
            iContentPosition = Position.BOTTOM_START,
            iPadding = "10,16,10,16",
            iMargin = "0,2,0,2",
            iTitleColor = "#ffffff",
            iTitleIsBold = 1,
            iTitleSize = 24f,
        )

        /**
         * Rail preset that keeps the default vertical card items and 2.9 visible items, and adds
         * header spacing and 15 media corners.
         */
        val DEFAULT_RAIL: PageConfig = PageConfig(
            id = 0L,
            eViewType = ElementViewType.RAIL,
            eMargin = "8,0,8,0",
            eHeaderPadding = "0,16,0,16",
            eHeaderMargin = "4,0,4,0",
            iMediaRadius = "15",
        )

        /**
         * Same as DEFAULT_RAIL except that 3.1 items are visible instead of 2.9.
         */
        val DEFAULT_RAIL_EDIT: PageConfig = PageConfig(
            id = 0L,
            eViewType = ElementViewType.RAIL,
            eMargin = "8,0,8,0",
            eHeaderPadding = "0,16,0,16",
            eHeaderMargin = "4,0,4,0",
            eVisibleItemCount = 3.1f,
            iMediaRadius = "15",
        )

        /**
         * Single-column grid of horizontal cards with 88×59 media at the top-start and content
         * centered on the start side. The three text sizes are the constructor defaults written
         * out explicitly.
         */
        val DEFAULT_ITEM: PageConfig = PageConfig(
            id = 0L,
            eViewType = ElementViewType.GRID,
            eColumnCount = 1,
            iViewType = ItemViewType.CARD_HORIZONTAL,
            iMargin = "14,0,14,0",
            iPadding = "0,24,0,24",
            iTitleSize = 14f,
            iDescSize = 14f,
            iDesc2Size = 13f,
            iMediaWidth = 88,
            iMediaHeight = 59,
            iMediaRadius = "8",
            iMediaPosition = Position.TOP_START,
            iContentPosition = Position.CENTER_START,
        )
    }
}
