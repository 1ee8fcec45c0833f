/*
 * Holds one Evaluation plus two ids and delivers the evaluation to callbacks registered through
 * observe. The evaluation is fixed at construction: evaluationData starts with it and no code in
 * this class changes it, so each observer receives that one value when it becomes active.
 * FACTORY.obtain hands the ids and the evaluation to a producer tied to the activity.
 */
package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.ui.extensions.ContextExtensionsKt;

import com.norletor.mahak.model.school.Evaluation;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class EvaluationViewModel extends ViewModel {
   public static final Factory FACTORY = new Factory();
   private final long firstId;
   private final long secondId;
   private final Evaluation evaluation;
   private final LiveData<Evaluation> evaluationData;

   public EvaluationViewModel(long firstId, long secondId, Evaluation evaluation) {
      super();
      this.firstId = firstId;
      this.secondId = secondId;
      this.evaluation = evaluation;
      // A MutableLiveData built with an initial value counts as set even when that value is null,
      // so observers are called with null rather than not at all.
      this.evaluationData = new MutableLiveData<Evaluation>(this.evaluation);
   }

   public final long getSecondId() {
      return this.secondId;
   }

   public final long getFirstId() {
      return this.firstId;
   }

   public final void observe(
      LifecycleOwner owner,
      Function1 command
   ) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      Intrinsics.checkNotNullParameter(command, "command");
      // The callback runs once the owner reaches the started state. Because the value never
      // changes, that is the only call per registration.
      this.evaluationData.observe(owner, new EvaluationViewModel.CallbackObserver(command));
   }

   /**
    * Equality follows the wrapped function: registering one function twice with the same owner
    * leaves one observer, and a different owner makes LiveData throw IllegalArgumentException.
    */
   final class CallbackObserver implements Observer, FunctionAdapter {
      private final Function1 function;

      CallbackObserver(Function1 function) {
         Intrinsics.checkNotNullParameter(function, "function");
         this.function = function;
      }

      public final Function getFunctionDelegate() {
         return this.function;
      }

      public final void onChanged(Object value) {
         this.function.invoke(value);
      }

      @Override
      public final boolean equals(Object other) {
         boolean equal;
         if (other instanceof Observer && other instanceof FunctionAdapter) {
            equal = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
         } else {
            equal = false;
         }

         return equal;
      }

      @Override
      public final int hashCode() {
         return this.getFunctionDelegate().hashCode();
      }
   }

   public static final class Factory {
      private Factory() {
      }

      private static final EvaluationViewModel create(long firstId, long secondId, Evaluation evaluation) {
         return new EvaluationViewModel(firstId, secondId, evaluation);
      }

      @NotNull
      public final EvaluationViewModel obtain(@NotNull FragmentActivity activity, long firstId, long secondId, Evaluation evaluation) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         // The producer captures all three arguments. If getViewModel returns a model it already
         // holds, that model keeps the values it was first built with.
         ProducerFactory factory = new ProducerFactory(() -> create(firstId, secondId, evaluation));
         return (EvaluationViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(EvaluationViewModel.class), factory);
      }
   }
}
