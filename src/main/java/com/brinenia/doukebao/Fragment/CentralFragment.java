/*
 * Shows the signed-in user's account centre: profile, member level, real-name status, earnings and
 * links to related screens. The user id comes from the "checkInfo" SharedPreferences under "UID".
 * When that id is non-empty, six POST requests run together on the first view creation, on each
 * later resume and on pull-to-refresh. Their callbacks fill the text views, cache profile and
 * profit fields, and write flags back to the same preferences for other screens to read. Click
 * handlers pass the cached fields as Intent extras, so a screen opened before the responses arrive
 * gets null or default values.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.gyf.barlibrary.ImmersionBar;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.Activity.ActivityCenter;
import com.brinenia.doukebao.Activity.BillManager;
import com.brinenia.doukebao.Activity.CentralBankCardActivity;
import com.brinenia.doukebao.Activity.CentralMineDistributionLVActivity;
import com.brinenia.doukebao.Activity.CentralPersonalinformationActivity;
import com.brinenia.doukebao.Activity.IdentityEscalation;
import com.brinenia.doukebao.Activity.IdentityInformation;
import com.brinenia.doukebao.Activity.MineProfit;
import com.brinenia.doukebao.Activity.ShareAlter;
import com.brinenia.doukebao.Activity.WebViewActivity;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import www.linwg.org.lib.LCardView;

/**
 * Scales its layout through AutoSize's CustomAdapt, and as its own touch listener consumes every
 * touch on its root view.
 */
public class CentralFragment extends Fragment implements View.OnTouchListener, CustomAdapt {

    /**
     * Labels filled by the network callbacks, or reset to guest values in onResume when no user id
     * is stored.
     */
    private TextView mCentralMemberType, mTodayMoney, mYesterdayMoney,
            mAllMoney, mStatisticMoney, mSmStuta, mPeopleName;
    private MaterialRefreshLayout mCentralRefresh;
    private ImageView mPeopleIcon;
    private LinearLayout mMoneyView, mMineShare, mMineDistribution,
            mBankCard, mSjTj, mCentralKf, mSmStutaLay, mCentralHd;
    private FrameLayout mCentral_main;
    private View view;
    /**
     * Cached values from the last successful member-info and profit responses, later sent as
     * Intent extras. They stay null until those responses arrive, except head_img and dataUrl,
     * which start as empty strings. status starts as "66", which is then replaced by the server
     * value or by "888".
     */
    private String id, nick_name, phone, head_img = "", level, tk_pid, tk_pid_mobile, tg_code
            , sum_profit, sum_profit_decimal, settlement, settled, status = "66", dataUrl = "",
            frozen_money;

    /**
     * Counts onResume calls so the first resume skips reloading, because onViewCreated already
     * started that load.
     */
    int i = 1;
    /**
     * Argument key under which newInstance stores the content string.
     */
    private static final String ARG_C = "content";

