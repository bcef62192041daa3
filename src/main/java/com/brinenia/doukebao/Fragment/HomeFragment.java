/*
 * Home screen fragment: it inflates one root layout once, binds the header, banner, notice ticker,
 * latest-order row and shortcut tiles, and wires their click handlers, most of which either show a
 * coming-soon toast or do nothing. Identity values are read in onCreateView from the checkInfo
 * SharedPreferences and the host activity's intent before initView runs. getJSONINFO turns a
 * home-data JSON response into the order row and the vertical notice ticker, using two lists
 * filled side by side so that a shown title's index also finds its link and thumbnail. initBanner
 * hands image URLs from the data list to the Banner, and OnBannerClick maps a clicked position
 * back to that same list. onOffsetChanged fades and swaps the toolbars as the AppBarLayout
 * collapses.
 */
package com.brinenia.doukebao.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.gyf.barlibrary.ImmersionBar;
import com.brinenia.doukebao.Activity.WebShareViewActivity;
import com.brinenia.doukebao.Auxiliarylayout.MarqueeTextView;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ActivityBeen;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.utils.MD5;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页界面
 */
public class HomeFragment extends Fragment implements View.OnTouchListener, AppBarLayout.OnOffsetChangedListener, OnBannerListener {

    /**
     * Root view kept across onCreateView calls so the layout is inflated only once per fragment
     * instance.
     */
    private View view;

    //onResume 次数
    private int i = 0;
    // 用户类型
    private String utype;
    //用户编码
    private String id;
    // IMEI号码
    private String imei;
    // 用户昵称
    private String nick_name;


    //轮播图
    private Banner mHomeVp;
    //刷新
    private MaterialRefreshLayout mHomeRefresh;
    //消息
    private TextView mMsgTip;

    //公告数据
    private JSONArray gg;
    /**
     * Ticker that cycles the notice titles held in VText.
     */
    private VerticalTextview mHomeVerticalTextview;

    private LinearLayout mHomeMsg;
    private FrameLayout mHomeMsgItem;
    private TextView mHomeMore;
    private TextView mHomeTime;
    private TextView mHomeMoney;
    private TextView mHomePayType;
    private TextView mHomeStuta;
    private LinearLayout mHomeLvItem;
    private LinearLayout mRecharge_Yk;
    private LinearLayout mCreditCardRepayment;
    private LinearLayout mCreditCardCentral;
    private LinearLayout mHomePayMoney;
    private LinearLayout mHomeReceivables;
    private ImageView mSmallFk;
    private ImageView mSmallGetmoney;
    private ImageView mSmall020;
    private LinearLayout mCashierItem;

    private AppBarLayout abl_bar;


    /**
     * 标题部分蒙层
     */
    private View include_toolbar_small;
    private View include_toolbar_search;

    private View v_toolbar_search_mask;
    /**
     * Primary colour whose red, green and blue parts are reused with varying alpha for every mask
     * in onOffsetChanged.
     */
    private int mMaskColor;
    private View v_title_big_mask;
    private View v_toolbar_small_mask;

    /**
     * 沉浸式状态栏
     */
    private ImmersionBar mImmersionBar;

    /**
     * 参数key
     */
    private static final String ARG_C = "content";

    // Fragment主界面轮播
    private ArrayList<ActivityBeen> data = new ArrayList<>();


    //单独的纯文本VerticalText
    private ArrayList<String> VText = new ArrayList<>();
    //公告条目（标题、链接、缩略图）
    private ArrayList<SingleTextBeen> VTListext = new ArrayList<>();


