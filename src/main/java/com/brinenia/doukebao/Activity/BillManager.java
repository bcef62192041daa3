/*
 * Shows a bill screen whose tab strip and swipeable pager share one three-entry list of
 * SingleTextBeen values. Each entry's getTextB() text becomes a tab label and the argument of that
 * page's BillItem fragment. onCreate builds the list and adds the tabs, attaches a
 * ViewPagerAdapter built over the same list, and finally links the tab strip to the pager. The
 * back icon finishes the activity, and screen scaling comes from CustomAdapt against a 750 dp
 * width.
 */
package com.brinenia.doukebao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brinenia.doukebao.Fragment.BillItem;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.util.tool;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class BillManager extends FragmentActivity implements CustomAdapt {

    private ImageView mBillManagerBack;
    private TabLayout mBillManagerTab;
    private ViewPager mBillManagerPager;
    private ViewPagerAdapter adapterVP;
    /**
     * Page descriptors in display order; the adapter keeps a reference to this same list, so its
     * size sets the page count.
     */
    List<SingleTextBeen> info = new ArrayList<SingleTextBeen>();
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_manager);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        tool.translucentStatusBar(this,false);
        mBillManagerBack = (ImageView)findViewById(R.id.bill_manager_back);
        mBillManagerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBillManagerTab = (TabLayout)findViewById(R.id.bill_manager_tab);
        mBillManagerPager = (ViewPager)findViewById(R.id.bill_manager_pager);
        //加载页面的时候同时加载其余的
        mBillManagerPager.setOffscreenPageLimit(5);
        info.add(new SingleTextBeen("1","全部"));
        info.add(new SingleTextBeen("2","购买优惠券"));
        info.add(new SingleTextBeen("4","话费充值"));
        // Tabs are added by hand here, but setupWithViewPager below repopulates the strip from the
        // adapter's page titles, which come from the same getTextB() texts.
        for(int i=0;i<info.size();i++){
            mBillManagerTab.addTab(mBillManagerTab.newTab().setText(info.get(i).getTextB()));
        }
        //实例化适配器
        adapterVP = new ViewPagerAdapter(getSupportFragmentManager(), info);
        //添加适配器
        mBillManagerPager.setAdapter(adapterVP);
        //必须设置适配器后才能调用这个方法
        mBillManagerTab.setupWithViewPager(mBillManagerPager);

    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }
    /**
     * Creates one BillItem per list entry, passing that entry's getTextB() text; every position,
     * including the default branch, builds the same kind of fragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<SingleTextBeen> list;
        ViewPagerAdapter(FragmentManager fm, List<SingleTextBeen>info) {
            super(fm);
            this.list = info;
        }
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return BillItem.newInstance(list.get(position).getTextB());
                case 1:
                    return BillItem.newInstance(list.get(position).getTextB());
                default:
                    return BillItem.newInstance(list.get(position).getTextB());
            }

        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the activity's info field rather than this adapter's list; both refer to the
            // same object because onCreate passes info in.
            return info.get(position).getTextB();
        }

    }
}
