/*
 * Holds the tip list of one classroom for the current user and passes each change to a plain
 * callback. createTipsData links the user-level LiveData to the content repository. Each user
 * emission opens a new media query for that user and the fixed classroomId, maps the classroom to
 * its tips, and drops repeats of an equal list. Callers register through the observe methods, each
 * of which wraps the callback in CallbackObserver. FACTORY.obtain passes the classroom id to a
 * producer for the activity.
 */
package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.database.migrations.DataRepository;
import app.ui.extensions.ContextExtensionsKt;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.UserData;
import com.norletor.mahak.model.Classroom;
import com.norletor.mahak.model.Tip;

import java.util.List;

import kotlin.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class ClassroomTipsViewModel extends ViewModel {
   public static final Factory FACTORY = new Factory();
   private final long classroomId;
   private final LiveData<List<Tip>> tipsData;
   private final MutableLiveData<Object> tipsTrigger;

   public ClassroomTipsViewModel(long classroomId) {
      super();
      this.classroomId = classroomId;
      this.tipsTrigger = new MutableLiveData<Object>();
      // Built once in the constructor, so all observers share one chain, and the repository query
      // runs only while at least one observer is active.
      this.tipsData = this.createTipsData();
   }

   public final void observeTips(@NotNull LifecycleOwner owner, @NotNull Function1 command) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      Intrinsics.checkNotNullParameter(command, "command");
      this.tipsTrigger.observe(owner, new ClassroomTipsViewModel.CallbackObserver(command));
   }

   public final void observeTipsData(
      @NotNull LifecycleOwner owner,
      @NotNull Function1 command
   ) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      Intrinsics.checkNotNullParameter(command, "command");
      // Observers always get a List<Tip>, never null, because the mapping turns a null classroom
      // or null tip list into an empty list.
      this.tipsData.observe(owner, new ClassroomTipsViewModel.CallbackObserver(command));
   }

   private final LiveData createTipsData() {
      LiveData userDataLiveData = DataRepository.INSTANCE.getUserLevelLiveData();
      LiveData switched = Transformations.switchMap(userDataLiveData, value -> {
         UserData userData = (UserData) value;
         // With no user data the query still runs, with userId 0, instead of emitting nothing.
         long userId = userData != null ? userData.getUserId() : 0L;
         // switchMap drops the previous query's LiveData when a new user value arrives, so tips
         // for an earlier user stop flowing.
         LiveData mediaLiveData = ContentRepository.instance.observeContentMedia(userId, ClassroomTipsViewModel.this.classroomId);
         return Transformations.map(mediaLiveData, item -> {
            Classroom classroom = (Classroom) item;
            List<Tip> tips = classroom != null ? classroom.getTips() : null;
            return tips != null ? tips : CollectionsKt.emptyList();
         });
      });
      // Lists equal by List.equals are delivered once. For example, a user-level change that
      // re-queries and gets the same tips does not notify observers again.
      return Transformations.distinctUntilChanged(switched);
   }

   public static final class Factory {
      private Factory() {
      }

      private static final ClassroomTipsViewModel create(long classroomId) {
         return new ClassroomTipsViewModel(classroomId);
      }

      @NotNull
      public final ClassroomTipsViewModel obtain(@NotNull FragmentActivity activity, long classroomId) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         // The lambda captures classroomId, so a model built here gets the id passed to this call.
         ProducerFactory factory = new ProducerFactory(() -> create(classroomId));
         Object provider = ContextExtensionsKt.getViewModel(
            activity,
            Reflection.getOrCreateKotlinClass(ClassroomTipsViewModel.class),
            factory
         );
         return (ClassroomTipsViewModel) provider;
      }
   }

   /**
    * Adapts a Kotlin function to a LiveData Observer whose equality and hash follow the wrapped
    * function. Registering one function twice with the same owner leaves a single observer, and
    * with a different owner LiveData throws IllegalArgumentException.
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
