package dsl

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import extensions.getColorFromAttr
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._TableLayout
import org.jetbrains.anko._TableRow
import org.jetbrains.anko.internals.AnkoInternals

/** Makes a view of one kind on a (themed) context; the caller adds it to its parent. */
class ViewFactory<T : View>(private val make: (Context) -> T) : (Context) -> T {
    override fun invoke(context: Context): T = make(context)
    fun create(context: Context): T = make(context)
}

/**
 * The view factories the hand-expanded view DSL calls: each kind by its plain name (called with a
 * context it makes the view, called bare it hands out the factory) and by its factory names.
 */
object ViewBuilders {
    private val linear = ViewFactory(AnkoFactories.LINEAR_LAYOUT)
    private val vertical = ViewFactory(AnkoFactories.VERTICAL_LAYOUT)
    private val frame = ViewFactory(AnkoFactories.FRAME_LAYOUT)
    private val plain = ViewFactory(AnkoFactories.VIEW)
    private val image = ViewFactory(AnkoFactories.IMAGE_VIEW)
    private val text = ViewFactory { TextView(it) }
    private val row = ViewFactory(AnkoFactories.TABLE_ROW)
    private val table = ViewFactory(AnkoFactories.TABLE_LAYOUT)
    /** A row that takes clicks (for a button built from an icon and a label). */
    private val clickable = ViewFactory { _LinearLayout(it).apply { isClickable = true; isFocusable = true } }

    fun linearLayout(context: Context): _LinearLayout = linear(context)
    fun linearLayout(): ViewFactory<_LinearLayout> = linear
    fun linearContainer(context: Context): _LinearLayout = vertical(context)
    fun linearContainer(): ViewFactory<_LinearLayout> = linear
    fun container(context: Context): _LinearLayout = vertical(context)
    fun verticalLayout(context: Context): _LinearLayout = vertical(context)
    fun verticalLayout(): ViewFactory<_LinearLayout> = vertical
    fun create(context: Context): _LinearLayout = vertical(context)
    fun create(): ViewFactory<_LinearLayout> = vertical
    fun clickableLinear(context: Context): _LinearLayout = clickable(context)
    fun frameLayout(context: Context): _FrameLayout = frame(context)
    fun frameLayout(): ViewFactory<_FrameLayout> = frame
    fun frameContainer(context: Context): _FrameLayout = frame(context)
    fun frameContainer(): ViewFactory<_FrameLayout> = frame
    fun tableRow(context: Context): _TableRow = row(context)
    fun view(context: Context): View = plain(context)
    fun plainView(context: Context): View = plain(context)
    fun imageView(context: Context): ImageView = image(context)
    fun imageView(): ViewFactory<ImageView> = image
    fun textView(context: Context): TextView = text(context)
    fun textView(): ViewFactory<TextView> = text
    fun editText(context: Context): EditText = EditText(context)
    fun editText(): ViewFactory<EditText> = ViewFactory { EditText(it) }
    fun checkBox(context: Context): CheckBox = CheckBox(context)
    fun seekBar(context: Context): SeekBar = SeekBar(context)

    val linearLayoutFactory: ViewFactory<_LinearLayout> get() = linear
    fun linearLayoutFactory(): ViewFactory<_LinearLayout> = linear
    val linearContainerFactory: ViewFactory<_LinearLayout> get() = linear
    fun linearContainerFactory(): ViewFactory<_LinearLayout> = linear
    val verticalLayoutFactory: ViewFactory<_LinearLayout> get() = vertical
    fun verticalLayoutFactory(): ViewFactory<_LinearLayout> = vertical
    fun verticalContainerFactory(): ViewFactory<_LinearLayout> = vertical
    val frameLayoutFactory: ViewFactory<_FrameLayout> get() = frame
    fun frameLayoutFactory(): ViewFactory<_FrameLayout> = frame
    val frameContainerFactory: ViewFactory<_FrameLayout> get() = frame
    fun frameContainerFactory(): ViewFactory<_FrameLayout> = frame
    fun profileRootCreator(): ViewFactory<_FrameLayout> = frame
    val tableRowFactory: ViewFactory<_TableRow> get() = row
    val tableLayoutFactory: ViewFactory<_TableLayout> get() = table
    val textViewFactory: ViewFactory<TextView> get() = text
    fun textViewFactory(): ViewFactory<TextView> = text
    val viewFactory: ViewFactory<View> get() = plain
    fun viewFactory(): ViewFactory<View> = plain

    val VIEW: ViewFactory<View> get() = plain
    val IMAGE_VIEW: ViewFactory<ImageView> get() = image
    val FRAME_LAYOUT: ViewFactory<_FrameLayout> get() = frame
    val LINEAR_LAYOUT: ViewFactory<_LinearLayout> get() = linear
    val VERTICAL_LAYOUT: ViewFactory<_LinearLayout> get() = vertical
}

