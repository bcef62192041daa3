/*
 * Shows a membership-tier screen as a fragment. It fetches tier prices and per-tier benefit lists
 * from the server, shows the tiers as a scaled card pager with four tab labels, and computes what
 * the user still owes for the selected tier. The tabs, the pager and resetItem share state:
 * choseLevel holds the chosen tier's level_id, data holds tier prices, dataLv1 to dataLv4 hold the
 * benefits, and dataLv is the list the paged benefit grid shows. Tapping open when logged in
 * offers two payment paths: WeChat, which creates an order and hands off to the WeChat app, or
 * card, which lists bound cards and starts a card-pay activity for a result. A confirmed payment
 * from either path shows a success dialog that leads into a red-packet reward flow, and every
 * request carries a timestamp and sign built by the MD5 helpers from the current time.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.helper.loadviewhelper.load.LoadViewHelper;
import com.brinenia.doukebao.Activity.CentralBankCardActivity;
import com.brinenia.doukebao.Activity.IdentityEscalationCardPay;
import com.brinenia.doukebao.Adapter.ChosePayBankAdapter;
import com.brinenia.doukebao.Adapter.MemberRvAdapter;
import com.brinenia.doukebao.Adapter.MemberVPAdapter;
import com.brinenia.doukebao.Auxiliarylayout.HorizontalPageLayoutManager;
import com.brinenia.doukebao.Auxiliarylayout.PagingItemDecoration;
import com.brinenia.doukebao.Auxiliarylayout.PagingScrollHelper;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.Dialog.UpLeveRedPackageADialog;
import com.brinenia.doukebao.Dialog.UpLeveRedPackageDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BankCardBeen;
import com.brinenia.doukebao.been.MemberBeen;
import com.brinenia.doukebao.been.MemberRvBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.utils.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会员
 */

public class Member extends Fragment implements View.OnTouchListener, CustomAdapt, PagingScrollHelper.onPageChangeListener {

    /**
     * Root view inflated only on the first onCreateView and reused afterwards, so it has to be
     * detached from any earlier parent before it is returned again.
     */
    private View view;
    /**
     * User id read from the "checkInfo" preferences key "UID", or an empty string when it is
     * absent. It is re-read in onCreateView and onResume and sent with the requests.
     */
    private String id;
    /**
     * Bundle key under which newInstance stores its content argument.
     */
    private static final String ARG_C = "content";
    /**
     * Pager adapter over the tier list; initBanner replaces it on every successful price load.
     */
    private MemberVPAdapter mBannerAdapter;
    private ViewPager mViewpager;
    /**
     * Container that LoadViewHelper swaps for a loading view while the order status is being
     * polled.
     */
    private FrameLayout mMemberMain;

    /**
     * Indicator images for the benefit grid pages; onPageChange turns one yellow and the other
     * gray.
     */
    private ImageView mChangImgA;
    private ImageView mChangImgB;

    /**
     * Switches mMemberMain between the "订单状态查询中" loading state and its normal content.
     */
    private LoadViewHelper helper;

