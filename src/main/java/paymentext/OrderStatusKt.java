/*
 * Turns an Order's numeric status into a localized label during composition. statusLabel reads
 * getStatus(), picks one of nine string resources from StringIds for values 0 through 8, and
 * returns the text that stringResource resolves.
 */
package paymentext;

import B0.Composer;
import B0.ComposerKt;

import res.ids.StringIds;

import com.norletor.mahak.module.payment.model.Order;

import fg.Intrinsics;

import t1.StringResources_androidKt;

public abstract class OrderStatusKt {
    public static final String statusLabel(Order status, Composer $composer, int $changed) {
        String str;
        // The Order is checked as the receiver ("<this>"), so a null Order fails here before any
        // resource is read.
        Intrinsics.checkNotNullParameter(status, "<this>");
        $composer.V(-647082856);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-647082856, $changed, -1, "com.norletor.mahak.module.payment.ui.core.statusLabel (ExtOrder.kt:15)");
        }
        // Each case resolves only its own string resource, between its own V and P calls. A status
        // of 3, for example, returns the text of StringIds.orderStatus3.
        switch (status.getStatus()) {
            case 0:
                $composer.V(-112079183);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus0, $composer, 0);
                $composer.P();
                break;
            case 1:
                $composer.V(-112076133);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus1, $composer, 0);
                $composer.P();
                break;
            case 2:
                $composer.V(-112073071);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus2, $composer, 0);
                $composer.P();
                break;
            case 3:
                $composer.V(-112070186);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus3, $composer, 0);
                $composer.P();
                break;
            case 4:
                $composer.V(-112067311);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus4, $composer, 0);
                $composer.P();
                break;
            case 5:
                $composer.V(-112064426);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus5, $composer, 0);
                $composer.P();
                break;
            case 6:
                $composer.V(-112061387);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus6, $composer, 0);
                $composer.P();
                break;
            case 7:
                $composer.V(-112058411);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus7, $composer, 0);
                $composer.P();
                break;
            case 8:
                $composer.V(-112055402);
                str = StringResources_androidKt.stringResource(StringIds.orderStatus8, $composer, 0);
                $composer.P();
                break;
            // Any status outside 0 to 8 throws IllegalArgumentException carrying the number; a
            // status of 9 gives "the 9 is not valid value". On this path the trace end and the
            // final P call are not reached.
            default:
                $composer.V(-112052934);
                $composer.P();
                throw new IllegalArgumentException("the " + status.getStatus() + " is not valid value");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.P();
        return str;
    }
}
