/*
 * Reads, stores and deletes pending market purchases through a suspending query object. Reads pass
 * the shared static factory, so each row becomes a MarketPurchasePending through
 * makeMarketPurchasePending. Writes unpack every model field into a MarketPurchasePendingEntity.
 * Each method takes a Kotlin Continuation and returns either the coroutine-suspended marker or its
 * finished value, so it must be driven by Kotlin coroutines or by code that follows that protocol.
 */
package app.payment.repository;

import com.norletor.mahak.module.payment.model.MarketPurchasePending;

import app.payment.database.PaymentDatabase;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.cash.sqldelight.async.coroutines.QueryExtensionsKt;

import app.store.MarketPurchasePendingEntity;
import app.store.MarketPurchasePendingQueries;

public final class PurchasePendingQueries {
    public static final Companion Companion = new Companion(null);
    // Maps a pending purchase row to a MarketPurchasePending
    private static final Function11 factory = (productCode, orderId, userId, purchaseToken, packageName, purchaseTime, originalJson, signature, itemType, discountCode, market) -> makeMarketPurchasePending((String) productCode, (Long) orderId, (Long) userId, (String) purchaseToken, (String) packageName, (Long) purchaseTime, (String) originalJson, (String) signature, (String) itemType, (String) discountCode, (String) market);
    /**
     * This is obtained from the database once, in the constructor, and is shared by every query
     * method of this instance.
     */
    private final MarketPurchasePendingQueries queries;

    public PurchasePendingQueries(PaymentDatabase db) {
        this.queries = db.getMarketPurchasePendingQueries();
    }

    /**
     * Null originalJson, signature and itemType become "". discountCode and market pass through
     * unchanged and may stay null. For example, a row with signature null and market null yields
     * signature "" and market null.
     */
    private static final MarketPurchasePending createMarketPurchasePending(String productCode, long orderId, long userId, String purchaseToken, String packageName, long purchaseTime, String originalJson, String signature, String itemType, String discountCode, String market) {
        return new MarketPurchasePending(productCode, orderId, userId, purchaseToken, packageName, purchaseTime, originalJson == null ? "" : originalJson, signature == null ? "" : signature, itemType == null ? "" : itemType, discountCode, market);
    }

    /**
     * This is the public mapping entry used by the factory, and it forwards every argument
     * unchanged. The long parameters mean that null orderId, userId or purchaseTime values fail
     * when unboxed.
     */
    public static final MarketPurchasePending makeMarketPurchasePending(String productCode, long orderId, long userId, String purchaseToken, String packageName, long purchaseTime, String originalJson, String signature, String itemType, String discountCode, String market) {
        return createMarketPurchasePending(productCode, orderId, userId, purchaseToken, packageName, purchaseTime, originalJson, signature, itemType, discountCode, market);
    }

    /**
     * awaitAsList runs search with the row mapper and suspends until every row is mapped. When no
     * row matches, the result is an empty list.
     */
    public final Object fetchPending(long id, String rType, Continuation<? super List<MarketPurchasePending>> continuation) {
        return QueryExtensionsKt.awaitAsList(this.queries.search(id, rType, factory), (Continuation) continuation);
    }

    public final Object insertPending(MarketPurchasePending marketPurchasePending, Continuation<? super Unit> continuation) {
        // Every one of the eleven model fields is copied into the entity in constructor order.
        // Swapping two fields of the same type would compile but store them in the wrong columns.
        Object result = this.queries.insertPending(new MarketPurchasePendingEntity(marketPurchasePending.getProductCode(), marketPurchasePending.getOrderId(), marketPurchasePending.getUserId(), marketPurchasePending.getPurchaseToken(), marketPurchasePending.getPackageName(), marketPurchasePending.getPurchaseTime(), marketPurchasePending.getOriginalJson(), marketPurchasePending.getSignature(), marketPurchasePending.getItemType(), marketPurchasePending.getDiscountCode(), marketPurchasePending.getMarket()), continuation);
        // The suspended marker must reach the caller unchanged so the coroutine can resume later.
        // A direct completion is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final Object observePending(long id, String rType, Continuation<? super MarketPurchasePending> continuation) {
        // awaitAsOneOrNull yields null when nothing matches, and it expects at most one matching
        // row for the given id and rType.
        return QueryExtensionsKt.awaitAsOneOrNull(this.queries.select(id, rType, factory), (Continuation) continuation);
    }

    public final Object removePending(long id, String rType, Continuation<? super Unit> continuation) {
        Object result = this.queries.deletePending(id, rType, continuation);
        // The same rule applies here: pass on the suspended marker, or return Unit when the delete
        // finished without suspending.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    /**
     * This is an empty holder, created through the marker constructor for the static field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
