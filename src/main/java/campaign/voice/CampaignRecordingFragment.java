/*
 * Shows the recording page. The fragment holds a recording mode and a callback, builds a
 * FragmentCampaignRecordingPageUI from them when its view is created, and later forwards a voice
 * file to that UI through showVoiceFile. Calls must come in order: onCreateView must run before
 * showVoiceFile, because ui is assigned only there.
 */
package campaign.voice;

import app.ui.TransitionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.norletor.mahak.view.campaign.voice.FragmentCampaignRecordingPageUI;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class CampaignRecordingFragment extends TransitionFragment {
    private final CampaignVoiceCallback callback;
    private FragmentCampaignRecordingPageUI ui;
    /**
     * Passed unchanged to the page UI, with no range check here.
     */
    private final int recordingMode;

    public CampaignRecordingFragment(int recordingMode, CampaignVoiceCallback callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.recordingMode = recordingMode;
        this.callback = callback;
    }

    public final void showVoiceFile(File voiceFile) {
        Intrinsics.checkNotNullParameter(voiceFile, "voiceFile");
        FragmentCampaignRecordingPageUI fragmentCampaignRecordingPageUI = this.ui;
        // Before the view exists, ui is still null and the Kotlin runtime throws an
        // uninitialized-property exception naming ui, so the null assignment after it is never
        // reached and bindVoiceFile only runs on a created UI.
        if (fragmentCampaignRecordingPageUI == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            fragmentCampaignRecordingPageUI = null;
        }
        fragmentCampaignRecordingPageUI.bindVoiceFile(voiceFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        FragmentCampaignRecordingPageUI fragmentCampaignRecordingPageUI = new FragmentCampaignRecordingPageUI(activity, this.recordingMode, this.callback);
        this.ui = fragmentCampaignRecordingPageUI;
        return fragmentCampaignRecordingPageUI.createView();
    }
}
