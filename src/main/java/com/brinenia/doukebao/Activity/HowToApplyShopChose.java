/*
 * Lets a user pick one of four shop application types, but only after three verification steps
 * pass: identity, settlement card, and a hand-held ID photo with bank card. onCreate wires the
 * four option views to one shared click handler and calls loadInfo. loadInfo posts the user id to
 * the status query endpoint. On a "200" reply it turns each verification field into a passed flag
 * (value "2") or an under-review flag (value "1") and caches the name and bank details. onClick
 * reads those flags in order and either opens the chosen application screen with the cached
 * details or prompts for the first unmet step.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HowToApplyShopChose extends Activity implements CustomAdapt, View.OnClickListener {
    private ImageView mHowToApplyChoseBack;
    private LinearLayout mCommercialTenantShop;
    private LinearLayout mIndividualBusinessShop;
    private LinearLayout mBusinessBusinessShop;
    private LinearLayout mCommercialTenantShopLd;
    /**
     * User id from the "id" extra, sent as user_id in the status query and passed to the prompt
     * dialogs.
     */
    private String id;
    /**
     * Flags without the D suffix mean a step is approved ("2") and the D flags mean it is under
     * review ("1"); any other value leaves both false, which onClick treats as not yet submitted.
     * Before the first reply every flag is false, so an early click opens the identity dialog.
     */
    private boolean isHaveName = false;
    private boolean isHaveCard = false;
    private boolean isHaveCardAndIdCard = false;
    private boolean isHaveNameD = false;
    private boolean isHaveCardD = false;
    private boolean isHaveCardAndIdCardD = false;

    /**
     * Filled from the status reply; nickname, bank_card and bank_name are put into the intent that
     * opens the application screen.
     */
    private String nickname;
    private String idcard;
    private String bank_card;
    private String bank_name;
    /**
     * Starts at 1 so the first onResume, which follows onCreate's own loadInfo, does not send a
     * second query: the first resume sees 1 and bumps it to 2, and every later resume sees more
     * than 1 and reloads, picking up steps completed on other screens.
     */
    private int resumeCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_apply_chose);
        id = getIntent().getStringExtra("id");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        mHowToApplyChoseBack = (ImageView) findViewById(R.id.how_to_apply_chose_back);
        mHowToApplyChoseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommercialTenantShop = (LinearLayout) findViewById(R.id.commercial_tenant_shop);
        mCommercialTenantShop.setOnClickListener(this);
        mIndividualBusinessShop = (LinearLayout) findViewById(R.id.individual_business_shop);
        mIndividualBusinessShop.setOnClickListener(this);
        mBusinessBusinessShop = (LinearLayout) findViewById(R.id.business_business_shop);
        mBusinessBusinessShop.setOnClickListener(this);
        mCommercialTenantShopLd = (LinearLayout) findViewById(R.id.commercial_tenant_shop_ld);
        mCommercialTenantShopLd.setOnClickListener(this);
        // The reply arrives asynchronously, so the flags stay at their initial values until
        // onSuccess runs.
        loadInfo(id);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount > 1) {
            loadInfo(id);
        }
        resumeCount++;
    }

    private void loadInfo(String id) {
        RequestParams params = new RequestParams(UrlBeen.statusQueryUrl);
        params.addBodyParameter("user_id", id);
        // One millisecond string feeds both timestamp and sign so both values derive from the same
        // moment.
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("statusQueryUrl_result", s);
                // Only a "200" code changes state; other codes leave earlier flags and details as
                // they were, and network errors are only logged.
                if (JSON.parseObject(s).getString("code").equals("200")) {
                    String auth_idcard_t = JSON.parseObject(s).getJSONObject("data").getString("auth_idcard_t");
                    // Every flag is set from this reply alone. For example, auth_idcard_t "1" makes
                    // isHaveName false and isHaveNameD true, so a click shows the identity review
                    // toast instead of the dialog.
                    isHaveName = auth_idcard_t.equals("2");
                    isHaveNameD = auth_idcard_t.equals("1");
                    String auth_settlement_card_t = JSON.parseObject(s).getJSONObject("data").getString("auth_settlement_card_t");
                    isHaveCard = auth_settlement_card_t.equals("2");
                    isHaveCardD = auth_settlement_card_t.equals("1");
                    String auth_idcard_bank_hand = JSON.parseObject(s).getJSONObject("data").getString("auth_idcard_bank_hand");
                    isHaveCardAndIdCard = auth_idcard_bank_hand.equals("2");
                    isHaveCardAndIdCardD = auth_idcard_bank_hand.equals("1");
                    nickname = JSON.parseObject(s).getJSONObject("data").getString("nickname");
                    idcard = JSON.parseObject(s).getJSONObject("data").getString("idcard");
                    bank_card = JSON.parseObject(s).getJSONObject("data").getString("bank_card");
                    bank_name = JSON.parseObject(s).getJSONObject("data").getString("bank_name");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("statusQueryUrl_result", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * AutoSize adaptation: with isBaseOnWidth returning false, layouts are scaled so the screen
     * height counts as 667 dp.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Checks run identity, then settlement card, then hand-held photo; the first step that is
        // neither approved nor under review opens its dialog, and one under review shows a toast.
        if (isHaveName) {
            if (isHaveCard) {
                if (isHaveCardAndIdCard) {
                    Intent intent = new Intent();
                    // Maps each option to its application screen and a business_type from "1" to
                    // "4"; the back button has its own listener and never reaches this switch.
                    switch (v.getId()) {
                        case R.id.commercial_tenant_shop:
                            intent.setClass(HowToApplyShopChose.this, CentralApplyShopMiniActivity.class);
                            intent.putExtra("business_type", "1");
                            break;
                        case R.id.individual_business_shop:
                            intent.setClass(HowToApplyShopChose.this, CentralApplyShopActivity.class);
                            intent.putExtra("business_type", "2");
                            break;
                        case R.id.business_business_shop:
                            intent.setClass(HowToApplyShopChose.this, CentralApplyShopCompanyActivity.class);
                            intent.putExtra("business_type", "3");
                            break;
                        case R.id.commercial_tenant_shop_ld:
                            intent.setClass(this, CentralApplyShopFlowActivity.class);
                            intent.putExtra("business_type", "4");
                            break;
                    }
                    // The user id and cached details are added whichever option was pressed.
                    intent.putExtra("id", id);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("bank_card", bank_card);
                    intent.putExtra("bank_name", bank_name);
                    startActivity(intent);
                } else if (!isHaveCardAndIdCardD) {
                    CkeckNameBankCardHasUtil.showDialogHandIDCardAndBankCard(this, id);
                } else {
                    // Toast says the hand-held ID portrait side and bank card front are under
                    // review.
                    Toast.makeText(HowToApplyShopChose.this, "手持身份证头像面和银行卡正面审核中", Toast.LENGTH_SHORT).show();
                }

            } else if (!isHaveCardD) {
                CkeckIsLogin.showDialogCard(this, id);
            } else {
                // Toast says the settlement card is under review.
                Toast.makeText(HowToApplyShopChose.this, "结算卡审核中", Toast.LENGTH_SHORT).show();
            }

        } else if (!isHaveNameD) {
            CkeckNameBankCardHasUtil.showDialogName(this, id);
        } else {
            // Toast says real-name verification is under review.
            Toast.makeText(HowToApplyShopChose.this, "实名认证审核中", Toast.LENGTH_SHORT).show();
        }
    }
}
