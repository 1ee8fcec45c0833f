/*
 * Abstract list row that copies a bound PageItem into observable states read by subclass layouts,
 * follows the item's attachment download as a DownloadManager listener, and plays an optional
 * click sound. Each bind detaches this row from the previous item's download, resets every state,
 * rebuilds the click-audio player and then calls the onBind hook. When the config enables click
 * states, clicks work with the PageElementUI's selected item id: the first click selects the item,
 * which drives a scale or clip animation, and a later click on the selected item reports it to the
 * callback. All instances share one cache for click audio.
 */
package com.norletor.mahak.view.page

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.media3.common.AudioAttributes
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import app.data.MediaStorage
import app.data.R
import app.exoplayer.ForwardingExoPlayer
import app.ui.DrawableRes
import app.ui.ripple.roundDrawable
import app.ui.shape.SemicircleShape
import app.ui.widget.RoundedFrameLayout
import app.player.CacheDirs
import pageview.PageCallback
import coil3.compose.AsyncImage
import coil3.load
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.model.Radius
import com.norletor.mahak.module.payment.model.Pricing
import download.DownloadManager
import extensions.dpToPx
import extensions.md5
import log.Logger
import observable.FloatObservable
import observable.IntObservable
import observable.LongObservable
import observable.ObservableBoolean
import observable.ObservableReportPost
import observable.ObservableText
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.lparams
import org.jetbrains.anko.matchParent
import theme.AppTheme

