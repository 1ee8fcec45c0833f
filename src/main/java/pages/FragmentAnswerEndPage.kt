package pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import callback.AnswerCallback
import com.norletor.mahak.view.competition.answer.FragmentAnswerEndPageUI

/** The last page of answering: publishes the answers or leaves, through the callback. */
class FragmentAnswerEndPage(private val callback: AnswerCallback) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentAnswerEndPageUI(requireContext(), callback).createView()
}
