/*
 * Runs the checkout screen for buying coupons with a credit card: it loads the price and the card
 * from user_bank_info, lists the user's eligible credit cards, checks the chosen card with the
 * server, then either sends an SMS code and confirms payment in the app or hands off to a web
 * payment page. Every request is an xUtils POST that carries user_id plus a timestamp and sign
 * built from the same millisecond string, and each reply is read through its "code" field. The
 * server fills pay_money, receivable_money, pay_type and bank_card in LoadPayInfo. It fills
 * orderid and thpinfo in sendCode. upLoadToPay later sends all of these back, so the payment only
 * carries real values when those calls have already succeeded. After a confirmed payment,
 * loadBackMoneyInfo picks a result dialog or opens BillManager.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ChosePayBankAdapter;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.Dialog.CouponBackFailDialog;
import com.brinenia.doukebao.Dialog.CouponBackSuccessDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BankCardBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.CouponManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Instance fields carry state from one async callback to the next. Any click can run before the
 * request that fills a field has returned, so clicks read whatever value is there at that moment.
 */
public class ByCouponPay extends Activity {

    /**
     * User id from the "id" extra. It is sent as user_id on every request and passed on as "id" to
     * every activity this screen starts.
     */
    private String id;
    private String channel_id;
    private String byCouponId;
    /**
     * Card type that LoadCreditCardInfo keeps. Only entries whose type equals this value and whose
     * status is "2" go into data.
     */
    private String CardType = "2";
    /**
     * Eligible credit cards for the chooser dialog. LoadCreditCardInfo clears and refills it, and
     * the credit-card row reads its size to decide between the chooser and
     * CkeckIsLogin.showDialogCreditCard.
     */
    private ArrayList<BankCardBeen> data = new ArrayList<>();
    private TextView mByCouponPayMoney;
    private TextView mByCouponPayJsCard;
    private TextView mByCouponPayCreditCard;
    private TextView mByCouponPayIsJq;
    private TextView mByCouponPayCreditCardPhone;
    private EditText mByCouponPayCode;
    private TextView mByCouponPaySend;
    private TextView mByCouponPaySure;
    /**
     * Number of the chosen credit card, set when a row in SHOWCHOSDIALOG is tapped. It is sent as
     * credit_id and stays empty until then.
     */
    private String cardNum = "";
    private String pay_money;
    private String receivable_money;
    private String bank_card;
    private String cardPhone;
    /**
     * thpinfo and orderid come from a successful sendCode reply, and upLoadToPay sends them. If
     * the user confirms before a code has been sent, they go out as empty strings.
     */
    private String thpinfo = "";
    private String orderid = "";
    private TextView mByCouponPaySureHint;
    private LinearLayout mHintView;
    /**
     * Countdown for the send-code button. A new one is created on each successful sendCode.
     */
    private TimeCount time;
    /**
     * Starts at 1, so the first onResume after onCreate does not reload the card list that
     * onCreate already requested. Every later resume reloads it.
     */
    private int resumeCount = 1;
    private ImageView mByCouponPayBack;
    private LinearLayout mCreditCardHintView;
    private TextView mNoChoseCreditCardSureHint;
    /**
     * Starts as "API" and is replaced by the pay_type returned from LoadPayInfo. LoadCardIfCanPay
     * branches on it, so a card picked before that reply arrives follows the in-app branch.
     */
    private String pay_type = "API";


