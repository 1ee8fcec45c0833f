/*
 * Declares the suspend-style student storage contract, where each call takes a Continuation and
 * returns its result or a suspension marker as Object.
 */
package app.classroom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletor.mahak.model.school.Student;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StudentDao {
  @Nullable
  Object insertStudents(@NonNull List<Student> studentList, @NonNull Continuation<? super Unit> arg1);

  @Nullable
  Object deleteByUserId(long userId, @NonNull Continuation<? super Unit> arg1);
}
