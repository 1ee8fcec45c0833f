/*
 * Lets a lambda build ViewModels for ViewModelProvider; create ignores modelClass and returns
 * whatever the lambda produces.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GeneralFactory(private val producer: () -> ViewModel) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return producer() as T
    }
}