    /**
     * Puts the content string into the arguments Bundle, which the framework keeps across fragment
     * re-creation.
     */
    public static CentralFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(ARG_C, content);
        CentralFragment fragment = new CentralFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Tells AutoSize to adapt fragments that implement CustomAdapt, so getSizeInDp and
        // isBaseOnWidth below take effect.
        AutoSizeConfig.getInstance().setCustomFragment(true);
        // Keeps the inflated view across calls, so when the fragment's view is re-created the same
        // widgets and their text are reused.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_central, null);
        }
        // A reused view may still be attached to its old container, and a view can have only one
        // parent. Adding it again without removing it would throw an IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Sets the status bar colour each time the view is created, since other screens may have
        // changed it.
        ImmersionBar.with(getActivity())
                .statusBarColor(R.color.c30)
                .init();
        // onTouch returns true, so touches on empty parts of the root are consumed and do not
        // reach views underneath.
        view.setOnTouchListener(this);
        // The id is read before the listeners are built, because they and onViewCreated use this
        // field.
        SharedPreferences pref = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = pref.getString("UID", "");
        mCentralMemberType = view.findViewById(R.id.central_member_type);
        mMoneyView = view.findViewById(R.id.money_view);
        // Card wrapper around the earnings area; clicks are handled on mMoneyView instead.
        final LCardView mCardView = (LCardView) view.findViewById(R.id.money_view_k);

        mTodayMoney = view.findViewById(R.id.today_money);
        mYesterdayMoney = view.findViewById(R.id.yesterday_money);
        mAllMoney = view.findViewById(R.id.all_money);
        mAllMoney.setTextSize(20);
        // Most handlers below follow one pattern: they start the target activity only when
        // CkeckIsLogin.isLogin returns true, and always pass the current id.
        mCentralMemberType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), IdentityEscalation.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });

        mCentralRefresh = view.findViewById(R.id.central_refresh);
        // A refresh reruns all six loads, but only GETMemberInfo's callbacks stop the spinner. If
        // no id is stored, no request starts, so the spinner is stopped here at once.
        mCentralRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (!TextUtils.isEmpty(id)) {
                    GETMemberInfo();
                    GETYTInfo();
                    GETSMInfo();
                    GETPicSMInfo();
                    GETScSMInfo();
                    LoadKFInfo();
                } else {
                    mCentralRefresh.finishRefresh();
                }
            }
        });
        mSmStutaLay = view.findViewById(R.id.sm_stuta_lay);
        mSmStuta = view.findViewById(R.id.sm_stuta);
        mSmStutaLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), IdentityInformation.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
        mCentral_main = view.findViewById(R.id.central_main);
        // Passes the profile fields cached by fastJsonToLoadMemberInfo; they are null if that
        // response has not succeeded yet.
        mCentral_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CentralPersonalinformationActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("phone", phone);
                    intent.putExtra("image_url", head_img);
                    intent.putExtra("nick_name", nick_name);
                    intent.putExtra("tk_pid", tk_pid);
                    intent.putExtra("tk_pid_mobile", tk_pid_mobile);
                    intent.putExtra("tg_code", tg_code);
                    startActivity(intent);
                }
            }
        });

        mMineShare = view.findViewById(R.id.mine_share);
        mMineShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShareAlter.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
        mMineDistribution = view.findViewById(R.id.mine_distribution);
        mMineDistribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CentralMineDistributionLVActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
        // Passes the profit figures cached by GETYTInfo, which are null until a code-200 profit
        // response has been parsed.
        mMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MineProfit.class);
                    intent.putExtra("id", id);
                    intent.putExtra("sum_profit", sum_profit);
                    intent.putExtra("settlement", settlement);
                    intent.putExtra("settled", settled);
                    intent.putExtra("frozen_money", frozen_money);
                    startActivity(intent);
                }
            }
        });
        mBankCard = view.findViewById(R.id.bank_card);
        mBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    // The bank-card screen needs both a login and a true result from ishaveName
                    // for this id.
                    if (CkeckNameBankCardHasUtil.ishaveName(getActivity(), id)) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CentralBankCardActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
            }
        });
        mSjTj = view.findViewById(R.id.sj_tj);
        mSjTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    // tool.isNotFastClick filters out rapid repeat taps, so a double tap opens
                    // BillManager only once.
                    if (tool.isNotFastClick()) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BillManager.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
            }
        });
        mCentralKf = view.findViewById(R.id.central_kf);
        mCentralKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    // dataUrl is filled by LoadKFInfo; until that succeeds, the web view gets an
                    // empty string.
                    intent.putExtra("url", dataUrl);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
        mStatisticMoney = view.findViewById(R.id.statistic_money);
        mStatisticMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only runs the login check; its boolean result is ignored and no screen is
                // opened.
                CkeckIsLogin.isLogin(getActivity());
            }
        });
        mCentralHd = view.findViewById(R.id.central_hd);
        // Unlike the other entries, the activity centre opens without a login check.
        mCentralHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityCenter.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Fetches the customer-service page URL. The request sends no user id, only the timestamp and
     * sign pair. On code 200 the "data" string becomes dataUrl; any other code hides the
     * customer-service entry. On a network error only a log line is written, so the entry stays
     * visible with the old URL.
     */
    private void LoadKFInfo() {
        RequestParams params = new RequestParams(UrlBeen.GetCustomServiceAppUrl);
        // One millisecond string feeds both MD5.times and MD5.GETSING, so the timestamp and the
        // sign in a request come from the same instant. Every request in this class builds them
        // the same way.
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("GetCustomServiceAppUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")) {
                    dataUrl = JSON.parseObject(s).getString("data");
                } else {
                    mCentralKf.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("GetCustomServiceAppUrl_error", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The first load happens here rather than in onCreateView, after the avatar and name views are
     * found, so the member-info callback has them to fill. Nothing is requested when no user id is
     * stored.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPeopleIcon = view.findViewById(R.id.people_icon);
        mPeopleName = view.findViewById(R.id.people_name);
        if (!TextUtils.isEmpty(id)) {
            GETMemberInfo();
            GETYTInfo();
            GETSMInfo();
            GETPicSMInfo();
            GETScSMInfo();
            LoadKFInfo();
        }
    }

    /**
     * Asks whether the handheld real-name check is done. It stores "isScSM" as "1" on code 200 and
     * "2" on any other code. A network error writes nothing, so the previously stored flag stays.
     */
    private void GETScSMInfo() {
        RequestParams params = new RequestParams(UrlBeen.isRealNameHandheldUrl);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("isRealNameHandheldUrl_result", s);
                // The response can arrive after the fragment has left its activity. Without this
                // guard, getActivity() would be null when the preferences are opened.
                if (getActivity() == null) return;
                String code = JSON.parseObject(s).getString("code");
                SharedPreferences.Editor editor;
                editor = (getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE)).edit();
                if (code.equals("200")) {
                    editor.putString("isScSM", "1");
                } else {
                    editor.putString("isScSM", "2");
                }
                editor.apply();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("----isRealNameHandheldUrl-error", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same pattern as GETScSMInfo for the image real-name check: "isPicSM" becomes "1" on code 200
     * and "2" otherwise, and nothing changes on a network error.
     */
    private void GETPicSMInfo() {
        RequestParams params = new RequestParams(UrlBeen.IsImgRealNameUrl);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("IsImgRealNameUrl_result", s);
                if (getActivity() == null) return;
                String code = JSON.parseObject(s).getString("code");
                SharedPreferences.Editor editor;
                editor = (getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE)).edit();
                if (code.equals("200")) {
                    editor.putString("isPicSM", "1");
                } else {
                    editor.putString("isPicSM", "2");
                }
                editor.apply();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("isRealNameUrl_error", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reads the verified name and ID-card number and saves them as "Rnick_name" and
     * "Rnick_idcard". Only code 200 writes; any other code leaves earlier values in place.
     */
    private void GETSMInfo() {
        RequestParams params = new RequestParams(UrlBeen.isRealNameUrl);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("isRealNameUrl_result", s);
                if (getActivity() == null) return;
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")) {
                    String nickname = JSON.parseObject(s).getJSONObject("data").getString("nickname");
                    String idcard = JSON.parseObject(s).getJSONObject("data").getString("idcard");
                    SharedPreferences.Editor editor;
                    editor = (getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE)).edit();
                    editor.putString("Rnick_name", nickname);
                    editor.putString("Rnick_idcard", idcard);
                    editor.apply();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("isRealNameUrl_error", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Loads the earnings summary. On code 200 it shows today's and yesterday's profit, and shows
     * sum_profit_decimal as the total. The plain sum_profit, settlement, settled and frozen_money
     * are kept only to pass to MineProfit. This callback has no getActivity guard.
     */
    private void GETYTInfo() {
        RequestParams params = new RequestParams(UrlBeen.MyProfitUrl);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Any other code leaves the labels and cached figures from the previous load
                // unchanged.
                BrineniaLog.e("MyProfitUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")) {
                    String ysbcprofit = JSON.parseObject(s).getJSONObject("data").getString("yesterday_profit");
                    String tadyprofit = JSON.parseObject(s).getJSONObject("data").getString("today_profit");
                    sum_profit = JSON.parseObject(s).getJSONObject("data").getString("sum_profit");
                    sum_profit_decimal = JSON.parseObject(s).getJSONObject("data").getString("sum_profit_decimal");
                    mTodayMoney.setText(tadyprofit);
                    mYesterdayMoney.setText(ysbcprofit);
                    mAllMoney.setText(sum_profit_decimal);
                    settlement = JSON.parseObject(s).getJSONObject("data").getString("settlement");
                    settled = JSON.parseObject(s).getJSONObject("data").getString("settled");
                    frozen_money = JSON.parseObject(s).getJSONObject("data").getString("frozen_money");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("MyProfitUrl_error", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取用户数据
     */
    private void GETMemberInfo() {
        // Both success and error stop the pull-to-refresh spinner, which is why the refresh
        // handler relies on this request to end the refresh. Parsing is done by
        // fastJsonToLoadMemberInfo.
        RequestParams params = new RequestParams(UrlBeen.MyInfoUrl);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("----", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("brinenia_MyInfoUrl_result", s);
                mCentralRefresh.finishRefresh();
                fastJsonToLoadMemberInfo(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mCentralRefresh.finishRefresh();
                BrineniaLog.e("brinenia_MyInfoUrl_error", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Parses the member-info response into three outcomes. Code 200 updates the views and caches
     * and saves several preference keys. Code 400 clears the stored login keys. Any other code
     * shows the server's "msg" as a toast.
     */
    @SuppressLint("SetTextI18n")
    private void fastJsonToLoadMemberInfo(String s) {
        if (getActivity() == null) return;
        String code = JSON.parseObject(s).get("code").toString().trim();
        if (code.equals("200")) {
            // The id field is replaced with the server's user_id, so later clicks send the id the
            // server returned.
            id = JSON.parseObject(s).getJSONObject("data").getString("user_id");
            nick_name = JSON.parseObject(s).getJSONObject("data").getString("nickname");
            head_img = JSON.parseObject(s).getJSONObject("data").getString("avatar");
            phone = JSON.parseObject(s).getJSONObject("data").getString("mobile");
            level = JSON.parseObject(s).getJSONObject("data").getString("level");
            String is_business = JSON.parseObject(s).getJSONObject("data").getString("is_business");
            String pid = JSON.parseObject(s).getJSONObject("data").getString("pid");
            String pid_mobile = JSON.parseObject(s).getJSONObject("data").getString("pid_mobile");
            // A pid of "0" is stored as "1" before it is saved under "is_BindPid". For example,
            // "0" becomes "1", while "57" stays "57".
            if (pid.equals("0")) pid = "1";
            tk_pid = JSON.parseObject(s).getJSONObject("data").getString("tk_pid");
            tk_pid_mobile = JSON.parseObject(s).getJSONObject("data").getString("tk_pid_mobile");
            tg_code = JSON.parseObject(s).getJSONObject("data").getString("tg_code");

            // A missing level counts as "1" (ordinary member). A value outside "1" to "4" matches
            // no case and leaves the previous label.
            if (level == null) {
                level = "1";
            }
            switch (level) {
                case "1":
                    mCentralMemberType.setText("等级:普通会员");
                    break;
                case "2":
                    mCentralMemberType.setText("等级:青铜会员");
                    break;
                case "3":
                    mCentralMemberType.setText("等级:白银会员");
                    break;
                case "4":
                    mCentralMemberType.setText("等级:黄金会员");
                    break;
            }
            mPeopleName.setText(nick_name + "");
            // Loads the avatar as a bitmap, centre-cropped, with the app logo as placeholder. The
            // custom target swaps the bitmap for a circular RoundedBitmapDrawable instead of
            // showing it square.
            Glide.with(getActivity())
                    .load(head_img)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.logo)
                    .into(new BitmapImageViewTarget(mPeopleIcon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            mPeopleIcon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // The balance text is shown as the server sends it, with no formatting or null check.
            String balance_money = JSON.parseObject(s).getJSONObject("data").getString("balance_money");
            mStatisticMoney.setText("我的余额：" + balance_money);
            // A missing status becomes "888". That value matches no case below, so the status
            // label keeps its old text, and "888" is still saved as "ISshiming".
            if (JSON.parseObject(s).getJSONObject("data").getString("status") == null) {
                status = "888";
                BrineniaLog.e("brinenia_shimingNull", "实名认证标识为null");
            } else {
                status = JSON.parseObject(s).getJSONObject("data").getString("status");
            }
            // Status "1" means not registered, "2" means not verified, and "3" means verified;
            // other values leave the label unchanged.
            switch (status) {
                case "1":
                    mSmStuta.setText("未注册");
                    break;
                case "2":
                    mSmStuta.setText("未实名");
                    break;
                case "3":
                    mSmStuta.setText("已实名");
                    break;
            }
            // These keys go into the shared "checkInfo" store so other screens can read the latest
            // status, nickname, bound parent and business flag.
            SharedPreferences.Editor editor;
            editor = (getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE)).edit();
            editor.putString("ISshiming", status);
            editor.putString("nick_name", nick_name);
            editor.putString("is_BindPid", pid);
            editor.putString("BindPidPhone", pid_mobile);
            editor.putString("is_business", is_business);
            editor.apply();
        } else if (code.equals("400")) {
            SharedPreferences.Editor editor1;
            editor1 = (getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE)).edit();
            editor1.putString("ISshiming", "");
            editor1.putString("ISbankBind", "");
            editor1.putString("UID", "");
            editor1.putString("unionid", "");
            editor1.putString("PSW", "");
            editor1.apply();
        } else {
            // For any code other than 200 or 400, the server's "msg" text is shown as a toast.
            Toast.makeText(getActivity(), JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // The id is read again on every resume, so logging in or out on another screen takes
        // effect here.
        SharedPreferences pref = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = pref.getString("UID", "");
        BrineniaLog.e("onResume---Central-", id);
        // i starts at 1, so the first resume only moves it to 2 and skips loading. From the second
        // resume on (i = 2, 3, ...) the data is reloaded, or guest values are shown if no id is
        // stored.
        if (i > 1) {
            if (!TextUtils.isEmpty(id)) {
                GETMemberInfo();
                GETYTInfo();
                GETSMInfo();
                GETPicSMInfo();
                GETScSMInfo();
                LoadKFInfo();
            } else {
                // Guest defaults replace any user's data still on screen after logout, since the
                // view itself is reused.
                mPeopleName.setText("游客");
                mSmStuta.setText("未注册");
                mStatisticMoney.setText("我的余额：0.00");
                mTodayMoney.setText("0.00");
                mYesterdayMoney.setText("0.00");
                mAllMoney.setText("0.00");
                mCentralMemberType.setText("等级:游客");
            }
        }

        i++;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. For
     * example, density 2.75 and i = 10 give 27.5 + 0.5 = 28.
     */
    private int dpToPx(int i) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * i + 0.5F);
    }

    /**
     * With isBaseOnWidth true, AutoSize scales this fragment so that the screen width equals 750
     * design units.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
