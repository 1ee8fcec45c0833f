/*
 * Drives a list with four fixed rows. Positions 0 to 2 each show a work-set row fed a different
 * campaign list from the view model: featured, account and recent. Position 3 shows a title row.
 * Items are Integers used only as stable ids, so the row kind comes from the position, not from
 * the item value. createViewHolder reads the view model's keys and lists when each holder is
 * built. bindItem pushes the user data last given to setUserData into work-set rows.
 */
package app.work.adapter;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;
import app.viewmodel.WorkSetsViewModel;

import android.content.Context;

import com.norletor.mahak.core.data.model.UserData;
import com.norletor.mahak.view.other.works.ItemWorkSetUI;
import com.norletor.mahak.view.other.works.ItemWorkTitleUI;

import java.util.List;

public final class WorkSetAdapter extends UiListAdapter<Integer> {

    public static final Companion Companion = new Companion();

    /**
     * View type constants: 1 to 3 pick which campaign list a work-set row shows and are also
     * passed into ItemWorkSetUI, while 100 picks the title row.
     */
    private static final int VIEW_TYPE_FEATURED_WORKS = 1;
    private static final int VIEW_TYPE_ACCOUNT_WORKS = 2;
    private static final int VIEW_TYPE_TAG = 3;
    private static final int VIEW_TYPE_TITLE = 100;

    private final WorkSetsViewModel viewModel;
    private final WorkSetListener callback;

    public WorkSetAdapter(
        List<Integer> items,
        WorkSetsViewModel viewModel,
        WorkSetListener callback
    ) {
        super(items);
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public long getStableId(Integer item) {
        // A null item gets id -1; otherwise the Integer widens to long, e.g. item 3 gives id 3.
        return item != null ? item : -1L;
    }

    @Override
    public BaseAnkoView createViewHolder(Context context, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_FEATURED_WORKS:
                return new ItemWorkSetUI(
                    context,
                    viewModel.getAccountKey(),
                    viewType,
                    viewModel.getCategoryKey(),
                    viewModel.getFeaturedCampaigns(),
                    callback
                );

            case VIEW_TYPE_ACCOUNT_WORKS:
                return new ItemWorkSetUI(
                    context,
                    viewModel.getAccountKey(),
                    viewType,
                    viewModel.getCategoryKey(),
                    viewModel.getAccountCampaigns(),
                    callback
                );

            case VIEW_TYPE_TAG:
                return new ItemWorkSetUI(
                    context,
                    viewModel.getAccountKey(),
                    viewType,
                    viewModel.getCategoryKey(),
                    viewModel.getRecentCampaigns(),
                    callback
                );

            case VIEW_TYPE_TITLE:
                return new ItemWorkTitleUI(
                    context,
                    viewModel.getAccountKey(),
                    viewModel.getCategoryKey()
                );

            // Any position of 4 or more maps to view type 0 in getItemViewType, which has no case
            // and ends here with an exception.
            default:
                throw new IllegalArgumentException("Illegal view type:" + viewType);
        }
    }

    @Override
    public void bindItem(BaseAnkoView ui, Integer item, int position) {
        // Title rows take no binding. Work-set rows get the user data current at bind time, which
        // is null until setUserData has run.
        if (ui instanceof ItemWorkSetUI) ((ItemWorkSetUI) ui).setUserData(userData);
    }

    /**
     * Kept only to hand to work-set rows on bind; setting it does not rebind rows already on
     * screen.
     */
    private UserData userData;

    public final void setUserData(UserData userData) {
        this.userData = userData;
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind depends only on position, e.g. position 2 gives VIEW_TYPE_TAG, which
        // createViewHolder fills with the recent campaigns.
        switch (position) {
            case 0:
                return VIEW_TYPE_FEATURED_WORKS;
            case 1:
                return VIEW_TYPE_ACCOUNT_WORKS;
            case 2:
                return VIEW_TYPE_TAG;
            case 3:
                return VIEW_TYPE_TITLE;
            default:
                return 0;
        }
    }

    public static final class Companion {
        private Companion() {}
    }
}
