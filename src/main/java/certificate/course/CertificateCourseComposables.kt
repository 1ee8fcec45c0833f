/*
 * Holds composable lambdas for a certificate course screen: an arrow icon and a preview of
 * CertificateCourseScreen. The preview keeps sample course, certificate, fetch and download values
 * in remembered MutableState and passes them to the screen. Its download callback simulates
 * progress over time and then swaps the virtual certificate for a copy with status 8. lambda3
 * renders the preview with a right-to-left layout direction.
 */
package certificate.course

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.lms.model.Certificate
import app.lms.model.Course
import app.ui.extensions.launchInScope
import certificate.address.DisplayMode
import resources.CertificateIcons
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.delay

object CertificateCourseComposables {
    /**
     * Draws the arrow with 10 dp of padding, rotated 90 degrees and tinted onSurface. It has no
     * content description.
     */
    val lambda1 = @Composable {
        Icon(
            painter = painterResource(CertificateIcons.arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(10.dp)
                .rotate(90f),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Exposes the private preview composable as a value.
     */
    val lambda2 = @Composable { CertificateCourseComposablesPreview() }

    @Composable
    private fun CertificateCourseComposablesPreview() {
        // The scope is tied to the composition, so a running simulated download is cancelled when
        // the preview leaves it.
        val scope = rememberCoroutineScope()
        val course = remember { mutableStateOf<Course>(Course.sample) }
        val fetchState = remember { mutableStateOf<FetchState>(FetchState.Idle()) }
        val uiState = remember {
            // Both certificates start as the sample copied with status 2 and an empty list.
            mutableStateOf<DisplayMode.Virtual>(
                DisplayMode.Virtual(Certificate.SAMPLE.copy(status = 2), emptyList())
            )
        }
        val physicalUiState = remember {
            mutableStateOf<DisplayMode.Physical>(
                DisplayMode.Physical(Certificate.SAMPLE.copy(status = 2), emptyList())
            )
        }
        val fetchAddressState = remember { mutableStateOf<FetchState>(FetchState.Idle()) }
        val downloadState = remember { mutableStateOf<DownloadState>(DownloadState.Idle()) }
        // Keyed on scope, so the callback is only rebuilt when the scope changes. The Long
        // argument is ignored.
        val onDownload = remember<(Long)->Unit>(scope) {
            {
                // Simulated download: progress grows by 10% every second
                scope.launchInScope {
                    // Pending shows until the first tick. After that, progress rises by 0.1 once
                    // per second, taking about ten ticks before the loop ends.
                    downloadState.value = DownloadState.Pending()
                    var progress = 0f
                    while (progress < 1) {
                        delay(1000)
                        progress += 0.1f
                        downloadState.value = DownloadState.Progress(progress)
                    }
                    downloadState.value = DownloadState.Success()
                    // Once the download finishes, the virtual certificate is replaced with a
                    // status 8 copy of the sample.
                    uiState.value = DisplayMode.Virtual(Certificate.SAMPLE.copy(status = 8), emptyList())
                }
            }
        }
        // These hold the last values passed to payPhysicalCertificate and payVirtualCertificate.
        val fetchedCertificate = remember { mutableStateOf<Certificate?>(null) }
        val resultCertificate = remember { mutableStateOf<Certificate?>(null) }
        // The two pay callbacks only record their argument, and opening the file and going back do
        // nothing.
        CertificateCourseScreen(
            course = course,
            courseFetchState = fetchState,
            virtualCertificate = uiState,
            physicalCertificate = physicalUiState,
            certificatesFetchState = fetchAddressState,
            payVirtualCertificate = { resultCertificate.value = it },
            payPhysicalCertificate = { fetchedCertificate.value = it },
            downloadCertificate = onDownload,
            downloadCertificateState = downloadState,
            openCertificateFile = {},
            onBackPressed = {}
        )
    }

    /**
     * Passes lambda2 as the content of CompositionLocalProvider, so the preview lays out right to
     * left.
     */
    private val lambda3 = @Composable {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl, lambda2)
    }
}
