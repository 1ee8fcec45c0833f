/*
 * Backs a certificate screen for one master course. It observes that course in the local database,
 * starts remote fetches whose results feed that database, and exposes the outcome as flows. The
 * course flow feeds the purchase and pricing flows, and each of those turns a list of Certificate
 * rows into one chosen entry plus display lines. Separate MutableStateFlows report the course
 * fetch, the status fetch, the address request and the file download, and the UI reads each
 * through a read-only view. A connectivity observer is registered in init and unregistered in
 * onCleared, and it retries the course fetch when the connection returns.
 */
package answers.viewmodel

import androidx.annotation.StringRes
import date.JalaliDate
import app.tools.NetworkMonitor as ConnectivityObserver
import app.data.NetworkMonitor
import app.lms.R
import app.lms.model.Certificate
import app.lms.model.MasterCourse
import app.logging.Logger
import app.remote.CourseApi
import app.remote.GenreListFetcher
import app.remote.PageFetcher
import extensions.formatHm
import app.ui.extensions.formatThousands
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import app.course.LmsDatabase
import app.viewmodel.ProducerFactory
import certificate.address.DisplayMode
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import java.util.Locale

/**
 * ViewModel for viewing a single certificate and managing its download and status.
 *
 * @property certificateId The ID used to load and fetch the certificate.
 */
class CertificateMasterCourseViewModel (val certificateId : Long) : ViewModel(){

    companion object {
        /**
         * Creates or reuses a [CertificateMasterCourseViewModel] for the given [owner] and [id].
         */
        fun create(owner: ViewModelStoreOwner, id: Long): CertificateMasterCourseViewModel{
            return owner.getViewModel(CertificateMasterCourseViewModel::class, ProducerFactory { newInstance(id) })
        }

        private fun newInstance(id: Long): CertificateMasterCourseViewModel{
            return CertificateMasterCourseViewModel(id)
        }
    }

    /**
     * Holds the last course seen by the certificate flow. It stays null until that flow is
     * collected and the database emits, so refreshIfLoaded, getCertificateTitle and the reconnect
     * check do nothing before then.
     */
    private var certificate : MasterCourse? = null

