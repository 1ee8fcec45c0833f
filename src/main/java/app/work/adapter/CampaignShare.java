/*
 * Shows a dialog offering to share a campaign and, when its positive button is pressed, copies a
 * composed share message to the system clipboard. shareCampaign hands a builder lambda to
 * createDialog, which buildShareDialog uses to set the icon, message and button. The button's
 * action runs copyShareText. It builds a deep link from the work's id and fills a formatted string
 * resource with the work user's first name, the campaign name, the link and a suffix. It then
 * stores the result as plain-text clip data.
 */
package app.work.adapter;

import org.jetbrains.anko.ServicesKt;

import kotlin.Unit;

import android.content.ClipData;

import androidx.fragment.app.FragmentActivity;

import app.data.ResourceIds;
import app.ui.DrawableRes;

import com.norletor.mahak.core.ui.dialog.FragmentDialogKt;
import com.norletor.mahak.core.ui.dialog.SheetDialog;
import com.norletor.mahak.model.DeepLink;
import com.norletor.mahak.model.Work;

public final class CampaignShare {

    /**
     * Single shared instance; the private constructor keeps it the only one, so callers reach
     * shareCampaign through it.
     */
    public static final CampaignShare INSTANCE = new CampaignShare();

    private CampaignShare() {}

    /**
     * Configures the builder that createDialog passes in. The button action captures work,
     * activity and campaignName, so the share text is built when the button is pressed, not when
     * the dialog opens.
     */
    private static Unit buildShareDialog(
        Work work,
        FragmentActivity activity,
        String campaignName,
        SheetDialog.SheetBuilder dialog
    ) {
        dialog.setIcon(DrawableRes.share_icon);
        dialog.setSecondaryMessageResId(ResourceIds.share_campaign_message);
        // Second argument is left at its default value (mask 2).
        dialog.setPositiveButtonResId(
            ResourceIds.share_campaign_action,
            () -> copyShareText(work, activity, campaignName)
        );
        // Returns Unit so the method can serve as the body of the Kotlin-style lambda in
        // shareCampaign.
        return Unit.INSTANCE;
    }

    private static Unit copyShareText(Work work, FragmentActivity activity, String campaignName) {
        String link = DeepLink.INSTANCE.create("campaigns", work.getId());
        String firstName = work.getUser().getFirstName();
        // A null first name becomes an empty string, so the formatted text never shows the word
        // "null" in its place.
        String name = firstName == null ? "" : firstName;
        // The suffix comes from its own resource and becomes the fourth format argument after
        // name, campaign name and link.
        String suffix = activity.getString(ResourceIds.share_campaign_suffix);
        String text = activity.getString(
            ResourceIds.share_campaign_text,
            name,
            campaignName,
            link,
            suffix
        );
        // Replaces whatever clip is currently on the clipboard; the label string is the clip's
        // user-visible description, not part of the copied text.
        ServicesKt.getClipboardManager(activity).setPrimaryClip(
            ClipData.newPlainText(activity.getString(ResourceIds.share_campaign_clip_label), text)
        );
        return Unit.INSTANCE;
    }

    public final void shareCampaign(FragmentActivity activity, Work work, String campaignName) {
        FragmentDialogKt.createDialog(
            activity,
            dialog -> buildShareDialog(work, activity, campaignName, (SheetDialog.SheetBuilder) dialog)
        );
    }
}
