package imageplugin;

import android.view.View;
import android.widget.TextView;

import io.noties.markwon.R;

import kotlin.jvm.internal.Intrinsics;
import io.noties.markwon.image.AsyncDrawableScheduler;

public final class AttachListener implements View.OnAttachStateChangeListener {
    final TextView textView;

    AttachListener(TextView textView) {
        this.textView = textView;
    }

    public void onViewAttachedToWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
    }

    /**
     * On detach, it calls AsyncDrawableScheduler.unschedule, removes itself and clears its tag, so the next
     * attach registers a fresh listener.
     */
    public void onViewDetachedFromWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        AsyncDrawableScheduler.unschedule(this.textView);
        v.removeOnAttachStateChangeListener(this);
        v.setTag(R.id.markwon_drawables_scheduler, null);
    }
}
