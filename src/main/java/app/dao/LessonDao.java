/*
 * Declares lesson storage as calls that take a Kotlin Continuation, for insert, lookup and delete,
 * plus a LiveData that follows one lesson. Both lookups need the user id and the lesson id.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Lesson;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LessonDao {
    Object deleteById(long id, Continuation<? super Unit> continuation);

    Object insertLesson(Lesson lesson, Continuation<? super Unit> continuation);

    Object getLesson(long userId, long id, Continuation<? super Lesson> continuation);

    Object insertLessons(List<Lesson> lessons, Continuation<? super Unit> continuation);

    LiveData<Lesson> observeLesson(long userId, long id);

    /** Drops every lesson stored for this user. */
    Object deleteByUser(long userId, Continuation<? super Unit> continuation);
}
