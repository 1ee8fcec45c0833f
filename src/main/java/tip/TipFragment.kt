/*
 * Shows one Tip through FragmentTipUI, rendered with a markdown renderer. showTip only stores the
 * tip in LiveData, and onCreateView builds the UI before observing it. A tip set before the view
 * exists is therefore bound once the view lifecycle becomes active, and the latest tip is bound
 * again for each new view.
 */
package tip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.norletor.mahak.model.Tip
import com.norletor.mahak.view.other.tips.FragmentTipUI
import markdown.MarkdownRenderer
import app.ui.TransitionFragment

class TipFragment : TransitionFragment() {

    companion object

    private lateinit var ui: FragmentTipUI
    private val tips = MutableLiveData<Tip>()
    /**
     * Built on first bind, when the fragment is attached; requireContext would throw before that.
     */
    private val adapter by lazy {
        createAdapter()
    }

    private fun createAdapter(): MarkdownRenderer =
        MarkdownRenderer(requireContext())

    private fun bindTip(tip: Tip) {
        ui.bindTip(tip, adapter)
    }

    fun showTip(tip: Tip) {
        this.tips.value = tip
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        ui = FragmentTipUI(requireContext())
        tips.observe(viewLifecycleOwner, Observer { bindTip(it) })
        return ui.createView()
    }
}
