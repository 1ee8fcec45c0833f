/*
 * Builds a chat row for a voice message and fills it from a Message. buildUI assembles a column
 * holding a left-to-right row (voice control plus info label), a title line and a right-aligned
 * date line, and registers listeners on the media, text, title and duration binders. bindMessage
 * pushes the message's attachment URL, text, creation time and attachment length into those same
 * binders. When a media URL arrives, its item is joined to the view model's shared playlist and
 * the waveform download runs in the background, landing back on the main thread.
 */
package com.norletor.mahak.view.message

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.helpers.AppUtils

import com.norletor.mahak.data.db.AppDatabase2
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.module.player.MediaPlaylist
import com.norletor.mahak.module.player.VoiceItemControlView
import com.norletor.mahak.view.general.AlertPresenter

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import layoutdsl.ColumnLayoutFactory
import layoutdsl.ContainerLayout
import layoutdsl.DimenUtils
import layoutdsl.LayoutFactories
import layoutdsl.LayoutParamSizes
import layoutdsl.TextViewFactory
import layoutdsl.ViewColorUtil

import layoutinternals.ContextWrapper

import network.ConnectionFactory

import playback.PlaybackItem

import util.ColorResolver
import util.DurationFormatter

import ir.yadgirinovin.R

/**
 * Voice message row for the chat list.
 *
 * Shows a VoiceItemControlView next to an info label, followed by a title line
 * and a right-aligned line below. When the bound media URL changes, the item is
 * added to the shared playlist (unless its media id is already there) and the
 * waveform bytes are loaded for the control's progress view.
 */