    /**
     * This is a cold flow, so every collector, including the purchase and pricing flows, starts
     * its own database observation with its own one-time fetch flags.
     */
    private val _certificateFlow : Flow<MasterCourse?> = buildCertificateFlow()
    /**
     * Only fetchCertificateStatus writes this state. The _fetchState below is shared by
     * fetchCertificate and fetchWithCallback, so whichever of those finishes last sets it.
     */
    private val _certificateFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val _certificateFetchStateFlow : Flow<FetchState> = _certificateFetchState.asStateFlow()
    private val _pricingFlow : Flow<DisplayMode.Virtual?> = buildPricingFlow()
    private val _purchaseFlow : Flow<DisplayMode.Physical?> = buildPurchaseFlow()
    private val _fetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val _fetchStateFlow : Flow<FetchState> = _fetchState.asStateFlow()
    private val _verifyState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val _verifyStateFlow : Flow<FetchState> = _verifyState.asStateFlow()
    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle())
    private val _downloadStateFlow : Flow<DownloadState> = _downloadState.asStateFlow()

    /**
     * Holds the running download job. The job clears it when it ends, and onCleared cancels it.
     */
    private var downloadJob : Job? = null

    private val _progressListener: suspend (Long, Long?) -> Unit = { bytesSentTotal, contentLength ->
        Logger.debug("bytesSentTotal: $bytesSentTotal, contentLength: $contentLength")
        if (contentLength != null && contentLength > 0) {
            // The result is a fraction of the total, e.g. 512 of 2048 bytes gives 0.25. A null or
            // non-positive contentLength skips the update, which also avoids dividing by zero.
            val progress = bytesSentTotal.toFloat() / contentLength.toFloat()
            _downloadState.value = DownloadState.Progress(progress)
        }
    }

    /**
     * Flow of the course unit loaded from the local database.
     */
    val certificateFlow : Flow<MasterCourse?>
        get() = _certificateFlow

    /**
     * Flow of the purchase labels, or null when they don't apply.
     */
    val purchaseFlow : Flow<DisplayMode.Physical?>
        get() = _purchaseFlow

    /**
     * Flow of the pricing labels, or null when they don't apply.
     */
    val priceFlow : Flow<DisplayMode.Virtual?>
        get() = _pricingFlow

    /**
     * Unlike the static NetworkMonitor.isConnected checks, this instance supplies a stream of
     * connection changes for the retry in init.
     */
    private val _downloadTracker = ConnectivityObserver()

    init {
        _downloadTracker.register()
        launchInLifecycleScope {
            _downloadTracker.connectionState.collect { connected ->
                withMainContext {
                    // The retry happens only when an earlier fetchCertificate or fetchWithCallback
                    // call stopped for lack of connection and the loaded course has a certificate.
                    // Error states from failed responses are not retried here.
                    if (connected &&
                        _fetchState.value is FetchState.NoConnection &&
                        certificate?.certificate != null
                    ) {
                        fetchCertificate()
                    }
                }
            }
        }
    }

    private fun buildCertificateFlow(): Flow<MasterCourse?> {
        return flow {
            // Each remote fetch is started only once per collection
            var statusRequested = false
            var certificateRequested = false
            // certificate is assigned before emit, so code reached from downstream collectors sees
            // the same course that was just emitted.
            LmsDatabase.observeMasterCourse(certificateId).collect { course ->
                certificate = course
                emit(course)
                // A missing course triggers the status fetch at most once per collection. Once the
                // database holds the course, this observer emits it as a non-null value.
                if (course == null && !statusRequested) {
                    statusRequested = true
                    fetchCertificateStatus()
                }
                // Only the first non-null course decides whether to fetch. If its certificate is
                // null, later emissions in this collection never start the fetch.
                if (course != null && !certificateRequested) {
                    certificateRequested = true
                    if (course.certificate != null) {
                        fetchCertificate()
                    }
                }
            }
        }
    }

    private fun buildPurchaseFlow(): Flow<DisplayMode.Physical?> {
        return flow {
            certificateFlow.collect { course ->
                // Only proceed if single wrapper has non-null certificate
                val info = course?.certificate
                // Purchase lines apply only to a physical certificate. Otherwise null is emitted
                // so collectors can tell the section does not apply.
                if (info != null && info.physical) {
                    LmsDatabase
                        .observeMasterCoursePhysicalCertificates(certificateId)
                        .collect { list ->
                            val texts = arrayListOf<String>()
                            // A new text list is built for each database emission, so lines never
                            // pile up across emissions.
                            val purchase = buildPriceLabels(list, texts, R.string.purchased, R.string.peysh_tarikh)
                            emit(DisplayMode.Physical(purchase, texts))
                        }
                } else {

                    emit(null)

                }
            }
        }
    }


    private fun buildPricingFlow(): Flow<DisplayMode.Virtual?> {
        return flow {
            certificateFlow.collect { course ->
                // Only proceed if single wrapper has non-null certificate
                val info = course?.certificate
                // Mirrors the purchase flow for virtual certificates, using the price and
                // available_date strings instead.
                if (info != null && info.virtual) {
                    LmsDatabase
                        .observeMasterCourseVirtualCertificates(certificateId)
                        .collect { list ->
                            val texts = arrayListOf<String>()
                            val subscription = buildPriceLabels(list, texts, R.string.price, R.string.available_date)
                            emit(DisplayMode.Virtual(subscription, texts))
                        }
                } else {

                    emit(null)

                }
            }
        }
    }

    /**
     * Returns the first entry, or null for an empty list, and appends display lines to texts. The
     * first entry adds a price line when its status is 0 and its price is positive. Any entry, the
     * first included, adds a dated line when its status is 8 and it has purchasedAt.
     */
    private fun buildPriceLabels(
        list: List<Certificate>,
        texts: ArrayList<String>,
        @StringRes priceRes: Int,
        @StringRes durationRes: Int,
    ): Certificate? {
        var subscription: Certificate? = null

        list.forEachIndexed { index, current ->
            if (index == 0) {
                // The first entry is the one returned; it may add a price line
                if (current.status == 0 && current.price.price > 0) {
                    val priceText = NetworkMonitor.appContext().getString(
                        priceRes,
                        current.price.price.formatThousands()
                    )
                    texts.add(priceText)
                }

                subscription = current
            }

            if (current.status == 8) {
                // purchasedAt is in seconds and is scaled to milliseconds, e.g. 1,700,000,000
                // becomes 1,700,000,000,000. An entry with status 8 but null purchasedAt adds no
                // line.
                current.purchasedAt?.let { epochSeconds ->
                    val epochMillis = epochSeconds * 1000L
                    val dateStr = JalaliDate.fromMillis(epochMillis).toString()
                    val durationStr = epochMillis.formatHm()
                    // Locale.ENGLISH keeps the layout independent of the device locale. The date
                    // and time parts are joined with four spaces before being inserted into
                    // durationRes.
                    val combined = String.format(
                        Locale.ENGLISH, "%s    %s",
                        dateStr,
                        durationStr
                    )
                    val expText = NetworkMonitor.appContext().getString(
                        durationRes,
                        combined
                    )
                    texts.add(expText)
                }
            }
        }
        return subscription
    }

    /**
     * Shared path for fetchCertificateInfo and fetchCertificateDetails. The outcome goes to
     * _fetchState, and then the caller gets the raw response.
     */
    private fun <T> fetchWithCallback(
        fetch: suspend () -> Respond<T>,
        onResult: (Respond<T>) -> Unit
    ) {
        // With no connection, onResult is never called, so callers see the failure only through
        // fetchStateFlow.
        if (!NetworkMonitor.isConnected()) {
            _fetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScopeIo{
            val respond = fetch()

            if (respond.isSuccess){
                _fetchState.value = FetchState.Success()
            }else{
                _fetchState.value = FetchState.Error(
                    title = respond.message,
                    message = respond.errorsAsString
                )
            }
            // The state is set on the IO coroutine, and the callback then switches to the main
            // context so it can touch UI.
            withMainContext { onResult(respond) }
        }
    }

    private fun fetchCertificate(){

        if (!NetworkMonitor.isConnected()) {
            _fetchState.value = FetchState.NoConnection()
            return
        }

        // This maps the response to a state the same way as the other fetches: the message becomes
        // the title and errorsAsString becomes the message.
        launchInLifecycleScopeIo {
            val respond = GenreListFetcher().fetch(certificateId)
            if (respond.isSuccess){
                _fetchState.value = FetchState.Success()
            }else{
                _fetchState.value = FetchState.Error(
                    title = respond.message,
                    message = respond.errorsAsString
                )
            }
        }
    }

    /**
     * Writes _certificateFetchState rather than _fetchState, so a failed first load of the course
     * stays separate from certificate refreshes.
     */
    private fun fetchCertificateStatus() {

        if (!NetworkMonitor.isConnected()) {
            _certificateFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScopeIo{
            val pageFetcher = PageFetcher()
            val respond = pageFetcher.fetchPage(certificateId)
            if (respond.isSuccess){
                _certificateFetchState.value = FetchState.Success()
            }else{
                _certificateFetchState.value = FetchState.Error(
                    title = respond.message,
                    message = respond.errorsAsString
                )
            }
        }

    }

    /**
     * With no connection, the callback gets a locally built Respond at once and no request is
     * sent. On success, the course is refreshed before the callback runs.
     */
    fun verifyCertificate(certificate: Certificate, callback: (Respond<*>) -> Unit) {
        if (!NetworkMonitor.isConnected()) {
            callback(Respond<Any>(1))
            return
        }

        // Unlike the other network calls here, this one starts in the plain lifecycle scope rather
        // than the IO variant.
        launchInLifecycleScope{
            val respond = CourseApi.payMasterCourseCertificate(certificateId, certificate.id)
            if (respond.isSuccess){
                refreshIfLoaded()
            }
            withMainContext { callback(respond) }
        }
    }

    /**
     * Uses the same condition as the reconnect retry: the course must be loaded and must carry a
     * certificate.
     */
    fun refreshIfLoaded() {
        if (certificate != null && certificate!!.certificate != null) {
            fetchCertificate()
        }
    }

    /**
     * With no connection, only _verifyState changes and the callback is never called. After a
     * response, the callback gets respond.data, which may be null.
     */
    fun requestCertificate(typeId: Long, itemId: Long, callback: (Certificate?) -> Unit) {
        if (!NetworkMonitor.isConnected()) {
            _verifyState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScopeIo{
            val respond = CourseApi.addMasterCourseCertificateAddress(certificateId, typeId, itemId)
            if (respond.isSuccess){
                _verifyState.value = FetchState.Success()
            }else{
                _verifyState.value = FetchState.Error(
                    title = respond.message,
                    message = respond.errorsAsString
                )
            }
            if (respond.isSuccess) {
                // Store the returned certificate locally
                respond.data?.let { LmsDatabase.saveMasterCourseCertificate(certificateId, it) }
            }
            withMainContext { callback(respond.data) }
        }
    }

    override fun onCleared() {
        // Stops listening for connection changes and cancels any download so neither outlives the
        // ViewModel.
        _downloadTracker.unregister()
        downloadJob?.cancel()
        super.onCleared()
    }

    fun fetchCertificateInfo(callback : (Respond<Certificate>)->Unit){
        fetchWithCallback(
            fetch = { CourseApi.getMasterCoursePhysicalCertificate(certificateId) },
            onResult = callback
        )
    }

    fun fetchCertificateDetails(callback : (Respond<Certificate>)->Unit){
        fetchWithCallback(
            fetch = { CourseApi.getMasterCourseVirtualCertificate(certificateId) },
            onResult = callback
        )
    }

    /**
     * Returns early only when the current job reference is cancelled. Otherwise each call starts a
     * new job and overwrites downloadJob.
     */
    fun startDownload(fileId : Long){

        if (downloadJob?.isCancelled == true) return

        if (!NetworkMonitor.isConnected()) {
            _downloadState.value = DownloadState.NeedToConnection()
            return
        }

        downloadJob = launchInLifecycleScopeIo {

            // Started is set inside the job, so collectors never see it when the connection check
            // fails.
            _downloadState.value = DownloadState.Started()

            val respond = CourseApi.downloadCertificateAlt(
                courseId = certificateId,
                certId = fileId,
                onProgress = _progressListener
            )

            if (respond.isSuccess){
                // The course is re-requested before Success is posted, so the refresh is already
                // under way when the UI reacts.
                refreshIfLoaded()
                _downloadState.value = DownloadState.Success()
            }else{
                _downloadState.value = DownloadState.Failed(respond.message)
            }
            // Cleared on both success and failure, so the next call is not blocked by the
            // early-return check.
            downloadJob = null
        }

    }

    fun getCertificateTitle() : String {
        // Falls back to an empty title until the database has emitted a course.
        return certificate?.title ?: ""
    }

    /**
     * Property that returns the download state.
     */
    val downloadStateFlow : Flow<DownloadState>
        get() = _downloadStateFlow

    /**
     * Property that returns the verification state.
     */
    val verifyStateFlow : Flow<FetchState>
        get() = _verifyStateFlow

    /**
     * Property that returns the fetch state.
     */
    val fetchStateFlow : Flow<FetchState>
        get() = _fetchStateFlow

    /**
     * Property that returns the unit fetch state.
     */
    val certificateFetchStateFlow : Flow<FetchState>
        get() = _certificateFetchStateFlow

}
