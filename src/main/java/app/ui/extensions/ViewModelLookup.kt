package app.ui.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The view model of class [VM] kept by [owner], made by [factory] the first time. */
@JvmName("getViewModelOf")
inline fun <reified VM : ViewModel> getViewModel(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): VM =
    getViewModel(owner, VM::class, factory)

inline fun <reified VM : ViewModel> ViewModelStoreOwner.getViewModel(factory: ViewModelProvider.Factory): VM =
    getViewModel(VM::class, factory)

/** Launches [block] in the view model's scope (the view model's name for launchInLifecycleScope). */
fun ViewModel.launchInScope(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit): kotlinx.coroutines.Job =
    launchInLifecycleScope(block)

/** Launches [block] on Dispatchers.IO in the view model's scope. */
fun ViewModel.launchInScopeIo(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit): kotlinx.coroutines.Job =
    launchInLifecycleScopeIo(block)
