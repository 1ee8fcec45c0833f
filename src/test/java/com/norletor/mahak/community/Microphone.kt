// Plain stand-in for the microphone (a device) under Robolectric: a MediaRecorder shadow (Microphone below),
// with the parental-gate helper the work-flow tests share.
package com.norletor.mahak.community

import android.media.MediaRecorder
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.data.ResourceIds
import com.norletor.mahak.profile.SignedInTest
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Plain stand-in for the microphone (a device): a recording that is stopped leaves, at the output path the app set,
 *  a short valid audio file (a tenth of a second of silence, 8 kHz 16-bit mono PCM in a WAV container). */
@Implements(MediaRecorder::class)
class Microphone : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        val samples = ByteArray(1600)
        File(outputPath).writeBytes(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples.size); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(samples.size)
        }.array() + samples)
    }
}

/** The parental gate the work flows pass (app.media.doWithAdultCheck): its multiplication answered on its digit pad. */
fun SignedInTest.passAdultCheck(names: (Int) -> String) {
    fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
    val compose = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> find(d, View::class.java) { it is ViewRootForTest } } }
    val root = (compose as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
    val digits = listOf(ResourceIds.numberTwo, ResourceIds.numberThree, ResourceIds.numberFour, ResourceIds.numberFive,
        ResourceIds.numberSix, ResourceIds.numberSeven, ResourceIds.numberEight, ResourceIds.numberNine).map(names)
    val question = settleUntil { root.all().firstNotNullOfOrNull { n -> n.text()?.takeIf { it.startsWith("Multiplication") } } }!!
    val product = question.substringAfter(": ").split(", ").map { digits.indexOf(it) + 2 }.reduce(Int::times)
    for (digit in product.toString()) {
        root.all().first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.children.any { it.text() == "$digit" } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
