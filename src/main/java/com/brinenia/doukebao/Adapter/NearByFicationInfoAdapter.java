/*
 * Makes one NearByFicationInfoFragment per SingleTextBeen for a tabbed ViewPager. The whole bean
 * goes to the fragment, and its textA supplies the tab title, so count, order and titles all
 * follow the list.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinenia.doukebao.Fragment.NearByFicationInfoFragment;
import com.brinenia.doukebao.been.SingleTextBeen;

import java.util.List;

public class NearByFicationInfoAdapter extends FragmentPagerAdapter {

    private List<SingleTextBeen> list;

    public NearByFicationInfoAdapter(FragmentManager fm, List<SingleTextBeen> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        return NearByFicationInfoFragment.newInstance(list.get(i));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTextA();
    }
}