    /**
     * Reads the extras and binds the views and listeners. It then starts the page-info and
     * card-list requests, which run at the same time and can finish in either order.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_coupon_pay);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        channel_id = intent.getStringExtra("channel_id");
        // 优惠券的id
        byCouponId = intent.getStringExtra("byCouponId");
        //清单购买数量
        String finalChoseNum = intent.getStringExtra("finalChoseNum");

        // Status bar styling and registration with CouponManagerApplication happen before any view
        // is bound.
        tool.translucentStatusBar(this, false);
        CouponManagerApplication.addActivity(this);

        mByCouponPayBack = (ImageView) findViewById(R.id.by_coupon_pay_back);
        mByCouponPayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mByCouponPayMoney = (TextView) findViewById(R.id.by_coupon_pay_money);
        mByCouponPayJsCard = (TextView) findViewById(R.id.by_coupon_pay_js_card);
        mByCouponPayCreditCard = (TextView) findViewById(R.id.by_coupon_pay_credit_card);
        mByCouponPayIsJq = (TextView) findViewById(R.id.by_coupon_pay_is_jq);
        mByCouponPayCreditCardPhone = (TextView) findViewById(R.id.by_coupon_pay_credit_card_phone);
        mByCouponPayCode = (EditText) findViewById(R.id.by_coupon_pay_code);
        mByCouponPaySend = (TextView) findViewById(R.id.by_coupon_pay_send);
        mByCouponPaySure = (TextView) findViewById(R.id.by_coupon_pay_sure);

        mCreditCardHintView = (LinearLayout) findViewById(R.id.credit_card_hint_view);

        mNoChoseCreditCardSureHint = (TextView) findViewById(R.id.no_chose_credit_card_sure_hint);
        mNoChoseCreditCardSureHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bank_card is only set when LoadPayInfo finds a card in user_bank_info that is
                // not under review. Without it, this web-pay button shows the add-card dialog
                // instead of requesting a pay URL.
                if (!TextUtils.isEmpty(bank_card)) {
                    LoadPayUrl(channel_id, bank_card, pay_money, byCouponId);
                } else {
                    CkeckIsLogin.showDialogCard(ByCouponPay.this, id);
                }

            }
        });

        mByCouponPaySureHint = (TextView) findViewById(R.id.by_coupon_pay_sure_hint);

        mByCouponPaySureHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the web-payment request only when tool.isNotFastClick() allows it. This
                // button only becomes visible in the H5 branch of LoadCardIfCanPay, after cardNum
                // has been set.
                if (tool.isNotFastClick()) {
                    GETTrunUrl(channel_id, cardNum, pay_money, byCouponId);
                }
            }
        });
        mHintView = (LinearLayout) findViewById(R.id.hintView);

        // 获取Pay页面信息
        LoadPayInfo(id, channel_id, finalChoseNum, byCouponId);
        LoadCreditCardInfo(id);

        mByCouponPayCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // data stays empty until LoadCreditCardInfo returns, so an early tap gets the
                // add-credit-card dialog even if the user has cards.
                if (data.size() > 0) {
                    SHOWCHOSDIALOG(data);
                } else {
                    CkeckIsLogin.showDialogCreditCard(ByCouponPay.this, id);
                }
            }
        });
        mByCouponPaySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field values at tap time. Before LoadPayInfo succeeds, pay_money and
                // receivable_money are still null, and cardNum stays empty until a card is chosen.
                sendCode(channel_id, pay_money, receivable_money, bank_card, cardNum);
            }
        });
        mByCouponPaySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mCode = mByCouponPayCode.getText().toString();
                // An empty code stops here with a toast. Otherwise the payment is sent only when
                // tool.isNotFastClick() returns true.
                if (TextUtils.isEmpty(mCode)) {
                    Toast.makeText(ByCouponPay.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    if (tool.isNotFastClick()) {
                        upLoadToPay(channel_id, bank_card, cardNum, mCode);
                    }

                }
            }
        });
    }

    /**
     * Requests a pay URL from DetermineInfoOneUrl using the card from user_bank_info as saving_id.
     * On code "200" with a non-empty payUrl, it opens WebViewActivity and closes this screen. Any
     * other code only shows the server msg.
     */
    private void LoadPayUrl(String channel_id, String saving_id, String pay_money, String conpon_id) {
        RequestParams params = new RequestParams(UrlBeen.DetermineInfoOneUrl);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("pay_money", pay_money);
        params.addBodyParameter("saving_id", saving_id);
        params.addBodyParameter("coupon_id", conpon_id);
        params.addBodyParameter("user_id", id);
        // The same millisecond string feeds both timestamp and sign, so the two must always come
        // from one time value, as every request here does.
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));

        BrineniaLog.e("----", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("DetermineInfoOneUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")) {
                    JSONObject jsonObject = JSON.parseObject(s).getJSONObject("data");
                    String payUrl = jsonObject.getString("payUrl");
                    // A "200" reply without payUrl does nothing at all: no navigation and no
                    // toast.
                    if (!TextUtils.isEmpty(payUrl)) {
                        Intent intent = new Intent();
                        intent.setClass(ByCouponPay.this, WebViewActivity.class);
                        intent.putExtra("url", payUrl);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        // finish() follows startActivity, so pressing back from the web page does
                        // not return to this screen.
                        finish();
                    }
                } else {
                    Toast.makeText(ByCouponPay.this, JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures are only logged; the user sees nothing.
            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("DetermineInfoOneUrl_error", throwable.toString());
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
     * Resuming after another screen, such as AddBankCard, reloads the credit-card list so newly
     * added cards appear in the chooser.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount > 1) {
            LoadCreditCardInfo(id);
        }
        resumeCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Confirms the in-app payment with the SMS code. It sends the orderid and thpinfo saved by
     * sendCode, plus the amounts from LoadPayInfo. On "200" with an order_sn, it moves on to
     * loadBackMoneyInfo to check the promotion outcome.
     */
    private void upLoadToPay(String channel_id, String saving_id, String credit_id, String smsCode) {
        RequestParams params = new RequestParams(UrlBeen.DetermineInfoTwoUrl);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("saving_id", saving_id);
        params.addBodyParameter("credit_id", credit_id);
        params.addBodyParameter("smscode", smsCode);
        params.addBodyParameter("coupon_id", byCouponId);
        params.addBodyParameter("orderid", orderid);
        params.addBodyParameter("thpinfo", thpinfo);
        params.addBodyParameter("pay_money", pay_money);
        params.addBodyParameter("receivable_money", receivable_money);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("DetermineInfoTwoUrl_result", s);

                String code = JSON.parseObject(s).getString("code");
                // The server msg is shown whether or not the payment succeeded.
                Toast.makeText(ByCouponPay.this, JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
                if (code.equals("200")) {
                    String order_sn = JSON.parseObject(s).getString("order_sn");
                    // If a "200" reply has an empty order_sn, it ends here with only the toast.
                    if (!TextUtils.isEmpty(order_sn)) {
                        loadBackMoneyInfo(order_sn);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("DetermineInfoTwoUrl_error", throwable.toString());
                Toast.makeText(ByCouponPay.this, "网络异常,请确认支付结果后重试", Toast.LENGTH_SHORT).show();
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
     * Asks checkCouponActivityUrl how the finished order did in the promotion. Code "200" with
     * is_all "1" shows the success dialog, and any other is_all shows the fail dialog. Any
     * non-"200" code opens BillManager directly without finishing this screen.
     */
    private void loadBackMoneyInfo(String order_sn) {
        RequestParams params = new RequestParams(UrlBeen.checkCouponActivityUrl);
        params.addBodyParameter("order_sn", order_sn);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("checkCouponActivityUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")) {
                    JSONObject jsonObject = JSON.parseObject(s).getJSONObject("data");
                    String is_all = jsonObject.getString("is_all");
                    // The whole raw reply string is handed to the dialog, which parses its data
                    // object again for the display fields.
                    if (is_all.equals("1")) {
                        // 全返
                        showSuccessDia(s);
                    } else {
                        // 没有全返
                        showFailDia(s);
                    }

                } else {
                    // 不参与活动
                    Intent intent = new Intent();
                    intent.setClass(ByCouponPay.this, BillManager.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("checkCouponActivityUrl_error", throwable.toString());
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
     * Builds the non-full-return result dialog from the raw checkCouponActivityUrl reply. It can
     * only be left through its buttons, because outside taps are disabled.
     */
    private void showFailDia(String s) {

        final CouponBackFailDialog newDialog = new CouponBackFailDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(false);
        View inflate = newDialog.getCustomView();
        ImageView mCouponBackFailClose = (ImageView) inflate.findViewById(R.id.coupon_back_fail_close);
        mCouponBackFailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                // Close finishes this screen and opens BillManager. Continue only finishes it,
                // returning to whatever screen is underneath.
                finish();
                Intent intent = new Intent();
                intent.setClass(ByCouponPay.this, BillManager.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        TextView mCouponBackFailBackNum = (TextView) inflate.findViewById(R.id.coupon_back_fail_back_num);
        TextView mCouponBackFailBackMoney = (TextView) inflate.findViewById(R.id.coupon_back_fail_back_money);

        TextView mCouponBackFailContinue = (TextView) inflate.findViewById(R.id.coupon_back_fail_continue);
        TextView mCouponBackFailUpMember = (TextView) inflate.findViewById(R.id.coupon_back_fail_up_member);
        TextView mCouponBackFailUpMemberText = (TextView) inflate.findViewById(R.id.coupon_back_fail_up_member_text);

        mCouponBackFailContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                finish();
            }
        });

        mCouponBackFailUpMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                // The upgrade button dismisses the dialog and calls
                // CouponManagerApplication.finishActivity() instead of this activity's finish().
                CouponManagerApplication.finishActivity();
            }
        });

        mCouponBackFailBackNum.setText(JSON.parseObject(s).getJSONObject("data").getString("title"));
        mCouponBackFailBackMoney.setText("平台奖励:" + JSON.parseObject(s).getJSONObject("data").getString("money") + "元");
        // order_sn and buyNum are read here but not placed in any view of this dialog.
        String order_sn = JSON.parseObject(s).getJSONObject("data").getString("order_sn");
        String buyNum = JSON.parseObject(s).getJSONObject("data").getString("number");
        String level = JSON.parseObject(s).getJSONObject("data").getString("level");
        // Level "4" hides the upgrade button and switches the text to an invite message. Every
        // other level, including an unexpected one, shows the upgrade button.
        if (level.equals("4")) {
            mCouponBackFailUpMember.setVisibility(View.GONE);
            mCouponBackFailUpMemberText.setText("一起邀请更多伙伴加入挑战吧！");
        } else {
            mCouponBackFailUpMember.setVisibility(View.VISIBLE);
            mCouponBackFailUpMemberText.setText("升级会员挑战机会更多哦！");
        }

        newDialog.show();
    }

    /**
     * Builds the full-return dialog from the same reply shape as showFailDia. In addition, it
     * fills the order number and purchased quantity views.
     */
    private void showSuccessDia(String s) {
        final CouponBackSuccessDialog newDialog = new CouponBackSuccessDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(false);
        View inflate = newDialog.getCustomView();
        ImageView mCouponBackSuccessClose = (ImageView) inflate.findViewById(R.id.coupon_back_success_close);
        mCouponBackSuccessClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                finish();
                Intent intent = new Intent();
                intent.setClass(ByCouponPay.this, BillManager.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        TextView mCouponBackSuccessBackNum = (TextView) inflate.findViewById(R.id.coupon_back_success_back_num);
        TextView mCouponBackSuccessBackMoney = (TextView) inflate.findViewById(R.id.coupon_back_success_back_money);
        TextView mCouponBackSuccessOrderNum = (TextView) inflate.findViewById(R.id.coupon_back_success_order_num);
        TextView mCouponBackSuccessBuyNum = (TextView) inflate.findViewById(R.id.coupon_back_success_buy_num);
        TextView mCouponBackSuccessContinue = (TextView) inflate.findViewById(R.id.coupon_back_success_continue);
        TextView mCouponBackSuccessUpMember = (TextView) inflate.findViewById(R.id.coupon_back_success_up_member);
        TextView mCouponBackSuccessUpMemberText = (TextView) inflate.findViewById(R.id.coupon_back_success_up_member_text);

        mCouponBackSuccessContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                finish();
            }
        });
        // Unlike the fail dialog, this upgrade button does not dismiss the dialog before calling
        // CouponManagerApplication.finishActivity().
        mCouponBackSuccessUpMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManagerApplication.finishActivity();
            }
        });

        mCouponBackSuccessBackNum.setText(JSON.parseObject(s).getJSONObject("data").getString("title"));
        // Each label is a fixed prefix plus the raw server value. For example, money "12.50" shows
        // as the prefix followed by "12.50元".
        mCouponBackSuccessBackMoney.setText("全返手续费:" + JSON.parseObject(s).getJSONObject("data").getString("money") + "元");
        mCouponBackSuccessOrderNum.setText("全返单号:" + JSON.parseObject(s).getJSONObject("data").getString("order_sn"));
        mCouponBackSuccessBuyNum.setText("购劵份数:" + JSON.parseObject(s).getJSONObject("data").getString("number") + "份");
        String level = JSON.parseObject(s).getJSONObject("data").getString("level");
        // The same level "4" rule as showFailDia decides whether the upgrade button is shown.
        if (level.equals("4")) {
            mCouponBackSuccessUpMember.setVisibility(View.GONE);
            mCouponBackSuccessUpMemberText.setText("一起邀请更多伙伴加入挑战吧！");
        } else {
            mCouponBackSuccessUpMember.setVisibility(View.VISIBLE);
            mCouponBackSuccessUpMemberText.setText("升级会员挑战机会更多哦！");
        }

        newDialog.show();
    }

    /**
     * Asks VerificationCodeTwoUrl to send the payment SMS for the chosen cards and amounts. On
     * "200", it starts the 60-second countdown and stores orderid and thpinfo for upLoadToPay. A
     * non-"200" reply is ignored silently, so the button stays usable.
     */
    private void sendCode(String channel_id, String pay_money, String receivable_money, String saving_id, String credit_id) {
        RequestParams params = new RequestParams(UrlBeen.VerificationCodeTwoUrl);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("pay_money", pay_money);
        params.addBodyParameter("receivable_money", receivable_money);
        params.addBodyParameter("saving_id", saving_id);
        params.addBodyParameter("credit_id", credit_id);
        params.addBodyParameter("coupon_id", byCouponId);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("VerificationCodeTwoUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")) {
                    // 60000 ms total with 1000 ms ticks gives about 60 one-second updates of the
                    // button text. Replacing the field does not cancel an older timer that is
                    // still running.
                    ByCouponPay.this.time = new TimeCount(60000, 1000);
                    ByCouponPay.this.time.start();
                    // These values overwrite any earlier ones, so upLoadToPay always uses the most
                    // recent code request.
                    orderid = JSON.parseObject(s).getJSONObject("data").getString("orderid");
                    thpinfo = JSON.parseObject(s).getJSONObject("data").getString("thpinfo");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("VerificationCodeTwoUrl_error", throwable.toString());
                Toast.makeText(ByCouponPay.this, "网络异常,验证码发送失败,请重试", Toast.LENGTH_SHORT).show();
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
     * Shows the list of eligible credit cards in a single-column RecyclerView. Picking a row asks
     * the server through LoadCardIfCanPay, which records the card once accepted. The list
     * is the live data field, so a later refresh replaces what the next dialog shows.
     */
    private void SHOWCHOSDIALOG(final ArrayList<BankCardBeen> data) {
        final ChoseBankCardTypeDialog newDialog = new ChoseBankCardTypeDialog(this, R.style.customDialog);
        // This dialog can be dismissed by tapping outside, unlike the result dialogs.
        newDialog.setCanceledOnTouchOutside(true);
        View inflate = newDialog.getCustomView();

        ImageView btnBack = (ImageView) inflate.findViewById(R.id.chose_bank_card_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        TextView mChoseBankCardText = (TextView) inflate.findViewById(R.id.chose_bank_card_text);
        mChoseBankCardText.setText("选择付款信用卡");
        RecyclerView mCardPayChoseRv = (RecyclerView) inflate.findViewById(R.id.bankcard_chose_rv);
        //为RecyclerView对象设置布局管理器，单列显示
        mCardPayChoseRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        final ChosePayBankAdapter shopCentralReceiptCodeAdapter = new ChosePayBankAdapter(mCardPayChoseRv, data);
        mCardPayChoseRv.setAdapter(shopCentralReceiptCodeAdapter);
        //RecyclerView条目点击事件回调，回调函数中可以巧妙的获得每一个被点击的条目数据
        shopCentralReceiptCodeAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, final int position) {
                // The dialog closes before the server check starts, so a rejected card leaves the
                // chooser closed and only shows a toast.
                BankCardBeen afterSales = shopCentralReceiptCodeAdapter.getItem(position);
                newDialog.dismiss();

                final String finalBankCardName = afterSales.getName();
                final String finalBankCardId = afterSales.getMybank_id();
                // cardNum and cardPhone change only once the server accepts the card, so a
                // rejected card keeps the earlier choice in these fields.
                // The bank id, not the card number, is what the support check sends as bank_id.
                LoadCardIfCanPay(finalBankCardId,finalBankCardName, afterSales.getBankcardnum(), afterSales.getStatus());

            }
        });
        LinearLayout addBankCard = (LinearLayout) inflate.findViewById(R.id.add_bank_card);
        // Opens AddBankCard with type "2", matching CardType. The dialog stays open, and onResume
        // reloads data afterwards.
        addBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ByCouponPay.this, AddBankCard.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        newDialog.show();
        //设置dialog大小 ，宽度为屏幕宽度减100
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = newDialog.getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth() - 100;
        newDialog.getWindow().setAttributes(attributes);
    }


    /**
     * Asks standByBankUrl whether the chosen card's bank supports this channel and amount. On
     * "200", it shows the card as bank name plus the last four digits and the phone. The in-app
     * branch then runs the authentication check, and the H5 branch reveals the web-pay button.
     */
    private void LoadCardIfCanPay(String shopBuyMybankId,final String finalBankCardName, final String chosenNum, final String chosenPhone) {
        RequestParams params = new RequestParams(UrlBeen.standByBankUrl);
        params.addBodyParameter("bank_id", shopBuyMybankId);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("pay_money", pay_money);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("standByBankUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")){
                    cardNum = chosenNum;
                    cardPhone = chosenPhone;
                    if (pay_type.equals("API")){
                            //API支付
                            mByCouponPayCreditCard.setText(finalBankCardName + "尾号(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")");
                            mByCouponPayCreditCardPhone.setText(tool.HindMainInfoNum(cardPhone));
                            // Call type "A" marks the check as coming from a card choice. It
                            // changes only the wording shown when the card is already
                            // authenticated.
                            PayIsJ(channel_id, bank_card, cardNum,"A");

                    }
                    else if (pay_type.equals("H5")){
                        //H5支付
                        mByCouponPayCreditCard.setText(finalBankCardName + "尾号(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")");
                        mByCouponPayCreditCardPhone.setText(tool.HindMainInfoNum(cardPhone));
                        // The H5 branch skips PayIsJ entirely. Payment then goes through
                        // GETTrunUrl when the revealed hint is tapped.
                        mByCouponPaySureHint.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(ByCouponPay.this, JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("standByBankUrl_error", throwable.toString());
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
     * Requests a web payment page for the chosen credit card from DetermineInfoOneUrl. It opens
     * WebViewPayActivity with the returned url and requestId and keeps this screen in the back
     * stack.
     */
    private void GETTrunUrl(String channel_id, String cardNum, String pay_money, String byCouponId) {
        RequestParams params = new RequestParams(UrlBeen.DetermineInfoOneUrl);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("pay_money", pay_money);
        // This variant sends credit_id instead of the saving_id that LoadPayUrl sends to the same
        // URL.
        params.addBodyParameter("credit_id", cardNum);
        params.addBodyParameter("coupon_id", byCouponId);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("------DetermineInfoOne__", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("DetermineInfoOneUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                if (code.equals("200")) {
                    String url = JSON.parseObject(s).getJSONObject("data").getString("url");
                    String requestId = JSON.parseObject(s).getJSONObject("data").getString("requestId");
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("requestId", requestId);
                    intent.setClass(ByCouponPay.this, WebViewPayActivity.class);
                    // The url and requestId are passed on without checking whether they are empty.
                    startActivity(intent);
                } else {
                    Toast.makeText(ByCouponPay.this, JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("DetermineInfoOneUrl_error", throwable.toString());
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
     * Checks through DropDownBoxUrl whether the credit card is authenticated for this channel.
     * "201" shows the ready message and the SMS section. "202" opens ByCouponAuthentication for a
     * result. Any other code shows the server msg and hides the SMS section.
     */
    private void PayIsJ(final String channel_id, final String saving_id, final String credit_id,final String mCallType) {
        RequestParams params = new RequestParams(UrlBeen.DropDownBoxUrl);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("saving_id", saving_id);
        params.addBodyParameter("credit_id", credit_id);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("DropDownBoxUrl_result", s);
                String code = JSON.parseObject(s).getString("code");

                switch (code) {
                    case "201":
                        mByCouponPayIsJq.setVisibility(View.VISIBLE);
                        // "A" means the card was just chosen and is already authenticated. Any
                        // other value, such as the "B" from onActivityResult, means authentication
                        // has just completed.
                        if (mCallType.equals("A")){
                            mByCouponPayIsJq.setText("此信用卡已鉴权，请直接进行付款验证！");
                        }
                        else {
                            mByCouponPayIsJq.setText("信用卡鉴权成功，请进行付款验证！");
                        }

                        mHintView.setVisibility(View.VISIBLE);
                        break;
                    case "202":
                        Intent intent = new Intent();
                        intent.setClass(ByCouponPay.this, ByCouponAuthentication.class);
                        intent.putExtra("channel_id", channel_id);
                        intent.putExtra("bank_card", saving_id);
                        intent.putExtra("cardNum", credit_id);
                        intent.putExtra("byCouponId", byCouponId);
                        intent.putExtra("id", id);
                        intent.putExtra("cardPhone", cardPhone);
                        // The card label already on screen is passed on so the authentication
                        // screen can show the same bank-and-tail text.
                        String cardInfo = mByCouponPayCreditCard.getText().toString();
                        intent.putExtra("cardInfo", cardInfo);
                        // Request code 8088 must match the check in onActivityResult. The
                        // authentication screen must also return result code 8088 for the check to
                        // run again.
                        startActivityForResult(intent, 8088);
                        // The SMS section stays hidden until a later "201" reply reveals it.
                        mHintView.setVisibility(View.GONE);
                        break;
                    default:
                        Toast.makeText(ByCouponPay.this, JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
                        mHintView.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("DropDownBoxUrl_result", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取银行卡信息
    private void LoadCreditCardInfo(String id) {
        // Loads the user's bank cards from userBankListlUrl and rebuilds data with only the
        // entries whose type equals CardType and whose status is "2". Errors leave data as it was,
        // and a non-"200" code does not clear it.
        RequestParams params = new RequestParams(UrlBeen.userBankListlUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("brinenia_add_card", s);
                String code = JSON.parseObject(s).get("code").toString();
                if (code.equals("200")) {
                    // The list is cleared only on "200", so a failed refresh keeps the previous
                    // cards instead of emptying the chooser.
                    data.clear();
                    JSONArray dataArr = JSON.parseObject(s).getJSONArray("data");
                    BrineniaLog.e("brinenia_bank_dataA", dataArr.size() + "");
                    int size = dataArr.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String icon = dataArr.getJSONObject(i).getJSONObject("bank").get("icon").toString();
                            String bg = dataArr.getJSONObject(i).getJSONObject("bank").get("bg").toString();
                            String name = dataArr.getJSONObject(i).getJSONObject("bank").get("name").toString();
                            String bank_card = dataArr.getJSONObject(i).getString("bank_card");
                            // The local named status holds the card's mobile field, and it is the
                            // sixth constructor argument. The entry's own status is read
                            // separately into nowStatus.
                            String status = dataArr.getJSONObject(i).getString("mobile");
                            String bind_bank_type = dataArr.getJSONObject(i).getString("bind_bank_type");
                            String mybank_id = dataArr.getJSONObject(i).getString("mybank_id");
                            String type = dataArr.getJSONObject(i).getString("type");
                            String nowStatus = dataArr.getJSONObject(i).getString("status");
                            BrineniaLog.e("银行卡--", type + "//" + CardType);
                            // Both checks must pass. For example, a type "2" entry whose status is
                            // "1" is skipped.
                            if (type.equals(CardType) && nowStatus.equals("2")) {

                                data.add(new BankCardBeen(icon, bg, name, type, bank_card, status, bind_bank_type, mybank_id));

                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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
     * Loads the price, pay type and card from user_bank_info for the chosen quantity and coupon.
     * Codes "302" and "303" open the matching verification dialogs. Any other non-"200" code shows
     * msg and closes the screen.
     */
    private void LoadPayInfo(final String id, String channel_id, String finalChoseNum, String couponId) {
        RequestParams params = new RequestParams(UrlBeen.BuyUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("quantity", finalChoseNum);
        params.addBodyParameter("coupon_id", couponId);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("----", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("BuyUrl_result", s);
                String code = JSON.parseObject(s).getString("code");

                if (code.equals("200")) {
                    JSONObject data = JSON.parseObject(s).getJSONObject("data");
                    // These three fields are set before the card checks, so they are filled even
                    // when a dialog is shown next.
                    receivable_money = data.getString("receivable_money");
                    pay_type = data.getString("pay_type");
                    pay_money = data.getString("pay_money");
                    // A missing or empty user_bank_info shows the add-card dialog. bank_card then
                    // stays null, which also sends the later web-pay button to that dialog.
                    if (TextUtils.isEmpty(data.getString("user_bank_info"))) {
                        BrineniaLog.e("----", "没有结算卡");
                        CkeckIsLogin.showDialogCard(ByCouponPay.this, id);
                    } else {
                        String check_status = data.getJSONObject("user_bank_info").getString("status");
                        // Status "1" opens the review dialog, which closes this screen whichever
                        // button is pressed. The amount and card views are only filled in the
                        // other branch.
                        if (check_status.equals("1")) {
                            showDialogCard();
                        } else {
                            String bankType = data.getJSONObject("user_bank_info").getString("bank_name");
                            bank_card = data.getJSONObject("user_bank_info").getString("bank_card");
                            mByCouponPayMoney.setText("￥" + receivable_money);
                            // Shows the bank name plus the last four characters of bank_card. For
                            // example, a 19-digit card ending in 4321 gives "尾号(4321)" after the
                            // bank name.
                            mByCouponPayJsCard.setText(bankType + "尾号(" + bank_card.substring(bank_card.length() - 4, bank_card.length()) + ")");
                        }
                    }
                    // This branch compares against lowercase "h5". It hides the credit-card
                    // section and shows the button that calls LoadPayUrl.
                    if (pay_type.equals("h5")){//H5支付
                        mCreditCardHintView.setVisibility(View.GONE);
                        mNoChoseCreditCardSureHint.setVisibility(View.VISIBLE);
                    }

                } else if (code.equals("302")) {
                    CkeckNameBankCardHasUtil.showDialogHandIDCardAndBankCard(ByCouponPay.this, id);
                } else if (code.equals("303")) {
                    CkeckNameBankCardHasUtil.showDialogHandIDCard(ByCouponPay.this, id);
                } else {
                    Toast.makeText(ByCouponPay.this, JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
                    // Any unexpected code closes the screen after showing msg, while network
                    // errors only log and keep it open.
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("BuyUrl_error", throwable.toString());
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
     * Shows the card-under-review message and closes this screen whichever button is used. Outside
     * taps dismiss the dialog without finishing the screen.
     */
    public void showDialogCard() {
        final CheckInfoDialog newDialog = new CheckInfoDialog(ByCouponPay.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View inflate = newDialog.getCustomView();
        TextView mHandInfoText = (TextView) inflate.findViewById(R.id.check_info_text);
        TextView mHandInfoN = (TextView) inflate.findViewById(R.id.check_info_n);
        TextView mHandInfoQ = (TextView) inflate.findViewById(R.id.check_info_q);
        mHandInfoText.setText("结算卡审核中,请稍后再试");
        //隐藏掉一个按钮
        mHandInfoN.setVisibility(View.GONE);
        // This listener is attached to a button that is hidden just above, so only the other
        // button and outside taps can close the dialog.
        mHandInfoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                finish();
            }
        });
        mHandInfoQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                finish();
            }
        });

        newDialog.show();
        //设置dialog大小 ，宽度为屏幕宽度减200
        Display defaultDisplay = ByCouponPay.this.getWindowManager().getDefaultDisplay();
        // Same sizing rule as the card chooser, with 200 pixels taken off. A 1080-pixel-wide
        // screen gives an 880-pixel dialog.
        WindowManager.LayoutParams attributes = newDialog.getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth() - 200;
        newDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Countdown for the send-code button. It blocks taps while it runs and re-enables the button
     * with a resend label when done. It is an inner class so it can reach mByCouponPaySend
     * directly.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {//计时完毕时触发
            // Clickable is set back to true only when the full 60 seconds end. Until then, onTick
            // keeps the button disabled.
            mByCouponPaySend.setText("重新验证");
            mByCouponPaySend.setTextColor(getResources().getColor(R.color.c24));
            mByCouponPaySend.setClickable(true);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mByCouponPaySend.setTextColor(getResources().getColor(R.color.c24));
            mByCouponPaySend.setClickable(false);
            // Integer division drops the remainder. For example, 59400 ms left shows "59秒", and
            // the last tick, near 1000 ms, shows "0秒" or "1秒" depending on timing.
            mByCouponPaySend.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Returning from the authentication screen with request and result code 8088 runs the
     * DropDownBoxUrl check again with call type "B". A "201" reply then reveals the SMS section
     * with the just-authenticated message. Any other pair of codes is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //鉴权页面返回
        if (requestCode == 8088 && resultCode == 8088) {
            // The check reuses the current bank_card and cardNum, so it still refers to the card
            // that was chosen before authentication.
            PayIsJ(channel_id, bank_card, cardNum,"B");
        }
    }
}
