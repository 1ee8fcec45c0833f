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

    public ExtendedViewModel(Application application, long groupId, long extraId, long messageId, long readTime) {
        // super receives groupId, messageId and readTime. The factory fills them with messageId and
        // readTime, so the argument order on both sides has to stay matched.
        super(application, groupId, messageId, readTime);
        Intrinsics.checkNotNullParameter(application, "application");
        this.extraId = extraId;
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
            // extraId is the third argument here, but it is kept in this class, not passed up.
            return new ExtendedViewModel(application, groupId, extraId, messageId, readTime);
        }

        public final ExtendedViewModel get(FragmentActivity activity, long groupId, long extraId, long messageId, long readTime) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            ProducerFactory producerFactory = new ProducerFactory(() -> create(activity, groupId, extraId, messageId, readTime));
            return (ExtendedViewModel) ContextExtensionsKt.getViewModel(activity, Reflection.getOrCreateKotlinClass(ExtendedViewModel.class), producerFactory);
        }
    }
}
