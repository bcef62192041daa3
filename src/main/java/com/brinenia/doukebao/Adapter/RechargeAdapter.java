/*
 * Supplies two recharge pages to a ViewPager: position 0 is a ChargeHFFragment and position 1 a
 * ChargeLLFragment. Each fragment gets the list string at its index. The count follows the list
 * size, but only positions 0 and 1 create a fragment.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinenia.doukebao.Fragment.ChargeHFFragment;
import com.brinenia.doukebao.Fragment.ChargeLLFragment;

import java.util.List;

public class RechargeAdapter extends FragmentPagerAdapter {

    private List<String> list;

    public RechargeAdapter(FragmentManager fm,List<String> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment temp = null;
        switch (i) {
            case 0:
                temp = ChargeHFFragment.newInstance(list.get(i));
                break;
            case 1:
                temp = ChargeLLFragment.newInstance(list.get(i));
                break;
        }
        return temp;
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
