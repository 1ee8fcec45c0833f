/*
 * View holder that chooses which media, if any, a page item plays, then binds the item to its UI.
 * A downloaded attachment file comes first. Failing that, the item's stream is loaded when its
 * type is allowed, and otherwise the media URI is reset.
 */
package pageview;

import app.data.MediaStorage;
import app.data.NetworkMonitor;
import app.exoplayer.CachedExoPlayer;
import app.media.PlayerHolder;

import kotlin.Unit;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.norletor.mahak.model.Attachment;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.model.Stream;
import com.norletor.mahak.view.page.PageItemDataUI;
import com.norletor.mahak.view.page.PageItemUI;

import extensions.StringExtensionsKt;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.functions.Function0;

import logging.Logger;

public final class PageItemViewHolder extends PlayerHolder {
    public PageItemViewHolder(PageItemDataUI ui, MutableLiveData livePlayer) {
        super(ui, livePlayer);
    }

    /**
     * Looks for a local file named by the MD5 of the attachment URL plus its extension. If that
     * file exists, it plays it through a CachedExoPlayer, reusing the current player when it
     * already is one. Returns Unit when a file was attached and null otherwise, including when url
     * or ext is null, so bind can fall back to the stream.
     */
    private Object bindAttachment(Attachment attachment) {
        String ext;
        Object result = null;

        String url = attachment.getUrl();
        if (url != null && (ext = attachment.getExt()) != null) {
            MediaStorage mediaStorage = MediaStorage.INSTANCE;
            File resolvedFile = mediaStorage.resolveFile(StringExtensionsKt.md5(url), ext);
            File file = !resolvedFile.exists() ? null : resolvedFile;

            // Play the already downloaded attachment from local storage
            if (file != null) {
                if (this.getPlayer() instanceof CachedExoPlayer) {
                    this.attachPlayer(this.getPlayer(), Uri.fromFile(file));
                } else {
                    CachedExoPlayer player2 = new CachedExoPlayer(this.getUi().getContext(), false, 2, null);
                    this.attachPlayer(player2, Uri.fromFile(file));
                }
                result = Unit.INSTANCE;
            }
        }

        return result;
    }

    public final void bind(PageItem item, PageItemUI ui, int position, Function0<String> getToken) {
        Object playback;
        Logger.INSTANCE.log("on bind element item:" + (item != null ? item.getTitle() : null) + ", ui:" + ui.getClass());
        if (item != null) {
            Attachment attachments = item.getAttachments();
            if (attachments == null || (playback = bindAttachment(attachments)) == null) {
                Stream stream = item.getStream();
                if (stream != null) {
                    int type = stream.getType();
                    // Types 1 and 2 keep the stream. Types 3 and 4, and any type other than 5,
                    // drop it. Type 5 is dropped only when the current app flavor is one of the
                    // four checked below.
                    if (type != 1 && type != 2) {
                        if (type != 3 && type != 4 && type == 5) {
                            NetworkMonitor appFlavors = NetworkMonitor.INSTANCE;
                            if (Objects.equals(appFlavors.getCurrentFlavor(), NetworkMonitor.AppFlavor.JADOOYE_ZABAN.getKey())
                                    || Objects.equals(appFlavors.getCurrentFlavor(), NetworkMonitor.AppFlavor.AMEHRABANI.getKey())
                                    || Objects.equals(appFlavors.getCurrentFlavor(), NetworkMonitor.AppFlavor.MAHAK.getKey())
                                    || Objects.equals(appFlavors.getCurrentFlavor(), NetworkMonitor.AppFlavor.ALEFBAZI.getKey())) {
                                stream = null;
                            }
                        } else {
                            stream = null;
                        }
                    }
                    if (stream != null) {
                        playback = loadStream(stream, getToken);
                    } else {
                        playback = null;
                    }
                } else {
                    playback = null;
                }
            }
            // Reached when no attachment file was attached and no stream was loaded, including
            // when loadStream returned null.
            if (playback == null) {
                setMediaUri(null, "");
                Unit unit = Unit.INSTANCE;
            }
        } else {
            setMediaUri(null, "");
            Unit unit = Unit.INSTANCE;
        }
        // The UI is bound for every item, including null, whatever happened with the media.
        ui.bind(item, position);
    }
}
