/*
 * Shows the publish page for one recorded voice file. The fragment keeps the file and callback it
 * was given at construction. Each time its view is created, it builds a new
 * FragmentCampaignPublishPageUI from the host activity, that file and that callback, and returns
 * the view that UI object creates.
 */
package campaign.voice;

import app.ui.TransitionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.norletor.mahak.view.campaign.voice.FragmentCampaignPublishPageUI;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class CampaignPublishFragment extends TransitionFragment {
    private final CampaignVoiceCallback callback;
    private FragmentCampaignPublishPageUI ui;
    private final File voiceFile;

    public CampaignPublishFragment(File file, CampaignVoiceCallback callback) {
        super();
        // Both arguments are rejected with an exception when null, so the final fields are only
        // ever set from non-null values.
        Intrinsics.checkNotNullParameter(file, "voiceFile");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.voiceFile = file;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        // requireActivity throws if the fragment is not attached, so this only works while
        // attached. Every view creation replaces the UI object stored in ui with a new one.
        FragmentCampaignPublishPageUI fragmentCampaignPublishPageUI = new FragmentCampaignPublishPageUI(activity, this.voiceFile, this.callback);
        this.ui = fragmentCampaignPublishPageUI;
        return fragmentCampaignPublishPageUI.createView();
    }
}
