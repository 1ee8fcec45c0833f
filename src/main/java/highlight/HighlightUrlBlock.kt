package highlight

import Fe.Q_2

/**
 * A block taking two Q_2 values; it calls k() on the first and ignores the second.
 */
class HighlightUrlBlock :
    Function2<Q_2, Q_2, Unit> {
    override fun invoke(
        it: Q_2,
        it2: Q_2
    ){
        it.k()
    }
}
