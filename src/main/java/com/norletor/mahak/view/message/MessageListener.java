/*
 * Callbacks a message view uses to delete, select or copy a message, report a button press with
 * its download state, and get an audio player.
 */
package com.norletor.mahak.view.message;

import download.DownloadManager;

import android.view.View;

import app.exoplayer.AudioDataExoPlayer;

import com.norletor.mahak.model.message.Message;

public interface MessageListener {
    void deleteMessage(Message message);
    void onButtonClicked(ButtonMessageUI.DownloadState2 state, Message message, DownloadManager.DownloadListener listener);
    void setMessageSelected(Message message, boolean b);
    void copyText(View v, String s);
    AudioDataExoPlayer getMessageEditor();

}
