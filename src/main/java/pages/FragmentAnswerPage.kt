package pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.CompetitionViewModel
import callback.AnswerCallback
import com.norletor.mahak.model.Question
import com.norletor.mahak.view.competition.answer.FragmentAnswerPageUI
import com.norletor.mahak.view.competition.answer.ItemAnswerPageUI

/**
 * The competition's questions, one page each; a page's answer moves the screen on through the
 * callback.
 */
class FragmentAnswerPage(
    private val viewModel: CompetitionViewModel,
    private val callback: AnswerCallback
) : Fragment() {

    private var ui: FragmentAnswerPageUI? = null
    private val questions = mutableListOf<Question>()
    private val adapter = QuestionPagesAdapter(questions, callback)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pageUi = FragmentAnswerPageUI(requireContext())
        ui = pageUi
        pageUi.bindAdapter(adapter)
        viewModel.observeQuestions(viewLifecycleOwner) { list ->
            questions.clear()
            questions.addAll(list)
            @Suppress("NotifyDataSetChanged")
            adapter.notifyDataSetChanged()
            pageUi.updateIndicator()
        }
        return pageUi.createView()
    }

    /** Shows the page at [page]; false when there is no such page (past the last question). */
    fun isPageValid(page: Int): Boolean = ui?.goToNextPage(page - 1) == true

    /** True once every question has an answer. */
    fun isComplete(): Boolean = questions.all { !it.userAnswer.isNullOrEmpty() }

    private class QuestionPagesAdapter(
        private val questions: List<Question>,
        private val callback: AnswerCallback
    ) : RecyclerView.Adapter<QuestionPagesAdapter.Holder>() {

        class Holder(val ui: ItemAnswerPageUI) : RecyclerView.ViewHolder(ui.createView())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val ui = ItemAnswerPageUI(parent.context, callback)
            ui.createView().layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return Holder(ui)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // index and total first: setting the question reads them for its counter.
            holder.ui.index = position
            holder.ui.total = questions.size
            holder.ui.question = questions[position]
        }

        override fun getItemCount() = questions.size
    }
}
