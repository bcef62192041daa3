/*
 * Shows one tab of a team-member list, taking the member type from the tab label passed as the
 * "text" argument and the user id from the host activity's intent. onViewCreated wires the views
 * and the refresh layout, then requests page 1. LoardData posts a signed request and hands the
 * response body to getDataJSON, which fills the header counts and then either binds the first page
 * through the adapter or appends later pages. The page1 counter is shared by the refresh callbacks
 * and the success handler: refresh resets it to 1 and each successful response advances it, so
 * load-more asks for the page after the last one received.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.DistributionAdapter;
import com.brinenia.doukebao.Dialog.ShopRuleDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.DistributionBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DistributionLVFristFragment extends Fragment implements CustomAdapt {

    private RecyclerView mDisRv;
    private String mTiptext;
    /**
     * Rows of page 1. The adapter is built on this same list, so clearing it and notifying the
     * adapter empties the view.
     */
    private ArrayList<DistributionBeen> data = new ArrayList<>();
    /**
     * Buffer for rows from pages after the first, handed to the adapter through addMoreDatas.
     */
    private ArrayList<DistributionBeen> dataA = new ArrayList<>();
    private DistributionAdapter chargeAdapter;
    private String id;
    private MaterialRefreshLayout mDistributionLvRefresh;
    /**
     * Next page to request. It starts at 1 and only a successful response moves it on.
     */
    private int page1 = 1;
    private TextView mMemberAllNum;
    private LinearLayout mTipViewNull;
    private TextView mTipTextNull;
    private LinearLayout mHintShopAdws;
    private TextView mHintShopNum;
    private TextView mHintShopNumRule;

    /**
     * Stores the tab label under "text". onViewCreated and LoardData read it back, and it must
     * match one of the five labels in LoardData for a type to be sent.
     */
    public static DistributionLVFristFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        DistributionLVFristFragment fragment = new DistributionLVFristFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_distribution_lv, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id comes from the host activity's intent, not from the fragment arguments, so
        // every tab in the same activity queries the same user.
        id = getActivity().getIntent().getStringExtra("id");
        mTiptext = getArguments().getString("text");
        mDisRv = (RecyclerView) view.findViewById(R.id.dis_rv);
        mMemberAllNum = (TextView) view.findViewById(R.id.member_all_num);
        mTipViewNull = (LinearLayout) view.findViewById(R.id.tip_view_null);
        mTipTextNull = (TextView) view.findViewById(R.id.tip_text_null);
        mHintShopAdws = (LinearLayout) view.findViewById(R.id.hint_shop_adws);
        mHintShopNum = (TextView) view.findViewById(R.id.hint_shop_num);
        mHintShopNumRule = (TextView) view.findViewById(R.id.hint_shop_num_rule);
        mHintShopNumRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowShopRule();
            }
        });
        // The shop count header with its rule link is shown only on the "商家" tab.
        if (mTiptext.equals("商家")) {
            mHintShopAdws.setVisibility(View.VISIBLE);
        } else {

            mHintShopAdws.setVisibility(View.GONE);
        }
        mDisRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 1));
        mDistributionLvRefresh = (MaterialRefreshLayout) view.findViewById(R.id.distribution_lv_refresh);
        mDistributionLvRefresh.setLoadMore(true);
        mDistributionLvRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh restarts at page 1 and empties the bound list first, so the
                // page-1 rows from the response replace the old ones instead of being added after
                // them.
                page1 = 1;
                if (data.size() != 0) {
                    data.clear();
                    chargeAdapter.notifyDataSetChanged();
                }
                LoardData(page1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // dataA is emptied so that it holds only the rows of the page being requested when
                // it is passed to addMoreDatas.
                if (dataA.size() != 0) {
                    dataA.clear();
                }
                LoardData(page1);
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page1);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        page1 = 1;
        if (data.size() != 0) {
            data.clear();
        }
        // The adapter is created before the first request, but it is attached to the RecyclerView
        // only when a page-1 response arrives.
        chargeAdapter = new DistributionAdapter(mDisRv, data);
        LoardData(page1);
    }

    private void ShowShopRule() {

        final ShopRuleDialog newDialog = new ShopRuleDialog(getActivity(), R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        ImageView mShopRuleImg;
        mShopRuleImg = (ImageView) newDialog.getCustomView().findViewById(R.id.shop_rule_close);
        mShopRuleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        newDialog.show();
        Display displayMetrics = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();
        // Display.getWidth is in pixels, so a 1080 px wide screen gives a 930 px wide dialog. The
        // width is applied to the window after show().
        p.width = displayMetrics.getWidth() - 150;
        newDialog.getWindow().setAttributes(p);
    }

    private void LoardData(final int page) {
        RequestParams params = new RequestParams(UrlBeen.TeamListUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("page", page + "");
        // Maps the tab label to the type code sent to the server, 1 to 5 in the order 兜客, 青铜, 白银,
        // 黄金, 商家. Any other label sends no type field.
        switch (mTiptext) {
            case "兜客":
                params.addBodyParameter("type", "1");
                break;
            case "青铜":
                params.addBodyParameter("type", "2");
                break;
            case "白银":
                params.addBodyParameter("type", "3");
                break;
            case "黄金":
                params.addBodyParameter("type", "4");
                break;
            case "商家":
                params.addBodyParameter("type", "5");
                break;

        }
        // Both timestamp and sign are derived from the same millisecond string, so they come from
        // one reading of the clock.
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("brinenia_dis_va_first", s);
                getDataJSON(s, page, mTiptext);
                mDistributionLvRefresh.finishRefresh();
                mDistributionLvRefresh.finishRefreshLoadMore();
                // Advancing here, after the rows were stored, means a first load moves page1 from
                // 1 to 2 and the next load-more asks for page 2. onError leaves it as is, so a
                // later load asks for the same page again.
                page1++;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("brinenia_dis_va_first_error", throwable.toString());
                mDistributionLvRefresh.finishRefresh();
                mDistributionLvRefresh.finishRefreshLoadMore();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void getDataJSON(String s, int page, String type) {
        // The response is a JSON object whose count and business_count fill the two headers and
        // whose data array holds the member rows.
        String countText = JSON.parseObject(s).getString("count");
        String MShopNum = JSON.parseObject(s).getString("business_count");
        mHintShopNum.setText("目前达标商家数：" + MShopNum);
        mMemberAllNum.setText("共"+countText+"人");
        JSONArray jsonArray = JSON.parseObject(s).getJSONArray("data");
        BrineniaLog.e("brinenia_va", jsonArray.size() + "/");
        if (jsonArray.size() > 0) {
            mTipViewNull.setVisibility(View.GONE);
            for (int i = 0; i < jsonArray.size(); i++) {
                String avatar = jsonArray.getJSONObject(i).getString("avatar");
                String nickname = jsonArray.getJSONObject(i).getString("nickname");
                String is_pid = jsonArray.getJSONObject(i).getString("is_pid");
                String is_v = jsonArray.getJSONObject(i).getString("is_v");
                String is_business = jsonArray.getJSONObject(i).getString("is_business");
                String sum_profit = jsonArray.getJSONObject(i).getString("sum_profit");
                String mobile = jsonArray.getJSONObject(i).getString("mobile");
                String is_business_achieve = jsonArray.getJSONObject(i).getString("is_business_achieve");
                // Page 1 rows go straight into the bound list, while rows from later pages collect
                // in dataA.
                if (page == 1) {
                    data.add(new DistributionBeen(avatar, nickname, is_pid, is_v, is_business, sum_profit, mobile, type, is_business_achieve));
                } else {
                    dataA.add(new DistributionBeen(avatar, nickname, is_pid, is_v, is_business, sum_profit, mobile, type, is_business_achieve));
                }
            }
        }
        // The empty tip appears only when page 1 has no rows. An empty later page adds nothing and
        // hides the tip.
        if (page == 1) {
            if (jsonArray.size() > 0) {
                mTipViewNull.setVisibility(View.GONE);
            } else {
                mTipViewNull.setVisibility(View.VISIBLE);
                mTipTextNull.setText("暂无团队成员");
            }
        } else {

            mTipViewNull.setVisibility(View.GONE);
        }
        // Setting the adapter again on page 1 makes the RecyclerView redraw from the refilled data
        // list, while later pages are appended through addMoreDatas.
        if (page == 1) {
            mDisRv.setAdapter(chargeAdapter);
        } else {
            if (dataA != null) {
                chargeAdapter.addMoreDatas(dataA);
            }
        }
    }

    /**
     * AutoSize settings: the layout scales by screen height, with a design height of 667 dp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }
}
