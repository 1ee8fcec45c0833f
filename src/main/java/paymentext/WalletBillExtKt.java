/*
 * Picks one of two string resources for a wallet bill by comparing its numeric type with 1,
 * reading the text from the given Context.
 */
package paymentext;

import android.content.Context;

import com.norletor.mahak.module.payment.model.WalletBill;

import kotlin.jvm.internal.Intrinsics;

import app.data.ResourceIds;

public abstract class WalletBillExtKt {
    /**
     * Only type 1 has its own label; every other value, including 0 and negatives, gets the shared
     * "other" label.
     */
    public static final String walletTypeLabel(WalletBill walletTypeLabel, Context context) {
        String str;
        Intrinsics.checkNotNullParameter(walletTypeLabel, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        if (walletTypeLabel.getType() == 1) {
            str = context.getString(ResourceIds.walletBillTypeOne);
            // Throws if getString returns null, so the label returned is never null.
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        }
        else {
            str = context.getString(ResourceIds.walletBillTypeOther);
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        }
        return str;
    }
}
