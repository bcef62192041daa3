/*
 * Loads a user's share data from the server and offers two ways to share it: a QR-code screen and
 * a bottom sheet of share targets. onCreate wires the buttons and calls Loadinfo once. The
 * Loadinfo callback fills the share fields, which both click handlers read later. Until a reply
 * with code "200" arrives, the fields stay null and the link button does nothing.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Dialog.ShareDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分享的界面
 */
public class ShareAlter extends Activity implements CustomAdapt {

    /**
     * User id from the intent; it is sent as user_id and passed on to the QR screen.
     */
    private String id;

    private ImageView mShareAlterBack;
    private TextView mShowQrCode;
    private TextView mShowUrlCode;

    //数据加载
    private String shareEwCode;
    /**
     * Filled only from a "200" reply; shareDesc is stored as shareSmallTitle.
     */
    private String shareTitle;
    private String shareSmallTitle;
    private String shareLink;
    private String shareIcon;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_alter);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        tool.translucentStatusBar(this, false);

        mShareAlterBack = findViewById(R.id.share_alter_back);
        mShareAlterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAlter.this.finish();
            }
        });
        mShowQrCode = findViewById(R.id.show_qr_code);
        mShowUrlCode = findViewById(R.id.show_url_code);
        //绑定event事件
        mShowQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShareAlter.this, SingleImageToShrueAlter.class);
                // Passes the id and whatever QR value has been loaded so far to
                // SingleImageToShrueAlter.
                intent.putExtra("id", id);
                intent.putExtra("shareEwCode", shareEwCode);
                startActivity(intent);
            }
        });
        //有分享链接时显示分享弹窗
        mShowUrlCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet opens only once a non-empty shareLink has been loaded.
                if (!TextUtils.isEmpty(shareLink)) {
                    SHOWADIALOG();
                }
            }
        });

        Loadinfo(id);

    }


    /**
     * 加载数据
     */
    private void Loadinfo(String id) {
        RequestParams params = new RequestParams(UrlBeen.ShareIndexUrl);
        params.addBodyParameter("user_id", id);

        //生成MD5
        String trTime = System.currentTimeMillis() + "";
        String sign = MD5.GETSING(trTime);
        String times = MD5.times(trTime);
        params.addBodyParameter("timestamp", times);
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("ShareIndexUrl_result", result);
                JSONObject ob = JSON.parseObject(result);
                String code = ob.getString("code");
                // Any other code leaves all share fields untouched.
                if (code.equals("200")) {

                    // Each field re-parses the full result to reach "data"; all five come from the
                    // same data object.
                    shareEwCode = JSON.parseObject(result).getJSONObject("data").getString("shareEwCode");
                    //分享
                    shareTitle = JSON.parseObject(result).getJSONObject("data").getString("shareTitle");
                    shareSmallTitle = JSON.parseObject(result).getJSONObject("data").getString("shareDesc");
                    shareLink = JSON.parseObject(result).getJSONObject("data").getString("shareLink");
                    shareIcon = JSON.parseObject(result).getJSONObject("data").getString("shareIcon");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged, so the fields stay null and the sheet stays
                // unavailable.
                BrineniaLog.e("ShareIndexUrl_error", ex.toString());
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
     * 显示底部分享
     */
    private void SHOWADIALOG() {

        // Builds a bottom sheet from ShareDialog's custom view. The QQ Zone and download entries
        // are hidden, leaving WeChat friends, WeChat moments and QQ.
        final ShareDialog dialog = new ShareDialog(this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View customView = dialog.getCustomView();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout ll_share_qq = customView.findViewById(R.id.share_qq);
        LinearLayout ll_share_qqqzone = customView.findViewById(R.id.share_qq_zone);
        ll_share_qqqzone.setVisibility(View.GONE);
        LinearLayout ll_share_wx = customView.findViewById(R.id.share_wx);//微信好友
        LinearLayout ll_share_wxq = customView.findViewById(R.id.share_wx_zone);//微信朋友圈
        LinearLayout mLsView = customView.findViewById(R.id.share_down);
        mLsView.setVisibility(View.GONE);

        TextView tv_share_nav = customView.findViewById(R.id.share_nav);

        //分享微信好友
        ll_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument selects the target: 0 here and 1 for moments. Each tap
                // dismisses the sheet.
                Share.shareUrl(0, ShareAlter.this, shareLink, shareTitle, shareSmallTitle);
                dialog.dismiss();
            }
        });
        //分享微信朋友圈
        ll_share_wxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareUrl(1, ShareAlter.this, shareLink, shareTitle, shareSmallTitle);
                dialog.dismiss();
            }
        });
        //分享到QQ空间
        ll_share_qqqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareToQQZone(ShareAlter.this, shareTitle, shareSmallTitle, shareLink, shareIcon);
                dialog.dismiss();
            }
        });
        ll_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ also receives shareIcon, which the WeChat calls do not take.
                Share.shareToQQ(ShareAlter.this, shareTitle, shareSmallTitle, shareLink, shareIcon);
                dialog.dismiss();
            }
        });
        // The nav text closes the sheet without sharing.
        tv_share_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // After show, the window width is set to the display width, so the sheet spans the screen
        // at the bottom.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        dialog.getWindow().setAttributes(attributes);
    }


    /**
     * 适配
     */
    @Override
    public boolean isBaseOnWidth() {
        // Scaling is by width, against a design width of 750dp.
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }
}
