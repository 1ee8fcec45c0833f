package imageplugin;

import android.view.View;
import android.widget.TextView;

import bf.p_2;

import kotlin.jvm.internal.Intrinsics;
import nf.AsyncDrawableScheduler;

public final class AttachListener implements View.OnAttachStateChangeListener {
    final TextView textView;

    AttachListener(TextView textView) {
        this.textView = textView;
    }

    public void onViewAttachedToWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
    }

    /**
     * On detach, it calls AsyncDrawableScheduler.c, removes itself and clears its tag, so the next
     * attach registers a fresh listener.
     */
    public void onViewDetachedFromWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        AsyncDrawableScheduler.c(this.textView);
        v.removeOnAttachStateChangeListener(this);
        v.setTag(p_2.a, null);
    }
}