    /**
     * Stores content in the arguments bundle so the fragment itself is created through the
     * no-argument constructor.
     */
    public static Member newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(ARG_C, content);
        Member fragment = new Member();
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
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_member, null);
        }
        // A reused view can still be attached to the container from an earlier creation. Removing
        // it lets the framework attach it again without an IllegalStateException for a view that
        // already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Colours the status bar of the host activity with R.color.c30 each time the view is
        // created.
        ImmersionBar.with(getActivity()).statusBarColor(R.color.c30).init();
        SharedPreferences right = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = right.getString("UID", "");
        // onTouch returns false, so this listener sees touches without consuming them.
        view.setOnTouchListener(this);

        mViewpager = view.findViewById(R.id.member_vp);
        mCustomMember = view.findViewById(R.id.custom_member);
        mCustomMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab taps pass true, so resetItem also moves the pager. If that changes the page,
                // onPageSelected runs resetItem again with false and updates choseLevel. The tab
                // tap does not set choseLevel by itself.
                resetItem("0", true);

            }
        });
        mCustomMemberView = view.findViewById(R.id.custom_member_view);
        mBronzeMember = view.findViewById(R.id.bronze_member);
        mBronzeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first tab, for tier index 1.
                resetItem("1", true);
            }
        });
        mBronzeMemberView = view.findViewById(R.id.bronze_member_view);
        mSilverMember = view.findViewById(R.id.silver_member);
        mSilverMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first tab, for tier index 2.
                resetItem("2", true);
            }
        });
        mSilverMemberView = view.findViewById(R.id.silver_member_view);
        mGoldMember = view.findViewById(R.id.gold_member);
        mGoldMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first tab, for tier index 3.
                resetItem("3", true);
            }
        });
        mGoldMemberView = view.findViewById(R.id.gold_member_view);
        mChosedMemberName = view.findViewById(R.id.chosed_member_name);

        mChosedMemberTxNum = view.findViewById(R.id.chosed_member_tx_num);
        mMemberNeedPayMoney = view.findViewById(R.id.member_need_pay_money);
        mMemberPayView = view.findViewById(R.id.member_pay_view);
        mMemberRv = view.findViewById(R.id.member_rv);
        // Both requests are asynchronous, and their callbacks arrive later on the main thread. By
        // then the lines below have already created horizontalPageLayoutManager and
        // mMemberRvAdapter, which both success handlers use.
        loadInfo(id);
        laodRvInfo();

        // Receives the benefit grid's page index in onPageChange. The helper is attached to the
        // RecyclerView only later, in laodRvInfo's success handler.
        scrollHelper.setOnPageChangeListener(this);
        // Paging layout manager built with the arguments 2 and 4. It is set on mMemberRv in
        // laodRvInfo.
        horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 4);
        pagingItemDecoration = new PagingItemDecoration(getActivity(), horizontalPageLayoutManager);

        // The adapter is given dataLv. resetItem and laodRvInfo refill that list, and resetItem
        // then calls notifyDataSetChanged.
        mMemberRvAdapter = new MemberRvAdapter(mMemberRv, dataLv);
        mMemberMain = view.findViewById(R.id.member_main);
        helper = new LoadViewHelper(mMemberMain);
        mMemberOpen = view.findViewById(R.id.member_open);
        mMemberOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrineniaLog.e("选择的level", choseLevel);
                // The payment type dialog opens only when isLogin returns true. It receives
                // choseLevel, the level_id of the tier page last selected.
                if (CkeckIsLogin.isLogin(getActivity())) {
                    //1步判断是否登录
                    //2步显示支付方式

                    //3调用所支付方式
                    SHOWDIALOG(choseLevel);
                }

            }
        });
        mChangImgA = view.findViewById(R.id.chang_img_a);
        mChangImgB = view.findViewById(R.id.chang_img_b);
        return view;
    }

    /**
     * 显示支付方式Dialog
     */
    private void SHOWDIALOG(String mLevelId) {
        // Bottom sheet with two payment options. Each option dismisses the sheet before it starts
        // its own request.
        final Dialog dialogc = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.chosepaytype_dialog, null);
        //将布局设置给Dialog
        dialogc.setContentView(view);
        //获取Dialog所在的窗体
        Window dialogWindow = dialogc.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Window attributes are changed after show(). The sheet fills the screen width and wraps
        // its content height.
        dialogc.show();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        // The back image only dismisses the sheet; no request is made.
        ImageView mChoseBackImage = view.findViewById(R.id.chose_back_image);
        mChoseBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogc.dismiss();
            }
        });
        LinearLayout mChoseWx = view.findViewById(R.id.chose_wx);
        LinearLayout mChoseFast = view.findViewById(R.id.chose_fast);
        mChoseWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogc.dismiss();
                // The WeChat path orders the level id passed into this dialog, which is the tier
                // chosen when open was tapped.
                LoadWxInfo(mLevelId);
            }
        });
        mChoseFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择快捷支付
                dialogc.dismiss();
                // loadBankCardList appends to datak. Clearing it first keeps cards from an earlier
                // attempt out of the chooser.
                if (datak.size() > 0) {
                    datak.clear();
                }
                loadBankCardList(id);
            }
        });
    }

    /**
     * Posts user_id with the signature fields and appends one BankCardBeen per bound card to
     * datak. If any cards come back it shows the card chooser; otherwise it calls
     * CkeckIsLogin.showDialogCard. A code other than "200" shows nothing.
     */
    private void loadBankCardList(String id) {
        RequestParams requestParams = new RequestParams(UrlBeen.userBankListlUrl);
        requestParams.addBodyParameter("user_id", id);
        // One millisecond string feeds both MD5 helpers, so timestamp and sign come from the same
        // instant. The same pattern repeats in every request below.
        String timu = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timu));
        requestParams.addBodyParameter("sign", MD5.GETSING(timu));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("acme_add_card", result);
                // The response code is compared as the string "200", so a numeric 200 works
                // through toString as well.
                String code = JSON.parseObject(result).get("code").toString();
                if (code.equals("200")) {
                    JSONArray data = JSON.parseObject(result).getJSONArray("data");
                    BrineniaLog.e("acme_bank_dataA", data.size() + "");
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Icon, background and bank name come from the nested "bank" object.
                            // Card number, mobile, bind_bank_type, mybank_id and type come from
                            // the card entry itself.
                            String icon = data.getJSONObject(i).getJSONObject("bank").get("icon").toString();
                            String bg = data.getJSONObject(i).getJSONObject("bank").get("bg").toString();
                            String mybank_name = data.getJSONObject(i).getJSONObject("bank").get("name").toString();
                            String banknumber = data.getJSONObject(i).getString("bank_card");
                            // The card's mobile is stored in BankCardBeen's status slot. It is
                            // read back later with getStatus and sent as mPhone to the card-pay
                            // activity.
                            String status = data.getJSONObject(i).getString("mobile");
                            String bank_code = data.getJSONObject(i).getString("bind_bank_type");
                            String mybank_id = data.getJSONObject(i).getString("mybank_id");
                            String banktype = data.getJSONObject(i).getString("type");
                            String banktitle;
                            // Type "2" is labelled a credit card and any other type a debit card,
                            // followed by the last four digits. For example, bank_card
                            // "6222000012345678" with type "2" gives name + " 信用卡尾号(5678)".
                            if (banktype.equals("2")) {
                                banktitle = mybank_name + " 信用卡尾号(" + banknumber.substring(banknumber.length() - 4, banknumber.length()) + ")";
                            } else {
                                banktitle = mybank_name + " 储蓄卡尾号(" + banknumber.substring(banknumber.length() - 4, banknumber.length()) + ")";

                            }
                            datak.add(new BankCardBeen(icon, bg, banktitle, banktype, banknumber, status, bank_code, mybank_id));
                        }
                    }
                    // datak was cleared before the request, so an empty data array leads to
                    // showDialogCard instead of an empty chooser.
                    if (datak.size() > 0) {
                        SHOWCHOSDIALOG(datak);
                    } else {
                        CkeckIsLogin.showDialogCard(getActivity(), id);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast is shown only while the fragment is attached, because getActivity
                // returns null after detach.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "银行卡列表获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*显示绑定过得银行卡*/
    private void SHOWCHOSDIALOG(ArrayList<BankCardBeen> datak) {
        // Lists the bound cards. Tapping a card opens IdentityEscalationCardPay for a result with
        // request code 8088, passing mybank_id, uid, choseLevel, card type and phone.
        final ChoseBankCardTypeDialog newDialog = new ChoseBankCardTypeDialog(getActivity(), R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View customView = newDialog.getCustomView();
        ImageView mChoseBankCardBack = customView.findViewById(R.id.chose_bank_card_back);
        mChoseBankCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        TextView mChoseBankCardText = customView.findViewById(R.id.chose_bank_card_text);
        mChoseBankCardText.setText("选择付款银行卡");
        RecyclerView mBankCardChoseRv = customView.findViewById(R.id.bankcard_chose_rv);
        TextView chose_bank_add_text = customView.findViewById(R.id.chose_bank_add_text);

        chose_bank_add_text.setText("添加银行卡");
        LinearLayout add_bank_card = customView.findViewById(R.id.add_bank_card);
        // Opens CentralBankCardActivity to add a card. The chooser stays open and its list is not
        // refreshed here.
        add_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CentralBankCardActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // A grid with one column, so the cards stack as a vertical list.
        mBankCardChoseRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 1));
        final ChosePayBankAdapter bankCardAdapter = new ChosePayBankAdapter(mBankCardChoseRv, datak);
        mBankCardChoseRv.setAdapter(bankCardAdapter);
        bankCardAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {

                BankCardBeen item = (BankCardBeen) bankCardAdapter.getItem(position);
                newDialog.dismiss();
                String mybank_id = item.getMybank_id();
                String banktype = item.getBanktype();
                String phone = item.getStatus();
                Intent intent = new Intent();
                intent.setClass(getActivity(), IdentityEscalationCardPay.class);
                intent.putExtra("mMybank_id", mybank_id);
                intent.putExtra("uid", id);
                // Sends the choseLevel field, not the level id that SHOWDIALOG received, so it
                // reflects the page selected at this moment.
                intent.putExtra("mLevelId", choseLevel);
                intent.putExtra("mBanktype", banktype);
                intent.putExtra("mPhone", phone);
                // The result comes back to onActivityResult, which reacts only when both the
                // request code and the result code are 8088.
                startActivityForResult(intent, 8088);

            }
        });
        newDialog.show();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();
        // Dialog width is the screen width minus 100 px, e.g. 980 px on a 1080 px wide screen.
        p.width = d.getWidth() - 100;

        newDialog.getWindow().setAttributes(p);
    }

    /**
     * 微信支付
     *
     * @param mLevelId
     */

    private void LoadWxInfo(final String mLevelId) {
        // Creates an upgrade order for this level and user. On "200" it reads the signed payment
        // fields and keeps order_sn for later polling. If the check finds WeChat installed it
        // sends the request; on any other code it toasts the server's msg.
        RequestParams requestParams = new RequestParams(UrlBeen.UserUpLevelPayOrderUrl);
        requestParams.addBodyParameter("level_id", mLevelId);
        requestParams.addBodyParameter("user_id", id);
        String timu = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timu));
        requestParams.addBodyParameter("sign", MD5.GETSING(timu));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                BrineniaLog.e("UserUpLevelPayOrderUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    JSONObject data = JSON.parseObject(result).getJSONObject("data");
                    String appid = data.getString("appid");
                    String noncestr = data.getString("noncestr");
                    String pkg = data.getString("package");
                    String timestamp = data.getString("timestamp");
                    String sign = data.getString("sign");
                    String partnerid = data.getString("partnerid");
                    String prepayid = data.getString("prepayid");
                    // Kept in a field so that onResume can query this order once the user returns
                    // from the WeChat app.
                    order_sn = data.getString("order_sn");
                    //接下来调用微信看是否安装
                    if (Share.isWeixinAvilible(getActivity())) {
                        WxPay(appid, partnerid, prepayid, pkg, noncestr, timestamp, sign);
                    } else {
                        Toast.makeText(getActivity(), "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures here are only logged; the user gets no message.
                BrineniaLog.e("UserUpLevelPayOrderUrl_error", ex.toString());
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
     * Registers the app id with the WeChat SDK API and sends a PayReq whose fields are copied
     * unchanged from the server response. ISBackPay then marks that the next onResume should query
     * order_sn.
     */
    private void WxPay(String appid, String partnerid, String prepayid, String pkg, String noncestr, String timestamp, String sign) {
        BrineniaLog.e("acme_wx", "strat:" + appid + "///" + partnerid + "//" + prepayid + "///" + pkg + "//" + noncestr + "//" + timestamp + "//" + sign);
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appid);
        api.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = pkg;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        api.sendReq(request);
        BrineniaLog.e("acme_wx", "end");
        // Set only after sendReq, so returning to this fragment after the hand-off starts the
        // order status query.
        ISBackPay = true;
    }

    /**
     * level_id of the selected tier. It is "0" until initBanner sets it from the first tier, and
     * onPageSelected updates it afterwards.
     */
    private String choseLevel = "0";
    /**
     * Underline views and labels for the four tier tabs. resetItem repaints all of them on every
     * selection.
     */
    private View mCustomMemberView;
    private TextView mBronzeMember;
    private View mBronzeMemberView;
    private TextView mSilverMember;
    private View mSilverMemberView;
    private TextView mGoldMember;
    private View mGoldMemberView;

    private TextView mChosedMemberName;

    private TextView mChosedMemberTxNum;


    private TextView mMemberNeedPayMoney;


    private RecyclerView mMemberRv;

    private TextView mCustomMember;
    private LinearLayout mMemberPayView;
    private TextView mMemberOpen;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Tier price rows from memberPriceUrl in server order. resetItem reads indexes 0 to 3 by tab
     * position.
     */
    ArrayList<MemberBeen> data = new ArrayList<>();
    /**
     * The list the benefit grid adapter shows. resetItem replaces its contents with one of dataLv1
     * to dataLv4.
     */
    ArrayList<MemberRvBeen> dataLv = new ArrayList<>();
    /**
     * Benefits for each tier, filled from equity_list level_1 to level_4 in laodRvInfo.
     */
    ArrayList<MemberRvBeen> dataLv1 = new ArrayList<>();
    ArrayList<MemberRvBeen> dataLv2 = new ArrayList<>();
    ArrayList<MemberRvBeen> dataLv3 = new ArrayList<>();
    ArrayList<MemberRvBeen> dataLv4 = new ArrayList<>();


    /**
     * Pages the benefit grid and reports the current page index to onPageChange.
     */
    PagingScrollHelper scrollHelper = new PagingScrollHelper();
    private HorizontalPageLayoutManager horizontalPageLayoutManager = null;
    private PagingItemDecoration pagingItemDecoration;

    private MemberRvAdapter mMemberRvAdapter;

    /**
     * Selected tier price minus user_price, clamped at 0, shown as the amount to pay.
     */
    double finalMoney = 0;
    private String order_sn;
    /**
     * Set to true once a WeChat request has been sent, and cleared when onResume starts polling.
     */
    private boolean ISBackPay = false;
    /**
     * Bound cards for the chooser, cleared before each fetch.
     */
    private ArrayList<BankCardBeen> datak = new ArrayList<>();

    /**
     * Re-reads the uid and reloads tier prices on every resume. That reload also resets the
     * selection to the first tier through loadInfo. After a WeChat hand-off, it starts polling the
     * order status.
     */
    @Override
    public void onResume() {

        SharedPreferences right = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = right.getString("UID", "");
        BrineniaLog.e("onResume---member-", id + "");
        loadInfo(id);
        //先查
        if (ISBackPay && !order_sn.equals("")) {
            ISBackPay = false;
            // Resets the retry counter so each payment gets a fresh set of handler retries.
            vvc = 1;
            helper.showLoading("订单状态查询中");
            Selectorder(order_sn);
        }
        super.onResume();
    }


    /**
     * Queries the order status with type "app". On "200" it hides loading, shows the success
     * dialog and stops retries. On "400" it retries after 5000 ms. Any other code hides loading,
     * toasts msg and stops. A network error also schedules a retry.
     */
    private void Selectorder(final String out_trade_no) {
        RequestParams requestParams = new RequestParams(UrlBeen.UplevelOrderQueryUrl);
        requestParams.addBodyParameter("out_trade_no", out_trade_no);
        requestParams.addBodyParameter("type", "app");
        requestParams.addBodyParameter("user_id", id);

        String timu = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timu));
        requestParams.addBodyParameter("sign", MD5.GETSING(timu));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


                BrineniaLog.e("acme_UplevelOrderQueryUrl_result", result);
                // Drops the response once the fragment is detached, so no dialog or toast is built
                // without an activity.
                if (getActivity() == null) return;
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    //升级成功
                    helper.showContent();
                    showDialogSuccess(getActivity());
                    // ISHandlerStart shows that polling has gone through the handler. Any queued
                    // RE_SELECT is removed and the flag is reset, so no further query is made.
                    if (ISHandlerStart) {
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart = false;
                    }
                } else if (code.equals("400")) {
                    // "400" means the payment is not settled yet, so the query is repeated after 5
                    // seconds through the handler.
                    mHandler.sendEmptyMessageDelayed(RE_SELECT, 5000);
                } else {
                    helper.showContent();
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    if (ISHandlerStart) {
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart = false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("acme_UplevelOrderQueryUrl_result", ex.toString());
                // A failed request counts as another retry, just like "400".
                mHandler.sendEmptyMessageDelayed(RE_SELECT, 5000);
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
     * Message id for a delayed re-query of order_sn.
     */
    private static final int RE_SELECT = 6099;
    /**
     * Counts handler deliveries, starting at 1. Deliveries with vvc 1 to 5 each query again,
     * giving six queries counting the first. The sixth delivery, with vvc at 6, gives up, about 30
     * seconds after the first query.
     */
    private int vvc = 1;
    /**
     * True once a handler-driven query has run; it tells the stop paths to clear queued messages.
     */
    private boolean ISHandlerStart = false;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While detached, it only removes queued messages and makes no request.
            if (getActivity() != null) {
                //使用等待，看微信服务端会不会来通知，
                if (vvc < 6) {
                    if (msg.what == RE_SELECT) {
                        ISHandlerStart = true;
                        Selectorder(order_sn);
                    }
                    vvc++;
                } else {
                    //释放还原--------
                    mHandler.removeMessages(RE_SELECT);
                    // Gives up quietly by restoring the content; the user gets no message that the
                    // status is still unknown.
                    helper.showContent();
                }
            } else {
                if (ISHandlerStart) {
                    mHandler.removeMessages(RE_SELECT);
                }
            }


        }
    };

    /**
     * The card-pay activity returns result code 8088 with a "code" extra. Only "200" shows the
     * success dialog; other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8088 && resultCode == 8088) {
            String code = data.getStringExtra("code");
            BrineniaLog.e("--------------", "back" + data.getStringExtra("data"));
            if (code.equals("200")) {
                showDialogSuccess(getActivity());
            }
        }
    }

    /**
     * Shows "支付成功" with only the confirm button visible. Confirming dismisses the dialog and
     * fetches the red-packet reward, while touching outside dismisses it without the reward.
     */
    private void showDialogSuccess(Activity activity) {
        final CheckInfoDialog newDialog = new CheckInfoDialog(activity, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View customView = newDialog.getCustomView();
        TextView mCheckInfoTx = customView.findViewById(R.id.check_info_text);
        TextView mCheckInfoN = customView.findViewById(R.id.check_info_n);
        mCheckInfoN.setVisibility(View.GONE);
        TextView mCheckInfoQ = customView.findViewById(R.id.check_info_q);

        mCheckInfoTx.setText("支付成功");
        mCheckInfoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        mCheckInfoQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();

                loadRedPackageInfo(id);
            }
        });
        newDialog.show();
        // Dialog width is the screen width minus 200 px, e.g. 880 px on a 1080 px wide screen.
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();
        p.width = d.getWidth() - 200;

        newDialog.getWindow().setAttributes(p);
    }

    /**
     * Asks the server for the user's upgrade activity. On "200" it reads activity_order and
     * activity_money and shows the red-packet dialog. Other codes and errors show nothing.
     */
    private void loadRedPackageInfo(String id) {
        RequestParams requestParams = new RequestParams(UrlBeen.GetUserUpLevelActivityUrl);
        requestParams.addBodyParameter("user_id", id);
        String timu = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timu));
        requestParams.addBodyParameter("sign", MD5.GETSING(timu));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetUserUpLevelActivityUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    String order = JSON.parseObject(result).getJSONObject("data").getString("activity_order");
                    String money = JSON.parseObject(result).getJSONObject("data").getString("activity_money");
                    //打开该红包
                    showMainDialog(order, money);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetUserUpLevelActivityUrl_error", ex.toString());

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
     * First red-packet dialog. Opening it dismisses it, shows the amount dialog and reports the
     * opening through upLoadOpen with the order. Closing it dismisses it without reporting.
     */
    private void showMainDialog(final String order, final String money) {
        final UpLeveRedPackageADialog dialogc = new UpLeveRedPackageADialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.chosepaytype_dialog, null);
        //将布局设置给Dialog
        dialogc.setContentView(view);
        dialogc.show();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        // 获取对话框当前的参数值 //获得窗体的属性
        WindowManager.LayoutParams lp = dialogc.getWindow().getAttributes();

        // Width is the screen width minus 150 px, and height is the full screen height.
        lp.width = d.getWidth() - 150;
        //设置窗口高度为屏幕高度
        lp.height = d.getHeight();
        //将属性设置给窗体
        dialogc.getWindow().setAttributes(lp);

        View customView = dialogc.getCustomView();
        TextView mUpLevelAOpen = customView.findViewById(R.id.up_level_a_open);
        ImageView mUpLevelAClose = customView.findViewById(R.id.up_level_a_close);
        mUpLevelAOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行升级红包
                dialogc.dismiss();
                // The amount is shown before the server acknowledges the opening. The
                // acknowledgement result is only logged.
                ShowResultDialog(money);
                upLoadOpen(order);
            }
        });
        mUpLevelAClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogc.dismiss();
            }
        });
    }

    /**
     * Posts user_id and order_sn to mark the red packet as opened. The response is only logged,
     * and failures are not retried.
     */
    private void upLoadOpen(String order) {
        RequestParams requestParams = new RequestParams(UrlBeen.UpdateUpLevelActivityStatusUrl);
        requestParams.addBodyParameter("user_id", id);
        requestParams.addBodyParameter("order_sn", order);
        String timu = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timu));
        requestParams.addBodyParameter("sign", MD5.GETSING(timu));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UpdateUpLevelActivityStatusUrl_result", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("UpdateUpLevelActivityStatusUrl_result", ex.toString());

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
     * Shows the money string exactly as received in ai_up_level_getmoney, in a dialog as wide as
     * the screen minus 150 px.
     */
    private void ShowResultDialog(String money) {
        UpLeveRedPackageDialog dialog = new UpLeveRedPackageDialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.chosepaytype_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(view);
        dialog.show();
        View customView = dialog.getCustomView();
        TextView mAiUpLevelGetmoney = customView.findViewById(R.id.ai_up_level_getmoney);
        mAiUpLevelGetmoney.setText(money);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        // 获取对话框当前的参数值 //获得窗体的属性
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.width = d.getWidth() - 150;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * GETs the benefit lists without a user id. On "200" it rebuilds dataLv1 to dataLv4 from
     * level_1 to level_4 and attaches the adapter, paging helper and layout manager. It then fills
     * dataLv with tier 1's list.
     */
    private void laodRvInfo() {
        RequestParams requestParams = new RequestParams(UrlBeen.userEquityUrl);

        String timu = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timu));
        requestParams.addBodyParameter("sign", MD5.GETSING(timu));
        BrineniaLog.e("---", requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("userEquityUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    // Empties the displayed list so only the freshly parsed tier 1 benefits go
                    // back into it.
                    if (dataLv.size() > 0) {

                        dataLv.clear();
                    }
                    JSONObject data = JSON.parseObject(result).getJSONObject("data");
                    JSONObject equity_list = data.getJSONObject("equity_list");
                    //普通
                    dataLv1.clear();
                    dataLv2.clear();
                    dataLv3.clear();
                    dataLv4.clear();
                    JSONArray level_ay = equity_list.getJSONArray("level_1");
                    if (level_ay.size() > 0) {
                        for (int i = 0; i < level_ay.size(); i++) {

                            String name = level_ay.getJSONObject(i).getString("name");
                            String label = level_ay.getJSONObject(i).getString("label");
                            String icon = level_ay.getJSONObject(i).getString("icon");
                            dataLv1.add(new MemberRvBeen(name, label, icon));
                        }
                    }
                    JSONArray level_ay2 = equity_list.getJSONArray("level_2");
                    if (level_ay2.size() > 0) {
                        for (int i = 0; i < level_ay2.size(); i++) {
                            String name = level_ay2.getJSONObject(i).getString("name");
                            String label = level_ay2.getJSONObject(i).getString("label");
                            String icon = level_ay2.getJSONObject(i).getString("icon");
                            dataLv2.add(new MemberRvBeen(name, label, icon));
                        }
                    }

                    JSONArray level_ay3 = equity_list.getJSONArray("level_3");
                    if (level_ay3.size() > 0) {
                        for (int i = 0; i < level_ay3.size(); i++) {
                            String name = level_ay3.getJSONObject(i).getString("name");
                            String label = level_ay3.getJSONObject(i).getString("label");
                            String icon = level_ay3.getJSONObject(i).getString("icon");
                            dataLv3.add(new MemberRvBeen(name, label, icon));
                        }
                    }

                    JSONArray level_ay4 = equity_list.getJSONArray("level_4");
                    if (level_ay4.size() > 0) {
                        for (int i = 0; i < level_ay4.size(); i++) {
                            String name = level_ay4.getJSONObject(i).getString("name");
                            String label = level_ay4.getJSONObject(i).getString("label");
                            String icon = level_ay4.getJSONObject(i).getString("icon");
                            dataLv4.add(new MemberRvBeen(name, label, icon));
                        }
                    }
                    // The grid is attached here, on each successful load, so it gets its adapter
                    // and paging layout only once benefit data exists.
                    mMemberRv.setAdapter(mMemberRvAdapter);

                    scrollHelper.setUpRecycleView(mMemberRv);

                    mMemberRv.setLayoutManager(horizontalPageLayoutManager);

                    scrollHelper.updateLayoutManger();
                    //显示
                    dataLv.addAll(dataLv1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("userEquityUrl_error", ex.toString());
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
     * GETs the tier list for this user and rebuilds data. It copies the user's current level_id
     * and user_price into every row, then rebuilds the pager and selects the first tier.
     */
    private void loadInfo(String id) {
        RequestParams requestParams = new RequestParams(UrlBeen.memberPriceUrl);
        requestParams.addBodyParameter("user_id", id);
        String timu = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timu));
        requestParams.addBodyParameter("sign", MD5.GETSING(timu));
        BrineniaLog.e("---", requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("memberPriceUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    if (data.size() > 0) {

                        data.clear();
                    }
                    // Top-level values shared by all rows, so resetItem can subtract user_price
                    // from any tier's price.
                    String level_id = JSON.parseObject(result).getJSONObject("data").getString("level_id");
                    String user_price = JSON.parseObject(result).getJSONObject("data").getString("user_price");
                    JSONArray level_list = JSON.parseObject(result).getJSONObject("data").getJSONArray("level_list");
                    if (level_list.size() > 0) {
                        for (int i = 0; i < level_list.size(); i++) {
                            String levelid = level_list.getJSONObject(i).getString("level_id");
                            String level_name = level_list.getJSONObject(i).getString("level_name");
                            String price = level_list.getJSONObject(i).getString("price");
                            String oprice = level_list.getJSONObject(i).getString("oprice");
                            String equity_number = level_list.getJSONObject(i).getString("equity_number");
                            String buy_number = level_list.getJSONObject(i).getString("buy_number");
                            data.add(new MemberBeen(levelid, level_name, price, oprice, equity_number, buy_number, level_id, user_price));
                        }
                    }

                    //显示
                    initBanner(data);
                    // Every successful load, including the one from each onResume, resets the tab,
                    // pager and benefit list to tier 0.
                    resetItem("0", true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("memberPriceUrl_error", ex.toString());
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
     * s is the tab index "0" to "3". Every tab is repainted white with a black underline, then the
     * chosen one is highlighted in c37. The method sets the title, benefit count and amount owed,
     * and swaps the benefit list. Any other s leaves every tab plain, empties the list and keeps
     * the previous finalMoney.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void resetItem(String s, boolean isVpClick) {
        mCustomMember.setTextColor(getResources().getColor(R.color.white));
        mBronzeMember.setTextColor(getResources().getColor(R.color.white));
        mSilverMember.setTextColor(getResources().getColor(R.color.white));
        mGoldMember.setTextColor(getResources().getColor(R.color.white));
        mCustomMemberView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mBronzeMemberView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mSilverMemberView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mGoldMemberView.setBackgroundColor(getResources().getColor(R.color.colorBlack));

        // removeAll with the list itself empties it before the chosen tier's benefits are added.
        if (dataLv.size() > 0) {
            dataLv.removeAll(dataLv);
        }
        switch (s) {
            case "0":
                mCustomMember.setTextColor(getResources().getColor(R.color.c37));
                mCustomMemberView.setBackgroundColor(getResources().getColor(R.color.c37));
                mChosedMemberName.setText("普通会员享");
                if (isVpClick) {
                    mViewpager.setCurrentItem(0);
                    dataLv.clear();
                }
                mChosedMemberTxNum.setText(data.get(0).getEquity_number());

                // Example: price "199.00" and user_price "99.00" give 100.0, shown as "¥100.00".
                finalMoney = Double.parseDouble(data.get(0).getPrice()) - Double.parseDouble(data.get(0).getUser_price());

                dataLv.addAll(dataLv1);

                break;
            case "1":
                mBronzeMember.setTextColor(getResources().getColor(R.color.c37));
                mBronzeMemberView.setBackgroundColor(getResources().getColor(R.color.c37));
                mChosedMemberName.setText("青铜会员享");
                if (isVpClick) {
                    mViewpager.setCurrentItem(1);

                    dataLv.clear();
                }
                mChosedMemberTxNum.setText(data.get(1).getEquity_number());
                finalMoney = Double.parseDouble(data.get(1).getPrice()) - Double.parseDouble(data.get(1).getUser_price());

                dataLv.addAll(dataLv2);
                break;
            case "2":
                mSilverMember.setTextColor(getResources().getColor(R.color.c37));
                mSilverMemberView.setBackgroundColor(getResources().getColor(R.color.c37));
                mChosedMemberName.setText("白银会员享");
                if (isVpClick) {
                    mViewpager.setCurrentItem(2);
                    dataLv.clear();

                }
                mChosedMemberTxNum.setText(data.get(2).getEquity_number());
                finalMoney = Double.parseDouble(data.get(2).getPrice()) - Double.parseDouble(data.get(2).getUser_price());

                dataLv.addAll(dataLv3);

                break;
            case "3":
                mGoldMember.setTextColor(getResources().getColor(R.color.c37));
                mGoldMemberView.setBackgroundColor(getResources().getColor(R.color.c37));
                mChosedMemberName.setText("黄金会员享");
                if (isVpClick) {
                    mViewpager.setCurrentItem(3);

                    dataLv.clear();
                }
                mChosedMemberTxNum.setText(data.get(3).getEquity_number());
                finalMoney = Double.parseDouble(data.get(3).getPrice()) - Double.parseDouble(data.get(3).getUser_price());

                dataLv.addAll(dataLv4);
                break;
        }
        // A zero or negative difference, for a tier the user already has or is above, hides the
        // pay view and shows "¥0.00".
        if (finalMoney <= 0) {
            finalMoney = 0;
            mMemberPayView.setVisibility(View.GONE);
        } else {
            mMemberPayView.setVisibility(View.VISIBLE);
        }
        mMemberNeedPayMoney.setText("¥" + String.format("%.2f", finalMoney));
        // Refreshes the grid after dataLv has been refilled for the chosen tier.
        mMemberRvAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new pager adapter on every call. Page margin is 80 px, and clipChildren is false so
     * neighbouring cards remain visible while CardTransformer scales them.
     */
    private void initBanner(ArrayList<MemberBeen> data) {
        mBannerAdapter = new MemberVPAdapter(getActivity(), mViewpager, data);
        mViewpager.setAdapter(mBannerAdapter);
        mViewpager.setPageMargin(80);
        mViewpager.setClipChildren(false);
        // Drawing order is reversed, and each page's scale is set from its offset to the centre.
        mViewpager.setPageTransformer(true, new CardTransformer());
        // Selecting page 0 here does not fire onPageSelected, so choseLevel is set for it here;
        // the initial tier text is set by the resetItem("0", true) call that follows initBanner.
        mViewpager.setCurrentItem(0);
        choseLevel = data.get(0).getLevel_id();
        // setOnPageChangeListener keeps a single listener, so repeated calls to initBanner replace
        // the old one instead of stacking listeners.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reads level_id from the list passed to initBanner, so page i's tier becomes the
                // one that open will pay for.
                choseLevel = data.get(i).getLevel_id();
                // Passing false stops resetItem from calling setCurrentItem back on the pager
                // during a swipe.
                resetItem(i + "", false);


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Scales pager cards from 1.0 up to 1.2 as they near the centre, and nudges side pages inward.
     */
    public class CardTransformer implements ViewPager.PageTransformer {
        private static final float MAX_SCALE = 1.2f;
        private static final float MIN_SCALE = 1.0f;

        @Override
        public void transformPage(View view, float position) {
            // Pages with position between -1 and 1 grow with closeness
            // to the centre. For example, position 0 gives scale 1.2, and ±0.5 gives 1.1. Pages
            // beyond ±1 stay at 1.0.
            if (position >= -1 && position <= 1) {
                // 越靠近中间的页面放大越多
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                view.setScaleX(scaleFactor);
                // A page to the right of centre shifts left by twice its scale in pixels, and a
                // page to the left shifts right. For example, position 0.5 gives scale 1.1 and a
                // translation of -2.2 px. Position 0 keeps its current translation.
                if (position > 0) {

                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {

                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            } else {
                // Only the scale is reset here; any translation set earlier stays on the page.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    /**
     * Design size handed to AutoSize. Because isBaseOnWidth returns true, this size is matched to
     * the screen width.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }


    /**
     * The paging helper reports the benefit grid page. Index 0 turns the first indicator yellow;
     * any other index turns the second one yellow. The adapter is refreshed on every page change.
     */
    @Override
    public void onPageChange(int index) {
        mMemberRvAdapter.notifyDataSetChanged();
        BrineniaLog.e("当前下标", index + "");
        if (index == 0) {
            mChangImgA.setBackgroundResource(R.drawable.yellow_c);
            mChangImgB.setBackgroundResource(R.drawable.gray_c);

        } else {
            mChangImgA.setBackgroundResource(R.drawable.gray_c);
            mChangImgB.setBackgroundResource(R.drawable.yellow_c);
        }
    }
}
