/*
 * Routes taps on page list items to what they open. Each default click method delegates to
 * ClickDispatch, which needs user data, checks the item's UI kind and then chooses a gallery, a
 * sign-in prompt, a payment via startPayment, or the item's action. Items the user may access go
 * to playOrOpen or prepareAction depending on whether the mapped action is a content action, and
 * their opening is then logged to the activity tracker. playOrOpen picks streaming, a cached file
 * or a loader by the app flavor, falling back to prepareAction.
 */
package com.norletor.mahak.view.page;

import kotlin.Unit;
import kotlin.Pair;

import pageview.PageCallback;

import app.helpers.ContentOpener;
import app.helpers.UserActivityTracker;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norletor.mahak.core.data.model.UserData;
import com.norletor.mahak.core.ui.dialog.AlertDialog;
import com.norletor.mahak.core.ui.dialog.DialogExtensionsKt;
import com.norletor.mahak.model.Action;
import com.norletor.mahak.model.Attachment;
import com.norletor.mahak.model.PageElement;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.model.Stream;
import com.norletor.mahak.module.payment.model.Paymentable;
import com.norletor.mahak.module.payment.model.Pricing;
import com.norletor.mahak.view.content.ActivityContentLoader;
import com.norletor.mahak.view.page.gallery.ActivityContentGallery;

import app.data.MediaStorage;
import app.data.NetworkMonitor.AppFlavor;
import app.data.ResourceIds;

