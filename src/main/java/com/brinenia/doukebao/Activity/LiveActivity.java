/*
 * Builds a recharge screen: a scrolling page with a phone field, a banner, a vertical ticker, a
 * price grid and tiles that open other recharge screens, each carrying the stored id and user
 * type. The phone field is prefilled from saved preferences, and LoadInfo, which empties the
 * banner, ticker and price lists, runs once at start and again whenever the field holds more than
 * ten characters. Payment runs through bottom-sheet dialogs: SHOWDIALOG picks a method and can
 * open SHOWDIALOGOTHER, whose own link reopens SHOWDIALOG. WxPay sends a WeChat pay request and
 * sets ISBackPay, which onResume reads to show the loading state while an order number is held.
 * mHandler counts RE_SELECT polls in vvc and, at the limit, restores the content view.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.helper.loadviewhelper.load.LoadViewHelper;
import com.brinenia.doukebao.Adapter.AppUpAdapter;
import com.brinenia.doukebao.Adapter.LiveHfAdapter;
import com.brinenia.doukebao.Dialog.DelPlanDialog;
import com.brinenia.doukebao.Dialog.UpDataAPPDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.LiveFreeBeen;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.ColoseKeyBorad;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements AutoSize's CustomAdapt, so this screen is scaled against a 667 dp design height
 * instead of the app-wide setting.
 */
public class LiveActivity extends Activity implements CustomAdapt {
    /**
     * Wraps mLiveScr so the whole page can swap between a loading view (onResume) and its normal
     * content (mHandler at the poll limit); it is created in onCreate before either can run.
     */
    private LoadViewHelper helper;
    private ScrollView mLiveScr;

    private ImmersionBar mImmersionBar;
    /**
     * Both are read from the "checkInfo" preferences in onCreate and fall back to an empty string
     * when the key is absent.
     */
    private String utype, phone;
    private LinearLayout mLiveHuafei88;
    private LinearLayout mLiveChangeHf;
    private LinearLayout mLiveChangeLl;
    private LinearLayout mLiveChangeOil;
    private LinearLayout mLiveChangeQq;

    private VerticalTextview mLiveVerticalTextview;
    private RecyclerView mLiveHfRv;

    private static final String ARG_C = "content";
    private LiveHfAdapter mLiveHfAdapter;
    /**
     * Taken from the launching intent's "id" extra (null if the extra is missing) and forwarded
     * unchanged to every recharge screen this page opens.
     */
    private String id;
    /**
     * Poll counter for mHandler. Starting at 1, nine messages raise it to 10 and the tenth takes
     * the stop branch, which resets it to 0, so a later round allows ten increments before
     * stopping.
     */
    private int vvc = 1;
    /**
     * The "what" code mHandler treats as an order-status poll; at the limit all pending messages
     * with this code are removed.
     */
    private static final int RE_SELECT = 6099;
    private EditText mLiveHfInput;
    private ImageView mLiveBack;
    private Banner mLiveBanner;
    /**
     * Holds the nine fixed notice lines built in onCreate; SHOWDIALOGCCC lists them through
     * AppUpAdapter, and each bean's second field is empty.
     */
    private ArrayList<SingleTextBeen> data = new ArrayList<>();
    /**
     * Backing list shared with mLiveHfAdapter; LoadInfo clears the adapter and this list together
     * so the two stay in step.
     */
    private ArrayList<LiveFreeBeen> dataFree = new ArrayList<>();

    /**
     * onResume compares pt_ordersn to the empty string to decide whether to show the order-status
     * loading view after a payment.
     */
    private String pt_ordersn, order_idC;
    /**
     * Set to true by WxPay once the pay request has gone out, so the next onResume, when the
     * activity returns to the foreground, checks the order number.
     */
    private boolean ISBackPay = false;
    /**
     * Banner source: initBanner turns each bean's getTextA value into an image path. LoadInfo
     * empties it.
     */
    List<SingleTextBeen> imgBeen = new ArrayList<>();
    /**
     * Lines for the vertical ticker; while it holds any, LoadInfo also stops the ticker's
     * scrolling and removes its child views before clearing it.
     */
    private ArrayList<String> VText = new ArrayList<>();
    private TextView mLiveMore;
    private boolean ISHandlerStart = false;

