package extensions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import dsl.*
import dsl.appCompatEditText as fwdAppCompatEditText
import dsl.appCompatTextView as fwdAppCompatTextView
import dsl.dpFloat as fwdDpFloat
import dsl.spacer as fwdSpacer
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.ankoView as ankoAnkoView
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.backgroundColorResource as ankoBackgroundColorResource
import org.jetbrains.anko.backgroundResource as ankoBackgroundResource
import org.jetbrains.anko.bottomPadding as ankoBottomPadding
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.frameLayout as ankoFrameLayout
import org.jetbrains.anko.hintResource as ankoHintResource
import org.jetbrains.anko.horizontalMargin as ankoHorizontalMargin
import org.jetbrains.anko.horizontalPadding as ankoHorizontalPadding
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.leftPadding as ankoLeftPadding
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.margin as ankoMargin
import org.jetbrains.anko.padding as ankoPadding
import org.jetbrains.anko.singleLine as ankoSingleLine
import org.jetbrains.anko.textAppearance as ankoTextAppearance
import org.jetbrains.anko.textColor as ankoTextColor
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.textResource as ankoTextResource
import org.jetbrains.anko.textSizeDimen as ankoTextSizeDimen
import org.jetbrains.anko.topPadding as ankoTopPadding
import org.jetbrains.anko.verticalLayout as ankoVerticalLayout
import org.jetbrains.anko.verticalMargin as ankoVerticalMargin
import org.jetbrains.anko.verticalPadding as ankoVerticalPadding

// dsl's helpers (AnkoDsl.kt) under the names this package's callers import.

inline fun ViewManager.appCompatEditText(theme: Int = 0, init: AppCompatEditText.() -> Unit = {}): AppCompatEditText = this.fwdAppCompatEditText(theme, init)

inline fun ViewManager.appCompatTextView(theme: Int = 0, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView = this.fwdAppCompatTextView(theme, init)

fun Context.dpFloat(value: Number): Float = this.fwdDpFloat(value)

fun View.dpFloat(value: Number): Float = this.fwdDpFloat(value)

inline fun ViewManager.spacer(theme: Int = 0, init: Space.() -> Unit = {}): Space = this.fwdSpacer(theme, init)
