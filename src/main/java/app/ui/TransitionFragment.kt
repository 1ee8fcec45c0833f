package app.ui

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import app.data.AttrIds

abstract class TransitionFragment : Fragment() {
    /** A page that may be shown again as it is (hidden and shown) instead of being replaced. */
    open val isReusable: Boolean get() = true

    /**
     * transit and nextAnim are ignored; only the enter flag picks the animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        return AnimationUtils.loadAnimation(
            requireContext(),
            if (enter) AttrIds.attrId2 else AttrIds.attrId4
        )
    }
}
