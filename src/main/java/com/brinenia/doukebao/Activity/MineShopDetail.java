/*
 * The hub for editing the user's shop. Each time it shows (first open and every return from an
 * edit screen) it loads the shop from MyShopUrl and shows its picture, name, address,
 * introduction, phone, tags and opening time; each row opens the screen that edits it, which
 * saves through ShopEditUrl and closes, so the reload then shows the saved value.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * This class is the click listener for all five editable rows, so one onClick sends each row to
 * its screen. The back button has its own listener.
 */
public class MineShopDetail extends Activity implements CustomAdapt, View.OnClickListener {
    /**
     * Indexed by day code: 0 is 周日 and 6 is 周六.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private String id, shopID;
    private ImageView mShopDetailImg;
    private TextView mShopDetailName;
    private TextView mShopDetailAddress;
    private TextView mShopDetailAdevance;
    private TextView mShopDetailPhone;
    private TextView mShopDetailTip;
    private TextView mShopDetailOpenTime;
    /** The shop's saved position and tags from the last reply, handed to the address and tag screens. */
    private String latitude = "", longitude = "", city = "";
    /**
     * Always exactly three slots, matching the teA, teB and teC extras.
     */
    private String[] tags = {"", "", ""};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_detail);
        id = getIntent().getStringExtra("id");
        shopID = getIntent().getStringExtra("shopID");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        findViewById(R.id.mine_shop_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShopDetailImg = (ImageView) findViewById(R.id.shop_detail_img);
        mShopDetailName = (TextView) findViewById(R.id.shop_detail_name);
        mShopDetailAddress = (TextView) findViewById(R.id.shop_detail_address);
        mShopDetailAdevance = (TextView) findViewById(R.id.shop_detail_adevance);
        mShopDetailPhone = (TextView) findViewById(R.id.shop_detail_phone);
        mShopDetailTip = (TextView) findViewById(R.id.shop_detail_tip);
        mShopDetailOpenTime = (TextView) findViewById(R.id.shop_detail_open_time);
        mShopDetailAddress.setOnClickListener(this);
        mShopDetailAdevance.setOnClickListener(this);
        mShopDetailPhone.setOnClickListener(this);
        mShopDetailTip.setOnClickListener(this);
        mShopDetailOpenTime.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate also covers the first open, because onResume always
        // follows onCreate. A return from an edit screen therefore reloads the saved values.
        LoadInfo();
    }

    @Override
    public void onClick(View v) {
        // Every target screen gets id and shopID; only the address and tag screens get more.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("shopID", shopID);
        switch (v.getId()) {
            case R.id.shop_detail_address:
                intent.setClass(this, MineShopAddress.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("city", city);
                break;
            case R.id.shop_detail_adevance:
                intent.setClass(this, MineShopAdevance.class);
                break;
            case R.id.shop_detail_phone:
                intent.setClass(this, MineShopChangePhone.class);
                break;
            case R.id.shop_detail_tip:
                intent.setClass(this, MineShopShopTip.class);
                intent.putExtra("teA", tags[0]);
                intent.putExtra("teB", tags[1]);
                intent.putExtra("teC", tags[2]);
                break;
            // Of the rows given this listener, only the opening-time row is left for this branch.
            default:
                intent.setClass(this, MineShopOpenTime.class);
                break;
        }
        // Started without asking for a result; the changes show up through the reload in onResume.
        startActivity(intent);
    }

    private void LoadInfo() {
        RequestParams params = new RequestParams(UrlBeen.MyShopUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("business_id", shopID);
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("MyShopUrl_result", result);
                if (!JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(MineShopDetail.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                latitude = data.getString("latitude");
                longitude = data.getString("longitude");
                // fastjson's getString gives null for a missing key, and null is then passed on to
                // the address screen as it is.
                city = data.getString("city");
                // shop_tag holds up to three tags joined by commas, as MineShopShopTip saves them.
                String shopTag = data.getString("shop_tag");
                // Example: "a,b" gives tags ["a", "b", ""], and an empty or missing value gives
                // three empty strings. Any tags after the third are left out.
                String[] split = TextUtils.isEmpty(shopTag) ? new String[0] : shopTag.split(",");
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = i < split.length ? split[i] : "";
                }
                // shop_week holds day codes 0 (Sunday) to 6, as MineShopOpenTime saves them.
                String week = "";
                String shopWeek = data.getString("shop_week");
                if (!TextUtils.isEmpty(shopWeek)) {
                    for (String day : shopWeek.split(",")) {
                        // Example: "1, 3" gives "周一 周三 "; trim allows spaces after the commas. A
                        // code outside 0 to 6, or one that is not a number, throws here before any
                        // field is filled.
                        week += WEEK[Integer.parseInt(day.trim())] + " ";
                    }
                }
                // The picture is centre-cropped, and the logo is shown while it loads and again if
                // loading fails.
                ImageOptions options = new ImageOptions.Builder()
                        .setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setLoadingDrawableId(R.mipmap.logo).setFailureDrawableId(R.mipmap.logo).build();
                x.image().bind(mShopDetailImg, data.getString("shop_pic"), options);
                mShopDetailName.setText(data.getString("shop_name"));
                mShopDetailAddress.setText("店铺地址:" + data.getString("shop_address"));
                mShopDetailAdevance.setText("店铺介绍:" + data.getString("shop_slogan"));
                mShopDetailPhone.setText("联系电话:" + data.getString("tel"));
                mShopDetailTip.setText("店铺标签:" + shopTag);
                // Example: days "1,3" with 9:00 and 18:00 show "营业时间:周一 周三 9:00-18:00".
                mShopDetailOpenTime.setText("营业时间:" + week + data.getString("shop_start_time") + "-" + data.getString("shop_end_time"));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load is only logged, so the fields keep what they showed before.
                BrineniaLog.e("MyShopUrl_error", ex.toString());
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
     * Same 667 dp, height-based scaling as the app's other screens.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
