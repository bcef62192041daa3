/*
 * Runs a nearby-shop search screen. Preset category tags and a local search history fill the
 * keyword box, and submitting posts the keyword, city and stored coordinates to the nearby
 * endpoint. History lives in the records table through one RecordSQLiteOpenHelper, and each
 * history method opens the helper's database per call. Results arrive asynchronously in LOADINFO's
 * callback, which routes page 1 into listT and later pages into listB via getInfo, then advances
 * the page counter i. Pull-to-refresh and load-more reuse the current keyword text and the
 * coordinates read from the checkInfo preferences in onCreate.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.HomeTJAdapter;
import com.brinenia.doukebao.Auxiliarylayout.FlowLayout;
import com.brinenia.doukebao.Auxiliarylayout.HistoryListView;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopInfoBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.ColoseKeyBorad;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.RecordSQLiteOpenHelper;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*附近搜索*/

public class NearbySearchActivity extends Activity {
    private EditText mSearchEdittext;
    private ImageView mSearchBack;
    private ImageView mSearchDecele;
    private TextView mSearchNow;
    private LinearLayout mSearchLinearview;//搜索区域
    private LayoutInflater mInflater;
    /**
     * Fixed category labels that initData turns into tappable tags; the third entry keeps its
     * trailing space, which is copied into the search box as-is and only dropped by the trim on
     * submit.
     */
    private String[] mVals = {"美食", "面包甜点", "火锅 ", "电影", "丽人美发", "教育培训", "足疗养生", "KTV"};
    private FlowLayout mFlowLayout;
    private SQLiteDatabase db;
    /**
     * Built at field initialisation with this activity as context; every history query, insert and
     * delete goes through this one helper.
     */
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
    private HistoryListView mHistoryListView;
    private SimpleCursorAdapter adapter;
    private ImageView mSearchNearbyDelece;
    private RecyclerView mNearbyFicationInfoRv;
    private MaterialRefreshLayout mNearbyFicationInfoMrl;
    /**
     * Page to request on the next load-more; pull-to-refresh resets it to 1, and every response
     * with code 200 increments it, whatever page it was for.
     */
    private int i = 1;              //下一次加载的页码
    /**
     * Filled from the checkInfo preferences in onCreate, defaulting to "0" when the keys are
     * absent, and sent unchanged with every request.
     */
    String lat_s = "";
    String lng_s = "";
    private String NowAddress;
    /**
     * listT holds page-1 results and is the list each new adapter is built on; listB holds only
     * the latest load-more page, being cleared before each load-more request.
     */
    private ArrayList<ShopInfoBeen> listT = new ArrayList<>();
    private ArrayList<ShopInfoBeen> listB = new ArrayList<>();
    private HomeTJAdapter mHomeTJAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_nearby);
        getIntent();
        mInflater = LayoutInflater.from(this);
        mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        ActivityManagerApplication.addActivity(this);
        mSearchLinearview = (LinearLayout) findViewById(R.id.search_linearview);
        mSearchBack = (ImageView) findViewById(R.id.search_back);
        mSearchEdittext = (EditText) findViewById(R.id.search_edittext);
        mSearchDecele = (ImageView) findViewById(R.id.search_decele);
        mSearchNow = (TextView) findViewById(R.id.search_now);
        mSearchNearbyDelece = (ImageView) findViewById(R.id.search_nearby_delece);
        mHistoryListView = (HistoryListView) findViewById(R.id.history_listView);
        mSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchDecele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdittext.setText("");
            }
        });
        // Submitting closes the keyboard, stores the keyword in history once and redraws the list,
        // hides the suggestion area, then requests page 1 afresh.
        mSearchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColoseKeyBorad.coloseKeyBorad(NearbySearchActivity.this, mSearchEdittext);
                // The trimmed text is the key, so typing " KTV " matches an existing "KTV" row and
                // no second row is added.
                if (!hasData(mSearchEdittext.getText().toString().trim())) {
                    insertData(mSearchEdittext.getText().toString().trim());
                    queryData("");
                }
                mSearchLinearview.setVisibility(View.GONE);
                // Paging restarts at 1, and emptying listT first makes page-1 results replace the
                // previous search instead of appending to it.
                i = 1;
                if (listT.size() != 0) {
                    listT.clear();
                }
                LOADINFO(mSearchEdittext.getText().toString().trim(), 1, lat_s, lng_s);
            }
        });
        //设置标签
        initData();

        // A missing city key becomes an empty string, sent as the city field.
        SharedPreferences sharedPreferences = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        lat_s = sharedPreferences.getString("NowAddressLat", "0");
        lng_s = sharedPreferences.getString("NowAddressLng", "0");
        NowAddress = sharedPreferences.getString("NowAddressOther", "");

        // Tapping a history row only copies its text into the search box; the search button still
        // has to be pressed.
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = ((TextView) (view.findViewById(R.id.single_item_text_a))).getText().toString();
                mSearchEdittext.setText(name);
            }
        });
        // An empty name makes the LIKE pattern "%%", so the initial list shows every stored
        // keyword, newest first.
        queryData("");
        mSearchNearbyDelece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
                mHistoryListView.setVisibility(View.GONE);
            }
        });
        mNearbyFicationInfoMrl = (MaterialRefreshLayout) findViewById(R.id.nearby_fication_info_mrl);
        mNearbyFicationInfoRv = (RecyclerView) findViewById(R.id.nearby_fication_info_rv);
        // Enables the pull-up gesture that triggers onRefreshLoadMore.
        mNearbyFicationInfoMrl.setLoadMore(true);
        mNearbyFicationInfoMrl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh restarts paging: i returns to 1 and listT is emptied before page 1 is
                // fetched; the success callback then moves i to 2.
                i = 1;
                if (listT.size() != 0) {
                    listT.clear();
                    mHomeTJAdapter.notifyDataSetChanged();
                }
                LOADINFO(mSearchEdittext.getText().toString().trim(), 1, lat_s, lng_s);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // listB is emptied so it collects only the page about to arrive; after the first
                // page has loaded, i is 2, so page 2 is requested here.
                if (listB.size() != 0) {
                    listB.clear();
                }
                LOADINFO(mSearchEdittext.getText().toString().trim(), i, lat_s, lng_s);
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + i);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        if (listT.size() != 0) {
            listT.clear();
        }
    }

    /**
     * Posts one search request; page is final so the async callback can pass it to getInfo, which
     * decides between listT and listB. Both refresh indicators are stopped in onSuccess and onError.
     */
    private void LOADINFO(String keyword, final int page, String lat, String lng) {
        RequestParams requestParams = new RequestParams(UrlBeen.NearbyUrl);
        requestParams.addBodyParameter("keyword", keyword);
        requestParams.addBodyParameter("city", NowAddress);
        requestParams.addBodyParameter("latitude", lat);
        requestParams.addBodyParameter("longitude", lng);
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("sort", "1");
        // One millisecond string feeds both the timestamp and sign fields, so the two values come
        // from the same instant.
        String times_s = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(times_s));
        requestParams.addBodyParameter("sign", MD5.GETSING(times_s));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("NearbyUrl_result", result);
                // Only a "200" code is parsed into shops and advances i; other codes still stop the
                // refresh animation.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    getInfo(result, page);
                    i++;
                }
                mNearbyFicationInfoMrl.finishRefresh();
                mNearbyFicationInfoMrl.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_getBusinesslistUrl_error///" + keyword, ex.toString());
                mNearbyFicationInfoMrl.finishRefresh();
                mNearbyFicationInfoMrl.finishRefreshLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Converts the business array into ShopInfoBeen items, then sets a layout manager. On page 1, or
     * while no adapter is attached yet, a new HomeTJAdapter over listT is attached to the list; on
     * later pages listB is handed to the attached adapter's addMoreDatas. Its click listener opens ShopDetailInfo with the tapped
     * item's id under the key shop_id.
     */
    private void getInfo(String result, int page) {
        JSONArray business = JSON.parseObject(result).getJSONObject("data").getJSONArray("business");
        for (int i1 = 0; i1 < business.size(); i1++) {
            String id = business.getJSONObject(i1).getString("business_id");
            String shop_pic = business.getJSONObject(i1).getString("shop_pic");
            String shop_name = business.getJSONObject(i1).getString("shop_name");
            String shop_slogan = business.getJSONObject(i1).getString("shop_slogan");
            String shop_address = business.getJSONObject(i1).getString("shop_address");
            // 取地址中"市"之前的部分，没有"市"时用整个地址
            int cityEnd = shop_address.indexOf("市");
            // For example "杭州市西湖区" gives "杭州", while an address with no 市 is stored whole.
            String substring = cityEnd >= 0 ? shop_address.substring(0, cityEnd) : shop_address;
            String hits = business.getJSONObject(i1).getString("hits");
            String latitude = business.getJSONObject(i1).getString("latitude");
            String longitude = business.getJSONObject(i1).getString("longitude");
            //热点参数
            String is_hot = business.getJSONObject(i1).getString("is_hot");
            String is_tuijian = business.getJSONObject(i1).getString("is_tuijian");
            if (page == 1 || mHomeTJAdapter == null) {
                listT.add(new ShopInfoBeen(id, shop_pic, shop_name, shop_slogan, substring, hits, latitude, longitude, is_hot, is_tuijian));
            } else {
                listB.add(new ShopInfoBeen(id, shop_pic, shop_name, shop_slogan, substring, hits, latitude, longitude, is_hot, is_tuijian));
            }
        }

        // A one-column grid manager, so shops stack as a single vertical list.
        mNearbyFicationInfoRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        if (page == 1 || mHomeTJAdapter == null) {
            mHomeTJAdapter = new HomeTJAdapter(mNearbyFicationInfoRv, listT);
            mNearbyFicationInfoRv.setAdapter(mHomeTJAdapter);
        } else if (listB != null) {
            mHomeTJAdapter.addMoreDatas(listB);
        }
        mHomeTJAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                String id = mHomeTJAdapter.getItem(position).getId();
                Intent intent = new Intent();
                intent.setClass(NearbySearchActivity.this, ShopDetailInfo.class);
                intent.putExtra("shop_id", id);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化标签
     */
    public void initData() {
        // Each tag is inflated with attach set to false so FlowLayout places it through addView;
        // its text is captured in a final local for the click listener.
        for (int i = 0; i < mVals.length; i++) {
            TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv,
                    mFlowLayout, false);
            tv.setText(mVals[i]);
            final String text = tv.getText().toString();
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchEdittext.setText(text);
                }
            });
            mFlowLayout.addView(tv);
        }
    }

    /**
     * 插入搜索记录
     */
    private void insertData(String name) {
        // The keyword is bound as a ? parameter, so quotes in it are stored literally; the
        // database is closed right after the write.
        db = helper.getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{name});
        db.close();
    }

    /**
     * 查询(根据name)
     */
    private void queryData(String name) {
        // Wrapping name in % gives a substring match, and aliasing id to _id supplies the column
        // SimpleCursorAdapter needs; each call replaces the list's adapter with one over a fresh
        // cursor.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name like ? order by id desc ",
                new String[]{"%" + name + "%"});
        SimpleCursorAdapter oldAdapter = adapter;
        adapter = new SimpleCursorAdapter(this, R.layout.item_singl_text,
                cursor, new String[]{"name"},
                new int[]{R.id.single_item_text_a},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mHistoryListView.setAdapter(adapter);
        if (oldAdapter != null && oldAdapter.getCursor() != null) {
            oldAdapter.getCursor().close();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 判断输入的记录是否存在
     *
     * @return true 存在 false 不存在
     */
    private boolean hasData(String name) {
        // Exact match on name; moveToNext returns true when at least one row exists.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name =?",
                new String[]{name});
        //判断是否有下一个
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    /**
     * 清空数据
     */
    private void deleteData() {
        // No WHERE clause, so every stored keyword is removed.
        db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
    }
}
