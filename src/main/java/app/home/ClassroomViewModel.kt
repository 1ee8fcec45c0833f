/*
 * Exposes the current user's classroom as LiveData and, once a classroom download has succeeded,
 * points the page loader at that classroom's id. The base class's userDataLive is switch-mapped to
 * a repository observation keyed by the user id and categoryId. Each emitted value goes through
 * fetchClassroom, which passes it on unchanged but launches a coroutine as a side effect. Until a
 * ClassroomDownloader fetch succeeds, every emission starts a download; after that, a non-null
 * classroom sets the page id on the main thread, but only while no page id is set. The companion
 * hands out instances through getViewModel with a ProducerFactory that builds them.
 */
package app.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Classroom
import download.ClassroomDownloader
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

class ClassroomViewModel(app: App, pageId: Long, categoryId: Long) :
    BasePageLoader(app, categoryId) {

    /**
     * usesItemList returns this value, and this class never changes it from false, so the
     * classroom page reports that it does not use the item list.
     */
    private var editEnabled = false
    init {
        // Only a positive id is applied here; with 0 the page id is left for fetchClassroom to
        // fill in from the loaded classroom.
        if (pageId > 0)
            setPageId(pageId)

    }

    /**
     * Set once a download succeeds and never cleared, so later emissions stop downloading; it is
     * atomic because it is read and written inside coroutines launched for each emission.
     */
    private val fetched = AtomicBoolean(false)

    // live data that watches the user's classroom and fetches classroom data until one fetch succeeds.
    private val classroom = createClassroomLiveData()

    override fun usesItemList(): Boolean {
        return editEnabled
    }

    fun observe(owner: LifecycleOwner, command: (Classroom?) -> Unit) {
        classroom.observe(owner, { command.invoke(it) })
    }

    companion object FACTORY {

        private fun createForFragment(
            app: App,
            pageId: Long,
            categoryId: Long
        ): ClassroomViewModel {
            return ClassroomViewModel(
                app,
                pageId,
                categoryId
            )
        }

        private fun createForActivity(
            app: App,
            pageId: Long,
            categoryId: Long
        ): ClassroomViewModel {
            return ClassroomViewModel(
                app,
                pageId,
                categoryId
            )
        }

        fun getForFragment(
            fragment: Fragment, pageId: Long,
            categoryId: Long
        ): ClassroomViewModel {
            val app = fragment.requireActivity().application as App
            return fragment.getViewModel(ClassroomViewModel::class,
                ProducerFactory { createForFragment(
                    app,
                    pageId,
                    categoryId
                ) })
        }

        fun getForActivity(
            activity: FragmentActivity, pageId: Long,
            categoryId: Long
        ): ClassroomViewModel {
            val app = activity.application as App
            return activity.getViewModel(ClassroomViewModel::class,
                ProducerFactory { createForActivity(
                    app,
                    pageId,
                    categoryId
                ) })
        }
    }

    /**
     * Both Int arguments are ignored, so every call requests the user info for the same pageId.
     */
    override fun createPageItemSource(pageId: Long): (suspend (Int, Int) -> com.norletor.mahak.core.data.model.Respond<out com.norletor.mahak.model.PageWithElements?>)? {
        return { _, _ ->
            MahakApi.fetchUserInfo(pageId)
        }
    }

    private fun createClassroomLiveData(): LiveData<Classroom?> {
        // fetchClassroom runs inside map before this filter, so its side effect still happens for
        // every emission, even repeated equal ones.
        return  userDataLive.switchMap { loadClassroom(it) }.distinctUntilChanged()
    }

    private fun loadClassroom(data: UserData?): LiveData<Classroom?> {
        // With no user, the returned LiveData never gets a value, so observers receive nothing
        // until user data arrives.
        if (data == null) {
            return MutableLiveData<Classroom?>()
        }

        return ContentRepository.observeContentMedia(data.userId, categoryId).map {

        fetchClassroom(it)
        }
    }

    private fun fetchClassroom(
        loaded: Classroom?
    ): Classroom? {
        launchInLifecycleScope {
            Logger.info("on load classroom")

            // For example, a loaded classroom with id 42 after a successful fetch, with pageId 0,
            // leads to setPageId(42); if pageId is already nonzero, nothing happens.
            if (loaded != null && fetched.get()) {
                if(pageId != 0L){
                    return@launchInLifecycleScope
                }
                withMainContext {
                    setPageId(loaded.id)
                }

            } else {

                // Reached when no classroom is stored yet or no download has succeeded, so a
                // download is started.
                Logger.info("classroom id:${loaded?.id}, is fetched:${fetched.get()}")

                val respond = ClassroomDownloader().fetch()
                // On failure fetched stays false, so the next emission tries again.
                if (respond.isSuccess) {
                    fetched.set(true)
                }
            }
        }
        // The coroutine's work does not change the value returned here.
        return loaded
    }

}
