/*
 * Shows a shop's payment QR code together with the shop picture, and lets the user attach an
 * amount to it. The first code is loaded from UrlBeen.baseUrl plus the sk_ewcode extra. Setting an
 * amount goes through ShopReceicablesCodeSetMoney; its returned money and tip are posted to the
 * server, which answers with a new code URL that replaces the image. The amount button's own text
 * is the only record of which mode the screen is in, and clearing falls back to the original code.
 * The save button screenshots the screen.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.Auxiliarylayout.ImageViewPlus;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.ScreenShot;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * CustomAdapt sizing: with isBaseOnWidth false, layouts are scaled against a 667dp screen height.
 */
public class ShopReceivablesCodeActivity extends Activity implements CustomAdapt {
    private ImageView mReceivblesBack;
    private TextView mSetmoneyNumByself, mSetmoneymun, mSetmoneyNameByself, mSaveIamge;
    private ImageView mReceidblesMoneyCode;
    private ImageViewPlus mReceidblesMoneyCodeShopImage;
    /**
     * Filled from the launching Intent; id is sent as user_id and shopID as business_id when a
     * code with an amount is requested.
     */
    private String id, shopID, logo, sk_ewcode, shop_pic;
    String url = "";
    String newUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_receivbles_code);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        sk_ewcode = intent.getStringExtra("sk_ewcode");
        shop_pic = intent.getStringExtra("shop_pic");
        tool.translucentStatusBar(this, false);
        mReceivblesBack = findViewById(R.id.receivbles_back);
        ActivityManagerApplication.addActivity(this);
        mSetmoneyNumByself = findViewById(R.id.setmoney_num_byself);
        mSaveIamge = findViewById(R.id.save_iamge);
        mSetmoneymun = findViewById(R.id.setmoneymun);
        mSetmoneyNameByself = findViewById(R.id.setmoney_name_byself);
        mReceivblesBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mReceidblesMoneyCodeShopImage = findViewById(R.id.receidbles_money_code_shop_image);

        mSetmoneymun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a successful amount result the button reads "清除金额", so a tap in that state
                // resets the labels and reloads the original code; any other text opens the amount
                // screen.
                if (mSetmoneymun.getText().toString().startsWith("清除")) {
                    mSetmoneyNumByself.setText("");
                    mSetmoneymun.setText("设置金额");
                    mSetmoneyNameByself.setVisibility(View.GONE);
                    mSetmoneyNameByself.setText("");
                    //原始的收款二维码
                    showQRCode(UrlBeen.baseUrl + sk_ewcode);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ShopReceivablesCodeActivity.this, ShopReceicablesCodeSetMoney.class);
                    // onActivityResult ignores this request code and reacts only to result code
                    // 6480.
                    startActivityForResult(intent, 8088);
                }

            }
        });
        //保存二维码
        mSaveIamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current time in milliseconds is the name handed to ScreenShot, so each save
                // gets a different name.
                String MEDIA_PATH = System.currentTimeMillis() + "";
                ScreenShot.shoot(ShopReceivablesCodeActivity.this, MEDIA_PATH, "0");
            }
        });
        mReceidblesMoneyCode = findViewById(R.id.receidbles_money_code);
        BrineniaLog.e("----", UrlBeen.baseUrl + sk_ewcode);
        // The shop picture uses the logo drawable while loading and when the load fails.
        ImageOptions shopoptions = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.logo).setFailureDrawableId(R.mipmap.logo).build();
        x.image().bind(mReceidblesMoneyCodeShopImage, shop_pic, shopoptions);
        showQRCode(UrlBeen.baseUrl + sk_ewcode);
    }

    /**
     * Binds a URL into the QR ImageView; on each call the image is replaced, and the logo shows
     * while loading or on failure.
     */
    private void showQRCode(String QRcodeUrl) {
        ImageOptions shopoptions = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.logo).
                setFailureDrawableId(R.mipmap.logo).build();
        x.image().bind(mReceidblesMoneyCode, QRcodeUrl, shopoptions);
    }

    private void resetMoneyLabels() {
        mSetmoneyNumByself.setText("");
        mSetmoneymun.setText("设置金额");
        mSetmoneyNameByself.setVisibility(View.GONE);
        mSetmoneyNameByself.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only result code 6480 is handled; any other result, such as a back press, keeps the
        // current code and labels. In this branch data and its "tip" extra must be non-null,
        // because tip.equals is called on it.
        if (resultCode == 6480) {
            final String money = data.getStringExtra("money");
            final String tip = data.getStringExtra("tip");
            BrineniaLog.e("brinenia_设置金额完成", "||前往码:" + requestCode + "||返回码:" + resultCode + "||" + "money:" + money);
            mSetmoneyNumByself.setText("￥" + money);
            mSetmoneyNameByself.setText("" + tip);
            mSetmoneymun.setText("清除金额");
            // An empty tip keeps the remark label in its current visibility; after a clear that is
            // GONE.
            if (!tip.equals("")) {
                mSetmoneyNameByself.setVisibility(View.VISIBLE);
            }
            // The labels are already updated before the request; if it fails they are reset to
            // match the old code.
            LoadNewCOde(shopID, money, tip);
        }
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Posts money, remark, business_id and user_id, plus a timestamp and sign that are both
     * derived from the same millisecond string through the MD5 helpers. When the response code is
     * "200", data.url is appended to baseUrl and shown. Otherwise the server's msg is shown as a
     * toast and the labels are reset. Network errors are logged, shown and reset the labels.
     */
    private void LoadNewCOde(String business_id, final String money, String tip) {
        RequestParams params = new RequestParams(UrlBeen.BusinessQRCodeMoneyUrl);
        params.addBodyParameter("money", money);
        params.addBodyParameter("remark", tip);
        params.addBodyParameter("business_id", business_id);
        params.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(timestamp));
        params.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("BusinessQRCodeMoneyUrl_result", result);
                // The response is parsed again for each field; a body without a "code" field would
                // throw here.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    String url = JSON.parseObject(result).getJSONObject("data").getString("url");
                    showQRCode(UrlBeen.baseUrl + url);
                } else {
                    Toast.makeText(ShopReceivablesCodeActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                    resetMoneyLabels();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("BusinessQRCodeMoneyUrl_error", ex.toString());
                Toast.makeText(ShopReceivablesCodeActivity.this, "设置金额失败", Toast.LENGTH_SHORT).show();
                resetMoneyLabels();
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
