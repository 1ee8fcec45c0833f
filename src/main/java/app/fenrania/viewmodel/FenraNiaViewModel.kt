/*
 * Holds the FenraNia state for one story. Construction starts a download for that story. A
 * separate flow of repository search results reaches screens through dispatchCommand. obtain goes
 * through a ProducerFactory so that the storyId reaches the constructor.
 */
package app.fenrania.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.FenraNia
import download.FenraNiaDownloader
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

class FenraNiaViewModel(app: Application, private val storyId: Long) : BaseViewModel(app) {


    companion object {

        /**
         * The producer lambda captures the activity and storyId. getViewModel receives the
         * activity, the class and this factory.
         */
        fun obtain(activity: FragmentActivity, storyId: Long): FenraNiaViewModel {
            val producer = { createViewModel(activity, storyId) }
            val factory =  ProducerFactory (producer)
            return getViewModel(activity, FenraNiaViewModel::class, factory)
        }

        private fun createViewModel(activity: FragmentActivity, storyId: Long)
                : FenraNiaViewModel {
            return FenraNiaViewModel(activity.application, storyId)
        }
    }



    /**
     * This is declared above the init block, so it is set before loadStory runs, because Kotlin
     * runs property initializers and init blocks in source order.
     */
    private val storyFlow = createStoryFlow()

    // Re-runs the repository search for this story whenever the query changes
    private fun createStoryFlow() = u().transformLatest {
        // transformLatest cancels the running search as soon as a newer value arrives, so only the
        // latest search's results are emitted.
        emitAll(ContentRepository.instance.searchTextbooks(storyId, it))
    }

    fun getStoryId(): Long = storyId

    init {
        loadStory()
    }

    /**
     * Each call starts a new collector in the owner's lifecycleScope, so two calls for one owner
     * run the command twice per emission. The command runs in the main context, and both the list
     * and its entries may be null.
     */
    fun dispatchCommand(owner: LifecycleOwner, command: (List<FenraNia?>?) -> Unit) {
        owner.lifecycleScope.launchInScope {
            storyFlow.collect {
                withMainContext { command(it) }
            }
        }
    }


    /**
     * This runs once from init. With no connection, only NO_CONNECTION is reported and no download
     * starts. Otherwise LOADING is reported before the download, then SUCCESS or FAILED with the
     * respond's message.
     */
    override fun loadStory() {
        launchInLifecycleScope {
            if (isNetworkConnected(t())) {
                v().n(FetchState.LOADING)
                val respond = FenraNiaDownloader(storyId).download()
                if(respond.isSuccess())
                    v().n(FetchState.SUCCESS)
                else
                    v().n(FetchState(FetchState.Status.FAILED, respond.message))

            }else{
                v().n(FetchState.NO_CONNECTION)
            }
        }
    }

}
