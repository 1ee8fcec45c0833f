/*
 * Declares storage for the about record: a suspending insert and clear, plus a LiveData view of
 * it.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.About;

public interface AboutDao {
    Object insertAbout(About about, kotlin.coroutines.Continuation continuation);

    Object clearAbout(kotlin.coroutines.Continuation continuation);

    LiveData observeAbout();
}
