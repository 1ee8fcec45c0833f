/*
 * Loads the saved language list once per instance and marks the entry whose code matches the
 * stored language. An IO coroutine reads both preference values and posts the list, or null, to
 * LiveData. Observers attached through observeLanguage receive it when loading finishes.
 * applyLanguage writes a chosen language back to preferences but does not reload or re-mark the
 * list.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AppPrefsObject as AppPrefs
import app.ui.extensions.getViewModel
import com.norletor.mahak.model.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LanguageViewModel : ViewModel() {

    companion object {

        fun getInstance(activity: FragmentActivity): LanguageViewModel {
            return activity.getViewModel(
                LanguageViewModel::class,
                ProducerFactory {
                    LanguageViewModel()
                }
            )
        }
    }

    /**
     * Initialised at construction, so loading starts as soon as the instance is created.
     */
    private val languages: LiveData<List<AppConfig.Lang>?> = loadLanguages()

    private fun loadLanguages(): LiveData<List<AppConfig.Lang>?> {
        val liveData = MutableLiveData<List<AppConfig.Lang>?>()
        viewModelScope.launch(Dispatchers.IO) {

            val res = AppPrefs.langs
            val selected = AppPrefs.lang
            res?.apply {
                for (i in indices) {
                    val lang = get(i)
                    // Every entry's flag is overwritten, so any entry whose code differs from the
                    // stored code is left unselected.
                    lang.isSelected = lang.code == selected
                }
            }
            // postValue is used because this runs on an IO thread; a null list is posted as null.
            liveData.postValue(res)
        }
        return liveData
    }

    fun applyLanguage(lang: AppConfig.Lang) {
        // The reset runs before the two writes, so the new code and hCode are the last values
        // written.
        AppPrefs.resetLang()
        AppPrefs.lang = lang.code
        AppPrefs.langH = lang.hCode
    }

    fun observeLanguage(owner: LifecycleOwner, command: (List<AppConfig.Lang>?) -> Unit) {
        languages.observe(owner, command)
    }

}
