package app.res

/** The theme attributes the view bases read their colours from. */
object AttrIds {
    val colorPrimary: Int get() = androidx.appcompat.R.attr.colorPrimary
    val colorPrimaryDark: Int get() = androidx.appcompat.R.attr.colorPrimaryDark
    val colorPrimary2: Int get() = androidx.appcompat.R.attr.colorAccent
}
