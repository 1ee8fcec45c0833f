package app.viewmodel;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import app.ui.extensions.ContextExtensionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * A ChatViewModel that also keeps extraId, which is held here and never passed up.
 */
public final class ExtendedViewModel extends GroupChatViewModel {
    private final long extraId;

    public static final Factory FACTORY = new Factory(null);

    public ExtendedViewModel(Application application, long groupId, long j2, long j3, long j4) {
        // super receives groupId, j3 and j4. The factory fills j3 with messageId and j4 with
        // readTime, so the argument order on both sides has to stay matched.
        super(application, groupId, j3, j4);
        Intrinsics.checkNotNullParameter(application, "application");
        this.extraId = j2;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private static final ExtendedViewModel create(FragmentActivity activity, long groupId, long extraId, long messageId, long readTime) {
            Application application = activity.getApplication();
            Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
            // extraId is the third argument here, but it lands in j2, not in the super call.
            return new ExtendedViewModel(application, groupId, extraId, messageId, readTime);
        }

        public final ExtendedViewModel get(FragmentActivity activity, long groupId, long extraId, long messageId, long readTime) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory producerFactory = new ProducerFactory(() -> create(activity, groupId, extraId, messageId, readTime));
            return (ExtendedViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(ExtendedViewModel.class), producerFactory);
        }
    }
}
