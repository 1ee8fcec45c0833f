package scope

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches [block] in the view model's scope on its own (main) dispatcher, so the block may set
 * LiveData values directly.
 */
fun ViewModel.launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
