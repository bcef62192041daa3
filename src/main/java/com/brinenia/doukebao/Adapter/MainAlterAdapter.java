/*
 * Supplies the main screen's ViewPager with one fragment per tab, in this order: home, nearby,
 * member, coupon and personal center. The page count is given to the constructor, while getItem
 * maps positions 0 to 4 to those fragments. Each fragment receives its own position as a string
 * argument.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinenia.doukebao.Fragment.CentralFragment;
import com.brinenia.doukebao.Fragment.Coupon;
import com.brinenia.doukebao.Fragment.HomeFragmentAlterSecond;
import com.brinenia.doukebao.Fragment.Member;
import com.brinenia.doukebao.Fragment.NearbyFragment;

public class MainAlterAdapter extends FragmentPagerAdapter {

    /**
     * Page count reported to the pager; it is fixed when the adapter is constructed.
     */
    private int size;

    public MainAlterAdapter(FragmentManager fm,int size) {
        super(fm);
        this.size = size;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment temp = null;
        switch (position) {
            case 0://首页
                // Each fragment gets its position as text, e.g. position 0 passes "0".
                temp = HomeFragmentAlterSecond.newInstance(position + "");
                break;
            case 1://附近
                temp = NearbyFragment.newInstance(position + "");
                break;
            case 2://会员
                temp = Member.newInstance(position + "");
                break;
            case 3:
                temp = Coupon.newInstance(position + ""); //优惠券
                break;
            case 4:
                temp = CentralFragment.newInstance(position + "");//个人中心
                break;
        }
        return temp;
    }

    @Override
    public int getCount() {
        return size;
    }
}