    /**
     * 创建实例
     *
     * @param c 传入的内容参数
     * @return 新的HomeFragment
     */
    public static HomeFragment newInstance(String c) {
        // The content string is stored in the arguments bundle under ARG_C, so it is carried along
        // when the framework recreates the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_C, c);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view is reused, so bound widgets and their listeners carry
        // over and initView only rebinds them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, null);
        }
        // A reused view can still be attached to the previous container; detaching it first avoids
        // the framework error about a child that already has a parent when it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        //沉浸式
        mImmersionBar = ImmersionBar.with(getActivity());
        // The status bar colour is only applied by the init call that follows, so it must be set
        // before init.
        mImmersionBar.statusBarColor(R.color.colorGray);
        mImmersionBar.init();
        // Root touches go to onTouch, which consumes them.
        view.setOnTouchListener(this);
        BrineniaLog.i("insoontopackage_log", "HomeFragment");
        // 从SharedPreferences读取用户类型、IMEI、昵称等身份信息
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        // Each missing key yields an empty string rather than null.
        utype = sharedPreferences.getString("utype", "");
        imei = sharedPreferences.getString("IMEI", "");
        nick_name = sharedPreferences.getString("nick_name", "");
        // The user id comes from the host activity's intent and is null when that extra is absent;
        // later it is appended to notice URLs and passed on to other screens.
        id = getActivity().getIntent().getStringExtra("id");
        initView();

