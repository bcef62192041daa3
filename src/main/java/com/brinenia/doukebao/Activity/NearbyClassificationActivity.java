/*
 * Shows industry categories as swipeable tabs, built from a JSON reply passed in the "result"
 * extra. The "tag_name" extra gives the index of the tab to open first. initData turns each
 * industry entry into a SingleTextBeen, and the pager adapter gets that list. The title above the
 * tabs follows the selected tab.
 */
package com.brinenia.doukebao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brinenia.doukebao.Adapter.NearByFicationInfoAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.util.tool;

import java.util.ArrayList;
import java.util.List;

public class NearbyClassificationActivity extends FragmentActivity {

    private List<SingleTextBeen> list;
    private ViewPager pager;
    private TabLayout tab;
    private int name;
    private ImageView mDandBack;
    private TextView mNearbyTitle;
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null){
            // tag_name is parsed as an integer index. It is used as both a tab position and a list
            // index, so it must lie between 0 and the number of industries minus one.
            name=Integer.parseInt(intent.getStringExtra("tag_name"));
             result = intent.getStringExtra("result");
        }else {
            name = 0;
        }
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_classification);
        mDandBack = (ImageView) findViewById(R.id.dand_back);
        mDandBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNearbyTitle = (TextView) findViewById(R.id.nearby_title);
        initViews();
        initData();
        // initViews and initData must both run first, so that pager is found and list is filled
        // when the adapter is built.
        pager.setAdapter(new NearByFicationInfoAdapter(getSupportFragmentManager(), list));
        // Up to 15 pages on each side of the current one are kept alive, so switching tabs does
        // not rebuild their fragments.
        pager.setOffscreenPageLimit(15);
        // Creates one tab per adapter page; the tab labels come from the adapter's page titles,
        // which the title listener below reads back.
        tab.setupWithViewPager(pager);
        // This must follow setupWithViewPager, since the tabs do not exist until then.
        tab.getTabAt(name).select();
        // The title is set directly from the list because the selection listener is only
        // registered after this initial select.
        mNearbyTitle.setText(list.get(name).getTextA());
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The title text is taken from the tab label, not from list, so it matches
                // whatever the adapter gives as the page title.
                mNearbyTitle.setText(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                mNearbyTitle.setText(tab.getText().toString());
            }
        });

    }

    /**
     * Reads data.industry and falls back to data.business_industry when that key is absent. Each
     * element becomes a SingleTextBeen of industry_name and industry_id. An empty array leaves
     * list empty.
     */
    private void initData() {
        list = new ArrayList<>();
        JSONArray jsonArray = JSON.parseObject(result).getJSONObject("data").getJSONArray("industry");
        if (jsonArray == null){
            jsonArray = JSON.parseObject(result).getJSONObject("data").getJSONArray("business_industry");
        }
        if (jsonArray.size() > 0){
            for (int i =0;i<jsonArray.size();i++){
                String industryName = jsonArray.getJSONObject(i).getString("industry_name");
                String industryId = jsonArray.getJSONObject(i).getString("industry_id");
                list.add(new SingleTextBeen(industryName,industryId));
            }
        }

    }

    /**
     * Only looks up the pager and tab views; onCreate wires them together after initData has
     * filled the list.
     */
    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        tab = (TabLayout) findViewById(R.id.tab);

    }

}
