/*
 * Lets a user settle part of their available balance to a bound bank card. On create it posts the
 * user id to the settlement info endpoint. The reply fills the available amount, the per-request
 * limits, the fee text and the card id into fields. If no card is bound, the reply flips canClick
 * so that the confirm button opens the card dialog instead. Confirming checks the typed amount
 * against those fields and posts it with the card id. A reply with code 200 shows a message dialog
 * that leads to the income and expenditure details screen.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.alibaba.fastjson.JSONObject;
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
 * Implements AutoSize's CustomAdapt, so the two overrides at the end decide how this screen's
 * layout is scaled.
 */
public class CentralSettlementActivity extends Activity implements CustomAdapt {

    private ImageView mSettlementBack;
    private TextView settlementSure;
    private EditText mEdMoney;
    private CheckBox isChecked;
    /**
     * User id taken from the launching Intent's "id" extra; it is sent as user_id and uid and
     * passed on to the details screen.
     */
    private String id;
    private TextView settlementItemTxType;
    private TextView settlementItemTxTypeTip;
    /**
     * Starts true and is changed only by getDATAINFO: false when the info reply has no mybank
     * object, true when it has one.
     */
    private boolean canClick = true;
    /**
     * Kept as the raw string from the reply, because it is both shown in the hint and parsed for
     * the upper bound check.
     */
    private String readyMoney;
    /**
     * Card id read from data.mybank; it is sent with the settlement request.
     */
    private String mybank_id;
    /**
     * Per-request limits parsed from the info reply; both stay 0.0 until that reply arrives with
     * code 200.
     */
    private double bank_min_money = 0.0;
    private double bank_max_money = 0.0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_central_alter);
        id = getIntent().getStringExtra("id");

        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);

        mEdMoney = findViewById(R.id.ed_money);
        // Only digits and the dot are accepted, so letters and signs never reach the field;
        // TYPE_CLASS_PHONE asks the keyboard for a phone-style keypad.
        mEdMoney.setKeyListener(new NumberKeyListener() {
            //设置能输入的key
            @Override
            @NonNull
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.',};
                return numberChars;
            }

            //设置输入类型
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        tool.setPricePoint(mEdMoney);

        settlementItemTxType = findViewById(R.id.settlement_item_tx_type);
        settlementItemTxTypeTip = findViewById(R.id.settlement_item_tx_type_tip);

        mSettlementBack = findViewById(R.id.settlement_central_back);
        mSettlementBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is asynchronous; the views that getDATAINFO writes to (mEdMoney and the two
        // type labels) are looked up before this call.
        LOAD_INFO(id);
        isChecked = findViewById(R.id.is_checked);
        settlementSure = findViewById(R.id.settlement_sure);
        settlementSure.setVisibility(View.VISIBLE);
        settlementSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canClick is false only when the info reply showed no bound card, so the card
                // dialog is shown again in place of the confirmation.
                if (canClick) {
                    showDialogLogin(CentralSettlementActivity.this);
                } else {
                    CkeckIsLogin.showDialogCard(CentralSettlementActivity.this, id);
                }
            }
        });
    }

    /**
     * Shows a yes/no dialog asking whether to settle; either button dismisses it, and so does a
     * touch outside it.
     */
    private void showDialogLogin(final Activity activity) {
        final CheckInfoDialog mydialog = new CheckInfoDialog(activity, R.style.customDialog);
        mydialog.setCanceledOnTouchOutside(true);
        View mView = mydialog.getCustomView();
        TextView info_text = (TextView) mView.findViewById(R.id.check_info_text);
        TextView info_n = (TextView) mView.findViewById(R.id.check_info_n);
        TextView info_y = (TextView) mView.findViewById(R.id.check_info_q);
        info_text.setText("是否确认结算");
        info_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        // Checks run in a fixed order: amount not empty, method box ticked, info loaded, then
        // minimum, maximum and available balance. For example, with min 10, max 5000, readyMoney
        // "300" and input "400", the first five checks pass and the last fails, so a toast quoting
        // 300 appears.
        // Only input that passes every check reaches UpLoadInfo.
        info_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
                String money = mEdMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(CentralSettlementActivity.this, "请输入结算金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (isChecked.isChecked()) {
                        double aDouble = Double.parseDouble(money);
                        if (readyMoney == null) {
                            Toast.makeText(CentralSettlementActivity.this, "结算信息加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        } else if (aDouble < bank_min_money) {
                            Toast.makeText(CentralSettlementActivity.this, "最小提现金额为" + bank_min_money + "元", Toast.LENGTH_SHORT).show();
                        } else if (aDouble > bank_max_money) {
                            Toast.makeText(CentralSettlementActivity.this, "最大提现金额为" + bank_max_money + "元", Toast.LENGTH_SHORT).show();
                        } else if (aDouble > Double.parseDouble(readyMoney)) {
                            Toast.makeText(CentralSettlementActivity.this, "可提现金额为" + readyMoney + "元,输入金额超出可提现金额", Toast.LENGTH_SHORT).show();
                        } else {
                            UpLoadInfo(mybank_id, money);
                        }
                    } else {
                        Toast.makeText(CentralSettlementActivity.this, "请输选择结算方式", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mydialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mydialog.getWindow().getAttributes();
        // The dialog is the display width minus 200 pixels, e.g. 1080 becomes 880, which leaves a
        // margin on each side.
        params.width = display.getWidth() - 200;
        mydialog.getWindow().setAttributes(params);
    }

    /**
     * Posts the card id and the amount string exactly as typed, with the user id under both uid
     * and user_id. Only a code of "200" counts as success, and the server's msg is shown in either
     * case: in a dialog on success, in a toast otherwise.
     */
    private void UpLoadInfo(String mybank_id, String money) {
        RequestParams params = new RequestParams(UrlBeen.GetSettlementBankCardStepUrl);
        params.addBodyParameter("uid", id);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("mybank_id", mybank_id);
        params.addBodyParameter("money", money);
        // One millisecond string feeds both the timestamp and the sign parameters, so the two are
        // derived from the same moment.
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(timestamp));
        params.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetSettlementBankCardStepUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    showDialogSuccess(CentralSettlementActivity.this, JSON.parseObject(result).getString("msg"));
                } else {
                    Toast.makeText(CentralSettlementActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are logged and shown in a toast; the confirm button can be pressed
                // again.
                BrineniaLog.e("GetSettlementBankCardStepUrl_error", ex.toString());
                Toast.makeText(CentralSettlementActivity.this, "结算失败，请检查网络后重试", Toast.LENGTH_SHORT).show();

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
     * Shows the server's message in the same dialog style. "No" only closes it. "Yes" opens the
     * details screen with tag "1" and the user id, then finishes this activity so that Back does
     * not return to the filled form.
     */
    private void showDialogSuccess(final Activity activity, String msg) {
        final CheckInfoDialog mydialog = new CheckInfoDialog(activity, R.style.customDialog);
        mydialog.setCanceledOnTouchOutside(true);
        View mView = mydialog.getCustomView();
        TextView info_text = mView.findViewById(R.id.check_info_text);
        TextView info_n = mView.findViewById(R.id.check_info_n);
        TextView info_y = mView.findViewById(R.id.check_info_q);
        info_text.setText(msg);
        info_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        info_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
                Intent i = new Intent();
                i.setClass(CentralSettlementActivity.this,RevenueAndExpenditureALLDetailsActivity.class);
                i.putExtra("tag","1");
                i.putExtra("id",id);
                startActivity(i);
                finish();
            }
        });
        mydialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mydialog.getWindow().getAttributes();
        params.width = display.getWidth() - 200;
        mydialog.getWindow().setAttributes(params);
    }

    /**
     * Requests the settlement info for the given user; a successful response is handed to
     * getDATAINFO and errors are logged and shown in a toast.
     */
    private void LOAD_INFO(String id) {
        RequestParams params2 = new RequestParams(UrlBeen.GetSettlementStepUrl);
        params2.addBodyParameter("user_id", id);
        String times2 = System.currentTimeMillis() + "";
        params2.addBodyParameter("timestamp", MD5.times(times2));
        params2.addBodyParameter("sign", MD5.GETSING(times2));
        // Signs the request the same way UpLoadInfo does, with timestamp and sign both built from
        // one millisecond string.
        x.http().post(params2, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_GetSettlementStepUrl", result);
                getDATAINFO(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_GetSettlementStepUrl", ex.toString());
                Toast.makeText(CentralSettlementActivity.this, "结算信息加载失败，请检查网络", Toast.LENGTH_SHORT).show();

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
     * Does nothing unless code is "200", so on any other code the limits stay 0.0 and readyMoney
     * stays null.
     */
    private void getDATAINFO(String result) {
        if (JSON.parseObject(result).getString("code").equals("200")) {
            readyMoney = JSON.parseObject(result).getJSONObject("data").getString("readyMoney");
            String bank_rate = JSON.parseObject(result).getJSONObject("data").getString("bank_rate");
            // The limits arrive as strings and are parsed to doubles here for the numeric
            // comparisons in the confirm dialog.
            bank_min_money = Double.parseDouble(JSON.parseObject(result).getJSONObject("data").getString("bank_min_money"));
            bank_max_money = Double.parseDouble(JSON.parseObject(result).getJSONObject("data").getString("bank_max_money"));
            JSONObject mybank = JSON.parseObject(result).getJSONObject("data").getJSONObject("mybank");

            // With no bound card the confirm flow is switched off and the card dialog opens at
            // once, without waiting for a button press.
            if (mybank == null) {
                canClick = false;
                CkeckIsLogin.showDialogCard(this,id);
            } else {
                canClick = true;
                mybank_id = mybank.getString("mybank_id");
                // The hint reads "最多可提现" followed by the amount, e.g. "最多可提现300". The span covers
                // the whole hint at 25 dip (the true flag means dip units), so the hint size does
                // not depend on the field's text size.
                SpannableString ss = new SpannableString("最多可提现" + readyMoney);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(25, true);
                ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEdMoney.setHint(new SpannedString(ss));
                String cardLast = mybank.getString("cardLast");
                // Builds the card label from bank_name and cardLast; e.g. cardLast "1234" gives
                // "结算到 " plus the bank name plus "尾号(1234)". The fee line inserts bank_rate
                // exactly as the reply gives it.
                String item_tx_type = "结算到 " + mybank.getString("bank_name") + "尾号(" + cardLast + ")";
                String item_tx_type_tip = "结算手续费" + bank_rate + "/笔，实时到账";
                settlementItemTxType.setText(item_tx_type);
                settlementItemTxTypeTip.setText(item_tx_type_tip);
            }
        }
    }

    /**
     * Returning false makes AutoSize scale against screen height instead of width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        // The screen height is treated as 667 design units, so layout sizes written for a
        // 667-unit-tall design fill the same share of any screen.
        return 667;
    }
}