    /**
     * Anonymous Handler bound to the main looper; the lint warning is suppressed even though the
     * inner class holds a reference to the activity. Below the limit it marks polling as started
     * for RE_SELECT messages and counts every message; at the limit it stops.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The count rises for every message, not only RE_SELECT ones, so any message type
            // moves polling toward the stop branch.
            if (vvc < 10) {
                if (msg.what == RE_SELECT) {
                    ISHandlerStart = true;

                }
                vvc++;
            } else {
                // Drops queued RE_SELECT messages so no further polls arrive after giving up, then
                // restores the page content and shows a toast.
                mHandler.removeMessages(RE_SELECT);
                helper.showContent();
                Toast.makeText(LiveActivity.this, "未查询到订单状态", Toast.LENGTH_SHORT).show();
                // Resets the counter so a new polling round can start from zero.
                vvc = 0;
            }
        }
    };

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live);
        ActivityManagerApplication.addActivity(LiveActivity.this);

        // Tints the status bar; init() must come after the colour call for the setting to take
        // effect.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.c26);
        mImmersionBar.init();

        mLiveBack = (ImageView) findViewById(R.id.live_back);
        mLiveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Private preferences file shared with the screen that saved the login details; missing
        // keys yield empty strings.
        SharedPreferences sss = getSharedPreferences("checkInfo", MODE_PRIVATE);
        utype = sss.getString("utype", "");
        phone = sss.getString("phone", "");
        BrineniaLog.e("--phone--", phone);
        id = getIntent().getStringExtra("id");
        mLiveScr = (ScrollView) findViewById(R.id.live_scr);
        helper = new LoadViewHelper(mLiveScr);
        mLiveBanner = (Banner) findViewById(R.id.live_banner);
        mLiveHuafei88 = (LinearLayout) findViewById(R.id.live_huafei_88);
        mLiveChangeHf = (LinearLayout) findViewById(R.id.live_change_hf);
        mLiveChangeLl = (LinearLayout) findViewById(R.id.live_change_ll);
        mLiveChangeOil = (LinearLayout) findViewById(R.id.live_change_oil);
        mLiveChangeQq = (LinearLayout) findViewById(R.id.live_change_qq);
        mLiveVerticalTextview = (VerticalTextview) findViewById(R.id.live_vertical_textview);
        mLiveMore = (TextView) findViewById(R.id.live_more);
        mLiveHfInput = (EditText) findViewById(R.id.live_hf_input);
        // The text is set before the watcher is attached below, so prefilling does not fire it;
        // the first load is the explicit LoadInfo call at the end of onCreate.
        mLiveHfInput.setText(phone);
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every change that leaves more than ten characters, e.g. an
                // eleven-digit number triggers once and typing a twelfth character triggers again;
                // deleting down to ten or fewer does nothing.
                if (s.length() > 10) {
                    String phones = mLiveHfInput.getText().toString();
                    LoadInfo(phones);
                    // Scrolls to the bottom of the page before hiding the keyboard for the field.
                    mLiveScr.fullScroll(ScrollView.FOCUS_DOWN);
                    //隐藏起键盘
                    ColoseKeyBorad.coloseKeyBorad(LiveActivity.this, mLiveHfInput);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        mLiveHfInput.addTextChangedListener(textWatcher);
        mLiveHfRv = (RecyclerView) findViewById(R.id.live_hf_rv);
        // Three-column grid for the price items held in dataFree.
        mLiveHfRv.setLayoutManager(new WRGridLayoutManager(this, 3));
        mLiveHfAdapter = new LiveHfAdapter(mLiveHfRv, dataFree);
        mLiveHfRv.setAdapter(mLiveHfAdapter);

        // Fixed notice text shown only in the SHOWDIALOGCCC dialog, opened from the "more" link.
        data.add(new SingleTextBeen("1、【充值对象】 仅限广东移动用户，其它省份用户无法充值", ""));
        data.add(new SingleTextBeen("2、【使用范围】 可抵扣移动套餐月租、语音、除梦网外的一切费用", ""));
        data.add(new SingleTextBeen("3、【充值次数】 1个号码一个月只可以办理一次", ""));
        data.add(new SingleTextBeen("4、【充值渠道】 移动官方正规渠道", ""));
        data.add(new SingleTextBeen("5、【到账时间】 周一到周五早上10点前提交的单第二天早上9点前到账，周五早10点后、周六日下的单周二早上到！如遇移动系统升级则延迟72小时才会到账！急单勿提交", ""));
        data.add(new SingleTextBeen("6、【查询方式】 1.本机编辑“ye”发送到10086；2.上官网“充值记录”查询为准：http://gd.10086.cn/my/BAY_FEE.shtml", ""));
        data.add(new SingleTextBeen("7、【注意事项】 欠费，停机，空号等状态异常的号码不可充值", ""));
        data.add(new SingleTextBeen("8、【产品特点】 活动优惠，额度有限，先充先得，额满截止，一个月只可充值一次，站长推荐一次性充值大面额，巨省钱", ""));
        data.add(new SingleTextBeen("9、【特别说明】额度有限，先充先得！没货了就要等有货的时候才开放咯！下单后充值过程不支持退款！请耐心等待充值结果！如有疑问，联系客服查核即可。", ""));

        // This tile only scrolls the page to the bottom; it opens no screen.
        mLiveHuafei88.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveScr.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // Opens HomeRechargeActivity with tag_name "0"; the next tile opens the same screen with
        // "1" and also passes utype.
        mLiveChangeHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent CreatePlace = new Intent();
                CreatePlace.setClass(LiveActivity.this, HomeRechargeActivity.class);
                CreatePlace.putExtra("tag_name", "0");
                CreatePlace.putExtra("id", id);
                startActivity(CreatePlace);
            }
        });
        mLiveChangeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent CreatePlace = new Intent();
                CreatePlace.setClass(LiveActivity.this, HomeRechargeActivity.class);
                CreatePlace.putExtra("tag_name", "1");
                CreatePlace.putExtra("id", id);
                CreatePlace.putExtra("utype", utype);
                startActivity(CreatePlace);
            }
        });
        // Oil and QQ tiles each open their own screen with utype and id and no tag_name.
        mLiveChangeOil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent CreatePlace = new Intent();
                CreatePlace.setClass(LiveActivity.this, HomeRechargeOilActivity.class);
                CreatePlace.putExtra("utype", utype);
                CreatePlace.putExtra("id", id);
                startActivity(CreatePlace);
            }
        });
        mLiveChangeQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent CreatePlace = new Intent();
                CreatePlace.setClass(LiveActivity.this, HomeRechargeQQActivity.class);
                CreatePlace.putExtra("utype", utype);
                CreatePlace.putExtra("id", id);
                startActivity(CreatePlace);
            }
        });

        mLiveMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHOWDIALOGCCC();
            }
        });

        // Initial call with the phone number saved in preferences.
        LoadInfo(phone);
    }

    /**
     * Empties the banner, ticker and price lists; the size checks mean the ticker view is stopped
     * and emptied only when it had lines, and the adapter is cleared before its backing list.
     */
    private void LoadInfo(String phone) {
        if (imgBeen.size() > 0) {
            imgBeen.clear();
        }
        if (VText.size() > 0) {
            VText.clear();
            mLiveVerticalTextview.stopAutoScroll();
            mLiveVerticalTextview.removeAllViews();
        }
        if (dataFree.size() > 0) {
            mLiveHfAdapter.clear();
            dataFree.clear();
        }
    }

