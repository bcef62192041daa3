/*
 * Screen where a merchant settles (withdraws) an amount to a bank card. onCreate reads the user id
 * and shop id from the launching Intent, limits the amount field to digits and a dot, and posts a
 * request whose reply fills in the available-amount hint, the fee text and the first bank card's
 * id. The confirm button opens a dialog; its confirm button checks the amount and the checkbox,
 * then posts the settlement with the stored card id. The screen closes only when the server
 * answers code 200.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商家结算
 */
public class MineSHopSettlement extends Activity implements CustomAdapt {
    private ImageView mSettlementBack;
    private TextView settlementSure;
    private TextView mSettlementRecodeText;
    private EditText mEdMoney;
    private CheckBox isChecked;
    private TextView settlementItemTxTypeTip;
    private TextView settlementItemTxType;
    /**
     * User id from the Intent extra "id"; both requests send it as user_id, and the no-card dialog
     * also receives it.
     */
    private String id;
    private String shopID;
    /**
     * Holds the first card's mybank_id once getDATAINFO sees a non-empty card list; UpLoadInfo
     * sends whatever it holds when the user confirms.
     */
    private String mybank_id="";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_central_alter);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID= intent.getStringExtra("shopID");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);


        mEdMoney = findViewById(R.id.ed_money);
        // Lets only the ten digits and '.' into the field, while reporting the phone input class
        // so the soft keyboard opens as a number pad.
        mEdMoney.setKeyListener(new NumberKeyListener() {
            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        tool.setPricePoint(mEdMoney);
        mSettlementRecodeText = findViewById(R.id.settlement_recode_text);
        mSettlementRecodeText.setText("商家结算");
        settlementItemTxType = findViewById(R.id.settlement_item_tx_type);
        settlementItemTxTypeTip = findViewById(R.id.settlement_item_tx_type_tip);
        isChecked = findViewById(R.id.is_checked);

        //返回按钮
        mSettlementBack = findViewById(R.id.settlement_central_back);
        mSettlementBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // shopID has to be read from the Intent before this call, because the request puts it in
        // business_id; the reply arrives later, so the hint and card text appear after the screen
        // shows.
        LOAD_INFO(id);
        settlementSure = findViewById(R.id.settlement_sure);
        settlementSure.setVisibility(View.VISIBLE);
        settlementSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLogin(MineSHopSettlement.this);
            }
        });

    }


    /**
     * Posts the settlement for the chosen card and the typed amount. The server's msg is always
     * shown as a toast, but finish() runs only on code "200", so any other code leaves the screen
     * open for another try.
     */
    private void UpLoadInfo(String mybank_id, String money) {
        RequestParams params = new RequestParams(UrlBeen.GetBusinessSettlementBankCardStepUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("business_id", shopID);
        params.addBodyParameter("mybank_id", mybank_id);
        params.addBodyParameter("money", money);
        // One millisecond string feeds both timestamp and sign, so the two values in a request
        // always come from the same instant.
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetBusinessSettlementStepUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                Toast.makeText(MineSHopSettlement.this, "" + JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                if (code.equals("200")) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is logged and shown in a toast; the screen stays as it was.
                BrineniaLog.e("GetBusinessSettlementStepUrl_error", ex.toString());
                Toast.makeText(MineSHopSettlement.this, "结算失败，请检查网络后重试", Toast.LENGTH_SHORT).show();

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
     * The id parameter shadows the field, but onCreate passes the field itself, so the same user
     * id is sent.
     */
    private void LOAD_INFO(String id) {
        RequestParams params = new RequestParams(UrlBeen.GetBusinessSettlementStepUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("business_id", shopID);
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetSettlementBankCardListUrl_result", result);
                getDATAINFO(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetSettlementBankCardListUrl_error", ex.toString());
                Toast.makeText(MineSHopSettlement.this, "加载结算信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                settlementSure.setVisibility(View.GONE);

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
     * Reads the step reply and does nothing unless code is "200". readyMoney becomes the amount
     * field's hint, and the first entry of data.mybank supplies the card id, bank name and card
     * tail.
     */
    private void getDATAINFO(String result) {
        String code = JSON.parseObject(result).getString("code");
        if (code.equals("200")) {
            String bank_rate = JSON.parseObject(result).getJSONObject("data").getString("bank_rate");
            String readyMoney = JSON.parseObject(result).getJSONObject("data").getString("readyMoney");
            // For example, readyMoney "100.00" gives the hint "最多可提现100.00", all of it drawn at 25
            // dip by the span across the whole string.
            SpannableString ss = new SpannableString("最多可提现" + readyMoney);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(25, true); //设置大小，true 表示前面的字体大小单位为dip,false为px
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEdMoney.setHint(new SpannedString(ss));
            JSONArray mybank = JSON.parseObject(result).getJSONObject("data").getJSONArray("mybank");
            if (mybank.size()>0){
                mybank_id = mybank.getJSONObject(0).getString("mybank_id");
                String bank_card = mybank.getJSONObject(0).getString("bank_card");
                String settlement_item_tx_type = mybank.getJSONObject(0).getJSONObject("bank").getString("hm_name");
                String s = "结算手续费" + bank_rate + "/笔，实时到账";
                // Keeps only the last four characters of the card number: "6222000012345678" with
                // hm_name "工商银行" gives "结算到 工商银行5678".
                String type = "结算到 " + settlement_item_tx_type + bank_card.substring(bank_card.length() - 4, bank_card.length());
                settlementItemTxType.setText(type);
                settlementItemTxTypeTip.setText(s);
            }else {
                // With an empty card list, mybank_id keeps its old value and the card text is not
                // filled in; instead the no-card dialog from CkeckIsLogin is opened for this user.
                CkeckIsLogin.showDialogCard(MineSHopSettlement.this, id);
            }
        }
    }

    /**
     * Builds and shows the confirm dialog; the settlement request is sent only from its confirm
     * button.
     */
    private void showDialogLogin(Activity activity_info) {
        final CheckInfoDialog newDialog = new CheckInfoDialog(activity_info, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View view = newDialog.getCustomView();
        TextView content_text = view.findViewById(R.id.check_info_text);
        TextView mInfoN = view.findViewById(R.id.check_info_n);
        TextView mInfoQ = view.findViewById(R.id.check_info_q);
        content_text.setText("是否确认结算");
        mInfoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();

            }
        });
        // The dialog is dismissed before the checks, so on a failed check the user sees only the
        // toast and must press the settle button again. The checks run in this order: the amount
        // must be non-empty, then the checkbox must be ticked.
        mInfoQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                String money = mEdMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(MineSHopSettlement.this, "请输入结算金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (isChecked.isChecked()) {
                        UpLoadInfo(mybank_id, money);
                    } else {
                        Toast.makeText(MineSHopSettlement.this, "请输选择结算方式", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        newDialog.show();
        // The dialog width is set after show(), as the screen width less 200 px; a 1080 px wide
        // screen gives 880 px.
        Display display = activity_info.getWindowManager().getDefaultDisplay();//获取屏幕宽、高度
        WindowManager.LayoutParams lp = newDialog.getWindow().getAttributes();
        lp.width = (display.getWidth() - 200);//设置宽度
        newDialog.getWindow().setAttributes(lp);
    }

    /**
     * Returning false makes AutoSize scale this screen by height instead of width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        // The design height in dp that AutoSize scales against, since isBaseOnWidth returns false.
        return 667;
    }
}
