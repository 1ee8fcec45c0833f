package callbacks

import com.norletor.mahak.model.Notation

/** Hears the like and report buttons of a quote row. */
interface QuoteCallback {
    fun onLikeClick(notation: Notation, position: Int)
    fun onReportClick(notation: Notation)
}
