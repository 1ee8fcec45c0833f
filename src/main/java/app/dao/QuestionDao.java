/*
 * Declares Room access to questions: suspending bulk and single inserts, loading and deleting by
 * campaign id, and LiveData views by campaign or by parent id.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Question;

import java.util.List;

public interface QuestionDao {
    Object insertAll(List questions, kotlin.coroutines.Continuation continuation);

    Object insertQuestion(Question question, kotlin.coroutines.Continuation continuation);

    Object getQuestions(long campaignId, kotlin.coroutines.Continuation continuation);

    LiveData observeQuestions(long campaignId);

    /** The questions of a parent (competition), as they change. */
    LiveData<List<Question>> observeByParent(long parentId);

    Object deleteQuestions(long campaignId, kotlin.coroutines.Continuation continuation);
}
