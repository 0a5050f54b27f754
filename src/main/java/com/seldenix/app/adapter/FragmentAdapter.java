/*
 * Supplies a ViewPager with fragments and tab titles taken from two parallel lists held by
 * reference. Position i maps to fragments.get(i) and titles.get(i), so both lists need the same
 * order. The page count follows the fragment list alone. As a state pager adapter, it destroys
 * pages that scroll away and saves their state instead of keeping them in memory.
 */
package com.seldenix.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The lists are stored as given, so changes the caller makes to them show through here.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    public List<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // If titles is shorter than fragments, getPageTitle throws IndexOutOfBoundsException for
        // the trailing positions.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
