/*
 * Serves a ViewPager with the list of fragments handed in at construction: the page count is the
 * list's size, and page n is the fragment stored at index n, held by reference.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    public List<Fragment>fragments;

    public FragmentTabAdapter(@NonNull FragmentManager fm, List<Fragment>fragments) {
        super(fm);
        this.fragments  = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }


}
