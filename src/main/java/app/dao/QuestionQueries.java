package app.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Parameters and results are raw types, so element types are unchecked.
 */
public interface QuestionQueries {
    Object insertAll(List list, Continuation continuation);

    Object getPage(int limit, int offset, Continuation continuation);

    LiveData observeAll();

    /** Empties the category table before a fresh list is stored. */
    Object deleteAll(Continuation continuation);
}
