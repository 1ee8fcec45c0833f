package listeners

import com.norletor.mahak.model.Notation

/** Hears the taps on a notation row. */
interface NotationCallback {
    fun onNotationClicked(notation: Notation, position: Int)
    fun onNotationOptions(notation: Notation)
}
