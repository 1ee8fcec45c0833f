/*
 * Turns payment model values into display text and connects payment screens to activity results.
 * The three currencyUnitLabel overloads run inside a composition: each reads a currency unit
 * string, opens an outer group, resolves one localized string resource inside a per-branch group,
 * and throws IllegalArgumentException for any unit it does not know. registerLauncher works
 * outside composition: it reads a payable item's pricing state, picks a PaymentContract for the
 * screen that state calls for, and registers it with an ActivityResultRegistry under one shared
 * key, wrapping the callback in FunctionCallback. The key field is built once, when the class
 * loads.
 */
package paymentext;

import A6.ApiSession;

import B0.Composer;
import B0.ComposerKt;

import res.ids.StringIds;

import Y7.PaymentContract;

import com.norletor.mahak.module.payment.model.Order;
import com.norletor.mahak.module.payment.model.Paymentable;
import com.norletor.mahak.module.payment.model.Price;
import com.norletor.mahak.module.payment.model.Pricing;
import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle;
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe;

import f.ActivityResultLauncher;
import f.ActivityResultRegistry;

import fg.Intrinsics;

import kotlin.jvm.functions.Function1;

import t1.StringResources_androidKt;

import timber.log.Timber;

/**
 * Holds only static members; being abstract, the class itself is never instantiated.
 */
public abstract class PaymentExtKt {
    /**
     * Evaluated once when the class loads, so the app key is read a single time. Every launcher
     * from registerLauncher registers under this same key, whichever contract it picks.
     */
    private static final String paymentKey = ApiSession.INSTANCE.getAppKey() + ".PAYMENT.key";

