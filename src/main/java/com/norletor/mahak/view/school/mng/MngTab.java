/*
 * Defines the management screen's five tabs. Each tab object gives its title from a string
 * resource, and the companion maps a page position to a new fragment. The pager uses the length of
 * the tab array as its page count and createFragment for its pages, so the order of TABS and the
 * position checks in createFragment must agree. Adding a tab means changing both.
 */
package com.norletor.mahak.view.school.mng;

import android.content.Context;

import androidx.fragment.app.Fragment;

import campaigns.CampaignManageFragment;

import pageelements.ElementsFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.school.slides.SlideManagementFragment;

import app.data.ResourceIds;

import app.adapter.StudentsFragment;

import thirdtab.ThirdTabFragment;

public abstract class MngTab {
    public static final Companion Companion = new Companion(null);
    /**
     * Tab i takes its title from mngTabTitle(i+1), and its page comes from createFragment(i); for
     * example, index 3 is FourthTab and SlideManagementFragment.
     */
    private static final MngTab[] TABS = {new FirstTab(), new SecondTab(), new ThirdTab(), new FourthTab(), new FifthTab()};

    /** The tabs in order (the toolbar's titles), as Kotlin reads them (its name Companion is taken by the class). */
    public static MngTab[] getPages() {
        return TABS;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the same array as getPages, not a copy, so a write into it changes the tabs for
         * every caller.
         */
        public final MngTab[] getTabs() {
            return MngTab.TABS;
        }

        /**
         * Returns a new fragment on each call; any position outside 0 to 4, including negative
         * ones, throws IllegalArgumentException.
         */
        public final Fragment createFragment(int position) {
            if (position == 0) {
                return new ElementsFragment();
            }
            if (position == 1) {
                return new CampaignManageFragment();
            }
            if (position == 2) {
                return new ThirdTabFragment();
            }
            if (position == 3) {
                return new SlideManagementFragment();
            }
            if (position == 4) {
                return new StudentsFragment();
            }
            throw new IllegalArgumentException("position is wrong!");
        }
    }

    /**
     * The title is looked up on each call with the given context, so it follows that context's
     * resources.
     */
    public static final class FirstTab extends MngTab {
        @Override
        public String getTitle(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String string = context.getString(ResourceIds.mngTabTitle1);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }

        public FirstTab() {
            // Passes the marker to MngTab's public constructor, which delegates to the private
            // no-argument one.
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class SecondTab extends MngTab {
        @Override
        public String getTitle(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String string = context.getString(ResourceIds.mngTabTitle2);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }

        public SecondTab() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class ThirdTab extends MngTab {
        @Override
        public String getTitle(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String string = context.getString(ResourceIds.mngTabTitle3);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }

        public ThirdTab() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class FourthTab extends MngTab {
        @Override
        public String getTitle(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String string = context.getString(ResourceIds.mngTabTitle4);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }

        public FourthTab() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class FifthTab extends MngTab {
        @Override
        public String getTitle(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String string = context.getString(ResourceIds.mngTabTitle5);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }

        public FifthTab() {
            super((DefaultConstructorMarker) null);
        }
    }

    private MngTab() {
    }

    /**
     * The constructor the nested tabs call; it ignores the marker and delegates to the private
     * constructor.
     */
    public MngTab(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * Each tab returns its own resource string; none of them caches the result.
     */
    public abstract String getTitle(Context context);
}
