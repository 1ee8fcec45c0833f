/*
 * Defines the operations on a voice file that the publish and recording pages receive as one
 * callback: delete, play, save, show and upload, plus registering a no-argument done handler and
 * getting an AudioDataExoPlayer.
 */
package campaign.voice;

import java.io.File;

import app.exoplayer.AudioDataExoPlayer;

import kotlin.jvm.functions.Function0;

public interface CampaignVoiceCallback {
    void deleteVoiceFile(File voiceFile);

    void playVoiceFile(File voiceFile);

    void saveVoiceFile(File voiceFile);

    void setOnDone(Function0<kotlin.Unit> onBackClick);

    void showVoiceFile(File voiceFile);

    void uploadVoiceFile(File voiceFile);

    AudioDataExoPlayer getPlayer();
}
