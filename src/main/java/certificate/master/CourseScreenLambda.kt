/*
 * Builds a sample course certificate screen from local remembered state, with no data source
 * behind it. Each state is created once in remember and handed to CertificateCourseScreen, which
 * reads it and triggers the callbacks. Requesting a verification code runs a timed coroutine that
 * drives vcodeFetchState and then swaps in a different virtual certificate.
 */
package certificate.master

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.lms.model.Certificate
import app.lms.model.Course
import app.ui.extensions.launchInScope
import certificate.address.DisplayMode
import certificate.course.CertificateCourseScreen
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.delay

object CourseScreenLambda {
    @Composable
    fun ScreenContent() {
        // The scope is tied to this composition, so a running fake download is cancelled when the
        // screen leaves.
        val coroutineScope = rememberCoroutineScope()
        val currentCourseState = remember { mutableStateOf(Course.Companion.default) }
        val courseFetchState = remember { mutableStateOf<FetchState>(FetchState.Idle()) }
        // Virtual and physical data both start from their defaults with a certificate whose status
        // is set to 2.
        val virtualCertState = remember {
            mutableStateOf(
                DisplayMode.Virtual.default.copy(certificate = Certificate.default.copy(status = 2))
            )
        }
        val physicalCertState = remember {
            mutableStateOf(
                DisplayMode.Physical.default.copy(certificate = Certificate.default.copy(status = 2))
            )
        }
        val physicalFetchState = remember { mutableStateOf<FetchState>(FetchState.Idle()) }
        val vcodeFetchState = remember { mutableStateOf<DownloadState>(DownloadState.Idle()) }
        // Simulates the download: progress in steps of 0.1, one per second, then marks the virtual certificate
        val onRequestVCode: (Long) -> Unit = {
            launchInScope(coroutineScope) {
                // Pending is set before the first delay, so for one second the screen sees Pending
                // before any Progress value.
                vcodeFetchState.value = DownloadState.Pending()
                var progress = 0f
                while (progress < 1f) {
                    delay(1000)
                    progress += 0.1f
                    vcodeFetchState.value = DownloadState.Progress(progress)
                }
                vcodeFetchState.value = DownloadState.Success()
                // Only after Success is emitted is the virtual state replaced, using a certificate
                // with status 8 instead of 2.
                virtualCertState.value =
                    DisplayMode.Virtual.default.copy(certificate = Certificate.default.copy(status = 8))
            }
        }
        val selectedCertForDownload = remember { mutableStateOf<Certificate?>(null) }
        val certToShow = remember { mutableStateOf<Certificate?>(null) }
        CertificateCourseScreen(
            course = currentCourseState,
            courseFetchState = courseFetchState,
            virtualCertificateData = virtualCertState,
            physicalCertificateData = physicalCertState,
            physicalFetchState = physicalFetchState,
            onRequestPhysicalCertificate = { certToShow.value = it },
            onDownloadVirtualCertificate = { selectedCertForDownload.value = it },
            onRequestVCode = onRequestVCode,
            vcodeFetchState = vcodeFetchState,
            onSaveVCodeImage = {  },
            onSaveCertificateImage = {  }
        )
    }
}
