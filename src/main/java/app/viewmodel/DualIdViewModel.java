/*
 * Base for view models keyed by two fixed ids. Subclasses supply the stream through getLiveData,
 * and observe attaches a caller's callback to it through CallbackObserver. The ids are set in this
 * constructor, which runs before subclass field initializers, so those initializers can already
 * read them.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class DualIdViewModel extends ViewModel {
   private final long firstId;
   private final long secondId;

   public DualIdViewModel(long firstId, long secondId) {
      this.firstId = firstId;
      this.secondId = secondId;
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
      // getLiveData is called again on each observe, so observers share one stream only when the
      // subclass returns the same instance.
      this.getLiveData().observe(owner, new DualIdViewModel.CallbackObserver(command));
   }

   @NotNull
   protected abstract LiveData getLiveData();

   /**
    * Equal to any Observer that is also a FunctionAdapter wrapping an equal function, so LiveData
    * treats repeat registrations of one callback as the same observer.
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
}