    /**
     * Returns the localized name of the currency unit. Only "dollar", "rial" and "toman" are
     * accepted, matched case-sensitively, and anything else throws IllegalArgumentException. The
     * three overloads differ only in receiver type and group keys, so a new currency must be added
     * to all three.
     */
    public static final String currencyUnitLabel(Order.Price currencyUnitLabel, Composer $composer, int $changed) {
        // Assigned only on the three accepted branches; every other path throws, so str is always
        // set when the switch is left by break.
        String str;
        Intrinsics.checkNotNullParameter(currencyUnitLabel, "<this>");
        // Opens the outer group that the P call after the trace end closes; all three overloads
        // use this same key.
        $composer.V(-568618120);
        if (ComposerKt.isTraceInProgress()) {
            // Tracing runs only while a trace is in progress; the string labels the event with the
            // source name and position.
            ComposerKt.traceEventStart(-568618120, $changed, -1, "com.norletor.mahak.module.payment.ui.core.currencyUnitLabel (ExtPayment.kt:33)");
        }
        // Read once for the switch; the exception messages call getCurrencyUnit again instead of
        // reusing this value.
        String currencyUnit = currencyUnitLabel.getCurrencyUnit();
        // Switching on hashCode only narrows the candidates; the equals check in each case
        // confirms the exact string, since another string can share the same hash. A null unit
        // throws NullPointerException here.
        switch (currencyUnit.hashCode()) {
            // Bucket whose equals check accepts only "dollar"; any other string landing on the
            // same hash goes to the else branch and throws.
            case -1326217028:
                if (currencyUnit.equals("dollar")) {
                    // Each accepted branch opens a group with its own key and closes it before
                    // break, so the groups stay nested inside the outer one.
                    $composer.V(1445646031);
                    // A changed mask of 0 leaves the composer to compare the resource id itself.
                    str = StringResources_androidKt.stringResource(StringIds.currencyDollar, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    // The rejecting paths here, in the other else branches and in default all use
                    // key 1445651260, so every rejection looks like the same branch to the
                    // composer.
                    $composer.V(1445651260);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            case 3500194:
                // Accepts only "rial"; any other string in this bucket throws.
                if (currencyUnit.equals("rial")) {
                    $composer.V(1445648973);
                    str = StringResources_androidKt.stringResource(StringIds.currencyRial, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445651260);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            case 110543103:
                // Accepts only "toman"; any other string in this bucket throws.
                if (currencyUnit.equals("toman")) {
                    $composer.V(1445643054);
                    str = StringResources_androidKt.stringResource(StringIds.currencyToman, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445651260);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            // Units that match none of the three buckets end here; a unit such as "Dollar" is
            // rejected either here or in an else branch, since matching is case-sensitive.
            default:
                $composer.V(1445651260);
                $composer.P();
                throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
        }
        // Reached only after an accepted branch, so the trace end and the outer group close always
        // follow a successful lookup.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.P();
        return str;
    }

    /**
     * Same mapping as the Order.Price overload, for a standalone Price.
     */
    public static final String currencyUnitLabel(Price currencyUnitLabel, Composer $composer, int $changed) {
        String str;
        Intrinsics.checkNotNullParameter(currencyUnitLabel, "<this>");
        // Same outer key -568618120 as the other overloads; only the branch keys below differ
        // between overloads.
        $composer.V(-568618120);
        if (ComposerKt.isTraceInProgress()) {
            // Apart from the group keys, the trace label's source position is the only difference
            // from the other overloads.
            ComposerKt.traceEventStart(-568618120, $changed, -1, "com.norletor.mahak.module.payment.ui.core.currencyUnitLabel (ExtPayment.kt:23)");
        }
        String currencyUnit = currencyUnitLabel.getCurrencyUnit();
        // Same hash dispatch as the Order.Price overload; the equals check in each case still
        // decides the match.
        switch (currencyUnit.hashCode()) {
            case -1326217028:
                if (currencyUnit.equals("dollar")) {
                    $composer.V(1445631247);
                    str = StringResources_androidKt.stringResource(StringIds.currencyDollar, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445636476);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            case 3500194:
                if (currencyUnit.equals("rial")) {
                    $composer.V(1445634189);
                    str = StringResources_androidKt.stringResource(StringIds.currencyRial, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445636476);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            case 110543103:
                if (currencyUnit.equals("toman")) {
                    $composer.V(1445628270);
                    str = StringResources_androidKt.stringResource(StringIds.currencyToman, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445636476);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            default:
                // Any unknown unit throws with the unit in its message, for example "the euro is
                // not valid type".
                $composer.V(1445636476);
                $composer.P();
                throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.P();
        return str;
    }

    /**
     * Same mapping again, for the price of a single order item.
     */
    public static final String currencyUnitLabel(Order.Item.Price currencyUnitLabel, Composer $composer, int $changed) {
        String str;
        Intrinsics.checkNotNullParameter(currencyUnitLabel, "<this>");
        $composer.V(-568618120);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-568618120, $changed, -1, "com.norletor.mahak.module.payment.ui.core.currencyUnitLabel (ExtPayment.kt:43)");
        }
        String currencyUnit = currencyUnitLabel.getCurrencyUnit();
        switch (currencyUnit.hashCode()) {
            case -1326217028:
                if (currencyUnit.equals("dollar")) {
                    $composer.V(1445660975);
                    str = StringResources_androidKt.stringResource(StringIds.currencyDollar, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445666204);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            case 3500194:
                if (currencyUnit.equals("rial")) {
                    $composer.V(1445663917);
                    str = StringResources_androidKt.stringResource(StringIds.currencyRial, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445666204);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            case 110543103:
                if (currencyUnit.equals("toman")) {
                    $composer.V(1445657998);
                    str = StringResources_androidKt.stringResource(StringIds.currencyToman, $composer, 0);
                    $composer.P();
                    break;
                } else {
                    $composer.V(1445666204);
                    $composer.P();
                    throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
                }
            default:
                // The rejecting key for this overload is 1445666204, used by the default and all
                // three else branches.
                $composer.V(1445666204);
                $composer.P();
                throw new IllegalArgumentException("the " + currencyUnitLabel.getCurrencyUnit() + " is not valid type");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.P();
        return str;
    }

    /**
     * Picks the result contract from the pricing state: 1 or 5 opens SheetPaymentSingle, 2 opens
     * ActivitySubscribe. With no pricing, or any other state, nothing is registered and null is
     * returned, so callers must handle a null launcher.
     */
    public static final ActivityResultLauncher registerLauncher(Paymentable registerLauncher, ActivityResultRegistry registry, Function1 onActivityResult) {
        // Set by one of the two accepted branches; the remaining branch returns before it would be
        // read.
        PaymentContract paymentContract;
        Intrinsics.checkNotNullParameter(registerLauncher, "<this>");
        Intrinsics.checkNotNullParameter(registry, "registry");
        Intrinsics.checkNotNullParameter(onActivityResult, "onActivityResult");
        // Logs before any decision, so a null return still leaves the pricing state in the log.
        Timber.Forest logger = Timber.Forest;
        String str = "get launcher pricing state: ";
        // This first read is used only for the log message.
        Pricing pricing = registerLauncher.getPricing();
        // Logs the state, or "null" when there is no pricing object.
        logger.f(str + (pricing != null ? Integer.valueOf(pricing.getState()) : null));
        Pricing pricing2 = registerLauncher.getPricing();
        // getPricing is read again here; the null checks on state below cover a missing pricing
        // object.
        Integer state = pricing2 != null ? Integer.valueOf(pricing2.getState()) : null;
        // Example: state 5 or 1 gives the sheet contract, state 2 the subscribe contract, and
        // state 3 or no pricing returns null.
        if ((state != null && state.intValue() == 5) || (state != null && state.intValue() == 1)) {
            // The contract is built around the SheetPaymentSingle class; what it launches is up to
            // PaymentContract.
            paymentContract = new PaymentContract(SheetPaymentSingle.class);
        } else if (state == null || state.intValue() != 2) {
            // Returned before register, so the registry gets no entry and onActivityResult is
            // never wrapped or called.
            return null;
        } else {
            // Only state 2 reaches this branch.
            paymentContract = new PaymentContract(ActivitySubscribe.class);
        }
        // The launcher's result goes straight to onActivityResult through FunctionCallback.
        return registry.register(paymentKey, paymentContract, new FunctionCallback(onActivityResult));
    }
}
