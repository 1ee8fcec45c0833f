/*
 * Declares Room access to campaigns scoped by user id: suspending inserts, lookups and a delete, a
 * LiveData view of one campaign, and a PagingSource over a user's campaigns.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.norletor.mahak.model.Campaign;

import java.util.List;

public interface CampaignDao {
    Object insertCampaign(Campaign campaign, kotlin.coroutines.Continuation continuation);

    Object getCampaignByUser(long userId, long campaignId, kotlin.coroutines.Continuation continuation);

    Object getCampaignsByUser(long userId, kotlin.coroutines.Continuation continuation);

    androidx.paging.PagingSource getCampaignsSource(long userId);

    Object insertAll(List campaigns, kotlin.coroutines.Continuation continuation);

    LiveData observeCampaignByUser(long userId, long campaignId);

    Object deleteCampaign(long id, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}
