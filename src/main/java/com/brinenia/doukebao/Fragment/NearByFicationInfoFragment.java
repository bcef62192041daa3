/*
 * Shows a scrolling list of nearby businesses for one industry, loaded page by page from a server
 * with pull-to-refresh and load-more. newInstance puts the industry id into the arguments, and
 * onViewCreated reads it together with a saved location from SharedPreferences. LoadInfo then
 * sends an HTTP GET with those values. Its callback fills listT for page 1 and listL for later
 * pages. The shared pageNum field links the refresh listener to the callback, which advances it
 * only on a "200" reply. Tapping a row opens ShopDetailInfo with that row's id.
 */
package com.brinenia.doukebao.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Adapter.HomeTJAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopInfoBeen;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NearByFicationInfoFragment extends Fragment {

    /**
     * Read from the "industry_id" argument in onViewCreated, so the fragment must be built with
     * newInstance, or getArguments() returns null there.
     */
    private String industry_id;
    private MaterialRefreshLayout mNearbyFicationInfoMrl;
    private RecyclerView mNearbyFicationInfoRv;
    /**
     * The next page to request. Refresh and the first load reset it to 1, and only a successful
     * reply advances it: a first load asks for "1", success makes it 2, and the next load-more
     * asks for "2".
     */
    private int pageNum = 1;
    /**
     * Passed as the sort parameter on every request and never changed here.
     */
    String sort = "1";

    private HomeTJAdapter homeTjAdapter;
    /**
     * first page results
     */
    private ArrayList<ShopInfoBeen> listT = new ArrayList<>();
    /**
     * L load more
     */
    private ArrayList<ShopInfoBeen> listL = new ArrayList<>();

    /**
     * The text goes under "text" and the id under "industry_id". Only "industry_id" is read back
     * in this class.
     */
    public static NearByFicationInfoFragment newInstance(SingleTextBeen been) {
        Bundle args = new Bundle();
        args.putString("text", been.getTextA());
        args.putString("industry_id", been.getTextB());
        NearByFicationInfoFragment fragment = new NearByFicationInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sent with every request. Latitude and longitude default to "0", and the city defaults to an
     * empty string when nothing is saved.
     */
    private String NowAddressLat;
    private String NowAddressLng;
    private String NowAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_fication_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        industry_id = getArguments().getString("industry_id");

        // Read each time the view is built, so a recreated view uses the latest saved location.
        SharedPreferences preferences = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        NowAddressLat = preferences.getString("NowAddressLat", "0");
        NowAddressLng = preferences.getString("NowAddressLng", "0");
        NowAddress = preferences.getString("NowAddressOther", "");

        mNearbyFicationInfoMrl = (MaterialRefreshLayout) view.findViewById(R.id.nearby_fication_info_mrl);
        mNearbyFicationInfoRv = (RecyclerView) view.findViewById(R.id.nearby_fication_info_rv);

        mNearbyFicationInfoRv.setNestedScrollingEnabled(false);

        // A grid with one column, so the rows lay out as a plain vertical list.
        mNearbyFicationInfoRv.setLayoutManager(new WRGridLayoutManager(getActivity(),1));
        // The adapter holds listT, but it is attached to the RecyclerView only when page 1 comes
        // back in onSuccess.
        homeTjAdapter = new HomeTJAdapter(mNearbyFicationInfoRv, listT);

        mNearbyFicationInfoMrl.setLoadMore(true);
        mNearbyFicationInfoMrl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resets to page 1 and empties the visible list before reloading, so the old rows
                // don't stay on screen with the new ones.
                pageNum = 1;
                if (listT.size()!= 0){
                    listT.clear();
                    homeTjAdapter.notifyDataSetChanged();
                }
                LoadInfo(sort,String.valueOf(pageNum));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Emptied so that the batch handed to addMoreDatas holds only the rows of the page
                // being fetched.
                if (listL.size()!= 0){
                    listL.clear();
                }
                LoadInfo(sort,String.valueOf(pageNum));
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + pageNum);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });

        // first load
        pageNum = 1;
        // listT can still hold rows when the view is rebuilt on the same fragment instance, so it
        // is cleared before the first load.
        if (listT.size() != 0){
            listT.clear();
        }
        LoadInfo(sort,String.valueOf(pageNum));

        homeTjAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The row's position indexes the adapter's data, and that item's id is sent to the
                // detail screen as "shop_id".
                String shop_id = homeTjAdapter.getItem(position).getId();
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), ShopDetailInfo.class);
                mIntent.putExtra("shop_id",shop_id);
                startActivity(mIntent);
            }
        });
    }

    private void LoadInfo(String mSort, final String mPageNum) {
        RequestParams entity = new RequestParams(UrlBeen.GetNearbyBusinessUrl);
        entity.addBodyParameter("city", NowAddress);
        entity.addBodyParameter("latitude", NowAddressLat);
        entity.addBodyParameter("longitude", NowAddressLng);
        entity.addBodyParameter("sort", mSort);
        entity.addBodyParameter("page", mPageNum);
        entity.addBodyParameter("industry_id", String.valueOf(industry_id));

        // One millisecond string feeds both the timestamp and the sign values, so it is taken once
        // and used for both.
        String timeS = System.currentTimeMillis() + "";
        String new_time = MD5.times(timeS);
        entity.addBodyParameter("timestamp",new_time);
        entity.addBodyParameter("sign", MD5.GETSING(timeS));
        BrineniaLog.e("---",entity.toString());
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetNearbyBusinessUrl_result", result);
                // Both indicators are stopped here and in onError, because either a refresh or a
                // load-more may have started this request.
                mNearbyFicationInfoMrl.finishRefresh();
                mNearbyFicationInfoMrl.finishRefreshLoadMore();

                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    // The page counter advances on every "200" reply, even when the list is
                    // empty, so the next load-more asks for the following page; any other code
                    // leaves it, so that page is asked for again.
                    pageNum++;
                    JSONArray jsonArray = JSON.parseObject(result).getJSONObject("data").getJSONArray("business");
                    // An empty business array adds nothing and leaves the adapter as it was, but
                    // pageNum has already moved on.
                    if (jsonArray.size() > 0) {
                        for (int i = 0;i < jsonArray.size();i++){
                            String business_id = jsonArray.getJSONObject(i).getString("business_id");
                            String shop_pic = jsonArray.getJSONObject(i).getString("shop_pic");
                            String shop_name = jsonArray.getJSONObject(i).getString("shop_name");
                            String shop_slogan = jsonArray.getJSONObject(i).getString("shop_slogan");
                            String shop_address = jsonArray.getJSONObject(i).getString("shop_address");
                            // The address is cut just before the first city marker. For "Foo市Bar",
                            // a is 3 and the kept text is "Foo".
                            int a = shop_address.indexOf("市");
                            // keep the whole address when it has no city marker
                            String address = a >= 0 ? shop_address.substring(0, a) : shop_address;
                            String hits = jsonArray.getJSONObject(i).getString("hits");
                            String latitude = jsonArray.getJSONObject(i).getString("latitude");
                            String longitude = jsonArray.getJSONObject(i).getString("longitude");
                            String is_hot = jsonArray.getJSONObject(i).getString("is_hot");
                            String is_tuijian = jsonArray.getJSONObject(i).getString("is_tuijian");
                            // This tests the page string this request was sent with, not the
                            // pageNum field, so the branch follows the request even after the
                            // counter has advanced.
                            if (mPageNum.equals("1")){
                                listT.add(new ShopInfoBeen(business_id, shop_pic, shop_name, shop_slogan, address, hits, latitude,longitude,is_hot,is_tuijian));
                            }else {
                                listL.add(new ShopInfoBeen(business_id, shop_pic, shop_name, shop_slogan, address, hits, latitude,longitude,is_hot,is_tuijian));
                            }
                        }

                        // On page 1 the adapter is attached, and it already shows listT. Later
                        // pages append listL to the rows already shown.
                        if (mPageNum.equals("1")) {
                            mNearbyFicationInfoRv.setAdapter(homeTjAdapter);
                        } else {
                            homeTjAdapter.addMoreDatas(listL);
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mNearbyFicationInfoMrl.finishRefresh();
                mNearbyFicationInfoMrl.finishRefreshLoadMore();
                BrineniaLog.e("GetNearbyBusinessUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
