/*
 * Shows a back button and a TabLayout bound to a ViewPager whose pages come from
 * MineDistributionLVAdapter, built from five fixed level titles. initViews_Tablayout and
 * initData_TabLayout must both run before the adapter is built, because they set pager, tab and
 * listc, which the next lines use.
 */
package com.brinenia.doukebao.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brinenia.doukebao.Adapter.MineDistributionLVAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.util.tool;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

public class CentralMineDistributionLVActivity extends FragmentActivity implements CustomAdapt {


    private TabLayout tab;
    private ViewPager pager;
    private ArrayList<String> listc;
    private ImageView mDistributionBack;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_lv_mine_central);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        id = getIntent().getStringExtra("id");
        mDistributionBack = (ImageView) findViewById(R.id.distribution_lv_back);
        mDistributionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化控件--Tab
        initViews_Tablayout();

        //初始化数据--Tab
        initData_TabLayout();

        // The adapter is set before setupWithViewPager so the TabLayout builds one tab per adapter
        // page.
        MineDistributionLVAdapter mineDistributionLVAdapter = new MineDistributionLVAdapter(getSupportFragmentManager(), listc);
        pager.setAdapter(mineDistributionLVAdapter);
        tab.setupWithViewPager(pager);
    }

    private void initData_TabLayout() {
        // The order of this list fixes the tab and page order; its five entries give five tabs.
        listc = new ArrayList<>();
        listc.add("兜客");
        listc.add("青铜");
        listc.add("白银");
        listc.add("黄金");
        listc.add("商家");
    }

    private void initViews_Tablayout() {
        pager = (ViewPager) findViewById(R.id.distribution_lv_pager);
        tab = (TabLayout) findViewById(R.id.distribution_lv_tab);
    }

    /**
     * 实现 CustomAdapt 接口
     */
    @Override
    public float getSizeInDp() {
        // Same scaling as the bank card screen: a 667 dp design size applied by screen height,
        // since isBaseOnWidth returns false.
        return 667;

    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

}
