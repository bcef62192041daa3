/*
 * Runs a fuel-card top-up screen. The selected brand is held three ways: the logo, the label and
 * the code in chrageOilType ("zsh" or "zsy"). onCreate and the brand chooser always set all three
 * together. The QQ and phone tabs open sibling screens, pass on the incoming id and utype, and
 * close this one. Two bottom sheets open each other and forward the same order arguments:
 * SHOWDIALOGOTHER shows the amount and SHOWDIALOG lists the pay methods. WxPay sends a payment
 * request and sets ISBackPay, so the next onResume shows a loading state while pt_ordersn is
 * non-empty. mHandler counts RE_SELECT messages and restores the content after twenty.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.helper.loadviewhelper.load.LoadViewHelper;
import com.brinenia.doukebao.Adapter.ChargeQQAdapter;
import com.brinenia.doukebao.Adapter.ChoseBankCardZHAdapter;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.Dialog.ChoseOilDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeQQBeen;
import com.brinenia.doukebao.been.ZhihangBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

public class HomeRechargeOilActivity extends Activity implements CustomAdapt {

    private   LoadViewHelper helper;

    /**
     * Message code for the repeated status messages, which handleMessage counts and onKeyDown and
     * the handler itself remove.
     */
    private static final int RE_SELECT = 6099;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            // vvc starts at 1 and every message below the limit bumps it, whatever its what. After
            // 19 messages vvc is 20, so the 20th message drops any queued RE_SELECT and swaps the
            // loading view back to the content.
            if (vvc<20) {

                if (msg.what == RE_SELECT) {


                    // Marks that RE_SELECT messages are in flight, so the back key knows it must
                    // remove them.
                    ISHandlerStart=true;
                }
                vvc++;
            }else {
                mHandler.removeMessages(RE_SELECT);
                helper.showContent();
            }


        }
    };
    /**
     * Starts at 1, not 0, so only 19 messages are counted before the stop branch runs.
     */
    private int vvc = 1;


    private ImageView mRechargeOilBack;

    private LinearLayout mRechargeOilChargeLinear;

    private ImageView mRechargeOilChargeImage;

    private TextView mRechargeOilChargeType;

    private LinearLayout mRechargeOilChargeUserProvinceView;
    private TextView mRechargeOilChargeUserProvince;

    private EditText mRechargeOilChargeNum;

    private EditText mRechargeOilChargeUserName;

    private EditText mRechargeOilChargeUserPhone;

    private RecyclerView mRechargeOil;
    private ChargeQQAdapter chargeQQAdapter;
    private ArrayList<ChargeQQBeen> data = new ArrayList<>();

    private String utype;
    private String id;
    private String mProvid_id;
    private TextView mNeedPayDialog;
    private String Qfee;
    private String pt_ordersn;
    /**
     * Turns true on the first RE_SELECT message and is read only by onKeyDown.
     */
    private boolean ISHandlerStart=false;




    private TextView mAfterChoseMoney;
    private ChoseBankCardZHAdapter bankCardZHAdapterC;
    private ArrayList<ZhihangBeen>dataProvid=new ArrayList<ZhihangBeen>();
    /**
     * Brand code kept in step with mRechargeOilChargeType's label; "zsh" is the default set again
     * in onCreate.
     */
    private String chrageOilType="zsh";
    private  String   order_id="";
    private LinearLayout mChargeOilLl;
    /**
     * Set by WxPay after the request is sent; onResume reads it when the user comes back to this
     * screen.
     */
    private boolean ISBackPay=false;

    private LinearLayout mRechargeGame;

    private LinearLayout mRechargeQq;

    private LinearLayout mRechargePhone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_oil_home);
        tool.translucentStatusBar(this, false);
        Intent intent = getIntent();
        // id and utype are kept only to be forwarded to the QQ and phone recharge screens.
        id = intent.getStringExtra("id");
        utype = intent.getStringExtra("utype");


        mChargeOilLl = (LinearLayout) findViewById(R.id.charge_oil_ll);

        // Loading and content states are drawn inside charge_oil_ll, so only that area is replaced
        // while an order is checked.
        helper = new LoadViewHelper(mChargeOilLl);
        mRechargeOilBack = (ImageView) findViewById(R.id.recharge_oil_back);
        mRechargeOilBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();


            }
        });
        mRechargeOilChargeLinear = (LinearLayout) findViewById(R.id.recharge_oil_charge_linear);
        mRechargeOilChargeImage = (ImageView) findViewById(R.id.recharge_oil_charge_image);
        mRechargeOilChargeType = (TextView) findViewById(R.id.recharge_oil_charge_type);
        mRechargeOilChargeNum = (EditText) findViewById(R.id.recharge_oil_charge_num);
        mRechargeOilChargeUserName = (EditText) findViewById(R.id.recharge_oil_charge_user_name);
        mRechargeOilChargeUserPhone = (EditText) findViewById(R.id.recharge_oil_charge_user_phone);
        mRechargeOilChargeUserProvince = (TextView) findViewById(R.id.recharge_oil_charge_user_province);
        mRechargeOil = (RecyclerView) findViewById(R.id.recharge_oil);
        mRechargeOilChargeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChoseOilDialog();
            }
        });

        // Default brand: logo, label and code are set as one unit, the same way the chooser's
        // first option does it.
        mRechargeOilChargeImage.setImageResource(R.mipmap.huayou_logo);
        mRechargeOilChargeType.setText("中石化");

        chrageOilType="zsh";


        mRechargeGame = (LinearLayout) findViewById(R.id.recharge_game);

        mRechargeQq = (LinearLayout) findViewById(R.id.recharge_qq);
        mRechargeQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches to the QQ recharge screen with the same id and utype; finish() keeps
                // the two tab screens from stacking.
                Intent intent=new Intent();
                intent.setClass(HomeRechargeOilActivity.this,HomeRechargeQQActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("utype",utype);
                startActivity(intent);
                finish();
            }
        });

        mRechargePhone = (LinearLayout) findViewById(R.id.recharge_phone);
        mRechargePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(HomeRechargeOilActivity.this,HomeRechargeActivity.class);
                // tag_name "0" is passed only to the phone screen; the QQ switch sends no tag.
                intent.putExtra("tag_name","0");
                intent.putExtra("id",id);
                intent.putExtra("utype",utype);
                startActivity(intent);
                finish();
            }
        });




        mRechargeOilChargeUserProvinceView = (LinearLayout) findViewById(R.id.recharge_oil_charge_user_province_view);
        mRechargeOilChargeUserProvinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });






    }

    /**
     * Opens the brand chooser. Each option dismisses the dialog first, then sets the logo, label
     * and code together, so the three never disagree; the back icon or a touch outside closes it
     * unchanged.
     */
    private void showChoseOilDialog() {

        final ChoseOilDialog newDialogc = new ChoseOilDialog(this, R.style.customDialog);
        newDialogc.setCanceledOnTouchOutside(true);
        View customView = newDialogc.getCustomView();



        ImageView mChoseOilBack = (ImageView) customView.findViewById(R.id.chose_oil_back);
        LinearLayout mOilChoseZSH = (LinearLayout) customView.findViewById(R.id.oil_chose_zsh);
        LinearLayout mOilChoseZSY = (LinearLayout) customView.findViewById(R.id.oil_chose_zsy);
        mChoseOilBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialogc.dismiss();

            }
        });
        mOilChoseZSH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialogc.dismiss();
                mRechargeOilChargeImage.setImageResource(R.mipmap.huayou_logo);
                mRechargeOilChargeType.setText("中石化");

               chrageOilType="zsh";

            }
        });
        mOilChoseZSY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialogc.dismiss();
                mRechargeOilChargeImage.setImageResource(R.mipmap.shiyou_logo);
                mRechargeOilChargeType.setText("中石油");

                chrageOilType="zsy";
            }
        });

        newDialogc.show();
        // Width is applied to the dialog's window after show(); on a 1080 px wide display the
        // dialog becomes 880 px wide.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = newDialogc.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 200;    //宽度为屏幕宽度减200
        newDialogc.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Bottom sheet showing the amount due, taken from the qfee parameter into the Qfee field; all
     * parameters are carried along so that SHOWDIALOG can be reopened with the same order details.
     */
    private void SHOWDIALOGOTHER(final String id, final String qgoodsid, final String qfee, final String mRechargeOilChargeText, final String mRechargeOilChargeUserNameText, final String mRechargeOilChargeUserPhoneText, final String mRechargeOilChargeUserProvinceText, final String plat) {

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.pay_dialog, null);
        //初始化控件

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity plus match-parent width, set after show(), makes the dialog an action
        // sheet spanning the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        mNeedPayDialog = (TextView) view.findViewById(R.id.need_pay_dialog);
        TextView mDkTipText = (TextView) view.findViewById(R.id.dk_tip_text);
        // Tip line is always hidden on this sheet.
        mDkTipText.setVisibility(View.GONE);

        Qfee = qfee;
        mNeedPayDialog.setText(Qfee);

        ImageView need_pay_dialog_back = (ImageView) view.findViewById(R.id.need_pay_dialog_back);
        need_pay_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView chose_paytype = (TextView) view.findViewById(R.id.chose_paytype);
        chose_paytype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses this sheet before opening the pay-type sheet, so only one of the two
                // is visible at a time.
                dialog.dismiss();
                SHOWDIALOG(id, qgoodsid, qfee, mRechargeOilChargeText, mRechargeOilChargeUserNameText, mRechargeOilChargeUserPhoneText, mRechargeOilChargeUserProvinceText, plat);
            }
        });
        LinearLayout choseYYKItem = (LinearLayout) view.findViewById(R.id.chose_yyk_item);
        choseYYKItem.setVisibility(View.GONE);
        mAfterChoseMoney = (TextView) view.findViewById(R.id.after_chose_money);
        // Shows the same amount with a currency sign and strike-through; with Qfee "50" the line
        // reads ￥50 crossed out.
        mAfterChoseMoney.setText("￥" + Qfee);
        mAfterChoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        choseYYKItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        TextView suretopay = (TextView) view.findViewById(R.id.suretopay);
        suretopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }


    /**
     * Pay-method sheet. The fast option is always hidden. The package option closes this sheet and
     * reopens SHOWDIALOGOTHER with the unchanged arguments, so the user can move between the two
     * sheets without losing the order data.
     */
    private void SHOWDIALOG(final String id, final String qgoodsid, final String qfee, final String mRechargeOilChargeText, final String mRechargeOilChargeUserNameText, final String mRechargeOilChargeUserPhoneText, final String mRechargeOilChargeUserProvinceText, final String plat) {

        final Dialog dialogc = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.chosepaytype_dialog, null);
        //初始化控件

        dialogc.setContentView(view);
        Window dialogWindow = dialogc.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialogc.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        ImageView chose_back_image = (ImageView) view.findViewById(R.id.chose_back_image);
        chose_back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogc.dismiss();
            }
        });
        LinearLayout chose_package_money = (LinearLayout) view.findViewById(R.id.chose_package_money);
        LinearLayout mChoseWx = (LinearLayout) view.findViewById(R.id.chose_wx);
        LinearLayout mChoseAL = (LinearLayout) view.findViewById(R.id.chose_al);
        LinearLayout mChosefast = (LinearLayout) view.findViewById(R.id.chose_fast);

        mChosefast.setVisibility(View.GONE);
        chose_package_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogc.dismiss();
                SHOWDIALOGOTHER(id, qgoodsid, qfee, mRechargeOilChargeText, mRechargeOilChargeUserNameText, mRechargeOilChargeUserPhoneText, mRechargeOilChargeUserProvinceText, plat);
            }
        });
        mChoseWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogc.dismiss();
            }
        });


    }


    /**
     * Builds a PayReq from the seven fields, all passed in unchanged. It registers the app id with
     * the SDK before sending, then sets ISBackPay so the return to this screen triggers the status
     * display.
     */
    private void WxPay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        BrineniaLog.e("brinenia_wx", "strat:" + appId + "///" + partnerId + "//" + prepayId + "///" + packageValue + "//" + nonceStr + "//" + timeStamp + "//" + sign);

        IWXAPI msgApi;
        // The API instance is created and registered with the same appId that goes into the
        // request.
        msgApi = WXAPIFactory.createWXAPI(this, appId);
        msgApi.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        msgApi.sendReq(request);

        BrineniaLog.e("brinenia_wx", "end");

        ISBackPay=true;
    }

    /**
     * Reuses the bank-card chooser as a province picker: it sets the title, hides the add-card row
     * and lists dataProvid in one column. A pick stores the entry's getBank_children_id in
     * mProvid_id, shows its name in the province field and closes the dialog.
     */
    private void showCHOSEProvince() {

        final ChoseBankCardTypeDialog newDialogc = new ChoseBankCardTypeDialog(this, R.style.customDialog);
        newDialogc.setCanceledOnTouchOutside(true);
        View customView = newDialogc.getCustomView();

        TextView mChoseBankCardText = (TextView) customView.findViewById(R.id.chose_bank_card_text);
        mChoseBankCardText.setText("选择省");
        ImageView mChoseBankCardBack = (ImageView) customView.findViewById(R.id.chose_bank_card_back);
        RecyclerView mBankCardChoseRv = (RecyclerView) customView.findViewById(R.id.bankcard_chose_rv);
        LinearLayout mAddBankCard = (LinearLayout) customView.findViewById(R.id.add_bank_card);
        mAddBankCard.setVisibility(View.GONE);

        mChoseBankCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                newDialogc.dismiss();
            }
        });

        mBankCardChoseRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        bankCardZHAdapterC = new ChoseBankCardZHAdapter(mBankCardChoseRv, dataProvid);
        mBankCardChoseRv.setAdapter(bankCardZHAdapterC);
        bankCardZHAdapterC.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
                ZhihangBeen item = bankCardZHAdapterC.getItem(position);
                mProvid_id = item.getBank_children_id();
                String province_name = item.getName();
                mRechargeOilChargeUserProvince.setText(province_name);
                newDialogc.dismiss();

                BrineniaLog.e("brinenia_chose_Province", mProvid_id + "/" + province_name);

            }
        });
        newDialogc.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = newDialogc.getWindow().getAttributes();  //获取对话框当前的参数值
        // Screen width minus 80 px; on a 1080 px display the picker is 1000 px wide.
        p.width = d.getWidth() - 80;    //宽度为屏幕宽度减80
        newDialogc.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public void onResume() {

        // Only after a payment request was sent, and only when pt_ordersn is non-empty, the form
        // area switches to the loading state.
        if (ISBackPay){
            if (!pt_ordersn.equals("")){

                helper.showLoading("订单状态查询中");//显示
            }

        }

        super.onResume();
    }
    @Override
    public boolean isBaseOnWidth() {
        // With AutoSize, false means scaling is based on screen height, using the 667 dp design
        // size below.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键：停止轮询消息并关闭页面
            if (ISHandlerStart) {
                mHandler.removeMessages(RE_SELECT);
            }
            finish();

            // Returning true marks the back key as handled, so the default back handling does not
            // run a second time.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



}
