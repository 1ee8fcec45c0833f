/*
 * Builds the transactions screen and its rows. showTransactions turns the view model's contents
 * and fetch state into State objects and hands ScreenBase a content lambda. That lambda lays out a
 * lazy list keyed by order id, whose rows TransactionItemContent builds through
 * buildTransactionItem. It also passes the fetch state and an emptiness flag to FetchStateUI, and
 * adds the noTransactions message only for an empty list after a FetchState.Success. Both
 * composable methods merge per-argument change bits into a dirty mask and can take a short
 * current.L() path. Each then registers a lambda that re-enters it with the original arguments and
 * flags.
 */
package payment.ui.transaction;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import androidx.compose.ui.draw.RotateKt;

import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import app.crashreport.JalaliDateFormat;
import app.data.ResourceIds;
import res.ids.DrawableIds;
import app.ui.common.ScreenBaseKt;
import app.ui.general.DashedHorizontalDividerKt;
import app.ui.general.FetchStateUIKt;
import payment.ContentsViewModel;

import com.norletor.mahak.core.data.model.FetchState;
import com.norletor.mahak.module.payment.model.Transaction;

import h0.L_2;
import h0.Y_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import y0.B_2;
import y0.w0_2;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class TransactionsUiKt {

    /**
     * Lays out one transaction. An outer full-width column holds a clickable padded row and then a
     * dashed divider. The row holds a details column and an icon; the details column puts order id
     * and date in a header row above the title. Change bits come in groups of three per argument
     * starting at bit 1, with bit 0 separate.
     */
    private static final void buildTransactionItem(final Transaction transaction, final Function1 onClick,  Composer composer, final int builderFlags) {
        int dirty;
        Composer current = composer.i(2003620115);
        // current.F decides 4 or 2 for transaction, and 32 or 16 for onClick, only when the caller
        // left that group's low two bits clear. Otherwise the caller's bits are kept as passed.
        if ((builderFlags & 6) == 0) {
            dirty = (current.F(transaction) ? 4 : 2) | builderFlags;
        } else {
            dirty = builderFlags;
        }
        if ((builderFlags & 48) == 0) {
            dirty |= current.F(onClick) ? 32 : 16;
        }
        // 19 is 16 + 2 + 1. The masked value is 18 only when the two groups hold 2 and 16 and bit
        // 0 is clear, and only then can current.j() send control to current.L().
        if ((dirty & 19) == 18 && current.j()) {
            current.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(2003620115, dirty, -1, "com.example.app.module.payment.ui.view.transaction.TransactionItemUI (TransactionsUI.kt:81)");
            }
            Modifier fillWidth = SizeKt.h(Modifier.Companion, 0.0f, 1, null);
            Arrangement arrangement = Arrangement.a;
            Arrangement.Vertical columnArrangement = arrangement.f();
            Alignment.Companion alignmentCompanion = Alignment.a;
            MeasurePolicy columnPolicy = ColumnKt.a(columnArrangement, alignmentCompanion.j(), current, 0);
            int columnKeyHash = ComposablesKt.a(current, 0);
            CompositionLocalMap columnLocals = current.s();
            Modifier columnModifier = ComposedModifierKt.e(current, fillWidth);
            ComposeUiNode.Companion composeUiNodeCompanion = ComposeUiNode.x;
            Function0 columnFactory = composeUiNodeCompanion.a();
            if (!Objects.nonNull(current.k())) {
                ComposablesKt.c();
            }
            // All four layout blocks follow the same sequence. First I(), then K(factory) when g()
            // is true or t() otherwise. Updater then writes the measure policy, the locals, the
            // key hash and the modifier, in that order.
            current.I();
            if (current.g()) {
                current.K(columnFactory);
            } else {
                current.t();
            }
            Composer columnUpdater = Updater.a(current);
            Updater.b(columnUpdater, columnPolicy, composeUiNodeCompanion.c());
            Updater.b(columnUpdater, columnLocals, composeUiNodeCompanion.e());
            Function2 setColumnKeyHash = composeUiNodeCompanion.b();
            // The hash is written and setColumnKeyHash applied only when g() is true or the stored
            // value differs from columnKeyHash, so an unchanged hash skips both calls.
            if (columnUpdater.g() || !Intrinsics.d(columnUpdater.D(), Integer.valueOf(columnKeyHash))) {
                columnUpdater.u(Integer.valueOf(columnKeyHash));
                columnUpdater.c(Integer.valueOf(columnKeyHash), setColumnKeyHash);
            }
            Updater.b(columnUpdater, columnModifier, composeUiNodeCompanion.d());
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.a;
            Modifier clickableBase = SizeKt.h(Modifier.Companion, 0.0f, 1, null);
            current.V(2083588758);
            // Precedence groups this as F(transaction) | ((dirty & 112) == 32). 112 is onClick's
            // three-bit group, and 32 is what the branch above writes when current.F(onClick) is
            // true. The non-short-circuit | runs F(transaction) on every pass.
            boolean invalid = current.F(transaction) | (dirty & 112) == 32;
            Object remembered = current.D();
            // A new click lambda is built and stored only when invalid is true or the value read
            // back equals Composer.a.a(). Otherwise the stored lambda is reused.
            if (invalid || remembered == Composer.a.a()) {
                remembered = (Function0) () -> onTransactionClick(onClick, transaction);
                current.u(remembered);
            }
            Function0 onItemClick = (Function0) remembered;
            current.P();
            // Mask 7, binary 111, marks the false and the two nulls as defaulted, leaving
            // onItemClick as the only supplied handler.
            Modifier clickableModifier = androidx.compose.foundation.ClickableKt.f(clickableBase, false, null, null, onItemClick, 7, null);
            // rowPadding is also handed to the divider's PaddingKt.k modifier, so changing it
            // moves both.
            float rowPadding = 24;
            Modifier paddedModifier = PaddingKt.i(clickableModifier, Dp.q(rowPadding));
            Alignment.Vertical centerVertically = alignmentCompanion.i();
            MeasurePolicy rowPolicy = RowKt.b(arrangement.e(), centerVertically, current, 48);
            int rowKeyHash = ComposablesKt.a(current, 0);
            CompositionLocalMap rowLocals = current.s();
            Modifier rowModifier = ComposedModifierKt.e(current, paddedModifier);
            Function0 rowFactory = composeUiNodeCompanion.a();
            if (!Objects.nonNull(current.k())) {
                ComposablesKt.c();
            }
            current.I();
            if (current.g()) {
                current.K(rowFactory);
            } else {
                current.t();
            }
            Composer rowUpdater = Updater.a(current);
            Updater.b(rowUpdater, rowPolicy, composeUiNodeCompanion.c());
            Updater.b(rowUpdater, rowLocals, composeUiNodeCompanion.e());
            Function2 setRowKeyHash = composeUiNodeCompanion.b();
            if (rowUpdater.g() || !Intrinsics.d(rowUpdater.D(), Integer.valueOf(rowKeyHash))) {
                rowUpdater.u(Integer.valueOf(rowKeyHash));
                rowUpdater.c(Integer.valueOf(rowKeyHash), setRowKeyHash);
            }
            Updater.b(rowUpdater, rowModifier, composeUiNodeCompanion.d());
            Modifier weighted = L_2.a(RowScopeInstance.a, Modifier.Companion, 1.0f, false, 2, null);
            MeasurePolicy detailsPolicy = ColumnKt.a(arrangement.f(), alignmentCompanion.j(), current, 0);
            int detailsKeyHash = ComposablesKt.a(current, 0);
            CompositionLocalMap detailsLocals = current.s();
            Modifier detailsModifier = ComposedModifierKt.e(current, weighted);
            Function0 detailsFactory = composeUiNodeCompanion.a();
            if (!Objects.nonNull(current.k())) {
                ComposablesKt.c();
            }
            current.I();
            if (current.g()) {
                current.K(detailsFactory);
            } else {
                current.t();
            }
            Composer detailsUpdater = Updater.a(current);
            Updater.b(detailsUpdater, detailsPolicy, composeUiNodeCompanion.c());
            Updater.b(detailsUpdater, detailsLocals, composeUiNodeCompanion.e());
            Function2 setDetailsKeyHash = composeUiNodeCompanion.b();
            if (detailsUpdater.g() || !Intrinsics.d(detailsUpdater.D(), Integer.valueOf(detailsKeyHash))) {
                detailsUpdater.u(Integer.valueOf(detailsKeyHash));
                detailsUpdater.c(Integer.valueOf(detailsKeyHash), setDetailsKeyHash);
            }
            Updater.b(detailsUpdater, detailsModifier, composeUiNodeCompanion.d());
            Alignment.Vertical headerAlignment = alignmentCompanion.i();
            MeasurePolicy headerPolicy = RowKt.b(arrangement.m(Dp.q(16)), headerAlignment, current, 54);
            int headerKeyHash = ComposablesKt.a(current, 0);
            CompositionLocalMap headerLocals = current.s();
            Modifier headerModifier = ComposedModifierKt.e(current, Modifier.Companion);
            Function0 headerFactory = composeUiNodeCompanion.a();
            if (!Objects.nonNull(current.k())) {
                ComposablesKt.c();
            }
            current.I();
            if (current.g()) {
                current.K(headerFactory);
            } else {
                current.t();
            }
            Composer headerUpdater = Updater.a(current);
            Updater.b(headerUpdater, headerPolicy, composeUiNodeCompanion.c());
            Updater.b(headerUpdater, headerLocals, composeUiNodeCompanion.e());
            Function2 setHeaderKeyHash = composeUiNodeCompanion.b();
            if (headerUpdater.g() || !Intrinsics.d(headerUpdater.D(), Integer.valueOf(headerKeyHash))) {
                headerUpdater.u(Integer.valueOf(headerKeyHash));
                headerUpdater.c(Integer.valueOf(headerKeyHash), setHeaderKeyHash);
            }
            Updater.b(headerUpdater, headerModifier, composeUiNodeCompanion.d());
            // 65534 is binary 1111111111111110. Bits 1 to 15 mark the second through sixteenth
            // values as defaulted, so only the string and the seventeenth value, read from B_2,
            // take effect. The title uses k() where the header uses c().
            w0_2.b(String.valueOf(transaction.getOrderId()), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, B_2.a.c(current, B_2.b).c(), current, 0, 0, 65534);
            // getPurchasedAt() is scaled by 1000 before formatting: a value of 1700000000 reaches
            // JalaliDateFormat.formatDate as 1700000000000.
            w0_2.b(JalaliDateFormat.formatDate(transaction.getPurchasedAt() * 1000), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, B_2.a.c(current, B_2.b).c(), current, 0, 0, 65534);
            // Four w() calls follow: one after the header texts, one after the title, one after
            // the icon and one after the divider. They match, in reverse, the four blocks opened
            // above.
            current.w();
            w0_2.b(transaction.getTitle(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, B_2.a.c(current, B_2.b).k(), current, 0, 0, 65534);
            current.w();
            // The icon is painted from DrawableIds.itemIcon with a RotateKt modifier of 90.0f.
            ImageKt.a(PainterResources_androidKt.c(DrawableIds.itemIcon, current, 0), null, RotateKt.a(Modifier.Companion, 90.0f), null, null, 0.0f, null, current, 432, 120);
            current.w();
            DashedHorizontalDividerKt.DashedHorizontalDivider(PaddingKt.k(Modifier.Companion, Dp.q(rowPadding), 0.0f, 2, null), 0.0f, 0.0f, 0.0f, 0L, 0.0f, current, 6, 62);
            current.w();
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }

        // A non-null scope receives a lambda that calls buildTransactionItemSkippable with the
        // same transaction, onClick and original builderFlags.
        ScopeUpdateScope scope = current.l();
        if (scope != null) {
            scope.a((recomposer, force) -> buildTransactionItemSkippable(transaction, onClick, builderFlags, (Composer) recomposer, (Integer) force));
        }
    }

    /**
     * Target of the remembered click lambda; passes the captured transaction to onClick.
     */
    private static final Unit onTransactionClick(Function1 $onClick, Transaction $transaction) {
        $onClick.b($transaction);
        return Unit.a;
    }

    private static final Unit buildTransactionItemSkippable(Transaction $transaction, Function1 $onClick, int $$changed, Composer composer, int i) {
        // Bit 0 is set in the flags handed to RecomposeScopeImplKt.a; the (dirty & 19) == 18 test
        // needs that bit clear.
        buildTransactionItem($transaction, $onClick, composer, RecomposeScopeImplKt.a( $$changed | 1));
        return Unit.a;
    }

    public static final void showTransactions(final ContentsViewModel viewModel, final Function1 showTransaction, final Function0 exit,  Composer composer, final int builderFlags) {
        int dirty;
        Intrinsics.i(viewModel, "viewModel");
        Intrinsics.i(showTransaction, "showTransaction");
        Intrinsics.i(exit, "exit");
        Composer current = composer.i(-762966979);
        // Same scheme as the row, with three groups: viewModel at 6 (4 or 2), showTransaction at
        // 48 (32 or 16), and exit at 384 (256 or 128).
        if ((builderFlags & 6) == 0) {
            dirty = (current.F(viewModel) ? 4 : 2) | builderFlags;
        } else {
            dirty = builderFlags;
        }
        if ((builderFlags & 48) == 0) {
            dirty |= current.F(showTransaction) ? 32 : 16;
        }
        if ((builderFlags & 384) == 0) {
            dirty |= current.F(exit) ? 256 : 128;
        }
        // 147 is 128 + 16 + 2 + 1. The result is 146 only when the groups hold 2, 16 and 128 with
        // bit 0 clear, and only then is current.j() consulted.
        if ((dirty & 147) == 146 && current.j()) {
            current.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(-762966979, dirty, -1, "com.example.app.module.payment.ui.view.transaction.TransactionsUI (TransactionsUI.kt:42)");
            }
            // transactionsState and fetchState wrap getContents() and getFetchState(). The list
            // content, the emptiness flag and the message check all read them inside ScreenBase's
            // content.
            final State transactionsState = SnapshotStateKt.b(viewModel.getContents(), null, current, 0, 1);
            final State fetchState = SnapshotStateKt.b(viewModel.getFetchState(), null, current, 0, 1);
            final LazyListState listState = LazyListStateKt.b(0, 0, current, 0, 3);
            // (dirty & 896) keeps only bits 7 to 9, exit's group, unchanged, since exit is also
            // ScreenBase's third argument.
            ScreenBaseKt.ScreenBase(null, StringResources_androidKt.a(ResourceIds.transactionsTitle, current, 0), exit, null, ComposableLambdaKt.d(711969816, true, new Function3() {
                // Runs inside the list scope. The list is read from state once, and that single
                // instance is captured by the count, ItemKeySelector, ItemContentTypeSelector and
                // TransactionItemContent, so index i names the same element in all four.
                private static Unit buildTransactionList(State state, Function1 $showTransaction, LazyListScope lazyListScope) {
                    Intrinsics.i(lazyListScope, "$this$LazyColumn");
                    final List transactions = (List) state.getValue();
                    Function1 keySelector = item -> orderIdKey((Transaction) item);
                    NullContentTypeMapper contentTypeMapper = NullContentTypeMapper.INSTANCE;
                    lazyListScope.b(transactions.size(), new ItemKeySelector(keySelector, transactions), new ItemContentTypeSelector(contentTypeMapper, transactions),
                            ComposableLambdaKt.b(-632812321, true, new TransactionItemContent(transactions, $showTransaction)));
                    return Unit.a;
                }

                private static Object orderIdKey(Transaction it) {
                    Intrinsics.i(it, "it");

                    return it.getOrderId();
                }

                // The skip test here looks only at ScreenBase's group (6, filled with 4 or 2) and
                // bit 0.
                public final void buildScreenContent(final BoxScope ScreenBase, Composer screenComposer, int changed) {
                    int dirty;
                    Intrinsics.i(ScreenBase, "$this$ScreenBase");
                    if ((changed & 6) == 0) {
                        dirty = changed | (screenComposer.U(ScreenBase) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    if ((dirty & 19) == 18 && screenComposer.j()) {
                        screenComposer.L();
                        return;
                    }
                    if (ComposerKt.H()) {
                        ComposerKt.P(711969816, dirty, -1, "com.example.app.module.payment.ui.view.transaction.TransactionsUI.<anonymous> (TransactionsUI.kt:51)");
                    }
                    Modifier listModifier = Y_2.c(SizeKt.f(Modifier.Companion, 0.0f, 1, null));
                    // Mask 13, binary 1101, marks the first, third and fourth values as defaulted,
                    // so only the second value, 20, is supplied.
                    PaddingValues contentPadding = PaddingKt.e(0.0f, Dp.q(20), 0.0f, 0.0f, 13, null);
                    LazyListState lazyListState = listState;
                    screenComposer.V(1875634874);
                    // The non-short-circuit | runs both U checks on every pass. The list lambda is
                    // rebuilt when either check is true or the slot holds Composer.a.a().
                    boolean invalid = screenComposer.U(transactionsState) | screenComposer.U(showTransaction);
                    State currentTransactions = transactionsState;
                    Function1 $showTransaction = showTransaction;
                    Object remembered = screenComposer.D();
                    if (invalid || remembered == Composer.a.a()) {
                        Function1 listContent = (scope) -> buildTransactionList(currentTransactions, $showTransaction, (LazyListScope) scope);

                        screenComposer.u(listContent);
                        remembered = listContent;
                    }
                    Function1 content = (Function1) remembered;
                    screenComposer.P();
                    // 504 sets bits 3 to 8, marking the six values between contentPadding and
                    // content as defaulted.
                    LazyDslKt.a(listModifier, lazyListState, contentPadding, false, null, null, null, false, null, content, screenComposer, 384, 504);
                    // Remembered flag telling whether the list is empty, initialised from the first list value
                    screenComposer.V(1875643539);
                    State initialTransactions = transactionsState;
                    Object rememberedEmpty = screenComposer.D();
                    // The MutableState is created only while the slot still holds Composer.a.a();
                    // later passes reuse that same object.
                    if (rememberedEmpty == Composer.a.a()) {
                        rememberedEmpty = SnapshotStateKt.k(((List) initialTransactions.getValue()).isEmpty(), null, 2, null);
                        screenComposer.u(rememberedEmpty);
                    }
                    MutableState mutableState = (MutableState) rememberedEmpty;
                    screenComposer.P();
                    // Reassigned from the latest list on every pass, so the flag follows the list
                    // instead of keeping its initial value.
                    mutableState.setValue(((List) transactionsState.getValue()).isEmpty());
                    // (dirty & 14) forwards ScreenBase's group unchanged, as ScreenBase is the
                    // first argument here too. 384 sets bits 7 and 8 in the third group,
                    // mutableState's position.
                    FetchStateUIKt.FetchStateUI(ScreenBase, fetchState, mutableState, screenComposer, (dirty & 14) | 384);
                    // The message is added only for a FetchState.Success with the flag true. Any
                    // other FetchState, or a non-empty list, leaves it out.
                    if ((fetchState.getValue() instanceof FetchState.Success) && ((Boolean) mutableState.getValue()).booleanValue()) {
                        // 131068 sets bits 2 to 16, so the string and the ScreenBase.b modifier
                        // are the only values supplied.
                        w0_2.b(StringResources_androidKt.a(ResourceIds.noTransactions, screenComposer, 0), ScreenBase.b(Modifier.Companion, Alignment.a.e()), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, screenComposer, 0, 0, 131068);
                    }
                    if (ComposerKt.H()) {
                        ComposerKt.O();
                    }
                }

                @Override
                public Object t(Object obj, Object obj2, Object obj3) {
                    buildScreenContent((BoxScope) obj, (Composer) obj2, ((Number) obj3).intValue());
                    return Unit.a;
                }
            }, current, 54), current, (dirty & 896) | 24576, 9);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // A non-null scope receives a lambda that re-enters through buildTransactionsScreen with
        // the original viewModel, showTransaction, exit and builderFlags.
        ScopeUpdateScope scope = current.l();
        if (scope != null) {
            scope.a((recomposer, force) ->
                buildTransactionsScreen(viewModel, showTransaction, exit, builderFlags, (Composer) recomposer, (Integer) force)
            );
        }
    }

    private static final Unit buildTransactionsScreen(ContentsViewModel $viewModel, Function1 $showTransaction, Function0 $exit, int $$changed, Composer composer, int i) {
        showTransactions($viewModel, $showTransaction, $exit, composer, RecomposeScopeImplKt.a($$changed | 1));
        return Unit.a;
    }

    /**
     * Entry used by TransactionItemContent; it forwards every argument to buildTransactionItem
     * unchanged.
     */
    public static final void showTransactionItem(final Transaction transaction, final Function1 onClick,  Composer composer, final int builderFlags) {
        buildTransactionItem(transaction, onClick, composer, builderFlags);
    }
}
