package app.ui.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The view model of class [VM] kept by [owner], made by [factory] the first time. */
inline fun <reified VM : ViewModel> getViewModel(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): VM =
    getViewModel(owner, VM::class, factory)

inline fun <reified VM : ViewModel> ViewModelStoreOwner.getViewModel(factory: ViewModelProvider.Factory): VM =
    getViewModel(VM::class, factory)
