/*
 * Shows the detail screen for one item in the points shop and lets the user share it or ask to
 * exchange points for it. onCreate reads the user id ("id") and the item id ("goodsId") from the
 * launching Intent and binds the views. It then starts two independent POSTs: loadInfo fills in
 * the item's name, images, point cost, sold count and struck-through price, and loadShareInfo
 * stores the share texts in fields. The share dialog reads those fields only when a share row is
 * tapped, so it uses whatever the last successful share response stored, or null before one
 * arrives. The "get now" button sends an exchange request and reports the server's message in a
 * toast.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.brinenia.doukebao.Dialog.ShareDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IntegralGoodsInfo extends Activity implements CustomAdapt {

    private ImageView mIntegralShopGoodsInfoBannerImg;
    private TextView mIntegralShopGoodsInfoGoodsName;
    private TextView mIntegralShopGoodsInfoGoodsCost;
    private TextView mIntegralShopGoodsInfoGoodsMoney;
    private TextView mIntegralShopGoodsInfoSoldNum;
    private ImageView mIntegralShopGoodsInfoBigImg;
    private TextView mIntegralShopGoodsInfoGetNow;
    private ImageView mIntegralShopGoodsInfoShare;
    private ImageView mIntegralShopGoodsInfoBack;
    /**
     * User id from the "id" extra; every request sends it as "user_id".
     */
    private String id;
    /**
     * Item id from the "goodsId" extra; every request sends it under the key "id".
     */
    private String goodsId;
    private String goods_name="";
    /**
     * The four share fields are written only by the loadShareInfo callback on code "200" and read
     * by the share dialog's click handlers.
     */
    String shareTitle;
    String shareSmallTitle;
    String shareLink;
    String shareIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrgral_shop_goods_shop);
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        goodsId=intent.getStringExtra("goodsId");
        // Sets the status bar to the gray colour resource; init() applies the settings.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.gray) ;
        mImmersionBar.init();
        mIntegralShopGoodsInfoBack = (ImageView) this.findViewById(R.id.integral_shop_goods_info_back);
        mIntegralShopGoodsInfoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIntegralShopGoodsInfoShare = (ImageView)  this.findViewById(R.id.integral_shop_goods_info_share);
        mIntegralShopGoodsInfoBannerImg = (ImageView)  this.findViewById(R.id.integral_shop_goods_info_banner_img);
        mIntegralShopGoodsInfoGoodsName = (TextView)  this.findViewById(R.id.integral_shop_goods_info_goods_name);
        mIntegralShopGoodsInfoGoodsCost = (TextView)  this.findViewById(R.id.integral_shop_goods_info_goods_cost);
        mIntegralShopGoodsInfoGoodsMoney = (TextView)  this.findViewById(R.id.integral_shop_goods_info_goods_money);
        mIntegralShopGoodsInfoSoldNum = (TextView)  this.findViewById(R.id.integral_shop_goods_info_sold_num);
        mIntegralShopGoodsInfoBigImg = (ImageView)  this.findViewById(R.id.integral_shop_goods_info_big_img);
        mIntegralShopGoodsInfoGetNow = (TextView)  this.findViewById(R.id.integral_shop_goods_info_get_now);
        // Called only after every view has been looked up, because the success callback writes
        // into these fields.
        loadInfo(id,goodsId);
        mIntegralShopGoodsInfoShare .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHOWADIALOG();
            }
        });
        // Runs alongside loadInfo; neither request waits for the other.
        loadShareInfo(goodsId);
        mIntegralShopGoodsInfoGetNow .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new exchange request for the same item, and its outcome is
                // shown only through toasts.
                loadExchangeInfo(goodsId);
            }
        });
    }
    private void loadExchangeInfo(String goodsId) {
        RequestParams params = new RequestParams(UrlBeen.ExchangeGoodsUrl);
        params.addBodyParameter("id", goodsId);
        params.addBodyParameter("user_id", id);
        // One millisecond string feeds both "timestamp" and "sign", so both values come from the
        // same instant.
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("ExchangeGoodsUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                String message = JSON.parseObject(result).getString("message");
                // Falls back to the "msg" key when "message" is missing or empty, so a toast can
                // show the text under either key.
                if (TextUtils.isEmpty(message)){
                    message = JSON.parseObject(result).getString("msg");
                }

                if (code.equals("200")) {
                    Toast.makeText(IntegralGoodsInfo.this, message, Toast.LENGTH_SHORT).show();
                } else if(code.equals("302")) {
                    Toast.makeText(IntegralGoodsInfo.this, message, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(IntegralGoodsInfo.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the user sees no feedback when the request errors.
                BrineniaLog.e("ExchangeGoodsUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    private void loadShareInfo(String goodsId) {
        RequestParams params = new RequestParams(UrlBeen.IntegralShareUrl);
        params.addBodyParameter("id", goodsId);
        params.addBodyParameter("user_id", id);
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("IntegralShareUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                // Fields are assigned only on "200"; any other code leaves the previous values,
                // which are null if no earlier response arrived.
                if (code.equals("200")) {
                    shareTitle= JSON.parseObject(result).getJSONObject("data").getString("shareTitle");
                    // The server's "shareDesc" is stored as shareSmallTitle and passed as the
                    // description argument to every Share call.
                    shareSmallTitle= JSON.parseObject(result).getJSONObject("data").getString("shareDesc");
                    shareLink= JSON.parseObject(result).getJSONObject("data").getString("shareLink");
                    shareIcon= JSON.parseObject(result).getJSONObject("data").getString("shareIcon");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("IntegralShareUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    private void SHOWADIALOG() {
        // ShareDialog exposes its inflated layout through getCustomView(), and every share row is
        // looked up inside that layout.
        final ShareDialog nDialog = new ShareDialog(this, R.style.customDialog);
        nDialog.setCanceledOnTouchOutside(true);//点击外面取消
        View customView = nDialog.getCustomView();//获取布局
        Window window = nDialog.getWindow();
        // Gravity.BOTTOM anchors the dialog to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        LinearLayout share_qq = (LinearLayout) customView.findViewById(R.id.share_qq);
        LinearLayout mLinearLayoutQzone = (LinearLayout) customView.findViewById(R.id.share_qq_zone);
        // The Qzone row is set to GONE, so the listener attached to it below can't fire while the
        // row stays hidden.
        mLinearLayoutQzone.setVisibility(View.GONE);
        LinearLayout share_wx = (LinearLayout) customView.findViewById(R.id.share_wx);
        LinearLayout mLinearLayoutWxZone = (LinearLayout) customView.findViewById(R.id.share_wx_zone);
        LinearLayout mLinearLayoutDown = (LinearLayout) customView.findViewById(R.id.share_down);
        // The download row is hidden and gets no listener.
        mLinearLayoutDown.setVisibility(View.GONE);
        TextView mButton = (TextView) customView.findViewById(R.id.share_nav);

        share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two share_wx rows differ only in the first argument to Share.shareUrl (0
                // here, 1 below), and neither passes shareIcon.
                Share.shareUrl(0,IntegralGoodsInfo.this, shareLink,shareTitle,shareSmallTitle);
                nDialog.dismiss();
            }
        });
        mLinearLayoutWxZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareUrl(1,IntegralGoodsInfo.this, shareLink,shareTitle,shareSmallTitle);
                nDialog.dismiss();
            }
        });
        mLinearLayoutQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ calls take the arguments in the order title, description, link, icon,
                // whereas shareUrl takes link, title, description.
                Share.shareToQQZone(IntegralGoodsInfo.this, shareTitle,shareSmallTitle,shareLink,shareIcon);
                nDialog.dismiss();
            }
        });
        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareToQQ(IntegralGoodsInfo.this, shareTitle,shareSmallTitle,shareLink,shareIcon);
                nDialog.dismiss();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
            }
        });
        // The width is changed after show(). It is set to the display width in pixels, so the
        // dialog spans the full screen.
        nDialog.show();
        //--弹出框全屏
        //获取屏幕的宽高
        Display display = this.getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = nDialog.getWindow().getAttributes();
        //宽度设置为全屏
        p.width = display.getWidth();
        nDialog.getWindow().setAttributes(p);
    }
    /**
     * The parameters shadow the fields of the same name. goodsId is sent as "id" and id as
     * "user_id", matching the other two requests.
     */
    private void loadInfo(String id, String goodsId) {
        RequestParams params = new RequestParams(UrlBeen.IntegralGoodsUrl);
        params.addBodyParameter("id", goodsId);
        params.addBodyParameter("user_id", id);
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("IntegralGoodsUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    // goods_name starts as "" and is replaced only here, on a "200" response.
                    goods_name= JSON.parseObject(result).getJSONObject("data").getString("goods_name");
                    mIntegralShopGoodsInfoGoodsName.setText(goods_name);
                    String cover_img= JSON.parseObject(result).getJSONObject("data").getString("cover_img");
                    // One center-crop ImageOptions is built and reused for both the cover and the
                    // detail image.
                    ImageOptions imageOptions4 = new ImageOptions.Builder()
                            .setCrop(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .build();
                    x.image().bind(mIntegralShopGoodsInfoBannerImg,cover_img,imageOptions4);
                    // The item's "integral" value is the point cost and goes into the cost view.
                    // The real price is shown separately below.
                    String integral= JSON.parseObject(result).getJSONObject("data").getString("integral");
                    mIntegralShopGoodsInfoGoodsCost.setText(integral);
                    String sold= JSON.parseObject(result).getJSONObject("data").getString("sold");
                    mIntegralShopGoodsInfoSoldNum.setText(sold);
                    String detail_img= JSON.parseObject(result).getJSONObject("data").getString("detail_img");
                    x.image().bind(mIntegralShopGoodsInfoBigImg,detail_img,imageOptions4);
                    String price= JSON.parseObject(result).getJSONObject("data").getString("price");
                    SpannableString spannableString = null;  //实例化一个格式字符串
                    spannableString = new SpannableString(price);
                    StrikethroughSpan span = new StrikethroughSpan();
                    // The strikethrough spans the whole price, from 0 to its length. For "99" that
                    // is characters 0 to 2, so the old price appears crossed out.
                    spannableString.setSpan(span, 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mIntegralShopGoodsInfoGoodsMoney.setText(spannableString);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("IntegralGoodsUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * Through AutoSize's CustomAdapt, the screen scales by width against a 750-unit design width
     * returned below.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }
}
