package app.dao;

import androidx.lifecycle.G_2;

import com.norletor.mahak.model.Question;

import java.util.List;

/**
 * Questions are read, observed and deleted by campaignId. Inserts take the questions themselves.
 */
public interface QuestionDao {
    Object insertAll(List questions, Uf.e_2 continuation);

    Object insertQuestion(Question question, Uf.e_2 continuation);

    Object getQuestions(long campaignId, Uf.e_2 continuation);

    G_2 observeQuestions(long campaignId);

    Object deleteQuestions(long campaignId, Uf.e_2 continuation);
}
