/*
 * City picker opened by NearbyFragment for result. It shows the current city from the "NowAddress"
 * extra and lists the cities shipped in res/raw/cities.json, ordered by their pinyin. Tapping a
 * city returns result 8088 with its name ("city") and centre ("latitude", "longitude").
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Adapter.MeituanAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.MeiTuanBean;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.ViewHolder;

import org.xutils.common.util.IOUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * One screen: the list is built once in onCreate, and a tap returns the chosen city to the caller.
 */
public class MeituanSelectCity extends Activity implements CustomAdapt {
    private ImageView mSelectCityBack;
    private TextView mSelectCityNow;
    private RecyclerView mSelectCityRv;
    /**
     * Filled by loadCities before the adapter is made, and read again by the click handler to find
     * the tapped city.
     */
    private ArrayList<MeiTuanBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meituan_select_city);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);

        mSelectCityBack = (ImageView) findViewById(R.id.select_city_back);
        mSelectCityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSelectCityNow = (TextView) findViewById(R.id.select_city_now);
        // A missing extra shows the text "null", because Java string concatenation turns null into
        // "null".
        mSelectCityNow.setText("当前定位：" + getIntent().getStringExtra("NowAddress"));

        // This must run before the adapter is set, so the first layout already shows the full,
        // sorted list.
        loadCities();
        mSelectCityRv = (RecyclerView) findViewById(R.id.select_city_rv);
        mSelectCityRv.setLayoutManager(new LinearLayoutManager(this));
        mSelectCityRv.setAdapter(new MeituanAdapter(this, R.layout.item_select_city, mDatas) {
            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the user taps rather than when the row is
                        // bound, so it names the row that is on screen at that moment.
                        backCity(mDatas.get(holder.getAdapterPosition()));
                    }
                });
            }
        });
    }

    /**
     * Reads the shipped city list; each entry carries its pinyin, which orders the list.
     */
    private void loadCities() {
        // try-with-resources closes the raw stream. Any failure is logged and leaves mDatas
        // holding the entries read before the error.
        try (InputStream in = getResources().openRawResource(R.raw.cities)) {
            JSONArray cities = JSON.parseArray(IOUtil.readStr(in, "UTF-8"));
            for (int i = 0; i < cities.size(); i++) {
                JSONObject c = cities.getJSONObject(i);
                // The fourth constructor argument is always null here.
                MeiTuanBean bean = new MeiTuanBean(c.getString("city"), c.getString("latitude"), c.getString("longitude"), null);
                bean.setBaseIndexPinyin(c.getString("pinyin"));
                mDatas.add(bean);
            }
        } catch (Exception e) {
            BrineniaLog.e("brinenia_cities_error", e.toString());
        }
        // The sort uses String.compareTo on the pinyin, so "beijing" comes before "shanghai". It
        // runs even when reading failed, on whatever was loaded.
        Collections.sort(mDatas, new Comparator<MeiTuanBean>() {
            @Override
            public int compare(MeiTuanBean a, MeiTuanBean b) {
                return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
    }

    private void backCity(MeiTuanBean bean) {
        // centery goes out as the latitude extra and centerx as the longitude extra.
        BrineniaLog.e("brinenia_select_city", bean.getCity() + "/" + bean.getCentery() + "/" + bean.getCenterx());
        Intent intent = new Intent();
        intent.putExtra("city", bean.getCity());
        intent.putExtra("latitude", bean.getCentery());
        intent.putExtra("longitude", bean.getCenterx());
        // The caller must check for result 8088, not RESULT_OK. Leaving with the back button
        // returns no city.
        setResult(8088, intent);
        finish();
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }
}
