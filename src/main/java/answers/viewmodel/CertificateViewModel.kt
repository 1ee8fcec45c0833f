/*
 * Holds the screen state for the certificates of one course, keyed by certificateId. A
 * database-backed course flow feeds two derived flows that turn stored certificate rows into
 * physical and virtual summaries with display messages. The course flow also starts the first
 * remote loads. Remote calls report their outcome through separate MutableStateFlow fetch states,
 * a DownloadState or a callback. A connectivity collector started in init retries the price load
 * after a NoConnection result, and onCleared unregisters the monitor and cancels any running
 * download.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.data.NetworkMonitor as AppEnvironment
import app.course.LmsDatabase
import app.lms.model.Certificate
import app.lms.model.Course
import app.remote.CourseApi
import app.remote.GenreListFetcher
import app.remote.HighlightFetcher
import app.remote.ItemFetcher
import app.tools.NetworkMonitor
import app.ui.extensions.formatThousands
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import date.JalaliDate
import certificate.address.DisplayMode
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import extensions.formatHm
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import logging.Logger
import resources.StepColors
import java.util.ArrayList
import java.util.Locale

class CertificateViewModel(val certificateId: Long) : ViewModel() {

    companion object {
        /**
         * Wraps construction with the given id in a ProducerFactory and hands it, with the class,
         * to getViewModel on the owner.
         */
        fun get(owner: ViewModelStoreOwner, id: Long): CertificateViewModel {
            val factory = ProducerFactory { CertificateViewModel(id) }
            return owner.getViewModel(CertificateViewModel::class, factory)
        }
    }

    // ─── Flows ────────────────────────────────────────────────────────────────

    val certificateFlow: Flow<Course?> = createCertificateFlow()

    /**
     * Written only by loadCertificate, so it stays Idle until a collector of certificateFlow sees
     * a missing course row.
     */
    private val certificateFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val certificateFetchStateFlow: Flow<FetchState> = certificateFetchState.asStateFlow()

    val certificateCheckFlow: Flow<DisplayMode.Virtual?> = createCheckFlow()
    val priceFlow: Flow<DisplayMode.Physical?> = createPriceFlow()

    /**
     * Written by loadPrices and fetchWithCallback, and read by the init collector to decide
     * whether to retry prices.
     */
    private val priceFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val priceFetchStateFlow: Flow<FetchState> = priceFetchState.asStateFlow()

    /**
     * Written only by fetchValidityRange.
     */
    private val downloadFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val downloadFetchStateFlow: Flow<FetchState> = downloadFetchState.asStateFlow()

    /**
     * Driven by downloadCertificate for start and end, and by progressCollector in between.
     */
    private val downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle())
    val downloadStateFlow: Flow<DownloadState> = downloadState.asStateFlow()

    // ─── Download ─────────────────────────────────────────────────────────────

    private var downloadJob: Job? = null

    /**
     * Passed to CourseApi.downloadCertificate. For example, 250 of 1000 bytes gives
     * Progress(0.25). A null or zero length leaves the state unchanged, which also avoids dividing
     * by zero.
     */
    private val progressCollector: suspend (Long, Long?) -> Unit = { bytesSentTotal, contentLength ->
        Logger.log("bytesSentTotal: $bytesSentTotal, contentLength: $contentLength")
        if (contentLength != null && contentLength > 0) {
            downloadState.value = DownloadState.Progress(bytesSentTotal.toFloat() / contentLength)
        }
    }

    // ─── Network observation ──────────────────────────────────────────────────

    private val certificateCache = NetworkMonitor().also { it.register() }

    // ─── Local state ──────────────────────────────────────────────────────────

    private var certificate: Course? = null

    /**
     * Empty until a collection of certificateFlow has received a non-null course.
     */
    val courseTitle: String
        get() = certificate?.title ?: ""

    // ─── Initialization ───────────────────────────────────────────────────────

    init {
        launchInLifecycleScope {
            certificateCache.connectionState.collect { isAvailable ->
                withMainContext {
                    // Only a switch to available while the last price load ended in NoConnection
                    // triggers a retry, and only if the cached course has certificate data.
                    // Success or Error states are not retried here.
                    if (isAvailable && priceFetchState.value is FetchState.NoConnection) {
                        if (certificate?.certificate != null) loadPrices()
                    }
                }
            }
        }
    }

    // ─── Flow creators ────────────────────────────────────────────────────────

    private fun createCertificateFlow(): Flow<Course?> = flow {
        // Because flow{} runs this block once per collector, the UI and both derived flows each
        // get their own database subscription and flags. Each collector can therefore start its
        // own loads.
        var hasLoadedNull = false
        var hasLoadedCertificate = false
        // The cached field is set before emitting, so courseTitle and refreshIfDownloaded already
        // see the new row when collectors react.
        LmsDatabase.observeCourse(certificateId).collect { certificate ->
            this@CertificateViewModel.certificate = certificate
            emit(certificate)

            // A missing row triggers one server fetch per collection. When the row arrives later,
            // the second branch handles it.
            if (certificate == null && !hasLoadedNull) {
                hasLoadedNull = true
                loadCertificate()
            }

            // Prices load for the first non-null row only when it carries certificate details.
            if (certificate != null && !hasLoadedCertificate) {
                hasLoadedCertificate = true
                if (certificate.certificate != null) loadPrices()
            }
        }
    }

    /**
     * The inner collect suspends the outer one, so a later course emission is only handled after
     * the inner flow ends.
     */
    private fun createPriceFlow(): Flow<DisplayMode.Physical?> = flow {
        certificateFlow.collect { course ->
            val details = course?.certificate
            if (details?.physical == true) {
                LmsDatabase.observeCoursePhysicalCertificates(certificateId).collect { bookmarks ->
                    val messages = ArrayList<String>()
                    val summary = buildSummary(
                        bookmarks, messages,
                        StepColors.priceRes, StepColors.dateRes
                    )
                    emit(DisplayMode.Physical(summary, messages))
                }
            } else emit(null)
        }
    }

    /**
     * Mirrors createPriceFlow for the virtual flag, using the validity string resources.
     */
    private fun createCheckFlow(): Flow<DisplayMode.Virtual?> = flow {
        certificateFlow.collect { course ->
            val details = course?.certificate
            if (details?.virtual == true) {
                LmsDatabase.observeCourseVirtualCertificates(certificateId).collect { bookmarks ->
                    val messages = ArrayList<String>()
                    val summary = buildSummary(
                        bookmarks, messages,
                        StepColors.validityPriceRes, StepColors.validityDateRes
                    )
                    emit(DisplayMode.Virtual(summary, messages))
                }
            } else emit(null)
        }
    }

    // Fills messages with price and purchase-date lines and returns the first entry.
    private fun buildSummary(
        bookmarks: List<Certificate>,
        messages: ArrayList<String>,
        priceRes: Int,
        dateRes: Int,
    ): Certificate? {
        // Example: for two rows, the first with status 0 and price 1200 and the second with status
        // 8 and a purchasedAt, messages gets a price line then a purchase line, and the first row
        // is returned. An empty list gives null and no messages.
        var summary: Certificate? = null
        for (i in bookmarks.indices) {
            if (i == 0) {
                // The price line is checked only on the first row, which needs status 0 and a
                // positive price.
                if (bookmarks[i].status == 0 && bookmarks[i].price.price > 0) {
                    messages.add(AppEnvironment.context.getString(priceRes, bookmarks[i].price.price.formatThousands()))
                }
                summary = bookmarks[i]
            }
            // Any row with status 8, the first included, adds a purchase line. A null purchasedAt
            // skips the row through continue.
            if (bookmarks[i].status == 8) {
                // Multiplying by 1000 treats purchasedAt as seconds and turns it into milliseconds
                // for JalaliDate and formatHm.
                val purchased = (bookmarks[i].purchasedAt ?: continue) * 1000
                val date = JalaliDate.fromMillis(purchased).toString()
                val time = purchased.formatHm()
                // Locale.ENGLISH keeps the formatting the same on every device locale.
                val datetime = String.format(Locale.ENGLISH, "%s    %s", date, time)
                messages.add(AppEnvironment.context.getString(dateRes, datetime))
            }
        }
        return summary
    }

    // ─── Network helpers ──────────────────────────────────────────────────────

    private fun <T> fetchWithCallback(callback: (Respond<T>) -> Unit, block: suspend () -> Respond<T>) {
        // When offline, the callback is never invoked and only priceFetchState records
        // NoConnection.
        if (!AppEnvironment.isOnline()) {
            priceFetchState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScopeIo {
            val respond = block.invoke()
            // The status is written before the callback runs on the main context, so the callback
            // already sees the updated state.
            priceFetchState.value = if (respond.isSuccess) {
                FetchState.Success()
            } else {
                FetchState.Error(respond.message, respond.errorsAsString)
            }
            withMainContext { callback(respond) }
        }
    }

    /**
     * Returns nothing to its callers; its outcome shows only in priceFetchState.
     */
    private fun loadPrices() {
        if (!AppEnvironment.isOnline()) {
            priceFetchState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScopeIo {
            // the course's certificates (GenreListFetcher fetches a master course's)
            val response = HighlightFetcher().fetchHighlights(certificateId)
            priceFetchState.value = if (response.isSuccess) {
                FetchState.Success()
            } else {
                FetchState.Error(response.message, response.errorsAsString)
            }
        }
    }

    /**
     * Called from createCertificateFlow when the stored row is missing; its outcome shows only in
     * certificateFetchState.
     */
    private fun loadCertificate() {
        if (!AppEnvironment.isOnline()) {
            certificateFetchState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScopeIo {
            val response = ItemFetcher().fetch(certificateId)
            certificateFetchState.value = if (response.isSuccess) {
                FetchState.Success()
            } else {
                FetchState.Error(response.message, response.errorsAsString)
            }
        }
    }

    // ─── Public methods ───────────────────────────────────────────────────────

    fun refreshIfDownloaded() {
        // Does nothing while no course is cached or the course has no certificate details.
        if (certificate?.certificate != null) loadPrices()
    }

    /**
     * Sets no fetch state; the result reaches only the callback. When offline, the callback is
     * invoked at once with a Respond built from 1.
     */
    fun verifyCertificate(certificate: Certificate, callback: (Respond<*>) -> Unit) {
        if (!AppEnvironment.isOnline()) {
            // Reported to the callback when there is no connection
            callback.invoke(Respond<Any>(1))
            return
        }
        launchInLifecycleScope {
            val respond = CourseApi.payCourseCertificate(certificateId, certificate.id)
            // On success, prices reload before the callback, so the price state is already
            // Loading-bound when the caller reacts.
            if (respond.isSuccess) refreshIfDownloaded()
            withMainContext { callback.invoke(respond) }
        }
    }

    /**
     * When offline, only downloadFetchState changes and the callback is not invoked.
     */
    fun fetchValidityRange(from: Long, to: Long, callback: (Certificate?) -> Unit) {
        if (!AppEnvironment.isOnline()) {
            downloadFetchState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScopeIo {
            val respond = CourseApi.addCertificateAddress(certificateId, from, to)
            downloadFetchState.value = if (respond.isSuccess) {
                FetchState.Success()
            } else {
                FetchState.Error(respond.message, respond.errorsAsString)
            }
            // Non-null data is stored through saveCourseCertificate before the callback, and the
            // callback gets respond.data as is in every outcome.
            if (respond.isSuccess) {
                respond.data?.let {
                    LmsDatabase.saveCourseCertificate(certificateId, it)
                }
            }
            withMainContext { callback.invoke(respond.data) }
        }
    }

    /**
     * Reports through priceFetchState and the callback via fetchWithCallback.
     */
    fun fetchCertificateInfo(callback: (Respond<Certificate>) -> Unit) {
        fetchWithCallback(callback) {
            CourseApi.getPhysicalCertificate(certificateId)
        }
    }

    /**
     * Same path as fetchCertificateInfo, using the virtual endpoint.
     */
    fun fetchCertificateDetails(callback: (Respond<Certificate>) -> Unit) {
        fetchWithCallback(callback) {
            CourseApi.getVirtualCertificate(certificateId)
        }
    }

    fun downloadCertificate(fileId: Long) {
        // While a download runs, further calls are ignored, even with a different fileId.
        if (downloadJob?.isActive == true) return

        if (!AppEnvironment.isOnline()) {
            downloadState.value = DownloadState.NeedToConnection()
            return
        }

        // Started is set inside the coroutine, so an offline call never leaves the state at
        // Started.
        downloadJob = launchInLifecycleScopeIo {
            downloadState.value = DownloadState.Started()
            val response = CourseApi.downloadCertificate(certificateId, fileId, progressCollector)
            if (response.isSuccess) {
                refreshIfDownloaded()
                downloadState.value = DownloadState.Success()
            } else {
                downloadState.value = DownloadState.Failed(response.message)
            }
            // Clearing the job here lets the next downloadCertificate call start again.
            downloadJob = null
        }
    }

    // ─── Cleanup ──────────────────────────────────────────────────────────────

    override fun onCleared() {
        // Pairs with register() in the field initializer. Cancelling the download stops it from
        // writing state after the ViewModel is cleared.
        certificateCache.unregister()
        downloadJob?.cancel()
        super.onCleared()
    }
}
