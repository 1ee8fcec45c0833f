/*
 * Callback contract shared by the page adapters and item UIs: it supplies the token, user data and
 * live player, and receives item clicks, element clicks and bookmark changes.
 */
package pageview;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.norletor.mahak.core.data.model.UserData;
import com.norletor.mahak.model.PageElement;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.view.page.PageItemDataUI;

public interface PageCallback {

    String getToken();

    UserData getUserData();

    void onItemClick(PageItemDataUI itemData, View view);

    MutableLiveData getLivePlayer();

    void onElementClick(Context context, PageElement pageElement);

    void onBookmarkChanged(long elementId, long itemId, PageItem.BookmarkConf bookmarkConf);
}
