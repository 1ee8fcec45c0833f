/*
 * Answers item clicks and element clicks by delegating to the default page item actions, and
 * exposes the inherited player live data.
 */
package com.norletor.mahak.view.page;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.norletor.mahak.model.PageElement;

public abstract class BasePageActivity extends PageActivity implements PageItemActions {

    @Override
    public void onItemClick(PageItemDataUI pageItemDataUI, View view) {
        PageItemActions.DefaultPageItemActions.Companion.bindItem(this, pageItemDataUI, view);
    }

    @Override
    public MutableLiveData getLivePlayer() {
        // Returns the holder whose player PageActivity pauses in onPause and releases in
        // onDestroy.
        return this.getLiveData();
    }

    @Override
    public void onElementClick(Context context, PageElement pageElement) {
        PageItemActions.DefaultPageItemActions.Companion.onPageElementClick(this, context, pageElement);
    }

}
