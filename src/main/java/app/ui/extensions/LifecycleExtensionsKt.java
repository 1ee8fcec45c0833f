/*
 * Launches coroutines in a ViewModel's viewModelScope, so they are cancelled when the ViewModel is
 * cleared. Both methods use default start and differ only in the dispatcher.
 */
package app.ui.extensions;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public abstract class LifecycleExtensionsKt {
    /**
     * Runs block on the Default dispatcher, which suits CPU work. The returned Job can cancel it
     * before the ViewModel is cleared.
     */
    public static final Job launchInLifecycleScope(ViewModel viewModel, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(viewModel, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getDefault(), CoroutineStart.DEFAULT, block);
    }

    /**
     * Runs block on the IO dispatcher, which suits blocking reads and writes. Otherwise it is
     * identical to launchInLifecycleScope.
     */
    public static final Job launchInLifecycleScopeIo(ViewModel viewModel, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(viewModel, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
    }
}
