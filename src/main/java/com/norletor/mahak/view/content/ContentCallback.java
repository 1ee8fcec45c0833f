/*
 * Collects the callbacks through which content views hand user actions to a single handler.
 * ContentPicAdapter passes one instance to every ItemContentPicUI it creates.
 */
package com.norletor.mahak.view.content;

import app.book.DownloadSession;

import android.view.View;

import com.norletor.mahak.model.Attachment;
import com.norletor.mahak.model.ContentBase;
import com.norletor.mahak.model.Metadata;
import com.norletor.mahak.module.payment.model.Paymentable;
import com.norletor.mahak.view.custom.ButtonActionUI;

public interface ContentCallback {
    /**
     * Receives the button's state together with the content, its id, an attachment and a
     * DownloadSession callback, so the handler can act without querying the button.
     */
    void onButtonAction(ButtonActionUI.ButtonState buttonState, ContentBase contentBase, long id, Attachment attachment, DownloadSession.DownloadCallback downloadCallback);

    void onBack();

    void onClose();

    void onComplete();

    void onDownload(long id, String url, String name);

    void onItemClick(View view, String item, int position);

    void onMetadataSelected(Metadata metadata, int position);

    void onMetadataShare(Metadata metadata);

    void onPageChanged(int page);

    void onPayment(Paymentable paymentable);

    void onPlay();

    void onRefresh();

    void onReport();

    void onShare(String title, String text, String link, String image);

    /**
     * Takes a page index plus an enabled flag, whereas onPageChanged receives only the index.
     */
    void setPageEnabled(int page, boolean enabled);
}
