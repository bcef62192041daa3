/*
 * Collects a payment amount on an on-screen keypad for a scanned shop code, then follows the
 * resulting order until it settles. The Intent supplies the user id, shop id, scanned code, shop
 * name and shop picture. The keypad builds the amount in showText and mirrors it into mTipNum.
 * Confirming posts the amount to the QR-sweep endpoint once; a returned order_sn starts the query
 * endpoint, which is re-queried every 5 seconds through mHandler while its code is "400". Each
 * server response, network error or exhausted retry ends in SHOWDIAlog, whose button closes the
 * screen.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.brinenia.doukebao.Auxiliarylayout.ImageViewPlus;
import com.brinenia.doukebao.Dialog.DelCardDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The digit, point and delete keys use the activity itself as their listener and are dispatched in
 * onClick; the confirm key has its own listener.
 */
public class AfterSweepCode extends Activity implements CustomAdapt, View.OnClickListener {
    private FrameLayout mKeyDel;
    private ImageViewPlus mShopImg;
    private TextView mShopName;
    private TextView mTipNum;
    private TextView mKey1;
    private TextView mKey4;
    private TextView mKey7;
    private TextView mKey2;
    private TextView mKey5;
    private TextView mKey8;
    private TextView mKey3;
    private TextView mKey6;
    private TextView mKey9;
    private TextView mKeyPoint;
    private TextView mKey0;
    private ImmersionBar mImmersionBar;
    private TextView mKeySure;
    private ImageView mCashierBack;
    /**
     * Amount being typed. It starts empty and only onClick changes it.
     */
    private String showText = "";
    /**
     * Cap on the showText length, point included, checked before a digit is appended; for example,
     * "123456" and "1234.5" accept no more digits.
     */
    private int maxlength = 6;
    /**
     * Offset from the point to the cut position, which lets at most two digits follow the point;
     * for example, "12.34" plus 5 is cut back to "12.34".
     */
    private int savePointNum = 3;
    private String id;
    private String shopID;
    private String result;
    private String shopName;
    private String shop_pic;
    /**
     * Cleared on the first valid confirm and set back to true nowhere in this class, so each
     * screen sends at most one sweep request.
     */
    boolean canClick = true;
    /**
     * Order number from the sweep response; every retry query reuses it.
     */
    private String order_sn = "";
    /**
     * msg of the latest query response; it is shown when the retries run out.
     */
    private String mSelectMsg = "";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_other);
        ActivityManagerApplication.addActivity(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        // Scanned code string, posted as the code parameter of the sweep request.
        result = intent.getStringExtra("result");
        shopName = intent.getStringExtra("shopName");
        shop_pic = intent.getStringExtra("shop_pic");

        mShopImg = (ImageViewPlus) findViewById(R.id.shop_img);
        mShopName = (TextView) findViewById(R.id.shop_name);
        mShopName.setText(shopName);
        // The logo is shown both while the shop picture loads and when loading fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.logo)
                .setFailureDrawableId(R.mipmap.logo)
                .build();
        x.image().bind(mShopImg, shop_pic, imageOptions);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.c24);
        mImmersionBar.init();
        mCashierBack = (ImageView) findViewById(R.id.cashier_back);
        mCashierBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTipNum = (TextView) findViewById(R.id.tip_num);
        mKey1 = (TextView) findViewById(R.id.key_1);
        mKey4 = (TextView) findViewById(R.id.key_4);
        mKey7 = (TextView) findViewById(R.id.key_7);
        mKey2 = (TextView) findViewById(R.id.key_2);
        mKey5 = (TextView) findViewById(R.id.key_5);
        mKey8 = (TextView) findViewById(R.id.key_8);
        mKey3 = (TextView) findViewById(R.id.key_3);
        mKey6 = (TextView) findViewById(R.id.key_6);
        mKey9 = (TextView) findViewById(R.id.key_9);
        mKeyPoint = (TextView) findViewById(R.id.key_point);
        mKey0 = (TextView) findViewById(R.id.key_0);
        mKeyDel = (FrameLayout) findViewById(R.id.key_del);
        mKeySure = (TextView) findViewById(R.id.key_sure);
        //点击事件
        mKey0.setOnClickListener(this);
        mKey1.setOnClickListener(this);
        mKey2.setOnClickListener(this);
        mKey3.setOnClickListener(this);
        mKey4.setOnClickListener(this);
        mKey5.setOnClickListener(this);
        mKey6.setOnClickListener(this);
        mKey7.setOnClickListener(this);
        mKey8.setOnClickListener(this);
        mKey9.setOnClickListener(this);
        mKeyPoint.setOnClickListener(this);
        mKeyDel.setOnClickListener(this);

        mKeySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed text, which onClick keeps equal to showText, and passes it
                // unparsed as the money value, so "12." is sent exactly as typed.
                String s = mTipNum.getText().toString();

                // Empty input does nothing, and no toast is shown.
                if (TextUtils.isEmpty(s)) {
                } else {
                    // The value is compared as a double, so "0." or "0.00" gets the
                    // must-be-greater-than-zero toast.
                    if (Double.parseDouble(s) > 0) {
                        if (canClick) {
                            canClick = false;
                            LoadInfo(id, shopID, result, s);
                        }

                    } else {
                        Toast.makeText(AfterSweepCode.this, "收款金额必须大于0", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });
    }

    /**
     * Posts the shop id, scanned code, amount and user id, with a timestamp and sign taken from
     * one clock read.
     */
    private void LoadInfo(String id, String shopID, String result, String s) {
        RequestParams params = new RequestParams(UrlBeen.BusinessQRCodeSweepUrl);
        params.addBodyParameter("business_id", shopID);
        params.addBodyParameter("code", result);
        params.addBodyParameter("money", s);
        params.addBodyParameter("user_id", id);
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("BusinessQRCodeSweepUrl_result", result);
                // A response without order_sn means no order to follow: its msg is shown, and
                // confirming the dialog closes the screen.
                String msg = JSON.parseObject(result).getString("msg");
                order_sn = JSON.parseObject(result).getString("order_sn");
                if (TextUtils.isEmpty(order_sn)) {
                    SHOWDIAlog(msg);
                } else {
                    LoadSelectInfo(order_sn);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                BrineniaLog.e("BusinessQRCodeSweepUrl_error", ex.toString());
                // Only the exception text is checked. If it contains "timeout", the timeout
                // message is shown; otherwise the generic request-error message is shown.
                if (ex.toString().contains("timeout")) {
                    SHOWDIAlog("请求超时");
                } else {
                    SHOWDIAlog("请求错误");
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


    //支付结果查询接口
    private void LoadSelectInfo(String order_sn) {
        // Queries the order state for order_sn. Code "200", and any code other than "400", shows
        // the returned msg and cancels a pending retry.
        RequestParams params = new RequestParams(UrlBeen.UnionPayQueryOrderApiUrl);
        params.addBodyParameter("order_sn", order_sn);
        params.addBodyParameter("user_id", id);
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UnionPayQueryOrderApiUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                mSelectMsg = JSON.parseObject(result).getString("msg");
                if (code.equals("200")) {
                    SHOWDIAlog(mSelectMsg);
                    // ISHandlerStart is true only after mHandler has run a retry, so a result from
                    // the first query skips the removal.
                    if (ISHandlerStart) {
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart = false;
                    }
                } else if (code.equals("400")) {
                    // Each "400" posts one delayed RE_SELECT; the handler, not this callback,
                    // decides whether another query runs.
                    mHandler.sendEmptyMessageDelayed(RE_SELECT, 5000);
                } else {
                    SHOWDIAlog(mSelectMsg);
                    if (ISHandlerStart) {
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart = false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("UnionPayQueryOrderApiUrl_error", ex.toString());
                // A failed query shows a message and posts no RE_SELECT, so polling stops here.
                SHOWDIAlog("网络异常,请确认支付结果后重试");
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
     * 重新查询支付结果
     */
    private int vvc = 1;//控制次数
    /**
     * Becomes true when the handler issues its first retry query and is reset when a final result
     * cancels pending retries.
     */
    private boolean ISHandlerStart = false;
    /**
     * what value of the only message type mHandler handles.
     */
    private static final int RE_SELECT = 6099;

    /**
     * Drives the retry loop together with LoadSelectInfo: each RE_SELECT starts another query, and
     * a "400" from that query posts the next RE_SELECT.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (AfterSweepCode.this == null) {
                if (ISHandlerStart) {
                    mHandler.removeMessages(RE_SELECT);
                }
            } else {
                // vvc starts at 1 and rises by one per handled message, so messages 1 to 5 each
                // run a query and the sixth shows mSelectMsg instead. Trace with every query
                // returning "400": the first query, then five retries, then the sixth delayed
                // message ends polling, about six 5-second waits after the first response.
                if (vvc < 6) {
                    if (msg.what == RE_SELECT) {
                        ISHandlerStart = true;
                        LoadSelectInfo(order_sn);
                    }
                    vvc++;
                } else {
                    // mSelectMsg holds the msg of the last "400" response here.
                    SHOWDIAlog(mSelectMsg);
                    mHandler.removeMessages(RE_SELECT);
                }
            }

        }
    };

    /**
     * 支付结果弹窗
     */
    private void SHOWDIAlog(String result) {
        // Builds the result dialog. Its button dismisses the dialog and finishes the activity, so
        // each path that reaches this point ends the payment screen.
        final DelCardDialog newDialog = new DelCardDialog(this, R.style.customDialog);
        // Outside taps don't dismiss the dialog, so they can't skip the finish() call on its
        // button.
        newDialog.setCanceledOnTouchOutside(false);
        View view = newDialog.getCustomView();
        TextView sure = (TextView) view.findViewById(R.id.sure_to_del);
        TextView navigation_close = (TextView) view.findViewById(R.id.delcard_text);
        // The message goes into the delcard_text view, and the navigation_close view is hidden.
        navigation_close.setText(result);
        TextView sure1 = (TextView) view.findViewById(R.id.navigation_close);
        sure1.setVisibility(View.GONE);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                finish();
            }
        });
        newDialog.show();
        Display d = getWindowManager().getDefaultDisplay();//获取屏幕的宽度
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();//获取对象atrributes的设置
        // The width is the screen width in pixels minus 80, applied after show(); for example,
        // 1000 px on a 1080 px display.
        p.width = d.getWidth() - 80;
        newDialog.getWindow().setAttributes(p);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued RE_SELECT before the handler can run it.
        mHandler.removeMessages(RE_SELECT);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * AutoSize scales this screen by width against a design width of 750 dp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

    /**
     * Each digit key runs the same three steps on showText and then copies it into mTipNum; the
     * point and delete keys follow their own rules.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Trace with key 1: "0" loses its leading zero and becomes "1", while "0.5" keeps its
            // zero because the point sits at index 1, so it becomes "0.51".
            case R.id.key_1:
                // Strips a lone leading zero unless the text starts with "0.", so typing never
                // produces "01".
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                // Appends only while the length is below maxlength, so the point counts toward the
                // six characters.
                if (showText.length() < maxlength) {
                    showText = showText + "1";
                }
                if (showText.contains(".")) {
                    // Cuts the text to two decimals: with the point at index 2, anything from
                    // index 5 onward is dropped.
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            // Same steps as key 1, appending 2; the remaining digit cases differ only in the digit
            // they append.
            case R.id.key_2:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "2";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            case R.id.key_3:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "3";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            case R.id.key_4:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "4";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            case R.id.key_5:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "5";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            case R.id.key_6:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "6";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            case R.id.key_7:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "7";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            case R.id.key_8:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "8";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            case R.id.key_9:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "9";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            // For key 0, the leading-zero strip keeps the field at a single zero: "0" becomes ""
            // and then "0" again.
            case R.id.key_0:
                if (showText.startsWith("0")) {
                    if (showText.indexOf(".") != 1) {
                        showText = showText.substring(1, showText.length());
                    }
                }
                if (showText.length() < maxlength) {
                    showText = showText + "0";
                }
                if (showText.contains(".")) {
                    if (showText.length() >= (showText.indexOf(".") + savePointNum)) {
                        showText = showText.substring(0, (showText.indexOf(".") + savePointNum));
                    }
                }
                mTipNum.setText(showText);
                break;
            // A second point is ignored, and a point on empty input becomes "0.". The point skips
            // the maxlength check, so "123456" becomes "123456.".
            case R.id.key_point:
                if (showText.contains(".")) {
                    showText = showText + "";

                } else {
                    showText = showText + ".";
                }
                if (showText.startsWith(".")) {
                    showText = "0.";
                }
                mTipNum.setText(showText);
                break;
            // Delete removes the last character but never leaves the field empty: "5" and "" both
            // become "0", which the next digit then replaces.
            case R.id.key_del:
                int length = showText.length();
                if (length > 1) {
                    showText = showText.substring(0, length - 1);
                } else {
                    showText = "0";
                }
                mTipNum.setText(showText);
                break;
        }
    }
}
