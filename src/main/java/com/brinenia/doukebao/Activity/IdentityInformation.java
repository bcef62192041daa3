/*
 * Shows a user's real-name verification status and sends taps to the screens that submit each
 * check. onCreate fills the name and ID-card labels from values cached in the "checkInfo"
 * preferences, wires the click handlers, then calls GETSMInfo. GETSMInfo posts the user id with a
 * timestamp and signature, and its reply rewrites the status labels. The three canClick flags are
 * shared between the reply handler and the click listeners, decide which rows open their
 * submission screen, and stay false until a reply arrives. onResume repeats the request on each
 * return after the first, so results from the opened screens show up here.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IdentityInformation extends Activity {
    private ImageView mIdentityInformationBack;
    /**
     * Cached verification stage read from preferences, normally "1", "2" or "3" and "1" when
     * unset; it picks the initial labels and whether the name row opens the simple name check.
     */
    private String ISshiming;
    /**
     * User id taken from the launching intent's "id" extra; it is sent as user_id in GETSMInfo and
     * passed on to every screen opened from here.
     */
    private String id;
    private TextView mIdentityInfoStuta;
    private TextView mIdentityInfoName;
    private TextView mIdentityInfoIdcard;
    private TextView mIdentityInfoHandheldStuta;
    private ImageView mIdentityInfoHandheldImg;
    private LinearLayout mIdentityInfoHandheldAndCard;
    private TextView mIdentityInfoHandheldStutaAndCard;
    private LinearLayout mIdentityInfoHandheld;
    private LinearLayout mIdentityInfoNowStuta;
    private TextView mIdentityInfoNowStutaText;
    private ImageView mIdentityInfoHandheldStutaAndCardImg;

    @SuppressLint("SetTextI18n")
    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_information);
        id=getIntent().getStringExtra("id");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this,false);
       SharedPreferences sp=getSharedPreferences("checkInfo",Context.MODE_PRIVATE);
        ISshiming=sp.getString("ISshiming","1");
        String isScSM=sp.getString("isScSM","2");
        // Both cached values default to empty and are shown only when the cached stage is "3".
        String nickname=sp.getString("Rnick_name","");
        String idcard=sp.getString("Rnick_idcard","");
        BrineniaLog.e("brinenia_ISshiming",ISshiming);
        mIdentityInformationBack = (ImageView)findViewById(R.id.identity_information_back);
        mIdentityInformationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        mIdentityInfoStuta=(TextView)findViewById(R.id.identity_info_stuta);
        mIdentityInfoName=(TextView)findViewById(R.id.identity_info_name);
        mIdentityInfoIdcard=(TextView)findViewById(R.id.identity_info_idcard);
        mIdentityInfoHandheldImg=(ImageView) findViewById(R.id.identity_info_handheld_img);
        // The stage string is first mapped to an index: "1" to 0, "2" to 1, "3" to 2, and anything
        // else to -1, which matches no case below and leaves the labels untouched. For example, a
        // stored "2" gives rel 1 and shows the prompt to verify, with an empty ID line.
        int rel=0;
        switch (ISshiming) {
            case "1":
                rel = 0;
                break;
            case "2":
                rel = 1;
                break;
            case "3":
                rel = 2;
                break;
            default:
                rel = -1;
        }
        switch (rel){
            case 0:
                // Stage "1" sets only the status label, so the name and ID views keep their layout
                // text until the server reply replaces them.
                mIdentityInfoStuta.setText("未注册");
                break;
            case 1:
              mIdentityInfoStuta.setText("未实名");
                mIdentityInfoName.setText("点击进行实名认证");
                mIdentityInfoIdcard.setText("");
                break;
            case 2:
                mIdentityInfoStuta.setText("您已完成实名认证");
                // The cached name and ID number are masked by HindMainInfoNum here. The server
                // reply later overwrites these views with its own values, masked the same way.
                mIdentityInfoName.setText("姓名："+tool.HindMainInfoNum(nickname));
                mIdentityInfoIdcard.setText("身份证号："+tool.HindMainInfoNum(idcard));
                break;
                default:
                    break;
        }
        mIdentityInfoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stage field is read at tap time, and onResume rereads it from preferences,
                // so once "3" has been saved the name row stops opening CheckNameSimple.
                if(ISshiming.equals("1")||ISshiming.equals("2")){
                    Intent intent=new Intent();
                    intent.setClass(IdentityInformation.this,CheckNameSimple.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        mIdentityInfoHandheldAndCard=(LinearLayout)findViewById(R.id.identity_info_handheld_and_card);
        mIdentityInfoHandheldStutaAndCard=(TextView) findViewById(R.id.identity_info_handheld_stuta_and_card);
        mIdentityInfoHandheldStutaAndCardImg=(ImageView) findViewById(R.id.identity_info_handheld_stuta_and_card_img);
        mIdentityInfoHandheldAndCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both conditions must hold: the helper's check on the id, and
                // canClickHeadAndCard, which stays false until a reply reports this check
                // unverified or rejected, so taps before the first reply do nothing.
                if (CkeckNameBankCardHasUtil.ishaveName(IdentityInformation.this, id) && canClickHeadAndCard) {
                    Intent intent=new Intent();
                    intent.setClass(IdentityInformation.this,IdentityInformationHandheldAndBankCard.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        mIdentityInfoHandheld=(LinearLayout)findViewById(R.id.identity_info_handheld);
        mIdentityInfoHandheld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gating as the combined row, using canClickHead, which follows the
                // handheld-photo status in the reply.
                if (CkeckNameBankCardHasUtil.ishaveName(IdentityInformation.this, id) && canClickHead) {
                    Intent intent=new Intent();
                    intent.setClass(IdentityInformation.this,IdentityInformationHandheld.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        mIdentityInfoNowStuta=(LinearLayout)findViewById(R.id.identity_info_now_stuta);
        mIdentityInfoHandheldStuta=(TextView)findViewById(R.id.identity_info_handheld_stuta);
        // The request starts before mIdentityInfoNowStutaText is looked up on the next line; the
        // success handler writes to that view, so the lookup must have run before the reply is
        // handled.
        GETSMInfo();
        mIdentityInfoNowStutaText=(TextView)findViewById(R.id.identity_info_now_stuta_text);
        mIdentityInfoNowStuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canClick follows the ID-card status from the reply, so the upload screen opens
                // only for an unverified or rejected ID card.
                if (canClick) {
                    Intent intent=new Intent();
                    intent.setClass(IdentityInformation.this,CheckNameUpCardPic.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Counts onResume calls; it is only compared against zero.
     */
    private int reumed=0;
    @Override
    protected void onResume() {
        super.onResume();
        // the first resume follows onCreate, which already requested the status
        if (reumed >0){
            GETSMInfo();
        }
        reumed++;
        SharedPreferences sp=getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        // The reply handler writes "3" only to preferences, not to this field, so the field picks
        // up a new stage on the next resume, not when the reply arrives.
        ISshiming= sp.getString("ISshiming","1");
    }
    /**
     * These flags are set to true when a check is reported unverified or rejected, and back to
     * false when a later refresh reports it pending or verified.
     */
    boolean canClick=false;
    boolean canClickHead=false;
    boolean canClickHeadAndCard=false;
    /**
     * Posts the user id with a timestamp value and a signature, both derived from the same
     * millisecond string so they describe one moment. The callback below updates the labels, the
     * images, the three flags and the cached stage.
     */
    private void GETSMInfo() {
        RequestParams requestParams_withDraw = new RequestParams(UrlBeen.userAuthCenterUrl);
        requestParams_withDraw.addBodyParameter("user_id", id);
        String timeStamp = System.currentTimeMillis() + "";
        requestParams_withDraw.addBodyParameter("timestamp", MD5.times(timeStamp));
        requestParams_withDraw.addBodyParameter("sign", MD5.GETSING(timeStamp));
        x.http().post(requestParams_withDraw, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("isRealNameUrl_result", result);
                // Only code "200" counts as success; any other code hides the ID-card status row
                // and leaves the other labels and flags as they were.
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    // Each auth field carries a status from "0" to "3": unverified, pending,
                    // verified or rejected. Any other value matches no case and leaves that row's
                    // text, image and flag unchanged. The whole reply is parsed again for each
                    // field read.
                    String auth_idcard = JSON.parseObject(result).getJSONObject("data").getString("auth_idcard");
                    String auth_idcard_hand = JSON.parseObject(result).getJSONObject("data").getString("auth_idcard_hand");
                    String auth_idcard_bank_hand = JSON.parseObject(result).getJSONObject("data").getString("auth_idcard_bank_hand");
                    switch (auth_idcard) {
                        case "0":
                            mIdentityInfoNowStutaText.setText("未认证");
                            canClick=true;
                            // An unverified ID shows a clickable row, as a rejected one does.
                            mIdentityInfoNowStuta.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            mIdentityInfoNowStutaText.setText("待审核");
                            canClick=false;
                            mIdentityInfoNowStuta.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            mIdentityInfoNowStutaText.setText("已认证");
                            canClick=false;
                            mIdentityInfoNowStuta.setVisibility(View.VISIBLE);
                            break;
                        case "3":
                            mIdentityInfoNowStutaText.setText("审核失败");
                            mIdentityInfoNowStuta.setVisibility(View.VISIBLE);
                            canClick=true;
                            break;
                            default:
                                break;

                    }
                    switch (auth_idcard_hand){
                        case "0":
                            mIdentityInfoHandheldStuta.setText("未认证");
                            canClickHead=true;
                            break;
                        case "1":
                            mIdentityInfoHandheldStuta.setText("待审核");
                            canClickHead=false;
                            break;
                        case "2":
                            mIdentityInfoHandheldStuta.setText("已认证");
                            canClickHead=false;
                            // A verified handheld photo hides the handheld image; nothing here
                            // makes it visible again, so it stays hidden on later refreshes.
                            mIdentityInfoHandheldImg.setVisibility(View.GONE);
                            break;
                        case "3":
                            mIdentityInfoHandheldStuta.setText("审核失败");
                            canClickHead=true;
                            break;
                            default:
                                break;
                    }
                    // The combined status goes through the same string-to-index mapping as the
                    // cached stage, with -1 for unknown values, which the second switch ignores.
                    int  rel0 ;
                    switch (auth_idcard_bank_hand) {
                        case "0":
                            rel0 = 0;
                            break;
                        case "1":
                            rel0 = 1;
                            break;
                        case "2":
                            rel0 = 2;
                            break;
                        case "3":
                            rel0 = 3;
                            break;
                        default:
                            rel0 = -1;
                    }
                    switch (rel0){
                        case 0:
                            mIdentityInfoHandheldStutaAndCard.setText("未认证");
                            canClickHeadAndCard=true;
                            break;
                        case 1:
                            mIdentityInfoHandheldStutaAndCard.setText("待审核");
                            canClickHeadAndCard=false;
                            break;
                        case 2:
                            mIdentityInfoHandheldStutaAndCard.setText("已认证");
                            canClickHeadAndCard=false;
                            mIdentityInfoHandheldStutaAndCardImg.setVisibility(View.GONE);
                            // A verified combined check is the only place the cached stage becomes
                            // "3". apply writes in the background, and the name row's gate sees
                            // the new value after the next onResume reread.
                            SharedPreferences sp0=getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sp0.edit();
                            editor.putString("ISshiming","3");
                            editor.apply();
                            break;
                        case 3:
                            mIdentityInfoHandheldStutaAndCard.setText("审核失败");
                            canClickHeadAndCard=true;
                            break;
                        default:
                            break;
                    }
                    // The name and ID from the reply replace whatever onCreate showed from the
                    // cache. If either is null or empty, the prompt to verify is shown even when
                    // the cached stage was "3". For example, nickname "" with idcard set still
                    // gives the prompt and an empty ID line.
                    String nickname = JSON.parseObject(result).getJSONObject("data").getString("nickname");
                    String idcard = JSON.parseObject(result).getJSONObject("data").getString("idcard");
                    if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(idcard)) {
                        mIdentityInfoStuta.setText("未实名");
                        mIdentityInfoName.setText("点击进行实名认证");
                        mIdentityInfoIdcard.setText("");
                    } else {
                        mIdentityInfoStuta.setText("您已完成实名认证");
                        mIdentityInfoName.setText("姓名：" + tool.HindMainInfoNum(nickname));
                        mIdentityInfoIdcard.setText("身份证号：" + tool.HindMainInfoNum(idcard));
                    }
                }else {
                    mIdentityInfoNowStuta.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; views and flags keep their previous values, so after a
                // failed first request the three flag-gated rows stay untappable.
                BrineniaLog.e("isRealNameUrl_error",ex.toString());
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
