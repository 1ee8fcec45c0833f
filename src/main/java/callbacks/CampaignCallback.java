package callbacks;

import com.norletor.mahak.model.MediaOptions;

import androidx.media3.common.Player;

/**
 * The campaign screen, as ActivityCampaign implements it (the first group) and ActivityCampaignUI
 * calls it (the defaults, each forwarding to its action). Java, so that Kotlin callers read the
 * player as {@code callback.player} while the screen overrides {@code getPlayer()}.
 */
public interface CampaignCallback {
    /** Each request checks the account first; a requirement may narrow the accepted media. */
    void recordVoice(MediaOptions requirement);

    void requestVoiceRecord(MediaOptions requirement);

    void requestWork(MediaOptions requirement);

    void requestPhotoWork(MediaOptions requirement);

    void requestVideoWork(MediaOptions requirement);

    void openComments();

    /** The works waiting for review. */
    void openWorkSets();

    void openWorks();

    void openWinners(String title, long date);

    /** The player shared by the campaign's intro media. */
    Player getPlayer();

    default void submitImageWork(MediaOptions requirement) {
        requestPhotoWork(requirement);
    }

    default void submitVideoWork(MediaOptions requirement) {
        requestVideoWork(requirement);
    }

    default void submitAudioWork(MediaOptions requirement) {
        recordVoice(requirement);
    }

    default void submitTextWork(MediaOptions requirement) {
        requestWork(requirement);
    }

    default void submitFileWork(MediaOptions requirement) {
        requestWork(requirement);
    }

    default void onWinnerPicClick(String title, long date) {
        openWinners(title, date);
    }

    default void onNotReviewedWorksClick() {
        openWorkSets();
    }

    default void onShowAllWorksClick() {
        openWorks();
    }

    default void onCommentsClick() {
        openComments();
    }
}
