/*
 * Turns a content item and its attachment into the Intent that opens it, and can start that
 * Intent. createIntent picks by content type first and then by attachment type. PDF and EPUB
 * attachments are opened only when their downloaded file exists in media storage, where it is
 * found by the MD5 of the attachment URL. Unknown attachment types and missing files yield null,
 * and openContent then does nothing.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.norletor.mahak.model.Attachment;
import com.norletor.mahak.model.ContentBase;
import com.norletor.mahak.service.ServiceBgMusic;
import com.norletor.mahak.view.interactive.ActivityContentInteractiveVideo;
import com.norletor.mahak.view.reader.audio.SheetPlayerContentAudio;
import com.norletor.mahak.view.reader.imagebook.ActivityReaderImageBook;
import com.norletor.mahak.view.reader.video.ActivityPlayerContentVideo;

import java.io.File;

import app.data.MediaStorage;
import app.data.NetworkMonitor;
import extensions.StringExtensionsKt;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

public final class ContentOpener {
    public static final ContentOpener INSTANCE = new ContentOpener();

    private ContentOpener() {
    }

    /**
     * Looks up the file stored under the MD5 of the URL in storage category 7, the same number as
     * the EPUB attachment type in createIntent. If the file exists, builds an explicit intent to
     * this app's EPUB action with a FileProvider content URI, the encryption flag, the content id
     * and a share-action flag that depends on the build flavor. A null URL, a null hash or a
     * missing file gives null, and a missing file is also logged.
     */
    private final Intent epubIntent(Context context, long contentId, Attachment attachment) {
        String url = attachment.getUrl();
        if (url != null) {
            String md5 = StringExtensionsKt.md5(url);
            if (md5 != null) {
                File file = MediaStorage.INSTANCE.fileForCategory(md5, 7);
                Logger.INSTANCE.log("epub file:" + file.getAbsoluteFile());
                if (!file.exists()) {
                    Logger.INSTANCE.log("epub file is not exists");
                    return null;
                }
                return new Intent("com.norletor.mahak.action.VIEW_EPUB").setPackage(context.getPackageName()).setDataAndType(FileProvider.getUriForFile(context, NetworkMonitor.INSTANCE.getAuthority(), file), "*/*").putExtra("com.norletor.mahak.extra.IS_ENCRYPTED", attachment.isEncrypted()).putExtra("com.norletor.mahak.extra.CONTENT_ID", contentId).putExtra("com.norletor.mahak.extra.SHOW_ACTION_SHARE", !Intrinsics.areEqual("Sunleaf", NetworkMonitor.AppFlavor.HAERI.getValue()));
            }
        }
        return null;
    }

    /**
     * Uses the same lookup as epubIntent but with category 3, and the resulting intent carries
     * only the encryption flag.
     */
    private final Intent pdfIntent(Context context, Attachment attachment) {
        String url = attachment.getUrl();
        if (url != null) {
            String md5 = StringExtensionsKt.md5(url);
            if (md5 != null) {
                File file = MediaStorage.INSTANCE.fileForCategory(md5, 3);
                Logger.INSTANCE.log("pdf file:" + file.getAbsoluteFile());
                if (!file.exists()) {
                    Logger.INSTANCE.log("pdf file is not exists");
                    return null;
                }
                return new Intent("com.norletor.mahak.action.VIEW_PDF").setPackage(context.getPackageName()).setDataAndType(FileProvider.getUriForFile(context, NetworkMonitor.INSTANCE.getAuthority(), file), "*/*").putExtra("com.norletor.mahak.extra.IS_ENCRYPTED", attachment.isEncrypted());
            }
        }
        return null;
    }

    /**
     * Binds the background-music controller before choosing, so the bind happens even when null is
     * returned. Content type 6 takes precedence over the attachment. Otherwise attachment types 1,
     * 2 and 5 go to activity factories that receive the course ids, types 3 and 7 go to the
     * file-based viewers, and any other type returns null.
     */
    public final Intent createIntent(Context context, long contentId, int type, Attachment attachment, long courseId, long courseContentId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        ServiceBgMusic.Controller.bind(context);
        if (type == 6) {
            return ActivityContentInteractiveVideo.Companion.newIntent(context, contentId);
        }
        int attachmentType = attachment.getType();
        if (attachmentType == 1) {
            return ActivityPlayerContentVideo.Companion.getIntent(context, 2, contentId, courseId, courseContentId);
        }
        if (attachmentType == 2) {
            return SheetPlayerContentAudio.Companion.createIntent(context, 1, contentId, courseId, courseContentId);
        }
        if (attachmentType == 3) {
            return pdfIntent(context, attachment);
        }
        if (attachmentType != 5) {
            if (attachmentType != 7) {
                return null;
            }
            return epubIntent(context, contentId, attachment);
        }
        return ActivityReaderImageBook.Companion.intentFor(context, ContentBase.ContentType.INSTANCE.getCONTENT(), contentId, courseId, courseContentId);
    }

    /**
     * Starts the Intent from createIntent, or returns quietly when it is null.
     */
    public final void openContent(Context context, long contentId, int type, Attachment attachment, long courseId, long courseContentId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intent intent = createIntent(context, contentId, type, attachment, courseId, courseContentId);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
