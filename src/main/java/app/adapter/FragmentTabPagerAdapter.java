/*
 * Supplies pages to a tabbed pager from a fragment list and a title array that run in parallel:
 * index i gives both the page and its tab title.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public ArrayList<Fragment> fragments;

    public FragmentTabPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> mFragments) {
        super(fm);
        this.titles = titles;
        this.fragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Only the fragment list sets the number of pages, so a shorter titles array throws in
        // getPageTitle for the missing indices.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Answering POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
        // pages from getItem.
        return POSITION_NONE;
    }
}