abstract class PageItemUI(context: Context,private val config:PageConfig, callback:PageCallback,private val itemSize:PageItemSize) :
    PageItemDataUI(context), DownloadManager.DownloadListener {
    companion object {
        /**
         * One cache for every row, since Media3 lets only one SimpleCache use a folder at a time;
         * the NoOpCacheEvictor never removes entries.
         */
        private var sharedClickCache: SimpleCache? = null

        /**
         * Synchronized so that two threads cannot both see null and create a second cache on the
         * same folder.
         */
        @Synchronized
        private fun clickAudioCache(context: Context): SimpleCache =
            sharedClickCache ?: SimpleCache(CacheDirs.INSTANCE.cacheDir, NoOpCacheEvictor(), StandaloneDatabaseProvider(context.applicationContext)).also { sharedClickCache = it }
    }
    /**
     * Stays -1 until the first bind.
     */
    var position=-1
        private set
     var item:PageItem? =null
        private set

    /**
     * Renames the JVM setter so that it does not clash with setElement(PageElementUI?) below,
     * which has the same signature.
     */
    @set:JvmName("setElementProperty")
    protected var element:PageElementUI?=null

    private val callback = callback
    /**
     * Holds the click sound for the bound item only; bind releases it before building the next
     * one.
     */
    private var audioPlayer:ForwardingExoPlayer?=null

    fun bind(item:PageItem?,position: Int){
        // A rebound row stops hearing the download of the item it showed before.
        this.item?.attachments?.url?.let { DownloadManager.getManager(it)?.removeCallback(this) }
        this.position = position;
        this.item = item
        itemId.set(item?.id?:0L)
        titleState.set(item?.title)
        descState.set(item?.desc)
        desc2State.set(item?.desc2)
        picState.set(item?.pic)
        rateState.set(item?.rate?:0F)
        typeIconState.set(resolveTypeIcon(item))
        badgeState.set(item?.showBadge==1)
        progressState.set(item?.progress?:0)
        visibleStatus.set(item?.visibleStatus?:1)
        // A rebound row that shows the element's selected item starts at the enlarged 1.15 scale;
        // with no element it is never selected.
        val isSelected = element?.let { it.clickedItemIdStateProp2 == item?.id } ?: false
        createView().scaleX = if (isSelected) 1.15f else 1f
        createView().scaleY = if (isSelected) 1.15f else 1f
        loadAttachment(item)
        // Only the URL state that matches the stream type is filled and the other two are cleared,
        // so a reused row keeps no URL from its last item. For example, type 3 sets
        // streamType3UrlState and nulls types 2 and 4. Any other type, or no stream, clears all
        // three.
        item?.stream?.let {
            when(it.type){
                2 ->{
                    streamType2UrlState.set(it.url)
                    streamType3UrlState.set(null)
                    streamType4UrlState.set(null)
                }
                3 ->{
                    streamType3UrlState.set(it.url)
                    streamType2UrlState.set(null)
                    streamType4UrlState.set(null)
                }
                4 ->{
                    streamType4UrlState.set(it.url)
                    streamType3UrlState.set(null)
                    streamType2UrlState.set(null)
                }
                else ->{
                    streamType2UrlState.set(null)
                    streamType3UrlState.set(null)
                    streamType4UrlState.set(null)
                }
            }
        }?:run{
            streamType2UrlState.set(null)
            streamType3UrlState.set(null)
            streamType4UrlState.set(null)
        }
        // An empty row counts as locked, as does any item that Pricing.hasAccess rejects for the
        // current user.
        lockedState.set(item==null || !Pricing.hasAccess(item.pricing, callback.userData))
        bookMarkState.set(item?.bookmarkConfs)
        this.audioPlayer?.release()
        if (item?.clickAudio!=null){
            // Click audio is read through the shared cache over HTTP. Passing false to
            // setAudioAttributes means the player does not manage audio focus for these sounds.
            val builder = ExoPlayer.Builder(context)
                .setMediaSourceFactory(
                    ProgressiveMediaSource.Factory(
                        CacheDataSource.Factory()
                            .setCache(clickAudioCache(context))
                            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory()),
                        DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                    )
                ).setAudioAttributes(AudioAttributes.Builder().setContentType(4).build(),false)
            // The player is only prepared here; handleClick starts playback.
            this.audioPlayer = ClickAudioPlayer(item,builder)
        }else{
            this.audioPlayer = null
        }
        // Runs after every shared state is set, so subclasses see the new item's values.
        onBind(item)
    }

    protected open fun onBind(item:PageItem?){

    }

    /**
     * Chooses the download state. With no attachment the state is NOT. If the file named by
     * md5(url) plus ext is already on disk, it is DOWNLOADED. If a download of it is running, it
     * is DOWNLOADING and this row subscribes. Otherwise it is IDLE. When url or ext is null, no
     * branch runs and stateProp keeps its earlier value.
     */
    private fun loadAttachment(item:PageItem?){
        item?.attachments?.let { attachment ->
            attachmentIconState.set(resolveAttachmentIcon(attachment))
            durationState.set(attachment.duration)
            attachment.url?.let { url ->
                attachment.ext?.let { ext ->
                    val filePath = MediaStorage.INSTANCE.resolveFile(md5(url),ext)
                    if (filePath.exists()){
                        onSuccess()
                    }else{
                        val manager = DownloadManager.getManager(url)
                        manager?.let {
                            // A manager that exists but is not running is handled like no manager,
                            // so the row shows IDLE.
                            if (it.isRunning()) it else null
                        }?.let {
                            // Sets DOWNLOADING before the first progress callback arrives; the
                            // callback added next is removed at the start of the next bind.
                            onAttached()
                            it.addCallback(this)
                        } ?: run {
                            setIdleState()
                        }
                    }
                }
            }
        } ?: run {
            stateProp.set(ItemState.NOT)
        }
    }
    /**
     * Failure, cancel and lost connection all lead here, so the user can start the download again.
     */
    private fun setIdleState(){
        stateProp.set(ItemState.IDLE)
        statusState.set(context.getString(R.string.download))
    }
    override fun onStart() {
        stateProp.set(ItemState.PENDING)
        statusState.set("...")
    }

    override fun onAttached() {
        stateProp.set(ItemState.DOWNLOADING)
        statusState.set("...")
    }

    override fun onProgress(progress: Float) {
        stateProp.set(ItemState.DOWNLOADING)
        // Progress is a fraction that toInt truncates: 0.456 becomes "%45".
        statusState.set("%${(progress*100).toInt()}")
    }

    override fun onSuccess() {
        stateProp.set(ItemState.DOWNLOADED)
        statusState.set(context.getString(R.string.downloaded))
    }

    override fun onFailed(message: String?) {
        setIdleState()
    }

    override fun onCancel() {
        setIdleState()
    }

    override fun onNoConnection() {
        setIdleState()
    }

    fun setElement(element:PageElementUI?){
        this.element=element
    }
    protected fun applyItemBackground(view: View, radius: Radius){
        view.background = view.roundDrawable {
            shadowColor = config.itemShadowColorInt
            // Config shadow values are in dp and are converted to pixels here.
            setShadowDx(dpToPx(config.shadowX).toFloat())
            setShadowDy(dpToPx(config.shadowY).toFloat())
            setShadowRadius(dpToPx(config.shadowSize).toFloat())
            shadowType = config.shadowType
            fillColor = config.getItemBackgroundColor()
            setCornerRadii(radius.toFloatArray8())
            setCircle(radius.isCircle())
        }
    }
    /**
     * Does nothing when the config has no background image. With click states, a grey image at 40%
     * opacity is added first. The Compose image added after it draws on top and is clipped by
     * animatedPercent, so the colour version is revealed as the item becomes selected. Without
     * click states, one plain image is added.
     */
    protected fun prepareBackgroundImage(viewGroup: RoundedFrameLayout){
        val imageUrl=config.iBgPic
        if (imageUrl != null) {
            if (config.eHasClickState){
                with(viewGroup) {
                    imageView {
                        colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                            setSaturation(0f)
                        })
                        alpha = 0.4f
                        load(imageUrl)
                    }.lparams(matchParent, matchParent)
                }
                val composeView = ComposeView(viewGroup.context).apply {
                    setContent {
                        AppTheme {
                            ClippedImage(imageUrl,Modifier.fillMaxSize(),animatedPercent())
                        }
                    }
                }
                viewGroup.addView(composeView, ViewGroup.LayoutParams(matchParent, matchParent))
            }
            else with(viewGroup) {
                imageView {
                    load(imageUrl)
                }.lparams(matchParent, matchParent)
            }
        }
    }
    /**
     * Returns 1 while this row's item is the element's selected item and 0 otherwise. With no
     * element it stays at 0.
     */
    @Composable
    protected fun animatedPercent(): State<Float> {
        val element = element ?: return remember { mutableStateOf(0f) }
        // Id 0 stands for an unbound row, so the > 0 check keeps it from matching a selected id of
        // 0.
        val isSelected = remember { mutableStateOf(itemId.get()>0 && itemId.get() == element.clickedItemIdStateProp2) }

        val duration = remember { mutableStateOf(0) }

        // Observe change
        remember(element) {
        element.clickedItemIdStateProp?.observe { _: Long, newVal: Long ->
            duration.value = 400
            isSelected.value = newVal > 0 && newVal == itemId.get()
        }
        itemId.observe { _, new ->
            duration.value = 0
            isSelected.value = new > 0 && new == element.clickedItemIdStateProp2
        }
        }
        return animateFloatAsState(
            targetValue = if (isSelected.value) 1f else 0f,
            animationSpec = tween(durationMillis = duration.value, easing = androidx.compose.animation.core.FastOutSlowInEasing)
        )
    }
    /**
     * Sets the scale for the current selection, then animates it on each later change of the
     * element's selected id.
     */
    protected fun applyClickScale(view:View){
        if (config.eHasClickState){
            val isSelected = item?.let { it.id == element?.clickedItemIdStateProp2 } ?: false
            view.scaleX = if (isSelected) 1.15f else 1f
            view.scaleY = if (isSelected) 1.15f else 1f
            element?.clickedItemIdStateProp?.observe { old, new ->
                animateScale(view,old,new)
            }
        }
    }
    /**
     * Animates from the current scale over 300 ms, so an animation that is cut off continues from
     * where it stopped.
     */
    private fun animateScale(view:View,old:Long,new:Long) {
        val start = view.scaleX
        val end = if (new == item?.id) 1.15f else 1f // grow only if match
        ValueAnimator.ofFloat(start, end).apply {
            duration = 300
            addUpdateListener { anim ->
                val scale = anim.animatedValue as Float
                view.scaleX = scale
                view.scaleY = scale
            }
            start()
        }
    }
    @Composable
    fun ClippedImage(imageUrl: String,modifier: Modifier = Modifier, clipPercentState: State<Float>) {
        // Logs on every recomposition caused by a change in the clip value.
        Logger.log("on changed clip percent:"+clipPercentState.value)
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = modifier.clip(SemicircleShape(clipPercentState.value)),
            contentScale = ContentScale.Crop
        )
    }

    /**
     * With no bound item, nothing happens. Otherwise the click sound starts first. Without click
     * states, the click is reported at once. Clicking the selected item reports it. Clicking
     * another item selects it and reports it either at once or, when a background image is set,
     * after 400 ms so that the 400 ms reveal can play. With no element, a click in click-state
     * mode is never reported.
     */
    protected fun handleClick(){
        item?.let {item ->
            audioPlayer?.setPlayWhenReady(true)
            if (!config.eHasClickState){
                notifyClick()
                return
            }
            element?.let {element ->
                if (item.id == element.clickedItemIdStateProp2){
                    notifyClick()
                } else{
                    element.clickedItemId = item.id
                    if (config.iBgPic!=null){
                        createView().postDelayed(DelayedClickNotifier(element,item,this), 400)
                    }
                    else notifyClick()
                }
            }

        }

    }

    protected fun notifyClick(){
        item?.let {
            // Always passes null as the second argument.
            callback.onItemClick(this,null)
        }
    }
    /**
     * Saves to the same md5-based path that loadAttachment checks, so the next bind finds the
     * finished file; url and ext must not be null.
     */
    protected fun startDownload(){
        item?.attachments?.let { attachments ->
            DownloadManager.download(attachments.url!!,MediaStorage.INSTANCE.resolveFile(md5(attachments.url!!), attachments.ext!!),this)
        }
    }

    /**
     * Switches to the thumbnail path for non-SVG pictures whose width and height are both greater
     * than 0 and less than 120 dp in pixels. For example, at density 2 the limit is 240 px, so a
     * 200x150 picture changes ".../images/a.jpg" to ".../images/thumbnail/a.jpg". Every occurrence
     * of "images" is replaced. All other paths come back unchanged.
     */
    protected fun resolveImagePath(path:String?,itemSize: PageItemSize):String?{
        return path?.takeIf { !it.endsWith(".svg") && itemSize.picSize.width>0 && itemSize.picSize.width <thumbSizeLimit &&itemSize.picSize.height>0 && itemSize.picSize.height <thumbSizeLimit } ?.let {
            it.replace("images","images/thumbnail")
        } ?: path
    }

    protected val callbackProp get() = callback

    protected val rateStateProp get() = rateState

    protected val typeIconStateProp get() = typeIconState

    protected val descStateProp get() = descState

    protected val desc2StateProp get() = desc2State

    protected val visibleStatusStateProp get() = visibleStatus

    protected val picStateProp get() = picState

    val stateProp get() = state

    protected val bookMarkStateProp get() = bookMarkState

    protected val lockedStateProp get() = lockedState

    protected val titleStateProp get() = titleState

    // The names the item layouts read these states by.
    protected val itemState get() = state
    /**
     * Both enabledState and visibleStatusState expose visibleStatus, which bind sets to 1 when
     * there is no value.
     */
    protected val enabledState get() = visibleStatus
    /**
     * The "info" shown for an item is its attachment duration.
     */
    protected val infoState get() = durationState
    protected val infoIconState get() = attachmentIconState
    protected val bookmarkState get() = bookMarkState
    protected val visibleStatusState get() = visibleStatus

    /** The tint of the item's type and attachment icons: the theme's second brand colour. */
    protected fun iconColor(): Int = getColorAccent()

    protected val titleState = ObservableText()
    private val itemId = LongObservable()

    protected val descState = ObservableText()
    protected val desc2State = ObservableText()
    protected val picState = ObservableText()
    private val streamType2UrlState = ObservableText()
    private val streamType3UrlState = ObservableText()
    private val streamType4UrlState = ObservableText()
    protected val attachmentIconState = IntObservable()
    protected val attachmentIconStateProp get() = attachmentIconState
    protected val durationState = ObservableText()
    protected val durationStateProp get() = durationState
    protected val typeIconState = IntObservable()
    protected val statusState = ObservableText()
    protected val statusStateProp get() = statusState
    /**
     * Starts as NOT, before any attachment has been seen.
     */
    protected val state = ObservableReportPost<ItemState?>(ItemState.NOT)
    private val bookMarkState = ObservableReportPost<List<PageItem.BookmarkConf>?>(null)
    protected val lockedState = ObservableBoolean()
    protected val badgeState = ObservableBoolean()
    protected val progressState = IntObservable()
    protected val progressStateProp get() = progressState
    protected val badgeStateProp get() = badgeState
    protected val rateState = FloatObservable()
    private val visibleStatus = IntObservable()
    /**
     * Only the exact lowercase extensions "mp4" and "mp3" get the media icon; 0 means no icon.
     */
    private fun resolveAttachmentIcon(attachment: Attachment): Int {
        return attachment.ext?.let {
            when (it) {
                "mp4", "mp3" -> {
                    DrawableRes.ic_media
                }
                else -> 0
            }
        } ?: 0
    }

    /**
     * An empty row gets 0, meaning no type icon.
     */
    private fun resolveTypeIcon(item:PageItem?): Int {
        return item?.let {
            Content.getTypeIcon(it.fileType)
        } ?: 0
    }
    /**
     * NOT means no attachment, IDLE means not yet downloaded, PENDING means started but with no
     * progress yet, then DOWNLOADING and DOWNLOADED.
     */
    enum class ItemState{
        NOT,IDLE,PENDING,DOWNLOADING,DOWNLOADED
    }
    /**
     * The thumbnail limit, 120 dp converted to pixels for this context.
     */
    private val thumbSizeLimit = context.dip(120)

    // Notifies the click only if the item is still the selected one after the delay
    private class DelayedClickNotifier(
        private val element: PageElementUI,
        private val item: PageItem,
        private val ui: PageItemUI
    ) : Runnable {
        // The user may pick another item during the 400 ms wait, so the click is reported only if
        // this item is still selected.
        override fun run() {
            if (element.clickedItemIdStateProp2 == item.id)
                ui.notifyClick()
        }
    }

}
