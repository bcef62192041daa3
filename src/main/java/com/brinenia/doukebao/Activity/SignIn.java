/*
 * Daily sign-in screen. On creation it GETs the sign-in status to fill in the avatar, name,
 * points, streak days, the progress marker and the day-4 and day-7 rewards, and it loads page 1 of
 * recommended points-shop goods into a one-column list. Tapping sign-in POSTs to the same URL; on
 * success a full-screen dialog appears, and closing it reloads the status. Pull-to-refresh resets
 * paging to page 1. Load-more requests the current page field, which a goods response with code
 * "200" sets past the requested page, so the field always holds the next page to fetch.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.SignInRvAdapter;
import com.brinenia.doukebao.Auxiliarylayout.ImageViewPlus;
import com.brinenia.doukebao.Dialog.SignInSuccessDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.IntegralShopRvBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.utils.MD5;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * CustomAdapt sizing: with isBaseOnWidth true, layouts are scaled against a 750dp screen width.
 */
public class SignIn extends Activity implements CustomAdapt {
    private LinearLayout mSignInPoint;
    private ImageViewPlus mSignInImg;
    private TextView mSignInName, mSignInDays, mSignInRule, mSignInNow;
    private TextView mSignInPoints, mFourthDays, mSevenDays, mSignInMore;
    private ImageView mSignInBack;
    private String id;
    private MaterialRefreshLayout mSignInRefresh;
    private RecyclerView mSignInRv;
    private SignInRvAdapter mIntegralShopRvAdapter;
    /**
     * Next goods page to request; it starts at 1 and a goods response with code "200" sets it to
     * the page after the requested one.
     */
    private int page = 1;
    /**
     * dataIntegralShop holds the first page and is handed to the adapter. dataIntegralShopA is a
     * staging list for one later page, which is then appended through addMoreDatas.
     */
    List<IntegralShopRvBeen> dataIntegralShop = new ArrayList<>();
    List<IntegralShopRvBeen> dataIntegralShopA = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        ImmersionBar.with(this).statusBarColor(R.color.c32).init();
        mSignInBack = findViewById(R.id.sign_in_back);
        mSignInBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSignInNow = findViewById(R.id.sign_in_now);
        mSignInNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signs in for the user id from the launching Intent.
                postSignInfo(id);
            }
        });
        mSignInPoint = findViewById(R.id.sign_in_point);
        mSignInImg = findViewById(R.id.sign_in_img);
        mSignInName = findViewById(R.id.sign_in_name);
        mSignInDays = findViewById(R.id.sign_in_days);
        mSignInRule = findViewById(R.id.sign_in_rule);
        mSignInPoints = findViewById(R.id.sign_in_points);
        loadSignInfo(id);//加载签到信息
        // The goods callback touches mSignInRefresh and the adapter, which are assigned further
        // down. It relies on the response arriving on the main thread after onCreate has returned.
        loadIntegralGoodsInfo(page+"");

        //设置查看积分商城的点击
        mSignInMore = findViewById(R.id.sign_in_more);
        mSignInMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SignIn.this, IntegralShop.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        mFourthDays = findViewById(R.id.fourth_days);
        mSevenDays = findViewById(R.id.seven_days);
        mSignInRv = findViewById(R.id.sign_in_rv);
        //不滑动
        mSignInRv.setNestedScrollingEnabled(false);
        // A grid with span count 1 gives a single column. Nested scrolling is off so the list
        // scrolls with its surrounding layout.
        mSignInRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        //添加数据
        mIntegralShopRvAdapter = new SignInRvAdapter(mSignInRv, dataIntegralShop);
        // Item clicks only log the position; long clicks and checkbox clicks do nothing.
        mIntegralShopRvAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                BrineniaLog.e("----","点击了立即兑换-"+position);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void checkBoxClick(int checkBox) {

            }
        });
        mSignInRefresh = findViewById(R.id.sign_in_refresh);
        // Enables the pull-up gesture that triggers onRefreshLoadMore.
        mSignInRefresh.setLoadMore(true);
        mSignInRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                // Emptying the first-page list before refetching page 1 keeps its items from
                // appearing twice.
                if (dataIntegralShop.size() != 0) {
                    dataIntegralShop.clear();
                    mIntegralShopRvAdapter.notifyDataSetChanged();
                }
                loadIntegralGoodsInfo(page+"");
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The staging list is cleared so that addMoreDatas receives only the page about to
                // load.
                if (dataIntegralShopA.size() != 0) {
                    dataIntegralShopA.clear();
                }
                // page already points past the last loaded page. For example, after the first load
                // it is 2, so "2" is requested.
                loadIntegralGoodsInfo(page+"");
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
    }

    //积分商城商品列表
    private void loadIntegralGoodsInfo(final String page) {
        RequestParams params = new RequestParams(UrlBeen.IntegralGoodsUrl);
        params.addBodyParameter("recommend", "1");
        params.addBodyParameter("page", page);
        params.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(timestamp));
        params.addBodyParameter("sign", MD5.GETSING(timestamp));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("IntegralGoodsUrl_result", result);
                // A later page requested before a refresh no longer matches the page field and is
                // dropped.
                if (!page.equals("1") && !page.equals(SignIn.this.page + "")) {
                    return;
                }
                // Both refresh indicators are stopped on any successful response, whichever
                // gesture started it.
                mSignInRefresh.finishRefresh();
                mSignInRefresh.finishRefreshLoadMore();
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    SignIn.this.page = Integer.parseInt(page) + 1;
                    JSONArray data = JSON.parseObject(result).getJSONObject("data").getJSONArray("goods_list");
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            String id = data.getJSONObject(i).getString("id");
                            String name = data.getJSONObject(i).getString("goods_name");
                            String img = data.getJSONObject(i).getString("thumb_img");
                            String integral = data.getJSONObject(i).getString("integral");
                            String number = data.getJSONObject(i).getString("number");
                            String sold = data.getJSONObject(i).getString("sold");
                            String status = data.getJSONObject(i).getString("status");//是否可兑换
                            // Page "1" items go into the adapter's own list; items from later
                            // pages go into the staging list.
                            if(page.equals("1")){
                                dataIntegralShop.add(new IntegralShopRvBeen(id, name, img, integral, number, sold,status));
                            }else {
                                dataIntegralShopA.add(new IntegralShopRvBeen(id, name, img, integral, number, sold,status));
                            }
                        }
                        // For page 1 the adapter is set again, which rebinds the list after a
                        // refresh. An empty goods_list skips this block entirely, yet page has
                        // still advanced.
                        if (page.equals("1")) {
                            mSignInRv.setAdapter(mIntegralShopRvAdapter);
                        } else if (dataIntegralShopA.size() > 0) {
                            mIntegralShopRvAdapter.addMoreDatas(dataIntegralShopA);
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("IntegralGoodsUrl_error", ex.toString());
                mSignInRefresh.finishRefresh();
                mSignInRefresh.finishRefreshLoadMore();
                if (page.equals("1")) {
                    mSignInRv.setAdapter(mIntegralShopRvAdapter);
                }
                Toast.makeText(SignIn.this, "网络异常", Toast.LENGTH_SHORT).show();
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
     * Same URL as loadSignInfo, but sent as a POST. A "200" response carries the updated sign_days
     * and integral for the dialog; any other code shows the server's msg.
     */
    private void postSignInfo(String id) {
        RequestParams params = new RequestParams(UrlBeen.SignInUrl);
        params.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(timestamp));
        params.addBodyParameter("sign", MD5.GETSING(timestamp));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("SignInUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    String sign_days = JSON.parseObject(result).getJSONObject("data").getString("sign_days");
                    String integral = JSON.parseObject(result).getJSONObject("data").getString("integral");
                    showSuccessDialog(sign_days, integral);
                } else {
                    Toast.makeText(SignIn.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("SignInUrl_result", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*设置签到页面展示*/
    @SuppressLint("SetTextI18n")
    private void loadSignInfo(String id) {
        // Read-only status request: a GET to SignInUrl with the user id and the same timestamp and
        // sign pair.
        RequestParams params = new RequestParams(UrlBeen.SignInUrl);
        params.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(timestamp));
        params.addBodyParameter("sign", MD5.GETSING(timestamp));
        BrineniaLog.e("---", params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("SignInUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {

                    String portrait = JSON.parseObject(result).getJSONObject("data").getString("avatar");
                    ImageOptions smalloptions = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
                    x.image().bind(mSignInImg, portrait, smalloptions);

                    String nickname = JSON.parseObject(result).getJSONObject("data").getString("nickname");
                    mSignInName.setText("Hi," + nickname);

                    String integral = JSON.parseObject(result).getJSONObject("data").getString("integral");
                    mSignInPoints.setText(integral + "积分");

                    String sign_days = JSON.parseObject(result).getJSONObject("data").getString("sign_days");
                    mSignInDays.setText(sign_days);

                    // The reward object is keyed by day strings; only keys "4" and "7" are read,
                    // for the day-4 and day-7 reward labels.
                    JSONObject reward = JSON.parseObject(result).getJSONObject("data").getJSONObject("reward");

                    //签到进度条变化（0-7）
                    if (!TextUtils.isEmpty(sign_days)) {
                        setSignInProgressbar(sign_days);
                    }
                    String four = reward.getString("4");
                    String seven = reward.getString("7");
                    mFourthDays.setText(four + "积分");
                    mSevenDays.setText(seven + "积分");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("SignInUrl_error", ex.toString());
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
     * Gives the marker row fixed 899×60 pixel params and shifts it right by a start margin chosen
     * per day count. For example, "3" gives a margin of 293. A string outside "0"–"7", such as
     * "8", matches no case, so the margin stays 0 as for "0".
     */
    private void setSignInProgressbar(String sign_days) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(899, 60);
        switch (sign_days) {
            case "0":
                layoutParams.setMarginStart(0);
                break;
            case "1":
                layoutParams.setMarginStart(30);
                break;
            case "2":
                layoutParams.setMarginStart(159);
                break;
            case "3":
                layoutParams.setMarginStart(293);
                break;
            case "4":
                layoutParams.setMarginStart(422);
                break;
            case "5":
                layoutParams.setMarginStart(554);
                break;
            case "6":
                layoutParams.setMarginStart(685);
                break;
            case "7":
                layoutParams.setMarginStart(814);
                break;
        }
        mSignInPoint.setLayoutParams(layoutParams);
    }

    private void showSuccessDialog(String sign_days, String integral) {
        // customDialog style; touches outside do not close the dialog, so it is closed only
        // through the close icon or the back key.
        final SignInSuccessDialog newDialog = new SignInSuccessDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(false);
        View mView = newDialog.getCustomView();
        // The window attributes are changed after show(), and the dialog is then stretched to the
        // full display width and height.
        newDialog.show();
        //获得窗口管理器
        WindowManager wm = this.getWindowManager();
        //获得手机对象
        Display d = wm.getDefaultDisplay();
        //获得对话框当前的参数值
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();
        //宽度设为屏幕的宽度
        p.width = d.getWidth();
        //高度设为屏幕高度
        p.height = d.getHeight();
        //把修改后的参数值设置对话框上
        newDialog.getWindow().setAttributes(p);
        TextView mSginInDay = mView.findViewById(R.id.sginin_days);
        mSginInDay.setText(sign_days);
        TextView mSginInPoint = mView.findViewById(R.id.sginin_point);
        // For example, an integral of "5" is shown as "+ 5".
        mSginInPoint.setText("+ " + integral);
        ImageView mSginInClose = mView.findViewById(R.id.sginin_close);
        mSginInClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                // Reloading after the dialog closes refreshes the days, points and marker to
                // reflect the new sign-in.
                loadSignInfo(id);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