import extensions.StringExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public interface PageItemHandler extends PageCallback {
    /**
     * Implementations begin the purchase flow; it is reached only for a signed-in, non-guest user
     * whose item pricing denies access.
     */
    void startPayment(Paymentable paymentable);

    @Override
    default void onItemClick(PageItemDataUI itemDataUI, View view) {
        ClickDispatch.onItemClick(this, itemDataUI, view);
    }

    @Override
    default void onElementClick(Context context, PageElement pageElement) {
        PageItemActions.DefaultPageItemActions.Companion.onPageElementClick(this, context, pageElement);
    }

    abstract class ClickDispatch {
        /**
         * Nothing at all happens when getUserData() returns null, so taps before the user is
         * loaded are dropped. Header, add and template UIs are ignored, an all-items UI forwards
         * its element to onElementClick, and any other UI kind throws
         * NoWhenBranchMatchedException.
         */
        public static void onItemClick(PageItemHandler $this, PageItemDataUI itemDataUI, View view) {
            PageElement pageElement;
            Intrinsics.checkNotNullParameter(itemDataUI, "itemDataUI");
            timber.log.Timber.Forest logger = timber.log.Timber.Forest;
            logger.d("on click page item:" + itemDataUI.getClass().getSimpleName());
            UserData userData = $this.getUserData();
            if (userData != null) {
                final PageItemHandler handler = $this;
                logger.d("user id:" + userData.getUserId());
                boolean time = itemDataUI instanceof PageItemUI;
                if (time) {
                    logger.d("on click PageItemUI");
                    PageItem thisItem = ((PageItemUI) itemDataUI).getItem();
                    if (thisItem != null) {
                        int showType;
                        pageElement = itemDataUI.getPageElement();
                        // With no element the show type is 0, so the gallery branch is only
                        // reached with an element present; that is why the non-null check on the
                        // element below cannot fail.
                        if (pageElement != null) {
                            showType = pageElement.getShowType();
                        } else {
                            showType = 0;
                        }
                        logger.d("on click page element item with action: " + thisItem.getAction() + ", showType:" + showType);
                        // Show type 1 opens the gallery for the element's id, starting at this
                        // item's position in the list.
                        if (showType == 1) {
                            PageItemUI pageItemUI1 = (PageItemUI) itemDataUI;
                            ActivityContentGallery.Launcher launcher = ActivityContentGallery.Launcher;
                            Context context2 = itemDataUI.getContext();
                            PageElement element = itemDataUI.getPageElement();
                            Intrinsics.checkNotNull(element);
                            launcher.start(context2, element.getElementId(), pageItemUI1.getPosition());
                        } else {
                            // The mapped action is a pair of strings: the first is compared and
                            // parsed as the action id, the second is parsed as the content id in
                            // playOrOpen and as the logged id. A null mapping means the tap does
                            // nothing.
                            Pair mappedAction = Action.Companion.mappedAction(thisItem.getAction());
                            if (mappedAction != null) {
                                Pricing pricing = thisItem.getPricing();
                                Pricing.Companion companion = Pricing.Companion;
                                // Access is decided by Pricing.hasAccess from the item's pricing
                                // and the current user data; the branches below handle denial
                                // first.
                                boolean hasAccess = companion.hasAccess(pricing, $this.getUserData());
                                // Starts as true so that user data missing on this second read is
                                // treated as a guest.
                                boolean isGuest = true;
                                if (!hasAccess) {
                                    Pricing pricing2 = thisItem.getPricing();
                                    logger.d("item has not access. state:" + (pricing2 != null ? Integer.valueOf(pricing2.getState()) : null));
                                    UserData userData2 = $this.getUserData();
                                    if (userData2 != null) {
                                        isGuest = userData2.isGuest();
                                    }
                                    // Kept final because the login button's callback captures it
                                    // to start the auth screen.
                                    final Context context = itemDataUI.getContext();
                                    if (!isGuest) {
                                        Pricing pricing3 = thisItem.getPricing();
                                        logger.d("item need to complete profile?:" + (pricing3 != null ? Boolean.valueOf(pricing3.getNeedToUserInfo()) : null));
                                        // A signed-in user lacking access is sent to payment with
                                        // the mapped action id, the item's title, description,
                                        // picture and pricing; the last two fields are left null.
                                        $this.startPayment(new Paymentable((String) mappedAction.getFirst(), thisItem.getTitle(), thisItem.getDesc(), thisItem.getPic(), thisItem.getPricing(), null, null));
                                    } else {
                                        // Guests are asked to sign in first
                                        DialogExtensionsKt.showAlertDialog$default(context, 0, new Function1<AlertDialog.AlertDialogBuilder, Unit>() {
                                            @Override
                                            public Unit invoke(AlertDialog.AlertDialogBuilder alertDialogBuilder) {
                                                invoke2(alertDialogBuilder);
                                                return Unit.INSTANCE;
                                            }

                                            public final void invoke2(AlertDialog.AlertDialogBuilder $this$alert) {
                                                Intrinsics.checkNotNullParameter($this$alert, "$this$alert");
                                                // The dialog shows the sign-in title and message, a
                                                // login button that opens the auth activity, and a
                                                // cancel button.
                                                $this$alert.setTitleRes(ResourceIds.authRequiredTitle);
                                                $this$alert.setMessageRes(ResourceIds.authRequiredMessage);
                                                AlertDialog.AlertDialogBuilder.setPositiveButtonRes$default($this$alert, ResourceIds.login, 0, new Function0<Unit>() {
                                                    @Override
                                                    public Unit invoke() {
                                                        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP
                                                        context.startActivity(new Intent().setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(67108864));
                                                        return Unit.INSTANCE;
                                                    }
                                                }, 2, null);
                                                $this$alert.setNegativeTextRes(ResourceIds.cancel);
                                            }
                                        }, 1, null);
                                    }
                                } else {
                                    logger.d("item has access");
                                    // Only an action id that parses as a number equal to the
                                    // CONTENT action's id goes through playOrOpen; a non-numeric
                                    // id gives null and falls to prepareAction.
                                    Long parseLongOrNull = StringsKt.toLongOrNull((String) mappedAction.getFirst());
                                    long contentActionType = Action.CONTENT.getId();
                                    if (parseLongOrNull != null && parseLongOrNull.longValue() == contentActionType) {
                                        playOrOpen(handler, itemDataUI, thisItem, mappedAction, view);
                                    } else {
                                        prepareAction(handler, itemDataUI, thisItem, mappedAction, view);
                                    }
                                    // Logging runs after the item has been opened, with page and
                                    // class ids of 0 when the item has no element.
                                    pageElement = itemDataUI.getPageElement();
                                    long pageId = pageElement != null ? pageElement.getPageId() : 0;
                                    PageElement pageElement2 = itemDataUI.getPageElement();
                                    long classId = pageElement2 != null ? pageElement2.getClassId() : 0;
                                    Number numberOrNull = StringsKt.toIntOrNull((String) mappedAction.getFirst());
                                    // Only numeric action ids are logged; the second action value
                                    // is logged as a Long, or null when it is not numeric, and a
                                    // missing title becomes an empty string.
                                    if (numberOrNull != null) {
                                        int actionId = numberOrNull.intValue();
                                        String endpoint = Action.Companion.endpoint(pageId, classId, (String) mappedAction.getFirst(), (String) mappedAction.getSecond());
                                        UserActivityTracker userActivityTracker = UserActivityTracker.INSTANCE;
                                        Long parseLongOrNull2 = StringsKt.toLongOrNull((String) mappedAction.getSecond());
                                        String title = thisItem.getTitle();
                                        userActivityTracker.logTitled(actionId, parseLongOrNull2, title == null ? "" : title, endpoint);
                                    }
                                }
                            }
                        }
                    }
                } else if (itemDataUI instanceof PageItemAllUI) {
                    pageElement = itemDataUI.getPageElement();
                    if (pageElement != null) {
                        handler.onElementClick(itemDataUI.getContext(), pageElement);
                    }
                } else if (itemDataUI instanceof PageItemHeaderUI) {
                } else {
                    if (itemDataUI instanceof PageItemAddUI) {
                    } else if (itemDataUI instanceof PageItemTemplateUI) {
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
            }
        }

        /**
         * Opens a content item in the way the running flavor expects, by comparing flavor names
         * with a fixed string. Flavors matching neither pair go straight to prepareAction.
         */
        private static void playOrOpen(PageItemHandler $this, PageItemDataUI itemUI, PageItem thisItem, Pair action, View view) {
            // These flavors open a cached attachment directly or load it first
            if (Intrinsics.areEqual("Yadovin", AppFlavor.ALEFBAZI.getFlavorName()) || Intrinsics.areEqual("Yadovin", AppFlavor.AMEHRABANI.getFlavorName())) {
                // This branch needs a numeric second action value: it is parsed first, and a
                // non-numeric value throws NumberFormatException before the stream check.
                long contentId = Long.parseLong((String) action.getSecond());
                PageElement pageElement = itemUI.getPageElement();
                // The element id serves as the parent id, 0 when the item has no element.
                long parentId = pageElement != null ? pageElement.getElementId() : 0;
                Stream stream = thisItem.getStream();
                // A stream takes priority: it plays with the item's title, description and picture
                // and nothing else is opened.
                if (stream != null) {
                    stream.play(itemUI.getContext(), thisItem.getTitle(), thisItem.getDesc(), thisItem.getPic());
                    return;
                }
                Attachment attachment = thisItem.getAttachments();
                if (attachment != null) {
                    String url = attachment.getUrl();
                    if (url != null) {
                        // The cache file is looked up by the MD5 hash of the URL within the
                        // attachment type's category.
                        String urlHash = StringExtensionsKt.md5(url);
                        if (MediaStorage.INSTANCE.fileForCategory(urlHash, attachment.getType()).exists()) {
                            ContentOpener.INSTANCE.openContent(itemUI.getContext(), contentId, thisItem.getFileType(), attachment, parentId, thisItem.getRelId());
                        } else {
                            ActivityContentLoader.Launcher.start(itemUI.getContext(), contentId, parentId, thisItem.getRelId());
                        }
                        // Returns only when a URL exists; without an attachment or URL, control
                        // leaves the if chain and reaches the final prepareAction call, so an item
                        // with neither stream nor attachment still opens through its action.
                        return;
                    }
                }
            } else if (Intrinsics.areEqual("Yadovin", AppFlavor.MAHAK.getFlavorName()) || Intrinsics.areEqual("Yadovin", AppFlavor.JADOOYE_ZABAN.getFlavorName())) {
                // In this pair of flavors a stream plays and anything else goes to prepareAction,
                // with no cache check.
                Stream stream = thisItem.getStream();
                if (stream != null) {
                    stream.play(itemUI.getContext(), thisItem.getTitle(), thisItem.getDesc(), thisItem.getPic());
                    return;
                }
                prepareAction($this, itemUI, thisItem, action, view);
                return;
            }
            prepareAction($this, itemUI, thisItem, action, view);
        }

        /**
         * Passes the tap to Action.Companion.prepareAction with the element's page id, class id
         * and element id as parent, each 0 when the item has no element, plus the item's page
         * title, id, title, description, picture, getRelId value and the tapped view.
         */
        private static void prepareAction(PageItemHandler $this, PageItemDataUI itemDataUI, PageItem thisItem, Pair action, View view) {
            PageElement pageElement = itemDataUI.getPageElement();
            long elementPageId = pageElement != null ? pageElement.getPageId() : 0;
            PageElement pageElement2 = itemDataUI.getPageElement();
            long elementPageClassId = pageElement2 != null ? pageElement2.getClassId() : 0;
            PageElement pageElement3 = itemDataUI.getPageElement();
            long parentId = pageElement3 != null ? pageElement3.getElementId() : 0;
            Action.Companion.prepareAction(itemDataUI.getContext(), action, elementPageId, thisItem.getPageTitle(), elementPageClassId, thisItem.getId(), thisItem.getTitle(), thisItem.getDesc(), thisItem.getPic(), view, parentId, thisItem.getRelId());
        }
    }
}
