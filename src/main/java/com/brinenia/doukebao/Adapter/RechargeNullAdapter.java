/*
 * Creates a BlankFragment for each ShopInfoBeen in the list, passing the shop's id. Position 0 and
 * the default branch do the same thing, so the pages follow the list's order and size.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinenia.doukebao.Fragment.BlankFragment;
import com.brinenia.doukebao.been.ShopInfoBeen;

import java.util.List;

public class RechargeNullAdapter extends FragmentPagerAdapter {

    private List<ShopInfoBeen> list;

    public RechargeNullAdapter(FragmentManager fm, List<ShopInfoBeen> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment temp = null;
        switch (i) {
            case 0:
                temp = BlankFragment.newInstance(list.get(i).getId());
                break;
            default:
                temp = BlankFragment.newInstance(list.get(i).getId());
                break;
        }
        return temp;
    }

    @Override
    public int getCount() {
        // Page count equals the number of shops; an empty list gives no pages.
        return list.size();
    }

}
