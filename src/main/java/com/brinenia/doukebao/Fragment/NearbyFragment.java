/*
 * Shows a nearby-shops screen with a banner, an expandable grid of industry icons, four sort tabs
 * and a paged shop list with pull-to-refresh and load-more, all filled from one signed request in
 * LoadInfo. onCreateView reads the saved location from the "checkInfo" preferences, wires the
 * listeners and requests page 1. Every tab click, refresh and load-more calls LoadInfo again,
 * using the shared fields sort, i (the next page), city and the two coordinates. Page-1 replies
 * fill listT and the icon lists; later pages pass through listL and are appended. A city picked in
 * MeituanSelectCity sets isBack, and only a reply that holds shops makes that city current.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Activity.MeituanSelectCity;
import com.brinenia.doukebao.Activity.NearbyClassificationActivity;
import com.brinenia.doukebao.Activity.NearbySearchActivity;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Adapter.HomeAlterLocationShopAdapter;
import com.brinenia.doukebao.Adapter.NearByIconAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BannerBeen;
import com.brinenia.doukebao.been.HomeAlterLocationShopBeen;
import com.brinenia.doukebao.been.NearByIconBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.utils.MD5;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NearbyFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, CustomAdapt, OnBannerListener {
    private static final String ARG_C = "content";
    private View view;
    /**
     * True while the icons in dataA are appended to the icon grid; it is toggled by the
     * mNearbyIconMore click handler.
     */
    private boolean isOpen = false;
    private ImageView mNearbyIconMore;
    private TextView mSearchEdt;
    private TextView mNearbyGsd;
    private Banner mNearbyVp;
    private LinearLayout mAllChose;
    private TextView mAllChoseImg;
    private LinearLayout mJlChose;
    private TextView mJlChoseImg;
    private LinearLayout mRqChose;
    private TextView mRqChoseImg;
    private LinearLayout mLasterChose;
    private TextView mLasterChoseImg;
    /**
     * dataA holds the industries after the first ten and is shown only when the grid is expanded;
     * dataB backs nearByIconAdapter and holds the first ten.
     */
    private ArrayList<NearByIconBeen> dataA = new ArrayList<>();
    private ArrayList<NearByIconBeen> dataB = new ArrayList<>();
    private RecyclerView mNearbyIconRv;
    private RecyclerView mNearbyTjRv;
    /**
     * Both default to the string "0" when the preferences hold no location, and they are sent to
     * the server as strings.
     */
    private String NowAddressLat = "0";
    private String NowAddressLng = "0";
    private String NowAddress;
    private NearByIconAdapter nearByIconAdapter;
    /**
     * listT backs homeTjAdapter and is filled from page-1 replies; listL holds only the shops of
     * one later page before they are appended through addMoreDatas.
     */
    private ArrayList<HomeAlterLocationShopBeen> listT = new ArrayList<>();
    private ArrayList<HomeAlterLocationShopBeen> listL = new ArrayList<>();
    private HomeAlterLocationShopAdapter homeTjAdapter;
    private ImmersionBar mImmersionBar;
    private ArrayList<BannerBeen> listB = new ArrayList<>();
    /**
     * Next page number to request; set to 1 by refresh and the tabs, advanced or set to 2 in
     * onSuccess.
     */
    private int i = 1;
    private MaterialRefreshLayout mNearbyRl;
    /**
     * Sort code sent with every request; the four tabs set it to "1" through "4".
     */
    private String sort = "1";
    private String city;
    /**
     * cityBack holds the city from the picker until a reply with shops adopts it; isBack marks the
     * pending request as that city switch.
     */
    private String cityBack;
    private boolean isBack = false;
    /**
     * Raw text of the last successful reply, handed to NearbyClassificationActivity when an icon
     * is clicked.
     */
    private String finalResult;

    /**
     * Builds the fragment with content stored in its arguments under ARG_C.
     */
    public static NearbyFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(ARG_C, content);
        NearbyFragment fragment = new NearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tells AutoSize that this fragment supplies its own sizing through getSizeInDp and
        // isBaseOnWidth.
        AutoSizeConfig.getInstance().setCustomFragment(true);
        // The inflated view is kept in a field and reused if onCreateView runs again, so it must
        // be detached from any earlier parent before it is returned, because a view can have only
        // one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_nearby, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        view.setOnTouchListener(this);
        // The status bar colour is applied to the host activity each time the view is created.
        mImmersionBar = ImmersionBar.with(getActivity());
        mImmersionBar.statusBarColor(R.color.c30);
        mImmersionBar.init();
        //获取当前地位
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        // Coordinates come back as strings, and NowAddress serves both as the city name sent to
        // the server and as the value passed to the city picker.
        NowAddressLat = sharedPreferences.getString("NowAddressLat", "0");
        NowAddressLng = sharedPreferences.getString("NowAddressLng", "0");
        NowAddress = sharedPreferences.getString("NowAddressOther", "");
        city = NowAddress;
        mSearchEdt = (TextView) view.findViewById(R.id.search_edt);
        mNearbyRl = (MaterialRefreshLayout) view.findViewById(R.id.nearby_rl);
        // Enables the load-more gesture, which calls onRefreshLoadMore.
        mNearbyRl.setLoadMore(true);
        mNearbyRl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh starts again at page 1 with the current sort, city and
                // coordinates; listT and the icons are cleared and both adapters notified before
                // the reply arrives.
                i = 1;
                if (listT.size() != 0) {
                    listT.clear();
                }
                if (dataA.size() > 0) {
                    dataA.clear();
                }
                if (dataB.size() > 0) {
                    dataB.clear();
                }
                homeTjAdapter.notifyDataSetChanged();
                nearByIconAdapter.notifyDataSetChanged();
                LoadInfo(sort, i + "", city, NowAddressLat, NowAddressLng);//加载推荐
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more keeps listT and uses the page counter left by the last success; dataA
                // and dataB keep the icons, which are only rebuilt for page 1.
                if (listL.size() != 0) {
                    // Emptying listL first means that, when the reply arrives, addMoreDatas
                    // receives only the shops of this page.
                    listL.clear();
                }
                LoadInfo(sort, i + "", city, NowAddressLat, NowAddressLng);
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + i);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });

        mNearbyIconRv = (RecyclerView) view.findViewById(R.id.nearby_icon_rv);
        // Five icons per row, so the first ten industries fill two rows.
        WRGridLayoutManager layoutIcon = new WRGridLayoutManager(getActivity(), 5);
        mNearbyIconRv.setLayoutManager(layoutIcon);
        // The adapter is attached to the RecyclerView only in onSuccess, when a page-1 reply with
        // sort "1" arrives.
        nearByIconAdapter = new NearByIconAdapter(mNearbyIconRv, dataB);
        mNearbyIconMore = (ImageView) view.findViewById(R.id.nearby_icon_more);
        mNearbyIconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing rotates the arrow and removes each dataA item from the adapter,
                // ignoring any exception. Expanding appends dataA after dataB. With 13 industries,
                // the grid shows 10 when collapsed and 13 when expanded.
                if (isOpen) {
                    mNearbyIconMore.setRotation(90);
                    try {
                        for (int i = 0; i < dataA.size(); i++) {
                            nearByIconAdapter.removeItem(dataA.get(i));
                        }
                    } catch (Exception e) {

                    }
                    isOpen = false;
                } else {
                    mNearbyIconMore.setRotation(-90);
                    nearByIconAdapter.addMoreDatas(dataA);
                    isOpen = true;
                }
            }
        });
        mNearbyGsd = (TextView) view.findViewById(R.id.nearby_gsd);
        mNearbyGsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent selectCity = new Intent();
                selectCity.setClass(getActivity(), MeituanSelectCity.class);
                selectCity.putExtra("NowAddress", NowAddress);
                // Request code 648 is the one onActivityResult matches to read the picked city.
                startActivityForResult(selectCity, 648);
            }
        });
        mNearbyVp = (Banner) view.findViewById(R.id.nearby_vp);
        mSearchEdt.setOnClickListener(this);

        mAllChose = (LinearLayout) view.findViewById(R.id.all_chose);
        mAllChoseImg = (TextView) view.findViewById(R.id.all_chose_img);
        mJlChose = (LinearLayout) view.findViewById(R.id.jl_chose);
        mJlChoseImg = (TextView) view.findViewById(R.id.jl_chose_img);
        mRqChose = (LinearLayout) view.findViewById(R.id.rq_chose);
        mRqChoseImg = (TextView) view.findViewById(R.id.rq_chose_img);
        mLasterChose = (LinearLayout) view.findViewById(R.id.laster_chose);
        mLasterChoseImg = (TextView) view.findViewById(R.id.laster_chose_img);

        mNearbyTjRv = (RecyclerView) view.findViewById(R.id.nearby_tj_rv);
        mNearbyTjRv.setNestedScrollingEnabled(false);
        WRGridLayoutManager layoutT = new WRGridLayoutManager(getActivity(), 1);
        mNearbyTjRv.setLayoutManager(layoutT);
        // Like the icon adapter, this one is attached in onSuccess for a page-1 reply, which also
        // rebinds it after a refresh or a tab change.
        homeTjAdapter = new HomeAlterLocationShopAdapter(mNearbyTjRv, listT);

        mAllChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four tab handlers differ only in the indicator they colour and the sort
                // code. Each one clears the lists, notifies both adapters, resets the page to 1
                // and passes "1" to LoadInfo as the page directly.
                resetChose();
                mAllChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.c24));
                if (listT.size() > 0) {
                    listT.clear();
                }
                if (dataA.size() > 0) {
                    dataA.clear();
                }
                if (dataB.size() > 0) {
                    dataB.clear();
                }
                homeTjAdapter.notifyDataSetChanged();
                nearByIconAdapter.notifyDataSetChanged();
                i = 1;
                sort = "1";
                LoadInfo("1", "1", city, NowAddressLat, NowAddressLng);
            }
        });
        mJlChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetChose();
                mJlChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.c24));
                if (listT.size() > 0) {
                    listT.clear();
                }
                if (dataA.size() > 0) {
                    dataA.clear();
                }
                if (dataB.size() > 0) {
                    dataB.clear();
                }
                homeTjAdapter.notifyDataSetChanged();
                nearByIconAdapter.notifyDataSetChanged();
                i = 1;
                sort = "2";
                LoadInfo("2", "1", city, NowAddressLat, NowAddressLng);
            }
        });
        mRqChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetChose();
                mRqChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.c24));
                if (listT.size() > 0) {
                    listT.clear();
                }
                if (dataA.size() > 0) {
                    dataA.clear();
                }
                if (dataB.size() > 0) {
                    dataB.clear();
                }
                homeTjAdapter.notifyDataSetChanged();
                nearByIconAdapter.notifyDataSetChanged();
                i = 1;
                sort = "3";
                LoadInfo("3", "1", city, NowAddressLat, NowAddressLng);
            }
        });
        mLasterChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetChose();
                mLasterChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.c24));
                if (listT.size() > 0) {
                    listT.clear();
                }
                if (dataA.size() > 0) {
                    dataA.clear();
                }
                if (dataB.size() > 0) {
                    dataB.clear();
                }
                homeTjAdapter.notifyDataSetChanged();
                nearByIconAdapter.notifyDataSetChanged();
                i = 1;
                sort = "4";
                LoadInfo("4", "1", city, NowAddressLat, NowAddressLng);
            }
        });
        // The first load always asks for sort "1", page 1, for the saved city and coordinates.
        i = 1;
        listT.clear();
        dataA.clear();
        dataB.clear();
        LoadInfo("1", "1", city, NowAddressLat, NowAddressLng);

        homeTjAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // Opens ShopDetailInfo with the business_id of the tapped shop in listT.
                String shop_id = ((HomeAlterLocationShopBeen) homeTjAdapter.getItem(position)).getBusiness_id();
                Intent shopDetail = new Intent();
                shopDetail.setClass(getActivity(), ShopDetailInfo.class);
                shopDetail.putExtra("shop_id", shop_id);
                startActivity(shopDetail);
            }
        });
        nearByIconAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The position matches the index in the reply's industry array, because dataB
                // holds the first ten in order and dataA follows. The whole last reply is passed
                // along with it.
                Intent nearbClF = new Intent();
                nearbClF.setClass(getActivity(), NearbyClassificationActivity.class);
                nearbClF.putExtra("tag_name", position + "");
                nearbClF.putExtra("result", finalResult);
                startActivity(nearbClF);
            }
        });
        return view;
    }

    /**
     * Whitens all four tab indicators, so that after the caller colours its own with c24 exactly
     * one tab is highlighted.
     */
    private void resetChose() {
        mAllChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        mJlChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        mRqChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        mLasterChoseImg.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //当view可以响应所有事件时，就不会去后面分发事件了。
        return true;
    }

    /**
     * The parameters are final because the asynchronous callback reads them. The reply is applied
     * against the page and sort it was sent with, not against the current field values.
     */
    private void LoadInfo(final String sort, final String page, String cityName, final String lat, final String lng) {//附近的商家
        RequestParams params = new RequestParams(UrlBeen.NearbyUrl);
        params.addBodyParameter("city", cityName);
        params.addBodyParameter("latitude", lat);
        params.addBodyParameter("longitude", lng);
        params.addBodyParameter("sort", sort);
        params.addBodyParameter("page", page);
        // The timestamp and sign are both derived from the same millisecond string, so each
        // request carries a matching pair.
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("-----", params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("NearbyUrl_result", result);
                finalResult = result;
                // Both refresh indicators are stopped on every success, before the reply code is
                // checked.
                mNearbyRl.finishRefresh();
                mNearbyRl.finishRefreshLoadMore();
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    // The page counter advances on any "200" reply other than a city-switch reply,
                    // even one that holds no shops, so the next load-more asks for the page after
                    // the one just requested; any other code leaves it, so that page is asked for
                    // again.
                    if (!isBack) {
                        i = i + 1;
                    }

                    // Icons are rebuilt only from page-1 replies that are not city switches. Items
                    // 0 to 9 go to dataB and the rest to dataA, so 13 industries give 10 and 3.
                    // Sort "1" attaches the adapter, while other sorts only notify it.
                    JSONArray industry = JSON.parseObject(result).getJSONObject("data").getJSONArray("industry");
                    if (industry.size() > 0 && page.equals("1") && !isBack) {
                        for (int i = 0; i < industry.size(); i++) {
                            String id = industry.getJSONObject(i).getString("industry_id");
                            String name = industry.getJSONObject(i).getString("industry_name");
                            String icon = industry.getJSONObject(i).getString("icon");
                            if (i < 10) {
                                dataB.add(new NearByIconBeen(id, name, icon));
                            } else {
                                dataA.add(new NearByIconBeen(id, name, icon));
                            }
                        }
                        if (sort.equals("1")) {
                            mNearbyIconRv.setAdapter(nearByIconAdapter);
                        } else {
                            nearByIconAdapter.notifyDataSetChanged();
                        }
                    }

                    JSONArray business = JSON.parseObject(result).getJSONObject("data").getJSONArray("business");
                    if (business.size() > 0) {
                        // On a city switch with shops, the picked city and its coordinates become
                        // current, and stale shops in both lists are dropped before the new ones
                        // are added.
                        if (isBack) {
                            mNearbyGsd.setText(cityBack);
                            city = cityBack;
                            NowAddressLat = lat;
                            NowAddressLng = lng;
                            // The reply held page 1 for the new city, so the next load-more must
                            // ask for page 2.
                            i = 2;
                            if (listT.size() > 0) {
                                listT.clear();
                            }
                            if (listL.size() > 0) {
                                listL.clear();
                            }
                            isBack = false;
                        } else {
                            // Otherwise the location label is reset to the current city.
                            mNearbyGsd.setText(city);
                        }
                        for (int i = 0; i < business.size(); i++) {
                            String id = business.getJSONObject(i).getString("business_id");
                            String pic = business.getJSONObject(i).getString("shop_pic");
                            String name = business.getJSONObject(i).getString("shop_name");
                            String slogan = business.getJSONObject(i).getString("shop_slogan");
                            String address = business.getJSONObject(i).getString("shop_address");
                            // Keeps the text before the first 市 character of the address, or the
                            // whole address if that character is absent. So "ab市cd" becomes "ab".
                            int cityEnd = address.indexOf("市");
                            String addressSL = cityEnd >= 0 ? address.substring(0, cityEnd) : address;
                            String hit = business.getJSONObject(i).getString("hits");
                            String Lat = business.getJSONObject(i).getString("latitude");
                            String Lng = business.getJSONObject(i).getString("longitude");
                            String ishot = business.getJSONObject(i).getString("is_hot");
                            String isTj = business.getJSONObject(i).getString("is_tuijian");
                            // Page 1 rebuilds the list through listT and setAdapter; any other
                            // page collects its shops in listL and appends them.
                            if (page.equals("1")) {
                                listT.add(new HomeAlterLocationShopBeen(id, name, pic, addressSL, hit, Lat, Lng, ishot, isTj));
                            } else {
                                listL.add(new HomeAlterLocationShopBeen(id, name, pic, addressSL, hit, Lat, Lng, ishot, isTj));
                            }
                        }
                        if (page.equals("1")) {
                            mNearbyTjRv.setAdapter(homeTjAdapter);
                        } else {
                            homeTjAdapter.addMoreDatas(listL);
                        }
                    } else {
                        // With no shops, the label stays on the current city and a pending switch
                        // is dropped, so city and the coordinates are not changed. The toast
                        // appears only for page 1.
                        mNearbyGsd.setText(city);
                        isBack = false;
                        if (page.equals("1")) {
                            Toast.makeText(x.app(), "所选的地址暂无商家数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    JSONArray banner = JSON.parseObject(result).getJSONObject("data").getJSONArray("banner");
                    if (banner.size() > 0) {
                        // The banner list is rebuilt from each successful reply that holds
                        // banners, so banner clicks index into the images that are shown now.
                        if (listB.size() > 0) {
                            listB.clear();
                        }
                        for (int i = 0; i < banner.size(); i++) {
                            String type = banner.getJSONObject(i).getString("type");
                            String product_id = banner.getJSONObject(i).getString("product_id");
                            String img = banner.getJSONObject(i).getString("img");
                            listB.add(new BannerBeen(type, product_id, img));
                        }
                        initBanner(listB);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the indicators are reset here. Because i is unchanged, the next load-more
                // asks for the same page again.
                mNearbyRl.finishRefresh();
                mNearbyRl.finishRefreshLoadMore();
                BrineniaLog.e("NearbyUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error, so a city switch that fails does not
                // mark later requests as switches.
                isBack = false;
            }
        });
    }

    /**
     * Rebuilds the banner from listB in order: a Glide loader for the URLs, a 3-second autoplay
     * and clicks routed to OnBannerClick. start is called last, after all settings are in place.
     */
    private void initBanner(ArrayList<BannerBeen> listB) {
        //设置banner样式
        mNearbyVp.setBannerStyle(1);

        //设置指示器位置（当banner模式中有指示器时）
        mNearbyVp.setIndicatorGravity(6);


        //设置图片加载器
        mNearbyVp.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The path is cast to String because setImages is given the image URLs as strings.
                Glide.with(context)
                        .load((String) path)
                        .into(imageView);
            }
        });

        //设置图片网址或地址的集合
        List<String> journey = new ArrayList<>();
        for (int i = 0; i < listB.size(); i++) {
            journey.add(listB.get(i).getImg());
        }
        mNearbyVp.setImages(journey);
        //设置轮播间隔时间
        mNearbyVp.setDelayTime(3000);

        //设置是否为自动轮播
        mNearbyVp.isAutoPlay(true);

        //设置点击事件
        mNearbyVp.setOnBannerListener(this);
        //banner设置方法全部调用完毕时最后调用
        mNearbyVp.start();
    }


    /**
     * The position indexes listB, which holds the banners currently shown. Only type "1" opens
     * ShopDetailInfo, using product_id as the shop id, and other types do nothing.
     */
    @Override
    public void OnBannerClick(int position) {
        String type = listB.get(position).getType();
        String product_id = listB.get(position).getProduct_id();
        if (type.equals("1")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShopDetailInfo.class);
            intent.putExtra("shop_id", product_id);
            startActivity(intent);
        }
    }

    /**
     * Only search_edt is registered with this listener, and a click on it opens
     * NearbySearchActivity.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.search_edt:
                intent.setClass(getActivity(), NearbySearchActivity.class);
                break;

        }
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        BrineniaLog.e("brinenia_Nearby", "onResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the city picker's reply, which comes with result code 8088 and request code 648.
        // isBack is set before LoadInfo so that onSuccess treats the reply as a city switch, and
        // the current city and coordinates stay unchanged until that reply holds shops.
        if (resultCode == 8088) {
            switch (requestCode) {
                case 648://城市
                    cityBack = data.getStringExtra("city");
                    String cityBackLng = data.getStringExtra("longitude");
                    String cityBackLat = data.getStringExtra("latitude");
                    isBack = true;
                    BrineniaLog.e("brinenia_nearbyFragment", "//city:" + cityBack);
                    LoadInfo(sort, "1", cityBack, cityBackLat, cityBackLng);//加载推荐
                    break;
            }
        }
    }

    /**
     * Together with isBaseOnWidth returning false, this makes AutoSize scale the fragment by
     * screen height.
     */
    @Override
    public float getSizeInDp() {
        return 1334;//设计图的高度
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
