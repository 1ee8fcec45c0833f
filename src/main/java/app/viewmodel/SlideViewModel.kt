/*
 * A view model for one item's slides that loads pages of three kinds, saves slides, and exposes
 * the item's slide data. fetchPage picks a loader by action id. Each loader reads the local
 * ContentRepository first and calls a remote syncer only when nothing is stored. Results are
 * wrapped in Respond and handed to the caller's callback on the main dispatcher. Slide data starts
 * loading on an IO coroutine as soon as the view model is built, and observers receive it through
 * observeCommands.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.remote.MahakApi as RemoteApi
import app.sync.ContentSyncer
import app.sync.LessonSyncer
import app.sync.PageElementsSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.PageContent
import com.norletor.mahak.model.Slide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class SlideViewModel(itemId: Long, pageSize: Long, private val expiryMillis : Long ):
    PageElementsViewModel(itemId,pageSize) {

    companion object Factory{

        /**
         * The factory lambda captures itemId, pageSize and expiryMillis, so getViewModel can
         * construct the view model with arguments rather than a no-arg constructor.
         */
        fun obtain(activity: FragmentActivity, itemId: Long,pageSize: Long,expiryMillis : Long):SlideViewModel {
            val factory = ProducerFactory{
                SlideViewModel(itemId,pageSize,expiryMillis )
            }

            return activity.getViewModel(SlideViewModel::class, factory)
        }
    }


    /**
     * Runs during construction, so the slide load starts before any observer attaches; observers
     * see nothing until the background post arrives.
     */
    private val slideData : LiveData<Slide> = loadSlideData()



    // Local campaign first; falls back to the lesson syncer when it is not stored yet.
    private suspend fun loadCampaign(position:Long):Respond<PageContent>{
        val userId = DataRepository.loadAccountData()
        var data = ContentRepository.findCampaignByIds(userId,position)
        if (data != null)
            return Respond(data = PageContent(data.id,data.title,data.desc,Action.CAMPAIGN.id.toInt(),data.pic, data.elementId ))
        else{
            val syncher = LessonSyncer(userId,itemId,position)
            val feedback = syncher.getLesson()
            if (feedback.isSuccess )
                // A successful sync that carries no data still fails: null data skips both lets
                // and gives Respond(status = -1). A failed sync passes its own status and message
                // through.
                return feedback.data?.let { PageContent(it.id,it.title,it.desc, Action.CAMPAIGN.id.toInt(),it.pic,it.elementId ) }
                    ?.let { Respond(data = it) }?: Respond(status = -1)
            else
                return Respond(status = feedback.status, message = feedback.message)
        }
    }

    /**
     * Unlike the lesson and campaign loaders, this one needs no user id, and its remote fallback
     * is a ContentSyncer keyed only by position.
     */
    private suspend fun loadContent(position:Long):Respond<PageContent>{
        var data = ContentRepository.loadContentWithUser(position)
        if (data != null)
            return Respond(data = PageContent(data.id,data.title,data.desc, Action.CONTENT.id.toInt() ,data.pic, data.elementId ))
        else {

            val syncher = ContentSyncer(position)
            val feedback = syncher.loadContent()
            if (feedback.isSuccess )
                return feedback.data?.let { PageContent(it.id,it.title,it.desc, Action.CONTENT.id.toInt() ,it.pic, it.elementId ) }
                    ?.let { Respond(data = it) }?: Respond(status = -1)
            else
                return Respond(status = feedback.status, message = feedback.message)
        }
    }

    /**
     * Same flow as loadCampaign, but the local lookup is getAtIndex and the result is tagged with
     * the LESSON action id.
     */
    private suspend fun loadLesson(position:Long):Respond<PageContent>{
        val userId = DataRepository.loadAccountData()
        var data = ContentRepository.getAtIndex(userId,position)
        if (data != null)
            return Respond(data = PageContent(data.id,data.title,data.desc, Action.LESSON.id.toInt(),data.pic, data.elementId))
        else{
            val syncher = LessonSyncer(userId,itemId,position)
            val feedback = syncher.getLesson()
            if (feedback.isSuccess )
                return feedback.data?.let { PageContent(it.id,it.title,it.desc, Action.LESSON.id.toInt(),it.pic,it.elementId) }
                    ?.let { Respond(data = it) }?: Respond(status = -1)
            else
                return Respond(status = feedback.status, message = feedback.message)
        }
    }

    private  fun loadSlideData(): LiveData<Slide> {
        val result = MutableLiveData<Slide>()
        launchInLifecycleScopeIo {
            val userId = DataRepository.loadAccountData()
            // The result of deleteLinkRange for this user, item and expiryMillis is what the
            // observers receive as the slide.
            val data = ContentRepository.deleteLinkRange(userId,itemId,expiryMillis)
            // postValue is used because this runs off the main thread. A null result becomes an
            // empty slide for the user, so the LiveData never holds null from this path.
            result.postValue(data?:Slide.createEmpty(userId))
        }
        return result
    }



    fun fetchPage(actionType:Long,position:Long, callback: ((Respond<PageContent>) -> Unit)) {
        launchInLifecycleScope {
            // Action ids are compared as Long. Any id matching none of the three returns
            // Respond(-1) without touching storage or the network.
            val page = when{
                actionType == Action.CONTENT.id -> loadContent(position)
                actionType == Action.CAMPAIGN.id -> loadCampaign(position)
                actionType == Action.LESSON.id -> loadLesson(position)
                else -> Respond(-1)
            }
            // The callback is switched to Main so it can touch views.
            withContext(Dispatchers.Main) {
                page.let { callback(it) }
            }
        }
    }

    fun saveSlide(slide: Slide,image: File?, callback: ((Respond<Slide>) -> Unit)) {
        launchInLifecycleScope {
            val feedback = RemoteApi.saveSlide(itemId, slide)
            if (feedback.isSuccess){
                val userId = DataRepository.loadAccountData()
                feedback.data?.let {data ->
                    if (image != null){
                        // If the upload yields a null url, the slide keeps the pic returned by
                        // saveSlide.
                        RemoteApi.uploadSlideImage(itemId, data.id, image){ url ->
                            if (url != null)
                                data.pic = url
                        }
                    }

                    data.userId = userId
                    data.lang = AppPrefs.lang

                    // The saved slide is stamped with the user and language, stored locally, and
                    // then the page with its elements is synced again for this item.
                    ContentRepository.replaceTextbookLinks(userId,itemId,listOf(data))
                    PageElementsSyncer(userId,itemId).getPageWithElements()
                }

            }
            withContext(Dispatchers.Main) {
                // The callback receives the raw save response whether it succeeded or failed. On
                // failure, no local write happens.
                callback(feedback)
            }
        }
    }

    fun observeCommands(owner: LifecycleOwner,command: (Any) -> Unit) {
        // Slide values reach the command typed as Any, so callers must cast.
        slideData.observe(owner, command)
    }

}
