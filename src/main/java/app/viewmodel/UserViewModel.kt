/*
 * Holds one Notice for the given userId, loaded on an IO coroutine as the model is built, and
 * offers syncUser to write a status for the same pair. Both paths first ask
 * DataRepository.clearUsers() for a record and pair its userId with this model's userId; when that
 * call returns null, nothing is loaded or written.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Notice
import extensions.getViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.database.migrations.DataRepository

class UserViewModel(val userId: Long) : ViewModel() {
    /**
     * Stays unset until the load posts, and may hold null if the lookup returns none.
     */
    private val userData = MutableLiveData<Notice?>()

    init {
        loadUserData()
    }

    private fun loadUserData() {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this block runs on an IO thread, where setValue is not
            // allowed.
            DataRepository.clearUsers()?.let {
                userData.postValue(
                    ContentRepository.getCountOnce(
                        it.userId,
                        userId
                    )
                )
            }
        }
    }

    /**
     * Writes status 1 for the pair without reloading userData, so observers keep the value loaded
     * at construction.
     */
    fun syncUser() {
        viewModelScope.launch(Dispatchers.IO) {
            DataRepository.clearUsers()?.let {
                ContentRepository.updateStatus(it.userId, userId, 1)
            }
        }
    }

    fun observeUserData(owner: LifecycleOwner, command: (Notice?) -> Unit) {
        userData.observe(owner, Observer(command))
    }

    companion object {
        fun forActivity(
            activity: FragmentActivity,
            userId: Long
        ): UserViewModel {
            return activity.getViewModel(UserViewModel::class, ProducerFactory {
                createViewModel(
                    userId
                )
            })
        }

        private fun createViewModel(
            userId: Long
        ): UserViewModel {
            return UserViewModel(userId)
        }
    }
}
