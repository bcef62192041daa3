/*
 * A screen for buying coupons: it shows the item's price, name and sold count, and lets the user
 * pick a quantity with minus and plus buttons, a long-press auto-repeat or typing. Every change
 * goes through showFinalMoney, which keeps the displayed total, finalMoney and finalChoseNum in
 * step. The buy button posts a signed request for payment channels and fills dataBeen with the
 * parsed rows. It then opens a bottom dialog listing them. Picking a channel whose per-order
 * limits contain finalMoney starts ByCouponPay with the user, channel, coupon id and quantity;
 * otherwise a one-button notice shows the allowed range.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ByCouponChoseTdAdapter;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.Dialog.ChosePayTDDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChoseTDBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.CouponManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements CustomAdapt so that the AndroidAutoSize library sizes this screen by the values
 * returned at the bottom of the class.
 */
public class ByCouponDetaile extends Activity implements CustomAdapt {


    /**
     * User id from the launching Intent; it is sent with the channel request, the name checks and
     * ByCouponPay.
     */
    private String id;
    /**
     * Unit price times the current quantity, rewritten by every showFinalMoney call and compared
     * against a channel's limits.
     */
    private int finalMoney;

    /**
     * Repeat timers for holding plus (time) and minus (timeA); each one restarts itself from
     * onFinish until a touch event cancels it.
     */
    private TimeCount time;
    private TimeCountSS timeA;
    private ImageView mByCouponDetaileBack;

    /**
     * Raw Intent strings; money must parse as an int, because showFinalMoney multiplies it by the
     * quantity.
     */
    private String sold;
    private String money;
    private String goods_name;
    private TextView mSoldMoney;
    private TextView mGoodsName;
    private TextView mHasSold;
    private TextView mShouldPayMoney;
    private TextView mByCouponDown;
    private EditText mByCouponShow;

