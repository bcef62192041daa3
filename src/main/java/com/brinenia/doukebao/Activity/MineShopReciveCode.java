/*
 * Shows a shop's collection records and its week, month, year and total turnover, paging through
 * the records with pull-to-refresh and load-more. onCreate reads the id and shopID extras, wires
 * the views and requests page 1. LoadInfo posts a signed request; on a "200" reply it fills the
 * four totals, passes the rows to getDataJSON and advances the shared page counter. getDataJSON
 * puts page-1 rows into dataF and attaches the adapter, or collects a later page into dataL and
 * appends it through the adapter. Pull-to-refresh resets page to 1 and empties dataF before
 * reloading.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ProfitDetailAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ProfitDetailBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineShopReciveCode extends Activity implements CustomAdapt {
	private String id;
	private ImageView mMineShipReciveCodeBack;
	private MaterialRefreshLayout mCodeRefresh;
	/**
	 * Next page number to request: starts at 1, is reset to 1 by pull-to-refresh, and is
	 * incremented only after a "200" response.
	 */
	private int page = 1;
	/**
	 * dataF holds page-1 rows and is the list given to the adapter; dataL holds only the rows of
	 * the most recent later page, because it is cleared before each load-more.
	 */
	private ArrayList<ProfitDetailBeen> dataF = new ArrayList<>(), dataL = new ArrayList<>();
	private RecyclerView mCodeRv;
	private ProfitDetailAdapter mProfitDetailAdapter;
	private TextView mWeekMoney;
	private TextView mMonthMoney;
	private TextView mYearMoney;
	private TextView mAllMoney;
	private LinearLayout mTipViewNull;
	private TextView mTipTextNull;
	private String shopID;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_shop_recive_code);
		Intent intent = getIntent();
		// Both extras are sent with every request, as user_id and business_id.
		id = intent.getStringExtra("id");
		shopID = intent.getStringExtra("shopID");

		ActivityManagerApplication.addActivity(this);
		tool.translucentStatusBar(this, false);
		mMineShipReciveCodeBack = (ImageView) findViewById(R.id.mine_ship_recive_code_back);
		mMineShipReciveCodeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWeekMoney = (TextView) findViewById(R.id.week_money);
		mMonthMoney = (TextView) findViewById(R.id.month_money);
		mYearMoney = (TextView) findViewById(R.id.year_money);
		mAllMoney = (TextView) findViewById(R.id.all_money);
		mCodeRefresh = (MaterialRefreshLayout) findViewById(R.id.code_refresh);
		mTipViewNull = (LinearLayout) findViewById(R.id.tip_view_null);
		mTipTextNull = (TextView) findViewById(R.id.tip_text_null);
		mCodeRefresh.setLoadMore(true);
		mCodeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Resetting page and emptying dataF makes the reply land in the p == 1 branch of
				// getDataJSON, so page 1 is rebuilt from nothing instead of appended.
				page = 1;
				if (dataF.size() != 0) {
					dataF.clear();
					mProfitDetailAdapter.notifyDataSetChanged();
				}
				LoadInfo(id, shopID, page);
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				if (dataL.size() != 0) {
					dataL.clear();
				}
				// page is not advanced here; onSuccess increments it after every "200" response, so
				// it already names the next page.
				LoadInfo(id, shopID, page);
				BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page);
				super.onRefreshLoadMore(materialRefreshLayout);
			}
		});
		mCodeRv = (RecyclerView) findViewById(R.id.code_rv);
		mCodeRv.setFocusable(false);
		mCodeRv.setLayoutManager(new WRGridLayoutManager(this, 1));
		// The adapter is built here but only attached to the RecyclerView when a page-1 reply
		// contains rows, in getDataJSON.
		mProfitDetailAdapter = new ProfitDetailAdapter(mCodeRv, dataF);
		LoadInfo(id, shopID, page);


	}

	private void LoadInfo(String uid, String shopID, final int p) {
		RequestParams params = new RequestParams(UrlBeen.CollectionListUrl);
		params.addBodyParameter("user_id", uid);
		params.addBodyParameter("business_id", shopID);
		params.addBodyParameter("page", p + "");
		params.addBodyParameter("user_id", uid);
		// One millisecond timestamp feeds both MD5.times and MD5.GETSING, so the timestamp and
		// sign parameters come from the same moment.
		String timestamp = System.currentTimeMillis() + "";
		params.addBodyParameter("timestamp", MD5.times(timestamp));
		params.addBodyParameter("sign", MD5.GETSING(timestamp));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onSuccess(String result) {
				BrineniaLog.e("CollectionListUrl_result", result);
				// Any code other than "200" leaves the totals, list and page untouched, but the
				// spinners still stop.
				if (JSON.parseObject(result).getString("code").equals("200")) {
					// The reply is parsed again here; its data object carries both the turnover
					// totals and the nested list read by getDataJSON.
					JSONObject data = JSON.parseObject(result).getJSONObject("data");
					String weekTurnover = data.getString("week_turnover");
					mWeekMoney.setText(weekTurnover);
					String monthTurnover = data.getString("month_turnover");
					mMonthMoney.setText(monthTurnover);
					String year_turnover = data.getString("year_turnover");
					mYearMoney.setText(year_turnover);
					String total_turnover = data.getString("total_turnover");
					mAllMoney.setText("总收款:" + total_turnover);
					// The request's own page p is passed, not the field, so rows are sorted into
					// dataF or dataL by the page that was asked for.
					getDataJSON(result, p);
					// The increment comes after getDataJSON, so inside getDataJSON the field still
					// holds the page just loaded. Example: the first load runs with page 1, and
					// afterwards page is 2.
					page++;
				}
				// Both spinners are stopped whichever gesture started the request, since one
				// callback serves refresh and load-more.
				mCodeRefresh.finishRefresh();
				mCodeRefresh.finishRefreshLoadMore();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// page is not advanced on error, so the next load-more asks for the same page
				// again.
				BrineniaLog.e("CollectionListUrl_error", ex.toString());
				mCodeRefresh.finishRefresh();
				mCodeRefresh.finishRefreshLoadMore();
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
	 * Reads data.list.data from the reply. Example: page 1 with 3 rows puts 3 items in dataF and
	 * attaches the adapter. A later page with 2 rows puts 2 items in dataL and appends them,
	 * giving 5 rows in all.
	 */
	private void getDataJSON(String result, int p) {
		JSONArray jsonArray = JSON.parseObject(result).getJSONObject("data").
				getJSONObject("list").getJSONArray("data");
		// An empty array adds nothing to either list; it only decides whether the empty-list tip
		// shows.
		if (jsonArray.size() > 0) {
			mTipViewNull.setVisibility(View.GONE);
			for (int i = 0; i < jsonArray.size(); i++) {
				String id = jsonArray.getJSONObject(i).getString("id");
				String payMoney = jsonArray.getJSONObject(i).getString("pay_money");
				String goodsName = jsonArray.getJSONObject(i).getString("goods_name");
				String createTime = jsonArray.getJSONObject(i).getString("create_time");
				String jy_status = jsonArray.getJSONObject(i).getString("jy_status");
				String icon = jsonArray.getJSONObject(i).getString("icon");
				if (p == 1) {
					// Every row gets the same fixed values for the second, seventh and last
					// constructor arguments; only the six JSON fields vary.
					dataF.add(new ProfitDetailBeen(id, "", payMoney, goodsName, createTime, jy_status,
							"+", icon, ""));
				} else {
					dataL.add(new ProfitDetailBeen(id, "", payMoney, goodsName, createTime, jy_status,
							"+", icon, ""));
				}

			}
			if (p == 1) {
				// Setting the adapter again on each page-1 reply makes the list show the rebuilt
				// dataF after a refresh.
				mCodeRv.setAdapter(mProfitDetailAdapter);
			} else {
				if (dataL != null) {
					mProfitDetailAdapter.addMoreDatas(dataL);
				}
			}
		} else {
			// This checks the field, not p. It is still 1 here on the first load or after a
			// refresh, so the tip is shown only when page 1 has no rows, and an empty later page
			// just keeps it hidden.
			if (page == 1) {
				mTipViewNull.setVisibility(View.VISIBLE);
				mTipTextNull.setText("暂无收款记录");
			} else {
				mTipViewNull.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Together with isBaseOnWidth returning false, AndroidAutoSize scales this screen against the
	 * 667 dp height rather than the width.
	 */
	@Override
	public float getSizeInDp() {
		return 667;//设计稿高度(dp)
	}

	@Override
	public boolean isBaseOnWidth() {
		return false;//是否使用宽度进行等比例适配
	}
}
