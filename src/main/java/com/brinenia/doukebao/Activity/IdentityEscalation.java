/*
 * Shows the membership upgrade tiers loaded from the server as swipeable cards, and lets the user
 * pay for the card on screen by WeChat or by a bound bank card. onCreate starts GETIndexInfo,
 * which fills data, builds the pager and sets mLevelId. Each page change rewrites the four benefit
 * lines and mLevelId, so the pay button acts on the visible card. A WeChat payment stores order_sn
 * and sets ISBackPay, and onResume then polls the order status through Selectorder and mHandler. A
 * card payment runs in IdentityEscalationCardPay and reports back through onActivityResult, and
 * both success paths lead to the success dialog and then the red-packet offer.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.helper.loadviewhelper.load.LoadViewHelper;
import com.brinenia.doukebao.Adapter.BannerAdapter;
import com.brinenia.doukebao.Adapter.ChosePayBankAdapter;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.Dialog.UpLeveRedPackageADialog;
import com.brinenia.doukebao.Dialog.UpLeveRedPackageDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BankCardBeen;
import com.brinenia.doukebao.been.IdentityEscalationBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//身份升级页面
public class IdentityEscalation extends Activity implements CustomAdapt {
    private ImageView mIdentityEscalationBack;
    private LinearLayout mHelpView;
    private ViewPager mViewpager;
    private ViewPagerIndicator mIndicatorLine;
    private TextView mTqA;
    private TextView mTqB;
    private TextView mTqC;
    private TextView mTqD;
    private TextView mIdentityEscalationUpdateNow;
    private BannerAdapter mBannerAdapter;
    /**
     * Tier cards backing the pager, one per user_level entry from the server, or a single
     * placeholder when the list is empty; page index i maps to data.get(i).
     */
    private ArrayList<IdentityEscalationBeen> data = new ArrayList<>();
    /**
     * Bound bank cards from the latest card-list request; loadBankCardList only appends, so
     * callers clear it before reloading.
     */
    private ArrayList<BankCardBeen> datak = new ArrayList<>();
    /**
     * User id received from the starting Intent under "id"; sent as user_id with every request
     * here and passed on to the card screens.
     */
    private String id;
    private LoadViewHelper helper;
    /**
     * level_id of the card currently shown, set by GETIndexInfo for page 0 and by onPageSelected
     * afterwards; it stays null until the tier request succeeds with at least one tier.
     */
    private String mLevelId;
    /**
     * Order number returned by the WeChat pay-order request; Selectorder sends it as out_trade_no.
     */
    private String order_sn;
    /**
     * Counts status queries made by the handler; onResume resets it to 1 before the first query of
     * each payment.
     */
    private int pollCount = 1;
    /**
     * Set by WxPay once the request is handed to the WeChat client, so the following onResume (on
     * return from WeChat) starts order polling exactly once.
     */
    private boolean ISBackPay = false;
    /**
     * Message code for a delayed re-query of the order status, posted by Selectorder and consumed
     * by mHandler.
     */
    private static final int RE_SELECT = 6099;
    /**
     * Set by the handler when it runs a poll and cleared by Selectorder once a final answer
     * (success or a non-400 error) arrives, which also drops any queued RE_SELECT.
     */
    private boolean ISHandlerStart = false;//判断是否开启轮询  true开启  false关闭


    /**
     * Runs on the main thread and drives the retry loop: Selectorder posts RE_SELECT with a 5
     * second delay whenever the server answers 400, and each message here triggers one more query
     * until the counter runs out.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (IdentityEscalation.this != null) {
                // Trace: onResume sets pollCount to 1 and queries once; on repeated 400s the
                // handler runs with pollCount 1 to 5, querying each time and incrementing, then at
                // 6 it stops, so at most 6 queries 5 seconds apart.
                if (pollCount < 6) {
                    if (msg.what == RE_SELECT) {
                        ISHandlerStart = true;
                        Selectorder(order_sn);
                    }
                    pollCount++;
                } else {
                    // Poll budget exhausted: discard any queued message and put the content view
                    // back, otherwise the loading overlay from onResume would stay up.
                    mHandler.removeMessages(RE_SELECT);
                    helper.showContent();
                }
            } else {
                if (ISHandlerStart) {
                    mHandler.removeMessages(RE_SELECT);
                }
            }
        }
    };

    /**
     * Reads the user id before any request is built, since every request and both pay flows send
     * it, registers the Activity with ActivityManagerApplication, binds the views and then starts
     * the tier load.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_escalation);
        id = getIntent().getStringExtra("id");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        mIdentityEscalationBack = (ImageView) findViewById(R.id.identity_escalation_back);
        mIdentityEscalationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHelpView = (LinearLayout) findViewById(R.id.help_view);
        // Wraps help_view so it can switch between the "querying order" loading state during
        // polling and the normal content.
        helper = new LoadViewHelper(mHelpView);
        mViewpager = (ViewPager) this.findViewById(R.id.viewpager);
        mIndicatorLine = (ViewPagerIndicator) findViewById(R.id.indicator_line);
        mTqA = (TextView) findViewById(R.id.tq_a);
        mTqB = (TextView) findViewById(R.id.tq_b);
        mTqC = (TextView) findViewById(R.id.tq_c);
        mTqD = (TextView) findViewById(R.id.tq_d);
        mIdentityEscalationUpdateNow = (TextView) findViewById(R.id.identity_escalation_update_now);

        // Asynchronous: views are filled in its callback, and until it succeeds the pay button
        // would open the payment sheet with a null level id.
        GETIndexInfo();
        mIdentityEscalationUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so the sheet gets the level of whichever card is
                // visible when the button is tapped.
                SHOWDIALOG(mLevelId);
            }
        });
    }

    /**
     * Red-packet offer shown after a successful upgrade; mo is the activity order number and mess
     * the amount text, both from loadRedPackageInfo. Opening dismisses the offer, shows the amount
     * through ShowResultDialog and reports the opening with upLoadOpen; closing only dismisses, so
     * nothing is reported.
     */
    private void showMainDialog(final String mo, final String mess) {
        final UpLeveRedPackageADialog dialog = new UpLeveRedPackageADialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.chosepaytype_dialog, null);
        dialog.setContentView(inflate);
        dialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Size is applied after show(): 150 px narrower than the display and as tall as it.
        p.width = d.getWidth() - 150;
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
        View customView = dialog.getCustomView();
        TextView up_level_a_open = (TextView) customView.findViewById(R.id.up_level_a_open);
        ImageView up_level_a_close = (ImageView) customView.findViewById(R.id.up_level_a_close);
        up_level_a_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShowResultDialog(mess);//显示拆红包金额信息
                upLoadOpen(mo);//告诉服务器用户已开启
            }
        });
        up_level_a_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Tells the server the user opened the red packet for activity order mo; the reply and any
     * error are only logged, and nothing on screen depends on it.
     */
    private void upLoadOpen(String mo) {
        RequestParams requestParams = new RequestParams(UrlBeen.UpdateUpLevelActivityStatusUrl);
        requestParams.addBodyParameter("user_id", id);
        requestParams.addBodyParameter("order_sn", mo);
        // Every signed request here uses this pattern: one millisecond reading as a string feeds
        // both MD5.times and MD5.GETSING, so timestamp and sign come from the same value.
        String times = "" + System.currentTimeMillis();
        requestParams.addBodyParameter("timestamp", MD5.times(times));
        requestParams.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UpdateUpLevelActivityStatusUrl_result", result);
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

    /**
     * Displays the opened red-packet amount text; only the width is changed, to the display width
     * minus 150 px, and the height stays as the dialog sets it.
     */
    private void ShowResultDialog(String mess) {
        UpLeveRedPackageDialog dialog = new UpLeveRedPackageDialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.chosepaytype_dialog, null);
        dialog.setContentView(inflate);
        dialog.show();
        View customView = dialog.getCustomView();
        TextView ai_up_level_getmoney = (TextView) customView.findViewById(R.id.ai_up_level_getmoney);
        ai_up_level_getmoney.setText(mess);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 150;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Bottom sheet for picking the payment method: WeChat goes to LoadWxInfo with the given level
     * id, and the card option reloads the bound cards; each option dismisses the sheet before
     * starting its request.
     */
    private void SHOWDIALOG(final String mLevelId) {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.chosepaytype_dialog, null);
        dialog.setContentView(inflate);
        // Gravity is set before show() and the size after it: full width and height wrapped to the
        // content.
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);     //设置生效
        ImageView chose_back_image = (ImageView) inflate.findViewById(R.id.chose_back_image);
        chose_back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout chose_wx = (LinearLayout) inflate.findViewById(R.id.chose_wx);
        LinearLayout chose_fast = (LinearLayout) inflate.findViewById(R.id.chose_fast);
        chose_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadWxInfo(mLevelId);
            }
        });
        chose_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Emptied first because loadBankCardList appends to datak, so reopening the card
                // option would otherwise list every card twice.
                if (datak.size() > 0) {
                    datak.clear();
                }
                loadBankCardList(id);
            }
        });
    }

    /**
     * Fetches the user's bound cards and turns each into a BankCardBeen with a display label. If
     * at least one card results it opens the card picker, otherwise it shows
     * CkeckIsLogin.showDialogCard for this user. A non-200 code or a network error shows nothing.
     */
    private void loadBankCardList(final String id) {
        RequestParams requestParams = new RequestParams(UrlBeen.userBankListlUrl);
        requestParams.addBodyParameter("user_id", id);
        String times = "" + System.currentTimeMillis();
        requestParams.addBodyParameter("timestamp", MD5.times(times));
        requestParams.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_add_card", result);
                // Reads code through get(...).toString() rather than getString, so the comparison
                // below is against its string form.
                String code = JSON.parseObject(result).get("code").toString();
                if (code.equals("200")) {
                    JSONArray data = JSON.parseObject(result).getJSONArray("data");
                    BrineniaLog.e("brinenia_bank_dataA", data.size() + "");
                    if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                String icon = data.getJSONObject(i).getJSONObject("bank").get("icon").toString();//               卡的logo
                                String bg = data.getJSONObject(i).getJSONObject("bank").get("bg").toString();//               卡的背景
                                String name = data.getJSONObject(i).getJSONObject("bank").get("name").toString();//                   银行名字
                                String bank_card = data.getJSONObject(i).getString("bank_card");//                                  卡号
                                String mobile = data.getJSONObject(i).getString("mobile");//          绑定人的电话
                                String bind_bank_type = data.getJSONObject(i).getString("bind_bank_type");
                                String mybank_id = data.getJSONObject(i).getString("mybank_id");//                                   卡的id
                                String type = data.getJSONObject(i).getString("type");//                                                   2是信用卡，其他为储蓄卡
                                String status = name;
                                // The label is bank name, card kind and the last four digits: type
                                // "2" gives "信用卡尾号", any other type "储蓄卡尾号"; for example bank_card
                                // "6222001234" ends the label with "(1234)".
                                if (type.equals("2")) {
                                    status = name + " 信用卡尾号(" + bank_card.substring(bank_card.length() - 4, bank_card.length()) + ")";
                                } else {
                                    status = name + " 储蓄卡尾号(" + bank_card.substring(bank_card.length() - 4, bank_card.length()) + ")";
                                }
                                datak.add(new BankCardBeen(icon, bg, status, type, bank_card, mobile, bind_bank_type, mybank_id));
                            }

                    }
                    // Decides on datak, not the server array, so the picker opens only when at
                    // least one card was actually added.
                    if (datak.size() > 0) {
                        SHOWCHOSDIALOG(datak);
                    } else {
                        CkeckIsLogin.showDialogCard(IdentityEscalation.this, id);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Card picker listing the given cards in a one-column grid. "Add card" opens
     * CentralBankCardActivity and leaves the picker open. Tapping a card closes the picker and
     * starts IdentityEscalationCardPay for a result, passing the card, user and current level.
     */
    private void SHOWCHOSDIALOG(final ArrayList<BankCardBeen> datak) {
        final ChoseBankCardTypeDialog create = new ChoseBankCardTypeDialog(this, R.style.customDialog);
        create.setCanceledOnTouchOutside(true);
        View inflate = create.getCustomView();
        ImageView chose_back_image = (ImageView) inflate.findViewById(R.id.chose_bank_card_back);
        chose_back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create.dismiss();
            }
        });
        TextView chose_bank_tv = (TextView) inflate.findViewById(R.id.chose_bank_card_text);
        chose_bank_tv.setText("选择付款银行卡");
        RecyclerView bankcard_chose_rv = (RecyclerView) inflate.findViewById(R.id.bankcard_chose_rv);
        TextView chose_bank_add_text = (TextView) inflate.findViewById(R.id.chose_bank_add_text);
        chose_bank_add_text.setText("添加银行卡");
        LinearLayout add_bank_card = (LinearLayout) inflate.findViewById(R.id.add_bank_card);
        add_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IdentityEscalation.this, CentralBankCardActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        bankcard_chose_rv.setLayoutManager(new WRGridLayoutManager(this, 1));
        final ChosePayBankAdapter shopCentralReceiptCodeAdapter = new ChosePayBankAdapter(bankcard_chose_rv, datak);
        bankcard_chose_rv.setAdapter(shopCentralReceiptCodeAdapter);
        shopCentralReceiptCodeAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int i) {
                // Adapter position i follows datak order, so the item is the card the user tapped.
                BankCardBeen item = (BankCardBeen) shopCentralReceiptCodeAdapter.getItem(i);
                create.dismiss();
                String mybank_id = item.getMybank_id();
                String banktype = item.getBanktype();
                String status = item.getStatus();
                Intent intent = new Intent();
                intent.setClass(IdentityEscalation.this, IdentityEscalationCardPay.class);
                intent.putExtra("mMybank_id", mybank_id);
                intent.putExtra("uid", id);
                intent.putExtra("mLevelId", mLevelId);
                intent.putExtra("mBanktype", banktype);
                // The display label (bank, card kind, last four digits) travels under the key
                // "mPhone".
                intent.putExtra("mPhone", status);
                // 8088 is matched in onActivityResult, which also requires the result code 8088
                // before it reads the extras.
                startActivityForResult(intent, 8088);
            }
        });
        create.show();
        // Width is set after show(): display width minus 100 px.
        android.view.Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = create.getWindow().getAttributes();
        lp.width = d.getWidth() - 100;
        create.getWindow().setAttributes(lp);
    }

    /**
     * Asks the server to create a payment order for the given level. On 200 it stores order_sn and
     * hands the signed fields to WxPay if the WeChat client is installed, otherwise it shows a
     * toast. Any other code shows the server's msg, and network errors are only logged.
     */
    private void LoadWxInfo(String mLevelId) {
        RequestParams params = new RequestParams(UrlBeen.UserUpLevelPayOrderUrl);
        params.addBodyParameter("level_id", mLevelId);
        params.addBodyParameter("user_id", id);
        String times = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UserUpLevelPayOrderUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    JSONObject data = JSON.parseObject(result).getJSONObject("data");
                    String appid = data.getString("appid");
                    String noncestr = data.getString("noncestr");
                    String package_ = data.getString("package");
                    String timestamp = data.getString("timestamp");
                    String sign = data.getString("sign");
                    String partnerid = data.getString("partnerid");
                    String prepayid = data.getString("prepayid");
                    // Stored before the client check, but polling only starts if WxPay runs,
                    // because only WxPay sets ISBackPay.
                    order_sn = data.getString("order_sn");
                    if (Share.isWeixinAvilible(IdentityEscalation.this)) {
                        WxPay(appid, partnerid, prepayid, package_, noncestr, timestamp, sign);
                    } else {
                        Toast.makeText(IdentityEscalation.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(IdentityEscalation.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("UserUpLevelPayOrderUrl_error", ex.toString());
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
     * Registers the server-supplied appid with the WeChat SDK, copies each server field one to one
     * into a PayReq and sends it to the WeChat client. The payment result is not read here:
     * ISBackPay makes onResume query the server when the user comes back.
     */
    private void WxPay(String appid, String partnerid, String prepayid, String _package, String noncestr, String timestamp, String sign) {
        BrineniaLog.e("brinenia_wx", "strat:" + appid + "///" + partnerid + "//" + prepayid + "///" + _package + "//" + noncestr + "//" + timestamp + "//" + sign);
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, appid);
        wxapi.registerApp(appid);
        PayReq localPayReq = new PayReq();
        localPayReq.appId = appid;
        localPayReq.partnerId = partnerid;
        localPayReq.prepayId = prepayid;
        localPayReq.packageValue = _package;
        localPayReq.nonceStr = noncestr;
        localPayReq.timeStamp = (timestamp);
        localPayReq.sign = (sign);
        wxapi.sendReq(localPayReq);
        BrineniaLog.e("brinenia_wx", "end");
        ISBackPay = true;
    }

    /**
     * Starts status polling once per WeChat payment: it clears ISBackPay, resets the counter to 1,
     * shows the loading overlay and sends the first query. An empty order_sn skips all of this and
     * leaves ISBackPay set.
     */
    @Override
    public void onResume() {
        if (ISBackPay) {
            if (!order_sn.equals("")) {
                ISBackPay = false;
                pollCount = 1;
                helper.showLoading("订单状态查询中");
                Selectorder(order_sn);
            }
        }
        super.onResume();
    }

    /**
     * Queries the status of order_sn. Code 200 shows the success dialog and stops polling. Code
     * 400 means not settled yet and schedules another query in 5 seconds. Any other code restores
     * the content, shows the server msg and stops polling.
     */
    private void Selectorder(String order_sn) {
        RequestParams requestParams = new RequestParams(UrlBeen.UplevelOrderQueryUrl);
        requestParams.addBodyParameter("out_trade_no", order_sn);
        requestParams.addBodyParameter("type", "app");
        requestParams.addBodyParameter("user_id", id);
        String times = "" + System.currentTimeMillis();
        requestParams.addBodyParameter("timestamp", MD5.times(times));
        requestParams.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_UplevelOrderQueryUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    helper.showContent();
                    showDialogSuccess(IdentityEscalation.this);
                    if (ISHandlerStart) {
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart = false;
                    }
                } else if (code.equals("400")) {
                    // 5 * 1000 ms delay; the loading overlay stays up while waiting, and mHandler
                    // enforces the retry limit.
                    mHandler.sendEmptyMessageDelayed(RE_SELECT, 5 * 1000);
                } else {
                    helper.showContent();
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(IdentityEscalation.this, msg, Toast.LENGTH_SHORT).show();
                    if (ISHandlerStart) {
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart = false;
                    }
                }
            }

            // Restores the content view and asks the user to check the payment result before
            // retrying; this path schedules no further query.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_UplevelOrderQueryUrl_result", ex.toString());
                helper.showContent();
                Toast.makeText(IdentityEscalation.this, "网络异常,请确认支付结果后重试", Toast.LENGTH_SHORT).show();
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
     * Removes queued RE_SELECT messages so the handler sends no more order queries for this
     * Activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(RE_SELECT);
    }

    /**
     * Handles only the card-pay screen's result (request and result code both 8088); a "code"
     * extra of "200" shows the same success dialog as the WeChat flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8088 && resultCode == 8088) {
            String code = data.getStringExtra("code");
            BrineniaLog.e("--------------", "back" + data.getStringExtra("data"));
            if (code.equals("200")) {
                showDialogSuccess(this);
            }
        }
    }

    /**
     * "Payment succeeded" dialog with only the confirm button visible, since the cancel button is
     * hidden. Confirming closes it and calls loadRedPackageInfo, which can lead to the red-packet
     * offer. Width is the display width minus 200 px.
     */
    private void showDialogSuccess(final Activity mActivity) {
        final CheckInfoDialog create = new CheckInfoDialog(mActivity, R.style.customDialog);
        create.setCanceledOnTouchOutside(true);
        View inflate = create.getCustomView();
        TextView tv = (TextView) inflate.findViewById(R.id.check_info_text);
        TextView n = (TextView) inflate.findViewById(R.id.check_info_n);
        n.setVisibility(View.GONE);
        TextView q = (TextView) inflate.findViewById(R.id.check_info_q);
        tv.setText("支付成功");
        n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create.dismiss();
            }
        });
        q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create.dismiss();
                loadRedPackageInfo(id);
            }
        });
        create.show();
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = create.getWindow().getAttributes();
        p.width = d.getWidth() - 200;
        create.getWindow().setAttributes(p);
    }

    /**
     * Fetches the user's upgrade red-packet activity; on 200 it passes activity_order and
     * activity_money to showMainDialog. Other codes do nothing, and errors are only logged.
     */
    private void loadRedPackageInfo(String id) {
        RequestParams requestParams = new RequestParams(UrlBeen.GetUserUpLevelActivityUrl);
        requestParams.addBodyParameter("user_id", id);
        String times = "" + System.currentTimeMillis();
        requestParams.addBodyParameter("timestamp", MD5.times(times));
        requestParams.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetUserUpLevelActivityUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    String order = JSON.parseObject(result).getJSONObject("data").getString("activity_order");
                    String mess = JSON.parseObject(result).getJSONObject("data").getString("activity_money");
                    showMainDialog(order, mess);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetUserUpLevelActivityUrl_error", ex.toString());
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
     * Loads the user's level and the available upgrade tiers. With tiers, it builds one card per
     * tier, shows the first card's text and sets mLevelId to the first tier's id. Without tiers,
     * it builds one placeholder card from max_distribut, and hides the price line and the pay
     * button so no payment can start without a level id.
     */
    private void GETIndexInfo() {
        RequestParams requestParams = new RequestParams(UrlBeen.GetUserUpLevelUrl);
        requestParams.addBodyParameter("user_id", id);
        String times = "" + System.currentTimeMillis();
        requestParams.addBodyParameter("timestamp", MD5.times(times));
        requestParams.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetUserUpLevelUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    String level_name = JSON.parseObject(result).getJSONObject("data").getString("level_name");
                    String fee = JSON.parseObject(result).getJSONObject("data").getString("fee");
                    JSONArray user_level = JSON.parseObject(result).getJSONObject("data").getJSONArray("user_level");
                    // fee and proportion are read once and copied into every card, so only the
                    // tier fields differ between cards.
                    String proportion = JSON.parseObject(result).getJSONObject("data").getString("proportion");
                    IdentityEscalationBeen mBeen;
                    if (user_level.size() > 0) {
                        for (int i = 0; i < user_level.size(); i++) {
                            // This local id is the tier's level_id and hides the user id field
                            // inside the loop.
                            String id = user_level.getJSONObject(i).getString("level_id");
                            String levelname = user_level.getJSONObject(i).getString("level_name");
                            String oprice = user_level.getJSONObject(i).getString("oprice");
                            String distribut = user_level.getJSONObject(i).getString("distribut");
                            String price = user_level.getJSONObject(i).getString("price");
                            // Text is built here, for example distribut "10" gives "·10%分润收益" and
                            // proportion "5" gives "·5佣金收益"; no percent sign is added to
                            // proportion.
                            data.add(mBeen = new IdentityEscalationBeen(id, levelname + "会员", price, oprice, "·" + distribut + "%分润收益", "·" + proportion + "佣金收益", fee, "·24小时客服在线服务", level_name));
                        }
                        initBanner(data);//初始化ViewPager
                        mTqA.setText(data.get(0).getTiptexta());//会员等级
                        mTqB.setText(data.get(0).getTiptextb());//分润收益
                        // Both amounts lose their last three characters, for example price "99.00"
                        // becomes "99" and oprice "199.00" becomes "199", giving "·优惠价: ￥99￥199".
                        String sv = "·优惠价: ￥" + data.get(0).getMoney().substring(0, data.get(0).getMoney().length() - 3) + "￥" + data.get(0).getOldmoney().substring(0, data.get(0).getOldmoney().length() - 3);
                        SpannableString sp = new SpannableString(sv);
                        // The span start is sv.length() - oldmoney.length() + 2 because the tail
                        // is "￥" plus oldmoney minus three characters; with oprice "199.00" (6
                        // characters) the tail "￥199" is 4 long, so the strikethrough covers
                        // exactly "￥199".
                        sp.setSpan(new StrikethroughSpan(), sv.length() - data.get(0).getOldmoney().length() + 2, sv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTqC.setText(sp);//优惠价，原价加删除线
                        mTqD.setText(data.get(0).getTiptextd());//佣金收益
                        mLevelId = data.get(0).getId();
                    } else {
                        String level_name_one = JSON.parseObject(result).getJSONObject("data").getString("level_name");
                        String max_distribut = JSON.parseObject(result).getJSONObject("data").getString("max_distribut");
                        data.add(mBeen = new IdentityEscalationBeen("", level_name_one + "会员", "", "", "·" + max_distribut + "%分润收益", "·" + proportion + "佣金收益", fee, "·24小时客服在线服务", level_name));
                        initBanner(data);//初始化ViewPager
                        mTqA.setText(data.get(0).getTiptexta());//会员等级
                        mTqB.setText(data.get(0).getTiptextb());//分润收益
                        mTqC.setVisibility(View.GONE);//优惠价
                        mTqD.setText(data.get(0).getTiptextd());//佣金收益
                        mIdentityEscalationUpdateNow.setVisibility(View.GONE);

                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetUserUpLevelUrl_error", ex.toString());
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
     * Builds BannerAdapter over the cards and sets a 70 px page margin with unclipped children so
     * the neighbouring cards peek in, plus CardTransformer scaling. The indicator gets data.size()
     * dots. The listener refreshes the same four texts and mLevelId whenever a page is selected.
     */
    private void initBanner(final ArrayList<IdentityEscalationBeen> data) {
        mBannerAdapter = new BannerAdapter(this, mViewpager, data);
        mViewpager.setAdapter(mBannerAdapter);
        //设置ViewPager间距，实现有的一小部分显示在屏幕中
        mViewpager.setPageMargin(70);
        //不裁剪子View，使左右页面的部分在屏幕中可见
        mViewpager.setClipChildren(false);
        //设置动画效果，第一个参数表示是否让子view随着viewpager的滚动而显示动画效果；第二个参数设置滚动效果
        mViewpager.setPageTransformer(true, new CardTransformer());
        // Indicator count comes from data.size(), so it matches the card count: one dot for the
        // placeholder, one per tier otherwise.
        mIndicatorLine.setViewPager(mViewpager, data.size());
        mViewpager.setCurrentItem(0);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTqA.setText(data.get(i).getTiptexta());//会员等级

                mTqB.setText(data.get(i).getTiptextb());//分润收益

                String sv = "·优惠价: ￥" + data.get(i).getMoney().substring(0, data.get(i).getMoney().length() - 3) + "￥" + data.get(i).getOldmoney().substring(0, data.get(i).getOldmoney().length() - 3);
                SpannableString sp = new SpannableString(sv);
                sp.setSpan(new StrikethroughSpan(), sv.length() - data.get(i).getOldmoney().length() + 2, sv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTqC.setText(sp);//优惠价，原价加删除线

                mTqD.setText(data.get(i).getTiptextd());//佣金收益
                mLevelId = data.get(i).getId();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * AutoSize adapts this screen to a 667 dp design size, and isBaseOnWidth returning false makes
     * that size apply to the screen height.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Scales pages by their distance from the centre: 1.2 at position 0, falling linearly to 1.0
     * at distance 1, for example position 0.5 gives 1 + 0.5 * 0.2 = 1.1. Pages right of position 1
     * are reset to 1.0.
     */
    public class CardTransformer implements ViewPager.PageTransformer {
        private static final float MAX_SCALE = 1.2f;
        private static final float MIN_SCALE = 1f;
        @Override
        public void transformPage(View page, float position) {
            // Every position up to 1 goes through the formula, including those left of -1; for
            // example position -2 gives 1 + (1 - 2) * 0.2 = 0.8.
            if (position <= 1) {
                // Enlarge the page the closer it is to the center
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);

                page.setScaleX(scaleFactor);
                // Pages right of centre move left by 2 * scale px and pages left of it move right;
                // the page at exactly 0 keeps its current translation.
                if (position > 0) {
                    page.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 2);
                }
                page.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }
}
