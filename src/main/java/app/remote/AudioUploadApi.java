/*
 * A singleton facade over one shared CommentApi, where each method forwards to a CommentApi call
 * and returns its suspending result. The only method with its own logic is uploadAudio. It wraps
 * the file as an audio/m4a multipart part and turns both upload callbacks into a single Boolean
 * report to the caller's function.
 */
package app.remote;

import kotlin.collections.CollectionsKt;

import com.norletor.mahak.core.data.model.FilePart;

import com.norletor.mahak.model.UploadCallbackAdapter;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.io.File;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class AudioUploadApi {

    public static final AudioUploadApi INSTANCE = new AudioUploadApi();

    /**
     * One CommentApi instance shared by every method here.
     */
    private static CommentApi commentApi = new CommentApi();

    private AudioUploadApi() {
    }

    public final Object fetchPage(int kind, long id, String text, Continuation continuation) {
        return commentApi.editComment(kind, id, text, continuation);
    }

    /**
     * getComments receives page before count, the reverse of this method's parameter order.
     */
    public final Object fetchSummary(int kind, long id, int count, int page, Continuation continuation) {
        return commentApi.getComments(kind, id, page, count, continuation);
    }

    public final Object fetchDetails(int kind, long id, String text, Continuation continuation) {
        return commentApi.addComment(kind, id, text, continuation);
    }

    public final Object uploadAudio(String url, File file, Map params, final Function1 function, Continuation continuation) {
        // The file becomes a single part named "file", with content type audio/m4a and the file's
        // own name as filename; params are passed alongside unchanged.
        Object result = commentApi.postUpload(url, CollectionsKt.listOf(new FilePart("file", file, "audio/m4a", file.getName())), params, new UploadCallbackAdapter() {
            @Override
            public void onUploadCancel() {
                // A cancelled upload reports false to function.
                function.invoke(Boolean.FALSE);
            }

            @Override
            public void onUploadFinished(boolean success, String message, JsonElement serverResponse) {
                // Only the success flag reaches function; message and serverResponse are not
                // passed on.
                function.invoke(success);
            }
        }, continuation);
        // If postUpload suspended, its COROUTINE_SUSPENDED marker is returned so the caller
        // suspends too; any other result is replaced by Unit.INSTANCE.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final Object fetchRange(int kind, long id, long otherId, String text, Continuation continuation) {
        return commentApi.addReply(kind, id, otherId, text, continuation);
    }
}
