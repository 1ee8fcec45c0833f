/*
 * Declares textbook storage: delete and insert as calls taking a Kotlin Continuation, and LiveData
 * following one textbook by id.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Textbook;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TextbookDao {
    Object deleteById(long id, Continuation<? super Unit> continuation);

    Object insertTextbook(Textbook textbook, Continuation<? super Unit> continuation);

    LiveData<Textbook> observeTextbook(long id);
}