        return view;

    }


    // 初始化控件
    private void initView() {


        mHomeMsgItem = (FrameLayout) view.findViewById(R.id.home_msg_item);
        mMsgTip = (TextView) view.findViewById(R.id.msg_tip);
        mHomeVerticalTextview = (VerticalTextview) view.findViewById(R.id.home_vertical_textview);
        abl_bar = (AppBarLayout) view.findViewById(R.id.abl_bar);
        // Registering here is what makes onOffsetChanged run on every collapse or expand step.
        abl_bar.addOnOffsetChangedListener(this);
        include_toolbar_search = view.findViewById(R.id.include_toolbar_search);
        include_toolbar_small = view.findViewById(R.id.include_toolbar_small);

        v_toolbar_search_mask = view.findViewById(R.id.v_toolbar_search_mask);
        v_title_big_mask = view.findViewById(R.id.v_title_big_mask);
        v_toolbar_small_mask = view.findViewById(R.id.v_toolbar_small_mask);
        mMaskColor = getResources().getColor(R.color.colorPrimary);

        mSmallFk = (ImageView) view.findViewById(R.id.small_fk);
        mSmall020 = (ImageView) view.findViewById(R.id.small_020);
        mSmallGetmoney = (ImageView) view.findViewById(R.id.small_getmoney);
        // 自动播放文字部分
        MarqueeTextView mAutoScrText = (MarqueeTextView) view.findViewById(R.id.auto_scr_text_home);

        // Fixed promotion text; nothing in this class replaces it.
        String text = "拓客排行：拓展1-10个铜牌推客奖励30/人， 1-10个银牌推客奖励300/人；拓展10-25个铜 牌推客奖励50/人，10-25个银牌推客奖励500/人； 拓展25-50个铜牌推客奖励60/人，25-50个银牌 推客奖励600/人；拓展>50个铜牌推客奖励70/人， >50个银牌推客奖励700/人；";
        mAutoScrText.setText(text);
        // Keeping the text on one horizontally scrolling line lets the marquee move it sideways
        // instead of wrapping it.
        mAutoScrText.setHorizontallyScrolling(true);
        // Tapping the marquee hands the activity and user id to the real-name and bank-card check.
        mAutoScrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检查实名与银行卡信息
                CkeckNameBankCardHasUtil.ishaveName(getActivity(), id);

            }
        });
        // 轮播图
        mHomeVp = (Banner) view.findViewById(R.id.home_vp);

        // 刷新
        mHomeRefresh = (MaterialRefreshLayout) view.findViewById(R.id.home_refresh);
        mHomeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The screen loads nothing from the server, so a refresh only ends the animation;
                // the banner list stays as it is.
                materialRefreshLayout.finishRefresh();


            }


        });

        // 订单部分
        // 通知栏消息
        mHomeMsg = (LinearLayout) view.findViewById(R.id.home_msg);
        mHomeMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Tapping the message area hides the unread tip; nothing in this class shows it again.
        mHomeMsgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMsgTip.setVisibility(View.GONE);

            }
        });
        // 更多（查看更多交易）
        mHomeMore = (TextView) view.findViewById(R.id.home_more);
        // 订单相关
        mHomeTime = (TextView) view.findViewById(R.id.home_time); // 时间
        mHomeMoney = (TextView) view.findViewById(R.id.home_money); // 金额
        mHomePayType = (TextView) view.findViewById(R.id.home_pay_type); // 交易来源类型
        mHomeStuta = (TextView) view.findViewById(R.id.home_stuta); // 交易状态
        mHomeLvItem = (LinearLayout) view.findViewById(R.id.home_lv_item); // 交易


        // 基本功能
        //充话费
        mRecharge_Yk = (LinearLayout) view.findViewById(R.id.recharge_yk);
        mRecharge_Yk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //信用卡还款
        mCreditCardRepayment = (LinearLayout) view.findViewById(R.id.credit_card_repayment);
        mCreditCardRepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder tile: it only shows a toast.
                Toast.makeText(getActivity(), "功能升级中,敬请期待", Toast.LENGTH_SHORT).show();

            }
        });

        //信用卡中心
        mCreditCardCentral = (LinearLayout) view.findViewById(R.id.credit_card_central);
        mCreditCardCentral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //付款码付款
        mHomePayMoney = (LinearLayout) view.findViewById(R.id.home_paymoney);
        mHomePayMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "功能正在内测,敬请期待", Toast.LENGTH_SHORT).show();

            }
        });
        mSmallFk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "功能正在内测,敬请期待", Toast.LENGTH_SHORT).show();

            }
        });
        //二维码收款
        mHomeReceivables = (LinearLayout) view.findViewById(R.id.home_receivables);
        mHomeReceivables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mSmallGetmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        //立即查看
        mHomeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //二维码
        ImageView qrcodeSao = (ImageView) view.findViewById(R.id.qrcode_sao);

        mCashierItem = (LinearLayout) view.findViewById(R.id.cashier_item);
        mCashierItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        mSmall020.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    //解析首页数据：公告与最新订单
    private void getJSONINFO(String dataJson) {
        // Only a response whose code string equals 6501 is applied; any other code leaves every
        // widget unchanged.
        String code = JSON.parseObject(dataJson).getString("code");
        if (code.equals("6501")) {

            // 订单信息
            String isopen = JSON.parseObject(dataJson).getJSONObject("data").getString("isopen");
            // A missing isopen value is turned into an empty string.
            String isopenType = isopen == null ? "" : isopen;

            // With no order object the latest-order row is hidden instead of filled.
            JSONObject order = JSON.parseObject(dataJson).getJSONObject("data").getJSONObject("order");
            if (order != null) {
                BrineniaLog.e("brinenia_homeFragment", "order不为空");
                // 获取最新的订单
                String payMoney = JSON.parseObject(dataJson).getJSONObject("data").getJSONObject("order").getString("pay_money");
                String jyStatus = JSON.parseObject(dataJson).getJSONObject("data").getJSONObject("order").getString("jy_status");
                String time = JSON.parseObject(dataJson).getJSONObject("data").getJSONObject("order").getString("t");
                String payType = JSON.parseObject(dataJson).getJSONObject("data").getJSONObject("order").getString("goods_name");
                mHomeTime.setText(MD5.timesN(time));
                mHomeMoney.setText(payMoney);
                mHomePayType.setText(payType);
                // Status codes map as 1 success, 2 unpaid, 3 failed, 4 processing; although
                // default is written first, it only runs for a value matching none of the cases,
                // for example 5, which shows closed.
                switch (jyStatus){
                    default:

                        mHomeStuta.setText("已关闭");
                        break;
                    case "1":
                        mHomeStuta.setText("交易成功");

                        break;
                    case "2":
                        mHomeStuta.setText("未支付");
                        break;
                    case "3":
                        mHomeStuta.setText("交易失败");
                        break;
                    case "4":
                        mHomeStuta.setText("处理中");
                        break;
                }


            } else {
                BrineniaLog.e("brinenia_homeFragment", "order为空");
                // Once hidden, the row stays hidden here even if a later response carries an
                // order.
                mHomeLvItem.setVisibility(View.GONE);
            }

            // If the gg array is absent, gg is null and the size call throws; this catch logs it
            // and the ticker keeps its previous titles.
            try {
                gg = JSON.parseObject(dataJson).getJSONObject("data").getJSONArray("gg");

                // An empty notice array leaves the current ticker running with its old titles.
                if (gg.size() > 0) {
                    //更新数据
                    if (VText.size() > 0) {
                        VText.clear();
                        mHomeVerticalTextview.stopAutoScroll();
                        mHomeVerticalTextview.removeAllViews();
                    }
                    if (VTListext.size() > 0) {
                        VTListext.clear();
                    }
                    // VText and VTListext are filled in the same loop, so index n in the ticker
                    // always refers to entry n in VTListext.
                    for (int i = 0; i < gg.size(); i++) {
                        String textA = gg.getJSONObject(i).getString("title");
                        String textB = gg.getJSONObject(i).getString("tourl");
                        String thumb = gg.getJSONObject(i).getString("thumb");

                        VText.add(textA);
                        VTListext.add(new SingleTextBeen(textA, textB, thumb));

                    }
                    try {
                        // The text list and display settings are applied before startAutoScroll,
                        // which begins cycling through them.
                        mHomeVerticalTextview.setTextList(VText);
                        // Arguments are text size 12, padding 5 and the resolved text colour.
                        mHomeVerticalTextview.setText(12, 5, getResources().getColor(R.color.colorWtitegrayc));
                        // Each title is held for 4000 and the switch animation runs for 300 before
                        // the next title appears.
                        mHomeVerticalTextview.setTextStillTime(4000);
                        mHomeVerticalTextview.setAnimTime(300);
                        // 开启翻滚
                        mHomeVerticalTextview.startAutoScroll();
                        BrineniaLog.e("brinenia_VText_size", VText.size() + "");
                        // The clicked position is used as an index into VTListext to recover the
                        // link and thumbnail behind the shown title.
                        mHomeVerticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {//设置Item的点击事件
                            @Override
                            public void onItemClick(int position) {
                                String textB = VTListext.get(position).getTextB();
                                String textA = VTListext.get(position).getTextA();
                                String thumb = VTListext.get(position).getThumb();
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebShareViewActivity.class);
                                // The user id is appended as a query parameter, for example a link
                                // of a?x=1 with id 7 becomes a?x=1&uid=7.
                                intent.putExtra("url", textB + "&uid=" + id);
                                intent.putExtra("title", textA);
                                intent.putExtra("id", id);
                                // Share URL and both tip texts are sent empty; only the image URL
                                // carries the notice thumbnail.
                                intent.putExtra("shreUrl", "");
                                intent.putExtra("tipBigText", "");
                                intent.putExtra("tipSmallText", "");
                                intent.putExtra("imageUrl", thumb);
                                startActivity(intent);

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        BrineniaLog.e("brinenia_mVerticalTextview_error", e.toString());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                BrineniaLog.e("brinenia_brinenia_home_indexUrl_gg", e.toString());


            }


        }
    }


    /**
     * Returning true marks every touch that reaches the root view as handled, so it stops there
     * and is not passed to views behind the fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


    /**
     * Thin wrapper that passes the list straight to initBanner.
     */
    private void STARTSRCLL(ArrayList<ActivityBeen> data) {

        initBanner(data);
    }

    /**
     * 初始化轮播
     */
    private void initBanner(ArrayList<ActivityBeen> data) {
        // 设置样式

        mHomeVp.setBannerStyle(1);

        // 设置指示点位置

        mHomeVp.setIndicatorGravity(6);

        // 设置图片加载器

        mHomeVp.setImageLoader(new ImageLoader() {
            // Banner paths are the logo URL strings collected below, so the cast to String holds
            // for them and Glide loads each into its page.
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                String url = (String) path;
                Glide.with(context).load(url).into(imageView);
            }
        });

        // 设置图片集合

        List<String> urls = new ArrayList<>();
        // URLs are added in list order, so banner page n shows the logo of entry n.
        for (int i = 0; i < data.size(); i++) {

            urls.add(data.get(i).getLogo());
        }
        // Style 1 and indicator gravity 6 above are Banner library constants passed as raw
        // numbers.
        mHomeVp.setImages(urls);

        // 设置时间间隔

        mHomeVp.setDelayTime(3000);

        // 设置自动播放

        mHomeVp.isAutoPlay(true);


        // Registering this fragment routes page taps to OnBannerClick.
        mHomeVp.setOnBannerListener(this);

        // 开始轮播

        mHomeVp.start();

    }

    /**
     * The position indexes the field data, the same list whose logos filled the banner when that
     * field was passed to initBanner; only state 1 opens a page and every other state is ignored.
     */
    @Override
    public void OnBannerClick(int position) {
        // 点击事件
        String state = data.get(position).getState();
        final String url = data.get(position).getUrl();
        final String url_name = data.get(position).getUrl_name();
        BrineniaLog.e("brinenia_onclick", state);
        if (state.equals("1")) {
            Intent intent = new Intent();
            // The target activity is named by a class-name string, so it is resolved only when the
            // intent is started.
            intent.setClassName(getActivity(), "com.brinenia.insoontopackage.Activity.WebViewCJActivity");
            intent.putExtra("url", url);
            intent.putExtra("id", id);
            intent.putExtra("name", url_name);

            startActivity(intent);
        }


    }

    /**
     * Worked example with a total range of 400: an offset of -100 gives a title mask alpha of 100,
     * a search mask alpha of 200, and 100 is at most 200 so the search toolbar shows; an offset of
     * -250 gives a title alpha of 250, the small toolbar shows, and its mask alpha is (300-250)*2
     * = 100.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 位移距离

        int verticalOffsetValue = Math.abs(verticalOffset);

        int appbarTotalScrollRange = appBarLayout.getTotalScrollRange();

        // The raw offset is used as alpha, clamped to 255 so larger offsets stay fully opaque.
        int mMaskColorBlue = Color.argb(Math.min(verticalOffsetValue, 255), Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
        int verticalOffsetAlpha = verticalOffsetValue * 2;
        int mMaskColorAplha = Color.argb(Math.min(verticalOffsetAlpha, 255), Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
        // This value falls as the bar collapses, so the small toolbar mask grows more transparent
        // with further scrolling; it is clamped at 0 so alpha never goes negative.
        int verticalOffsetWhite = 300 - verticalOffsetValue;
        if (verticalOffsetWhite < 0) {
            verticalOffsetWhite = 0;
        }
        // The doubled value is clamped to 255 before it is used as alpha.
        int mMaskColorWhite = Color.argb(Math.min(verticalOffsetWhite * 2, 255), Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));

        // The halfway point of the scroll range decides which toolbar is visible; exactly half
        // still counts as the first half.
        if (verticalOffsetValue <= appbarTotalScrollRange / 2) {// 不超过位移范围的一半

            include_toolbar_search.setVisibility(View.VISIBLE);
            include_toolbar_small.setVisibility(View.GONE);

            // toolbar透明，依次向下滑动，变颜色（滑动百分比透明度 0-1透明，1-不透明）
            v_toolbar_search_mask.setBackgroundColor(mMaskColorAplha);
        } else {
            include_toolbar_search.setVisibility(View.GONE);
            include_toolbar_small.setVisibility(View.VISIBLE);

            v_toolbar_small_mask.setBackgroundColor(mMaskColorWhite);
        }

        // The large title mask is updated on every offset change, whichever toolbar is showing.
        v_title_big_mask.setBackgroundColor(mMaskColorBlue);

    }

    /**
     * Releasing the ImmersionBar here pairs with the init done in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁沉浸式
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BrineniaLog.e("brinenia_Home", "onResume");
        // Counts how many times the fragment has resumed.
        i = i + 1;

    }

}