    private TextView mByCouponUp;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_coupon_detaile);

        // All five extras are read before any view is bound, because the setText calls and the
        // first showFinalMoney below use them.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        byCouponId = intent.getStringExtra("byCouponId");
        sold = intent.getStringExtra("sold");
        money = intent.getStringExtra("money");
        goods_name = intent.getStringExtra("goods_name");

        ActivityManagerApplication.addActivity(this);
        CouponManagerApplication.addActivity(this);


        tool.translucentStatusBar(this, false);

        mByCouponDetaileBack = findViewById(R.id.by_coupon_detaile_back);

        mByCouponDetaileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mSoldMoney = findViewById(R.id.sold_money);
        mSoldMoney.setText(money);

        mGoodsName = findViewById(R.id.goods_name);
        mGoodsName.setText(goods_name);

        mHasSold = findViewById(R.id.has_sold);
        mHasSold.setText("已售: " + sold);

        mShouldPayMoney = findViewById(R.id.should_pay_money);
        mByCouponDown = findViewById(R.id.by_coupon_down);

        mByCouponShow = findViewById(R.id.by_coupon_show);

        // Seeds the quantity field from the inputMoney field, which starts at 1 because field
        // initializers run before onCreate.
        mByCouponShow.setText("" + inputMoney);

        // Shows the first total, for example money "30" and quantity 1 giving 30. This call comes
        // after mShouldPayMoney is found, since showFinalMoney writes to it.
        showFinalMoney(inputMoney, money);

        mByCouponUp = findViewById(R.id.by_coupon_up);
        // Minus button: an empty field counts as 0, and the value only drops while it is above 1.
        // From 1 it stays 1; from an empty field the total becomes 0 and the field stays empty.
        mByCouponDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputMoney = mByCouponShow.getText().toString().trim();
                int a;
                if (TextUtils.isEmpty(inputMoney)) {
                    inputMoney = "0";
                }
                a = Integer.parseInt(inputMoney);

                if (a > 1) {
                    a = a - 1;
                    mByCouponShow.setText("" + a);
                }
                showFinalMoney(a, money);

            }
        });


        mByCouponUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputMoney = mByCouponShow.getText().toString().trim();
                int a;
                if (TextUtils.isEmpty(inputMoney)) {
                    inputMoney = "0";
                }
                a = Integer.parseInt(inputMoney);

                // Plus button: the quantity is capped at 100000, so 100000 stays 100000 while
                // 99999 becomes 100000.
                if (a < 100000) {
                    a = a + 1;
                    mByCouponShow.setText("" + a);
                }
                showFinalMoney(a, money);
            }
        });
        // Total time is 200 ms and the tick interval is 1000 ms, so onTick never has a chance to
        // run. onFinish fires about 200 ms after start, steps the quantity, and starts the timer
        // again, which repeats every ~200 ms while the button is held.
        time = new TimeCount(200, 1000);//构造CountDownTimer对象
        timeA = new TimeCountSS(200, 1000);//构造CountDownTimer对象

        // A press starts the repeat timer, and move or release stops it. A tap released within 200
        // ms therefore only gets the single step from the click listener.
        mByCouponUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:

                        time.cancel();

                        break;
                    case MotionEvent.ACTION_DOWN:
                        time.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        time.cancel();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        time.cancel();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still sees
                // the tap and adds its own single step.
                return false;
            }
        });


        // Same press-and-hold handling as the plus button, driving timeA to step the quantity
        // down.
        mByCouponDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:

                        timeA.cancel();

                        break;
                    case MotionEvent.ACTION_DOWN:
                        timeA.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        timeA.cancel();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        timeA.cancel();
                        break;
                }
                return false;
            }
        });


        mBugNow = findViewById(R.id.bug_now);

        mBugNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that tool.isNotFastClick rejects, so a quick double tap does not
                // start two channel requests.
                if (!tool.isNotFastClick()) {
                    return;
                }
                // The channel list is only requested when both CkeckNameBankCardHasUtil checks
                // pass for this user id.
                if (CkeckNameBankCardHasUtil.ishaveName(ByCouponDetaile.this, id) && CkeckNameBankCardHasUtil.ishavePicName(ByCouponDetaile.this, id)) {
                    // Emptying the shared list first keeps rows from an earlier request from being
                    // listed again, because LoadTDInfo only appends.
                    if (dataBeen != null) {
                        dataBeen.clear();
                    }
                    LoadTDInfo(byCouponId);
                }

            }
        });

        // Typing into the field recomputes the total too, and so does every setText from the
        // buttons or timers. An empty field gives a total of 0.
        mByCouponShow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputMoney = mByCouponShow.getText().toString().trim();
                int a;
                if (TextUtils.isEmpty(inputMoney)) {
                    inputMoney = "0";
                }
                a = Integer.parseInt(inputMoney);

                showFinalMoney(a, money);
            }
        });


    }

    /**
     * Coupon id from the launching Intent, passed on to LoadTDInfo, the channel dialog and
     * ByCouponPay.
     */
    private String byCouponId;
    private ByCouponChoseTdAdapter mByCouponChoseTDAdapter;

    /**
     * Posts the user id plus a timestamp and sign, both derived from one millisecond string, to
     * the payment-channel endpoint.
     */
    private void LoadTDInfo(final String byCouponId) {

        RequestParams reParams = new RequestParams(UrlBeen.PaymentListUrl);
        reParams.addBodyParameter("user_id", id);
        // A single captured time string feeds both MD5 helpers, so the timestamp and sign are
        // built from the same value.
        String times = System.currentTimeMillis() + "";
        reParams.addBodyParameter("timestamp", MD5.times(times));
        reParams.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(reParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("PaymentListUrl_result", result);
                // Only a response whose code is "200" is used; any other code, or an error, leaves
                // the list as it is and opens no dialog.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    JSONArray dataBeenJA = JSON.parseObject(result).getJSONArray("data");
                    // Each data entry becomes one ChoseTDBeen appended to dataBeen, keeping the
                    // server's order. An empty array shows nothing.
                    if (dataBeenJA.size() > 0) {
                        for (int i = 0; i < dataBeenJA.size(); i++) {
                            String channel_id = dataBeenJA.getJSONObject(i).getString("channel_id");
                            String paymethod = dataBeenJA.getJSONObject(i).getString("paymethod");
                            String fee_rate = dataBeenJA.getJSONObject(i).getString("fee_rate");
                            String rate = dataBeenJA.getJSONObject(i).getString("rate");
                            String single_minprice = dataBeenJA.getJSONObject(i).getString("single_minprice");
                            String single_maxprice = dataBeenJA.getJSONObject(i).getString("single_maxprice");
                            ChoseTDBeen mBeen = new ChoseTDBeen(channel_id, paymethod, fee_rate, rate, single_minprice, single_maxprice);
                            dataBeen.add(mBeen);
                        }
                        showInfo(dataBeen, byCouponId);
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                BrineniaLog.e("PaymentListUrl_error", ex.toString());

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
     * Sets finalMoney to unit price times quantity, for example "25" times 4 giving 100, stores
     * the quantity as finalChoseNum, and shows the total with a currency sign.
     */
    @SuppressLint("SetTextI18n")
    private void showFinalMoney(int chooseNum, String money1) {

        finalMoney = Integer.parseInt(money1) * chooseNum;
        finalChoseNum = chooseNum;
        mShouldPayMoney.setText("￥" + finalMoney);
    }

    /**
     * Channel rows from the last request, shared between LoadTDInfo, which fills it, and the
     * dialog adapter, which shows it.
     */
    private ArrayList<ChoseTDBeen> dataBeen = new ArrayList<ChoseTDBeen>();

    /**
     * Builds the channel picker dialog around the given list and wires the cancel text, row
     * selection and detail navigation.
     */
    private void showInfo(ArrayList<ChoseTDBeen> dataBeen, final String byCouponId) {

        final ChosePayTDDialog mcheckInfoDialog = new ChosePayTDDialog(ByCouponDetaile.this, R.style.customDialog);
        mcheckInfoDialog.setCanceledOnTouchOutside(true);
        View view = mcheckInfoDialog.getCustomView();

        // 支付通道列表
        RecyclerView rv_photos_td_recycle = view.findViewById(R.id.pay_td);

        // A one-column grid, so channels are listed one per row.
        rv_photos_td_recycle.setLayoutManager(new WRGridLayoutManager(this, 1));
        mByCouponChoseTDAdapter = new ByCouponChoseTdAdapter(rv_photos_td_recycle, dataBeen);

        rv_photos_td_recycle.setAdapter(mByCouponChoseTDAdapter);
        TextView pay_cannel = view.findViewById(R.id.pay_cannel);

        pay_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mcheckInfoDialog.dismiss();
            }
        });


        // The dialog sits at the bottom of the window and is 80 pixels narrower than the display.
        // The width is applied after show().
        mcheckInfoDialog.getWindow().setGravity(Gravity.BOTTOM);
        mcheckInfoDialog.show();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = mcheckInfoDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = (d.getWidth() - 80);
        mcheckInfoDialog.getWindow().setAttributes(p);

        // Picking a row closes the dialog and then checks the total against that channel's
        // per-order limits, which are parsed from strings as doubles.
        mByCouponChoseTDAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {

                mcheckInfoDialog.dismiss();
                ChoseTDBeen mBeen = (ChoseTDBeen) mByCouponChoseTDAdapter.getItem(position);
                String channel_id = mBeen.getChannel_id();
                double single_minprice = Double.parseDouble(mBeen.getSingle_minprice());
                double single_maxprice = Double.parseDouble(mBeen.getSingle_maxprice());

                // Both ends are inclusive. With a minimum of 10 and a maximum of 5000, a total of
                // 10 or 5000 goes to payment and 5001 shows the notice.
                if (single_minprice <= finalMoney && finalMoney <= single_maxprice) {
                    Intent intent = new Intent();
                    intent.setClass(ByCouponDetaile.this, ByCouponPay.class);
                    intent.putExtra("id", id);
                    intent.putExtra("channel_id", channel_id);
                    intent.putExtra("byCouponId", byCouponId);
                    // The quantity is sent as a string, taken from the last showFinalMoney call.
                    intent.putExtra("finalChoseNum", "" + finalChoseNum);

                    // Starts payment for a result with request code 8088.
                    ByCouponDetaile.this.startActivityForResult(intent, 8088);

                } else {
                    // Out of range: shows the channel's minimum and maximum in a one-button
                    // notice.
                    showDialogText(ByCouponDetaile.this, single_minprice + "<= 金额 <" + single_maxprice + "元/笔");

                }


            }
        });

        // This item listener opens ByCoupnTDInfo for the channel at that position, passing its
        // channel_id as TDId, and leaves the dialog open.
        mByCouponChoseTDAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View v, int aPosition) {
                ChoseTDBeen mBeen = (ChoseTDBeen) mByCouponChoseTDAdapter.getItem(aPosition);
                String channel_id = mBeen.getChannel_id();

                Intent intent = new Intent();
                intent.setClass(ByCouponDetaile.this, ByCoupnTDInfo.class);
                intent.putExtra("TDId", channel_id);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int aPosition) {

            }

            @Override
            public void checkBoxClick(int checkNumA) {

            }
        });
    }

    /**
     * Quantity from the last showFinalMoney call, read when starting ByCouponPay.
     */
    private int finalChoseNum = 0;

    /**
     * Auto-repeat for holding the plus button: each finish adds one, up to 100000, updates the
     * total and schedules the next step.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onFinish() {//计时完毕时触发

            String inputMoney = mByCouponShow.getText().toString().trim();
            int a;
            if (TextUtils.isEmpty(inputMoney)) {
                inputMoney = "0";
            }
            a = Integer.parseInt(inputMoney);

            if (a < 100000) {
                a = a + 1;
                mByCouponShow.setText("" + a);
            }
            showFinalMoney(a, money);
            // Restarting from onFinish makes the timer loop; it only stops when the touch listener
            // calls cancel.
            time.start();
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Auto-repeat for holding the minus button, mirroring TimeCount but stepping down and stopping
     * at 1.
     */
    class TimeCountSS extends CountDownTimer {
        public TimeCountSS(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onFinish() {//计时完毕时触发

            String inputMoney = mByCouponShow.getText().toString().trim();
            int a;
            if (TextUtils.isEmpty(inputMoney)) {
                inputMoney = "0";
            }
            a = Integer.parseInt(inputMoney);

            if (a > 1) {
                a = a - 1;
                mByCouponShow.setText("" + a);
            }
            showFinalMoney(a, money);
            // Restarts timeA so the decrease keeps repeating until a move or release cancels it.
            timeA.start();
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private TextView mBugNow;


    /**
     * Shows a message dialog whose check_info_n button is hidden, so check_info_q or a tap outside
     * are the only ways to close it.
     */
    private void showDialogText(Activity mStartActivity, String showTextMa) {

        final CheckInfoDialog mcheckInfoDialog = new CheckInfoDialog(mStartActivity, R.style.customDialog);
        mcheckInfoDialog.setCanceledOnTouchOutside(true);
        View view = mcheckInfoDialog.getCustomView();
        TextView check_info_text = view.findViewById(R.id.check_info_text);
        TextView check_info_n = view.findViewById(R.id.check_info_n);
        check_info_n.setVisibility(View.GONE);
        TextView check_info_q = view.findViewById(R.id.check_info_q);
        check_info_text.setText(showTextMa);
        check_info_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcheckInfoDialog.dismiss();
            }
        });

        check_info_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcheckInfoDialog.dismiss();
            }
        });

        mcheckInfoDialog.show();
        Display d = mStartActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = mcheckInfoDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // The dialog is 200 pixels narrower than the display, set after show() like the channel
        // dialog.
        p.width = (d.getWidth() - 200);
        mcheckInfoDialog.getWindow().setAttributes(p);

    }


    /**
     * Starting quantity shown when the screen opens.
     */
    int inputMoney = 1;

    /**
     * Design size in dp for AndroidAutoSize. Because isBaseOnWidth returns false, the 667 is read
     * as the design height.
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