class ItemMessageVoiceUI(
    context: Context,
    isMine: Boolean,
    callback: ItemMessageCallback
) : ItemMessageUI(context, isMine, callback) {

    override fun buildUI(parent: ContainerLayout) {
        val ctx = parent.getContext()
        val margin8 = DimenUtils.dp(ctx, 8)
        // Read once per buildUI and captured by the media listener, so every URL this row receives
        // is added to the same view-model playlist the control is given at setPlayer.
        val mPlaylist: MediaPlaylist = this.getViewModel().getPlaylist()

        val columnLayout: ContainerLayout = ColumnLayoutFactory.createdNonQualifyContextClass(
            ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(parent), 0)
        )
        val rowLayout: ContainerLayout = LayoutFactories.createdNonQualifyContextClass(
            ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(columnLayout), 0)
        )
        rowLayout.setGravity(Gravity.CENTER_VERTICAL)
        // Forcing LTR keeps the voice control on the left and the info label on the right even
        // when the app's layout direction is right-to-left.
        rowLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)

        val voiceView = (ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(rowLayout), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        ).inflate(
            R.layout.player_voice_item_child_controlview,
            rowLayout,
            false
        ) as VoiceItemControlView

        // The progress wave is optional here; when the control has none, colors and later
        // waveforms are simply not applied.
        voiceView.getProgressWave()?.let { wave ->
            wave.setInnerColor(ColorResolver.resolve(wave.getContext(), R.color.btn_pink_normal))
            wave.setOuterColor(ColorResolver.resolve(wave.getContext(), R.color.colorPrimary))
            wave.setSelectedColor(ColorResolver.resolve(wave.getContext(), R.color.colorPrimary))
        }

        voiceView.setPlayer(mPlaylist)
        getMediaBinder().addListener { _, mediaUrl ->
            if (mediaUrl != null) {
                voiceView.setMediaItem(PlaybackItem.Builder().setUri(mediaUrl).setMediaId(mediaUrl).build())
                val item = voiceView.getMediaItem()!!
                addIfAbsent(mPlaylist, item)
                // The download may finish after the row has been rebound: if it started for URL A
                // but the control now holds B, the mediaId check fails and A's waveform is dropped
                // instead of drawn over B.
                loadWaveForm(mediaUrl) { waveForm -> if (voiceView.getMediaItem()?.mediaId == mediaUrl) voiceView.getProgressWave()?.setWaveform(waveForm) }
            } else {
                // A null URL clears the control but leaves any earlier item in the shared
                // playlist.
                voiceView.setMediaItem(null)
            }
        }

        ContextWrapper.addView(rowLayout, voiceView)
        // Width 0 with weight 1 lets the voice control take all width left after the info label
        // measures its wrapped text.
        val voiceLp = LinearLayout.LayoutParams(
            0, LayoutParamSizes.wrapSize(), 1.0f
        )
        voiceLp.gravity = Gravity.CENTER_VERTICAL
        voiceView.setLayoutParams(voiceLp)

        val infoView = TextViewFactory.createdNonQualifyContextClass(
            ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(rowLayout), 0)
        )
        ViewColorUtil.setColor(infoView, R.color.blueGray3)
        ViewColorUtil.setSpacing(infoView, margin8)
        getTextBinder().addListener { _, text -> infoView.setText(text) }

        ContextWrapper.addView(rowLayout, infoView)
        rowLayout.addChild(infoView, LayoutParamSizes.wrapSize(), LayoutParamSizes.wrapSize())

        ContextWrapper.addView(columnLayout, rowLayout)
        columnLayout.addChild(
            rowLayout as LinearLayout,
            LayoutParamSizes.fillWidth(),
            LayoutParamSizes.wrapSize()
        )

        val titleView = AppCompatTextView(
            ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(columnLayout), 0)
        )
        getTitleBinder().addListener { _, t -> titleView.setText(t) }
        ContextWrapper.addView(columnLayout, titleView)
        val titleLp = LinearLayout.LayoutParams(
            LayoutParamSizes.wrapSize(), LayoutParamSizes.wrapSize()
        )
        titleLp.topMargin = margin8
        titleView.setLayoutParams(titleLp)

        val durationView = AppCompatTextView(
            ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(columnLayout), 0)
        )
        durationView.setTextSize(10f)
        ViewColorUtil.setColor(durationView, R.color.blueGray4)
        getDurationBinder().addListener { _, duration -> durationView.setText(duration) }
        ContextWrapper.addView(columnLayout, durationView)
        val durationLp = LinearLayout.LayoutParams(
            LayoutParamSizes.wrapSize(), LayoutParamSizes.wrapSize()
        )
        durationLp.gravity = Gravity.END
        durationView.setLayoutParams(durationLp)

        ContextWrapper.addView(parent, columnLayout)
        parent.addChild(columnLayout as LinearLayout, LayoutParamSizes.fillWidth(), LayoutParamSizes.wrapSize())
    }

    override fun bindMessage(message: Message?) {
        getMediaBinder().setText(message?.attachment?.url)
        getTitleBinder().setText(message?.text)
        // The 1000L literal makes the product a Long, so a creationAt such as 1,700,000,000
        // becomes 1,700,000,000,000 instead of overflowing Int (max 2,147,483,647); the duration
        // line therefore shows the formatted creation date and time.
        getDurationBinder().setText(message?.let { AppUtils.formatJalaliDateTime(it.createdAt * 1000L) })
        if (message == null) {
            getTextBinder().setText(null)
        } else {
            val attachment = message.attachment
            getTextBinder().setText(
                if (attachment != null) DurationFormatter.format(attachment.length) else null
            )
        }
    }

    /**
     * Adds [item] to [playlist] only when no item with the same media id is in it yet.
     */
    private fun addIfAbsent(playlist: MediaPlaylist, item: PlaybackItem) {
        // Linear scan over the playlist by mediaId: with items A and B present, adding another
        // item with id B is a no-op, while C is appended at the end.
        val size = playlist.size()
        var alreadyExists = false
        if (size > 0) {
            for (index in 0 until size) {
                if (playlist.get(index).mediaId == item.mediaId) {
                    alreadyExists = true
                    break
                }
            }
        }
        if (!alreadyExists) {
            playlist.add(item)
        }
    }

    /**
     * Downloads the waveform bytes at [mediaUrl] in the activity's lifecycle scope and
     * hands them to [callback] on the main thread. Nothing happens when the context is
     * not a lifecycle owner or no token is stored; failures are swallowed.
     */
    private fun loadWaveForm(mediaUrl: String, callback: (ByteArray) -> Unit) {
        val owner = activityContext() as? LifecycleOwner ?: return
        // The work is tied to the owner's lifecycleScope rather than to this row, so it is not
        // cancelled when the row is rebound.
        AlertPresenter.launchInBackground(owner.lifecycleScope) {
            runCatching {
                val connection: HttpURLConnection =
                    ConnectionFactory.open(URL(mediaUrl))
                // Without a token the block ends before the body is read, so the callback never
                // fires.
                val token = AppDatabase2.getToken() ?: return@runCatching null
                ConnectionFactory.applyToken(connection, token)
                connection.getInputStream().use { input ->
                    // Read until the end of the body rather than sizing the buffer from the header.
                    val bytes = input.readBytes()
                    connection.disconnect()
                    // The callback touches views, so it is switched to the main dispatcher after
                    // the bytes are read on the background side.
                    withContext(Dispatchers.Main) { callback(bytes) }
                }
            }
        }
    }
}
