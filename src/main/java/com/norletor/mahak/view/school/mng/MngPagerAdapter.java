/*
 * Supplies each management page as a new fragment from MngTab.Companion. Every page gets the same
 * arguments carrying the school and class ids, and the page count follows the length of the tab
 * array.
 */
package com.norletor.mahak.view.school.mng;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class represents the pager adapter for the mng view.
 */
public final class MngPagerAdapter extends FragmentStateAdapter {

    private final long schoolId;
    private final long classId;

    public MngPagerAdapter(FragmentActivity fragmentActivity, long schoolId, long classId) {
        super(fragmentActivity);
        Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
        this.schoolId = schoolId;
        this.classId = classId;
    }

    @Override
    public Fragment createFragment(int position) {
        // A new arguments Bundle is built for each page, so pages do not share one Bundle
        // instance.
        Bundle bundle = BaseMngFragment.Companion.createArguments(this.schoolId, this.classId);
        Fragment fragment = MngTab.Companion.createFragment(position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Returns 5, the length of the tab array, which matches the positions 0 to 4 that
        // createFragment accepts.
        return MngTab.Companion.getTabs().length;
    }
}