    /**
     * Simple message dialog: sets str as the tip text, and both the close icon and the confirm
     * button just dismiss it.
     */
    private void SHOWUnZCDialog(String str) {
        final DelPlanDialog newDialog = new DelPlanDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View localView = newDialog.getCustomView();
        TextView textone = (TextView) localView.findViewById(R.id.sure_plan);
        ImageView texttwo = (ImageView) localView.findViewById(R.id.navigation_plan);
        TextView textthree = (TextView) localView.findViewById(R.id.tip_plan);
        textthree.setText(str);
        texttwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                newDialog.dismiss();
            }
        });
        textone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                newDialog.dismiss();
            }
        });
        // The width is changed after show() so it applies to the dialog's live window: display
        // width minus 80 px, e.g. a 1080 px screen gives 1000 px.
        newDialog.show();
        Display localDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams localLayoutParams = newDialog.getWindow().getAttributes();
        localLayoutParams.width = localDisplay.getWidth() - 80;
        newDialog.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Payment sheet showing fee. A non-empty str shows the tip line, and null or "" hides it.
     * Choosing another method closes this sheet and opens SHOWDIALOG with the same arguments.
     */
    private void SHOWDIALOGOTHER(final String goodsid, final String phone, final String activ,
                                 final String fee, final String str) {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View dialo = LayoutInflater.from(this).inflate(
                R.layout.pay_dialog, null);
        dialog.setContentView(dialo);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Attributes are applied after show() so the window stretches to full width at the bottom,
        // with a height that wraps its content.
        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        TextView need_pay_dialog = (TextView) dialo
                .findViewById(R.id.need_pay_dialog);
        TextView dk_tip_text = (TextView) dialo
                .findViewById(R.id.dk_tip_text);
        if (str != null && !str.equals(""))
        {
            dk_tip_text.setVisibility(View.VISIBLE);
            dk_tip_text.setText(str);
        } else
        {
            dk_tip_text.setVisibility(View.GONE);
        }
        ImageView need_pay_dialog_back = (ImageView) dialo
                .findViewById(R.id.need_pay_dialog_back);
        need_pay_dialog.setText(fee);
        need_pay_dialog_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        TextView chose_paytype = (TextView) dialo
                .findViewById(R.id.chose_paytype);
        chose_paytype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SHOWDIALOG(goodsid, phone, activ, fee);
            }
        });
        LinearLayout chose_yyk_item = (LinearLayout) dialo.findViewById(R.id.chose_yyk_item);
        // The item is hidden, so its empty click listener is never reached; the struck-through
        // price still shows fee, e.g. "30" becomes "￥30" with a line through it.
        chose_yyk_item.setVisibility(View.GONE);
        TextView after_chose_money = (TextView) dialo.findViewById(R.id.after_chose_money);
        after_chose_money.setText("￥" + fee);
        after_chose_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        chose_yyk_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView suretopay = (TextView) dialo.findViewById(R.id.suretopay);
        // The confirm button only closes the sheet.
        suretopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the UpDataAPPDialog layout as a notice box: hides the cancel button, renames the
     * confirm button and title, and lists data in a one-column grid.
     */
    private void SHOWDIALOGCCC() {
        final UpDataAPPDialog newDialog = new UpDataAPPDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View localView = newDialog.getCustomView();
        TextView mTextView_c = (TextView) localView.findViewById(R.id.up_app_cancel);
        mTextView_c.setVisibility(View.GONE);
        TextView mTextView_n = (TextView) localView.findViewById(R.id.up_app_now);
        mTextView_n.setText("确定");
        TextView mTextView_v = (TextView) localView.findViewById(R.id.banben_v);
        mTextView_v.setText("温馨提示");
        RecyclerView mReportRv = (RecyclerView) localView.findViewById(R.id.uupapp_rv);
        mReportRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        AppUpAdapter mAppUpAdapter = new AppUpAdapter(mReportRv, data);
        mReportRv.setAdapter(mAppUpAdapter);

        newDialog.show();
        Display localDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams localLayoutParams = newDialog.getWindow().getAttributes();
        // Width is display width minus 20 px, set after show() like the other dialogs.
        localLayoutParams.width = localDisplay.getWidth() - 20;
        newDialog.getWindow().setAttributes(localLayoutParams);
        mTextView_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
    }

    //选择充值方式的dialog
    private void SHOWDIALOG(final String goodsid, final String phones, final String activ,
                            final String fees) {
        // Bottom sheet of payment methods. The package-money option reopens SHOWDIALOGOTHER with
        // an empty tip, so the tip line there is hidden, and the WeChat option only closes the
        // sheet.
        final Dialog dialg3 = new Dialog(this, R.style.ActionSheetDialogStyle);
        View dialo3 = LayoutInflater.from(this).inflate(
                R.layout.chosepaytype_dialog, null);
        dialg3.setContentView(dialo3);
        Window dialogWindow3 = dialg3.getWindow();
        dialogWindow3.setGravity(Gravity.BOTTOM);
        dialg3.show();
        WindowManager.LayoutParams lp3 = dialogWindow3.getAttributes();
        lp3.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp3.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow3.setAttributes(lp3);

        ImageView chose_back_image = (ImageView) dialo3
                .findViewById(R.id.chose_back_image);
        chose_back_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialg3.dismiss();
            }
        });

        LinearLayout chose_package_money = (LinearLayout) dialo3
                .findViewById(R.id.chose_package_money);
        LinearLayout chose_wx = (LinearLayout) dialo3
                .findViewById(R.id.chose_wx);
        LinearLayout chose_al = (LinearLayout) dialo3
                .findViewById(R.id.chose_al);
        LinearLayout chose_fast = (LinearLayout) dialo3
                .findViewById(R.id.chose_fast);

        chose_package_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialg3.dismiss();
                SHOWDIALOGOTHER(goodsid, phones, activ, fees, "");

            }
        });
        chose_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialg3.dismiss();
            }
        });
    }

    /**
     * Builds a WeChat PayReq from the supplied fields, registers appId with the API instance and
     * sends the request to the WeChat app.
     */
    private void WxPay(String appId, String partnerId, String prepayId,
                       String packageValue, String nonceStr, String timeStamp,
                       String sign) {
        // Payment credentials (prepay id, nonce, signature) are kept out of the log
        BrineniaLog.e("brinenia_wx_payInfo", "strat:" + appId);
        BrineniaLog.e("brinenia_wx", "start");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
        BrineniaLog.e("brinenia_wx", "end");
        // The flag is set only after sendReq returns, so onResume reacts to coming back from the
        // pay flow.
        ISBackPay = true;
    }

    /**
     * Configures the banner (centered circle indicator, Glide loading each path as a String, 3000
     * ms autoplay) and calls start() last so every setting is in place.
     */
    private void initBanner(final List<SingleTextBeen> list) {
        mLiveBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mLiveBanner.setIndicatorGravity(BannerConfig.CENTER);
        mLiveBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load((String) path).into(imageView);
            }
        });

        List<String> listImg = new ArrayList<>();
        // Keeps list order, e.g. three beans give three image paths in the same order.
        for (int x = 0; x < list.size(); x++) {
            listImg.add(list.get(x).getTextA());
        }
        mLiveBanner.setImages(listImg);
        mLiveBanner.setDelayTime(3000);
        mLiveBanner.isAutoPlay(true);
        mLiveBanner.start();
    }

    @Override
    public void onResume() {
        // Shows the loading view only after a pay request was sent and an order number is
        // non-empty; super.onResume() runs afterwards.
        if (ISBackPay) {
            if (!pt_ordersn.equals("")) {
                helper.showLoading("订单状态查询中");
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
