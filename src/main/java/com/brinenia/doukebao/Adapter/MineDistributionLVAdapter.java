/*
 * Creates one DistributionLVFristFragment per string in the list for a tabbed ViewPager. Each
 * string is both the fragment's argument and its tab title. Cases 0 to 3 and the default all build
 * the fragment the same way, so page count, order and titles follow the list exactly.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinenia.doukebao.Fragment.DistributionLVFristFragment;

import java.util.List;

public class MineDistributionLVAdapter extends FragmentPagerAdapter {

    private List<String> list;

    public MineDistributionLVAdapter(FragmentManager fm,List<String> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment temp = null;
        switch (i) {
            case 0:
                temp = DistributionLVFristFragment.newInstance(list.get(i));
                break;
            case 1:
                temp = DistributionLVFristFragment.newInstance(list.get(i));
                break;
            case 2:
                temp = DistributionLVFristFragment.newInstance(list.get(i));
                break;
            case 3:
                temp = DistributionLVFristFragment.newInstance(list.get(i));
                break;
            default: temp = DistributionLVFristFragment.newInstance(list.get(i));
                break;
        }
        return temp;
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages and no tabs.
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
