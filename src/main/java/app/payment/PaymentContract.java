/*
 * Starts the Activity class passed to the constructor with a Paymentable and reports whether it
 * succeeded. createIntent puts the Paymentable under "extra.PAYMENTABLE", the started screen reads
 * it back with parsePaymentable, and parseResult turns the result code into a Boolean.
 */
package app.payment;

import android.content.Context;
import android.content.Intent;

import com.norletor.mahak.module.payment.model.Paymentable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContract;

public final class PaymentContract extends ActivityResultContract {

    public static final Companion Companion = new Companion(null);
    public static final int requestCode;

    private final Class target;

    static {
        requestCode = 8;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Paymentable parsePaymentable(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            // Returns null when the Intent has nothing under the key. The key must match the one
            // createIntent writes.
            return (Paymentable) intent.getParcelableExtra("extra.PAYMENTABLE");
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /** The Companion's parsePaymentable, static for Kotlin callers. */
    public static Paymentable parsePaymentable(Intent intent) {
        return Companion.parsePaymentable(intent);
    }

    public PaymentContract(Class target) {
        Intrinsics.checkNotNullParameter(target, "target");
        this.target = target;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // Only -1, Android's Activity.RESULT_OK, gives true. The returned Intent is ignored, so
        // cancel (0) or any other code gives false.
        return resultCode == -1;
    }

    public Intent createIntent(Context context, Paymentable paymentable) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, (Class<?>) this.target).putExtra("extra.PAYMENTABLE", paymentable);
        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
        return intent;
    }

    @Override
    public Intent createIntent(Context context, Object obj) {
        return createIntent(context, (Paymentable) obj);
    }
}