typealias ViewFactories = ViewBuilders
typealias ContainerFactories = ViewBuilders
typealias LayoutFactories = ViewBuilders
typealias ViewGroupFactories = ViewBuilders
typealias ViewGroupFactory = ViewBuilders
typealias ViewGroupBuilders = ViewBuilders
typealias ColumnLayoutFactory = ViewBuilders
typealias TextViewFactory = ViewBuilders
typealias CustomViewFactories = ViewBuilders
typealias AnkoContainerFactory = ViewBuilders
typealias ImageViewFactory = ViewBuilders
typealias VerticalLayouts = ViewBuilders

/** Where a child made by [ViewBuilders] is placed: the parent's (themed) context, and adding it. */
object ViewDslHelper {
    @JvmStatic fun contextOf(manager: ViewManager): Context = AnkoInternals.getContext(manager)
    @JvmStatic fun wrapContext(context: Context, theme: Int): Context = AnkoInternals.wrapContextIfNeeded(context, theme)
    @JvmStatic fun prepareChild(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    @JvmStatic fun addView(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)
    /** A root made on a bare context (an activity takes it as its content). */
    @JvmStatic fun onViewCreated(context: Context, view: View) = AnkoInternals.addView(context, view)
    @JvmStatic fun attachView(context: Context, view: View) = AnkoInternals.addView(context, view)

    /** An empty [Space] added to [manager]; the caller gives it its size. */
    @JvmStatic fun space(manager: ViewManager): Space =
        Space(AnkoInternals.getContext(manager)).also { AnkoInternals.addView(manager, it) }
}

typealias SpaceViews = ViewDslHelper
typealias FrameViews = ViewDslHelper

/** Property setters for views built by hand (padding, text, colours, fonts, images, backgrounds). */
object ViewStyler {
    @JvmStatic fun setPadding(view: View, value: Int) = view.setPadding(value, value, value, value)
    @JvmStatic fun setPaddingAll(view: View, value: Int) = setPadding(view, value)
    @JvmStatic fun setAllPadding(view: View, value: Int) = setPadding(view, value)
    @JvmStatic fun setPaddingPx(view: View, value: Int) = setPadding(view, value)
    @JvmStatic fun setHorizontalPadding(view: View, value: Int) = view.setPadding(value, view.paddingTop, value, view.paddingBottom)
    @JvmStatic fun setVerticalPadding(view: View, value: Int) = view.setPadding(view.paddingLeft, value, view.paddingRight, value)
    @JvmStatic fun setTopPadding(view: View, value: Int) = view.setPadding(view.paddingLeft, value, view.paddingRight, view.paddingBottom)
    @JvmStatic fun setBottomPadding(view: View, value: Int) = view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, value)
    /** The text's space from the left and right edges: set before the view has layout params, so as padding. */
    @JvmStatic fun setTextHorizontalMargin(view: TextView, value: Int) = setHorizontalPadding(view, value)

    @JvmStatic fun setText(view: TextView, textRes: Int) = view.setText(textRes)
    @JvmStatic fun setTextResource(view: TextView, textRes: Int) = view.setText(textRes)
    /** [color] is a colour, a theme attribute (the sheet dialog's messages) or a colour resource (the downloads' empty text). */
    @JvmStatic fun setTextColor(view: TextView, color: Int) = view.setTextColor(colorOf(view, color))
    @JvmStatic fun setTextColorResource(view: TextView, colorRes: Int) = view.setTextColor(ContextCompat.getColor(view.context, colorRes))
    @JvmStatic fun setColor(view: TextView, colorRes: Int) = setTextColorResource(view, colorRes)
    @JvmStatic fun setTextAppearance(view: TextView, textAppearanceResId: Int) = TextViewCompat.setTextAppearance(view, textAppearanceResId)
    @JvmStatic fun setFontResource(view: TextView, fontRes: Int) { view.typeface = ResourcesCompat.getFont(view.context, fontRes) }
    @JvmStatic fun setFontRes(view: TextView, fontRes: Int) = setFontResource(view, fontRes)
    @JvmStatic fun setSingleLine(view: TextView, singleLine: Boolean) = view.setSingleLine(singleLine)
    @JvmStatic fun setInputType(view: TextView, inputType: Int) { view.inputType = inputType }

    @JvmStatic fun setImageResource(view: ImageView, imageRes: Int) = view.setImageResource(imageRes)
    /** [color] is a colour or a colour resource (the downloads' page background). */
    @JvmStatic fun setBackgroundColor(view: View, color: Int) = view.setBackgroundColor(colorOf(view, color))
    @JvmStatic fun setBackgroundColorRes(view: View, colorRes: Int) = view.setBackgroundColor(ContextCompat.getColor(view.context, colorRes))
    @JvmStatic fun setBackgroundResource(view: View, backgroundRes: Int) = view.setBackgroundResource(backgroundRes)

    /** The colour [value] names: an attribute resolved through the view's theme, a colour resource read, a colour as it is. */
    private fun colorOf(view: View, value: Int): Int = when (runCatching { view.resources.getResourceTypeName(value) }.getOrNull()) {
        "attr" -> view.context.getColorFromAttr(value)
        "color" -> ContextCompat.getColor(view.context, value)
        else -> value
    }
}

typealias ViewAttributes = ViewStyler
typealias ViewColorUtil = ViewStyler
typealias TextViewUtils = ViewStyler
