/*
 * Shows a member-upgrade red-packet screen for the user whose id arrives in the Intent extra "id".
 * On create it posts that id to the upgrade-activity info endpoint. A "200" response stores the
 * claimable order number and amount and writes the remaining count into the claim button; any
 * other code hides the button. Tapping claim shows the amount in a dialog and posts the order
 * number to the status endpoint, and a successful post triggers another info request that replaces
 * both fields. The upgrade button passes the same id on to IdentityEscalation.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.Dialog.UpLeveRedPackageDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 *会员升级红包页面
 */
public class ActivityUpLevel extends Activity implements CustomAdapt {

    private ImageView mAiUpLevelBack;//后退键
    /**
     * Upgrade button; it opens IdentityEscalation with the same user id.
     */
    private TextView mUpLevelGotoUp;
    /**
     * Claim button. Its text carries the remaining count, and it is hidden when the info request
     * returns a code other than "200".
     */
    private TextView mUpLevelGetmoney;
    private String id;//用户id
    private String activity_order;//领取活动订单号
    private String activity_money;//领取金额


    /**
     * Reads the user id before any request uses it and wires the three buttons, then starts the
     * first info request. The claim button stays inert until that request fills the order and the
     * amount.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_level);
        id = getIntent().getStringExtra("id");
        tool.translucentStatusBar(this, false);
        mAiUpLevelBack = (ImageView) findViewById(R.id.ai_up_level_back);
        mAiUpLevelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUpLevelGotoUp = (TextView) findViewById(R.id.up_level_goto_up);
        mUpLevelGetmoney = (TextView) findViewById(R.id.up_level_getmoney);
        mUpLevelGotoUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityUpLevel.this, IdentityEscalation.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        mUpLevelGetmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows activity_money and the status update posts activity_order, both
                // from the latest successful info request; a tap before the first one succeeds, or
                // after a failed one, does nothing.
                if (activity_order == null || activity_money == null) {
                    return;
                }
                // A second tap before the refresh arrives reuses the same order number, because
                // the fields only change when an info response comes back.
                ShowResultDialog(activity_money);
                upLoadOpen(activity_order);
            }
        });
        // This is the only call from onCreate; after it, refreshes come only from a successful
        // claim post.
        loadRedPackageInfo(id);

    }

    /**
     * Reports the claimed order to the server. The result is logged and the info reloaded; the
     * dialog appears whether or not this post succeeds.
     */
    private void upLoadOpen(String activity_order) {
        RequestParams params = new RequestParams(UrlBeen.UpdateUpLevelActivityStatusUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("order_sn", activity_order);
        // The timestamp and the sign are both built from this one millisecond string, so both
        // parameters come from a single clock read.
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UpdateUpLevelActivityStatusUrl_result", result);
                // Reloads the info after the claim, so the remaining count and the next order
                // number replace the claimed ones.
                loadRedPackageInfo(id);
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

    //获取可以领取的红包
    private void loadRedPackageInfo(String id) {
        // Posts the user id with a timestamp and sign built the same way as in upLoadOpen.
        RequestParams params = new RequestParams(UrlBeen.GetUserUpLevelActivityUrl);
        params.addBodyParameter("user_id", id);
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetUserUpLevelActivityUrl_result", result);
                // The response is parsed again for each field read. A code other than "200" hides
                // the claim button but leaves any previously stored order and amount in place.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    activity_order = JSON.parseObject(result).getJSONObject("data").getString("activity_order");
                    activity_money = JSON.parseObject(result).getJSONObject("data").getString("activity_money");
                    String activity_count = JSON.parseObject(result).getJSONObject("data").getString("activity_count");
                    // The count is inserted as the server returned it, with no parsing; for
                    // example, "2" reads as two gift packs left to claim.
                    mUpLevelGetmoney.setText("小主,您有" + activity_count + "次会员礼包还有领取哦,点击马上拆红包");
                } else {
                    mUpLevelGetmoney.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetUserUpLevelActivityUrl_error", ex.toString());
                // Clearing both fields makes later claim taps return early instead of posting a
                // stale order.
                activity_order = null;
                activity_money = null;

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
     * 显示领取红包金额的弹窗
     */
    private void ShowResultDialog(String money) {
        UpLeveRedPackageDialog dialog = new UpLeveRedPackageDialog(ActivityUpLevel.this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(ActivityUpLevel.this).inflate(R.layout.chosepaytype_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        dialog.show();//显示对话框
        // The amount is written after show(), into the ai_up_level_getmoney view reached through
        // getCustomView().
        TextView complete = (TextView) dialog.getCustomView().findViewById(R.id.ai_up_level_getmoney);
        complete.setText(money);

        Display d = getWindowManager().getDefaultDisplay();//获取屏幕的宽度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对象atrributes的设置
        // The dialog width is the screen width in pixels minus 150, for example 930 px on a 1080
        // px wide display.
        p.width = d.getWidth() - 150;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * AutoSize scales this screen against a design height rather than a width; getSizeInDp below
     * supplies that height, 667 dp.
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
