/*
 * Runs one mobile-recharge product page inside a host activity. It reads the phone field, the area
 * label and the id/utype extras from that activity, fetches a product list for the entered number,
 * and shows it as a three-column grid. Tapping a product when the number has at least 11
 * characters opens a bottom confirm sheet. That sheet either pays from balance (pay_type "3") or
 * opens a second sheet to choose balance or WeChat (pay_type "1"). A WeChat order records its
 * order number, and when the fragment resumes it polls the order-status endpoint through a Handler
 * until a final code arrives, the fragment detaches or the retry counter runs out.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.helper.loadviewhelper.load.LoadViewHelper;
import com.brinenia.doukebao.Activity.HomeRechargeOilActivity;
import com.brinenia.doukebao.Activity.HomeRechargeQQActivity;
import com.brinenia.doukebao.Adapter.ChargeLLAdapter;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.brinenia.doukebao.utils.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChargeLLFragment extends Fragment implements CustomAdapt {
    /**
     * Message code for a delayed order-status retry; handleMessage only queries when it sees this
     * value, and removeMessages uses it to cancel queued retries.
     */
    private static final  int RE_SELECT=6099;
    private RecyclerView mLlRv;
    private  EditText actETNum;
    private  TextView actTextArea;
    /**
     * Raw list array from the most recent successful product response.
     */
    private JSONArray datajson;
    private LinearLayout mRechargeGame;
    /**
     * User id from the host activity's intent; sent as user_id on every request and forwarded when
     * switching to the oil or QQ recharge activities.
     */
    private String id;
    private String utype;
    private ChargeLLAdapter chargeAdapter;
    /**
     * Backing list for the grid adapter; cleared and refilled on each product-list response.
     */
    private ArrayList<ChargeBeen> data = new ArrayList<>();
    private String type;
    private String province="";
    private String supplier="";
    /**
     * Price of the last tapped product, set in the item click handler and shown in the confirm
     * sheet.
     */
    private String goodsmoney;
    private LinearLayout mRechargeIol;
    private LinearLayout mRechargeQq;
    private LinearLayout mHfRechargeLl;
    private TextView mNeedPayDialog;
    private TextView mAfterChoseMoney;
    /**
     * Loading overlay bound to the activity's hf_recharge_ll container; shown while an order is
     * queried and cleared on any terminal poll result.
     */
    private LoadViewHelper helper;
    /**
     * Order number from the WeChat pay response; it stays empty until a WeChat order is created,
     * and onResume only starts polling when it is non-empty.
     */
    private String pt_ordersn="";
    private boolean ISBackPay=false;
    /*
       静态工厂方法用一个字符串初始化fragment的参数，然后返回新的fragment到调用者
       */
    public static ChargeLLFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        ChargeLLFragment fragment = new ChargeLLFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment的布局
        View view = inflater.inflate(R.layout.fragment_ll_charge, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {

        super.onViewCreated(view, bundle);
        // The phone field and area label live in the host activity's layout, not this fragment's
        // view, so they are looked up through getActivity(); the activity must contain them for
        // the later calls on them to work.
        actETNum = getActivity().findViewById(R.id.charge_phone_number);
        actTextArea =getActivity().findViewById(R.id.charge_phone_area);
        Intent intent = getActivity().getIntent();
        id = intent.getStringExtra("id");
        utype = intent.getStringExtra("utype");
        // "2" is the product_type_id this fragment uses for the product list and for payment.
        type = "2";
        mLlRv = view.findViewById(R.id.ll_rv);

        mHfRechargeLl = getActivity().findViewById(R.id.hf_recharge_ll);
        helper = new LoadViewHelper(mHfRechargeLl);

        // Loads the list once at start with whatever number is already typed; an empty field sends
        // no phone parameter (see UPLISTPOST).
        String trim = actETNum.getText().toString();
        String phone = TextUtils.isEmpty(trim) ? "" : trim;
        UPLISTPOST(type, phone);
        actETNum.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refetches only when the text has at least 11 characters. For example, typing the
                // 11th digit triggers one request, deleting back to 10 triggers none, and each
                // further keystroke past 11 triggers another.
                if (s.length() > 10) {
                        String trim = actETNum.getText().toString();
                        UPLISTPOST(type,trim);
                    }
            }



        });
        // The adapter is created here but only attached to the grid in fastJsonll_item, once a
        // list has arrived.
        mLlRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 3));
         chargeAdapter =
                new ChargeLLAdapter(mLlRv, data);
        mRechargeGame =view.findViewById(R.id.recharge_game);

        mRechargeIol = view.findViewById(R.id.recharge_iol);

        mRechargeIol.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent  = new Intent();
                intent.setClass(getActivity(), HomeRechargeOilActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("utype",utype);
                startActivity(intent);
                // Finishing the host activity replaces this recharge screen with the oil one
                // instead of stacking it; the same id and utype extras are carried over.
                getActivity().finish();
            }
        });
        mRechargeQq = view.findViewById(R.id.recharge_qq);

        mRechargeQq.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent  = new Intent();
                intent.setClass(getActivity(), HomeRechargeQQActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("utype",utype);
                startActivity(intent);
                // Same hand-off as the oil button, to the QQ recharge activity.
                getActivity().finish();
            }
        });

    }

    /**
     * Builds the grid from a product-list response; it is called from fastJsonll_item_area after
     * that method's own code check. Old items are cleared first, so a new number's list replaces
     * the previous one rather than appending to it.
     */
    private void fastJsonll_item(String json) {


        String code = JSON.parseObject(json).getString("code");
        if (data.size() != 0) {
            data.clear();
            chargeAdapter.clear();
            chargeAdapter.notifyItemRangeChanged(0, data.size());
        }
      if (code.equals("200")){

            datajson = JSON.parseObject(json).getJSONObject("data").getJSONArray("list");
            BrineniaLog.e("brinenia", datajson.size() + "");
          mLlRv.setVisibility(View.VISIBLE);
            for (int i = 0; i < datajson.size(); i++) {
                String item_id = datajson.getJSONObject(i).getString("product_id");
                String name = datajson.getJSONObject(i).getString("product_name");
                String price = datajson.getJSONObject(i).getString("price");
                String num = datajson.getJSONObject(i).getString("oprice");
                // Each item captures the phone text as it stands when the response is parsed, not
                // when the request was sent.
                String phone = actETNum.getText().toString().trim();
                String is_agent=datajson.getJSONObject(i).getString("is_agent");
                data.add(new ChargeBeen(item_id,name,price,num,"",is_agent,phone));
            }
            mLlRv.setAdapter(chargeAdapter);
          chargeAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
              @Override
              public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                  ChargeBeen itemBean = chargeAdapter.getItem(position);
                  final String goodsid = itemBean.getId();
                   goodsmoney= itemBean.getGoodsMoney();
                  String tongdao = itemBean.getTongdao();

                  chargeAdapter.setSelectItem(position, null);
                  // The number is checked again at tap time because the field may have changed
                  // since the list loaded; fewer than 11 characters shows a toast and opens no
                  // dialog.
                  if (actETNum.getText().toString().length()<11){
                      Toast.makeText(getActivity(), "请检查手机号码", Toast.LENGTH_SHORT).show();
                  }else {
                      BrineniaLog.e("brinenia",goodsid+"/"+goodsmoney+"/"+tongdao+"/flow");
                      SHOWDIALOGOTHER(goodsid,actETNum.getText().toString(),goodsmoney);
                  }

              }
          });
        }
        }

    /**
     * Bottom confirm sheet for one product, with the amount, a struck-through price and two
     * actions. The pay action goes straight to balance payment (pay_type "3"). The choose-payment
     * action closes this sheet and opens SHOWDIALOG with the same product and phone.
     */
    private void SHOWDIALOGOTHER(String goodsid,String phone,String money) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pay_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        dialog.show();
        // Width and height are applied after show(), so the sheet stretches across the full screen
        // width at the bottom with its content's height.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //将属性设置给窗体
        dialogWindow.setAttributes(params);
        mNeedPayDialog = (TextView) inflate.findViewById(R.id.need_pay_dialog);
        TextView dk_tip_text = (TextView) inflate.findViewById(R.id.dk_tip_text);
        // The extra tip line is hidden in this flow.
        dk_tip_text.setVisibility(View.GONE);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.need_pay_dialog_back);
        // Both this amount and the struck-through ￥ price below come from goodsmoney, which the
        // click handler passes in here as money.
        mNeedPayDialog.setText(money);
        //设置控件监听事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*dialog销毁*/
                dialog.dismiss();

            }
        });
        TextView chose_paytype = (TextView) inflate.findViewById(R.id.chose_paytype);

        chose_paytype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*dialog销毁，打开支付方式选择*/
                dialog.dismiss();
                SHOWDIALOG(goodsid,phone);

            }
        });
        mAfterChoseMoney =(TextView)inflate.findViewById(R.id.after_chose_money);
        mAfterChoseMoney.setText("￥"+goodsmoney);
        // The strike-through paint flag makes the price read as crossed out.
        mAfterChoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView suretopay = (TextView) inflate.findViewById(R.id.suretopay);

        suretopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                LoadPayInfo(phone,"3",goodsid);

            }
        });
    }

    /**
     * Second sheet for choosing the payment method, opened from the confirm sheet. The balance row
     * sends pay_type "3" and the WeChat row sends pay_type "1"; each dismisses the sheet before
     * the pay request starts.
     */
    private void SHOWDIALOG(String goodsid,String phone) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.chosepaytype_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        dialog.show();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //将属性设置给窗体
        dialogWindow.setAttributes(params);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.chose_back_image);
        //设置控件监听事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*dialog销毁*/
                dialog.dismiss();

            }
        });
        LinearLayout chose_package_money = (LinearLayout) inflate.findViewById(R.id.chose_package_money);
        LinearLayout chose_wx = (LinearLayout) inflate.findViewById(R.id.chose_wx);
        LinearLayout chose_al = (LinearLayout) inflate.findViewById(R.id.chose_al);
        LinearLayout chose_fast = (LinearLayout) inflate.findViewById(R.id.chose_fast);

        chose_package_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*余额支付*/
                dialog.dismiss();
                LoadPayInfo(phone,"3",goodsid);
            }
        });
        chose_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*微信支付*/
                dialog.dismiss();
                LoadPayInfo(phone,"1",goodsid);
            }
        });
    }

    /**
     * Creates the order on the pay endpoint and passes the reply to getPayInfo with the same pay
     * type, so the caller's choice decides how the reply is read. Network errors are logged, and
     * nothing else happens because the sheets are already closed.
     */
    private void LoadPayInfo(String phone,String paytype,String product_id){

        RequestParams p = new RequestParams(UrlBeen.PayUrl);
        p.addBodyParameter("product_type_id",type);
        p.addBodyParameter("phone",phone);
        p.addBodyParameter("pay_type",paytype);
        p.addBodyParameter("product_id",product_id);
        p.addBodyParameter("user_id",id);
        // Both timestamp and sign are derived from the same millisecond string s2; each request in
        // this class builds them the same way.
        String s2 = System.currentTimeMillis()+"";
        p.addBodyParameter("timestamp", MD5.times(s2));
        p.addBodyParameter("sign", MD5.GETSING(s2));
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("PayUrl_result",result);


                getPayInfo(result,paytype);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("PayUrl_result",ex.toString());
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
     * Reads the pay response. A non-200 code toasts the server's msg. On 200 with pay_type "1", it
     * takes the WeChat prepay fields and the order number from data and launches the SDK if the
     * app is installed. On 200 with pay_type "3", it treats the reply itself as a completed
     * balance payment and shows the success dialog at once, with no order polling.
     */
    private void getPayInfo(String result,String payType){
        String code = JSON.parseObject(result).getString("code");
      if (code.equals("200")){
        switch (payType){
            case "1":
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                String appid = data.getString("appid");
                String noncestr = data.getString("noncestr");
                String mch = data.getString("package");
                String timestamp = data.getString("timestamp");
                String signs = data.getString("sign");
                String partnerid = data.getString("partnerid");
                String prepay_id = data.getString("prepayid");
                // The order number is stored before the install check. If the app is missing,
                // ISBackPay is never set, so onResume still won't poll.
                pt_ordersn=data.getString("order_sn");
                 if(Share.isWeixinAvilible(getActivity())){
                     WxPay(appid, partnerid, prepay_id, mch, noncestr, timestamp, signs);
                 }else {
                     Toast.makeText(getActivity(), "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
                 }
                break;
            case "2":

                break;
            case "3":
                showDialogLogin(getActivity());
                break;


        }

      }else {
          Toast.makeText(getActivity(), JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
      }


    }

    /**
     * Fetches the product list for type and, when given, phone. The response goes to
     * fastJsonll_item_area, which fills the area label and then the grid.
     */
    private void UPLISTPOST(String type,String phone) {
        RequestParams p = new RequestParams(UrlBeen.ProductListUrl);
        p.addBodyParameter("product_type_id",type);
        // An empty phone leaves the parameter out entirely rather than sending an empty string.
        if (!TextUtils.isEmpty(phone))
            p.addBodyParameter("phone",phone);
        p.addBodyParameter("user_id",id);
        String s2 = System.currentTimeMillis()+"";
        p.addBodyParameter("timestamp",MD5.times(s2));
        p.addBodyParameter("sign",MD5.GETSING(s2));
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brineniaUp_ll", result);
                fastJsonll_item_area(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                BrineniaLog.e("insoontoerroe",ex.toString());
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
     * Handles the product-list response. On code 200 it writes province followed directly by plat,
     * with no separator, into the area label and then builds the grid. Any other code toasts the
     * server msg and leaves the current grid as it is.
     */
    private void fastJsonll_item_area(String json) {
        String code = JSON.parseObject(json).getString("code");
        if (code.equals("200")){
        // Any exception while reading province or plat is swallowed, so the list is still built.
        try {
            province = JSON.parseObject(json).getJSONObject("data").getString("province");
            String plat =JSON.parseObject(json).getJSONObject("data").getString("plat");
            this.supplier=plat;
            actTextArea.setText(province+plat);
        } catch (Exception e) {
        }

        fastJsonll_item(json);
        }else {
            String msg = JSON.parseObject(json).getString("msg");
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Registers the app id returned by the server with the WeChat SDK and sends a PayReq built
     * from the prepay fields; the payment itself then happens in the WeChat app. ISBackPay is set
     * after sendReq, so the next onResume knows to query the order.
     */
    private  void WxPay(String appid,String partnerid, String prepay_id,String mch,String noncestr,String timestamp,String sign) {
        BrineniaLog.e("brinenia_wx","strat:"+appid+"///"+partnerid+"//"+prepay_id+"///"+mch+"//"+noncestr+"//"+timestamp+"//"+sign);
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appid);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepay_id;
        req.packageValue = mch;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
        BrineniaLog.e("brinenia_wx","end");
        ISBackPay=true;
    }


    /**
     * Drives order-status polling: while vvc is below 20, each RE_SELECT message runs one
     * Selectorder and every message received raises vvc by one. With the 5000 ms delay that
     * Selectorder schedules, retries cover roughly 19 × 5 s ≈ 95 s of waiting. After that, the
     * counter branch removes queued retries and hides the loading view.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Once the fragment is detached, getActivity() returns null; no query is made then,
            // and queued retries are dropped if polling had started.
            if (getActivity()!=null){
                if (vvc<20){
                    if (msg.what == RE_SELECT) {
                        // Marks polling as running so the terminal branches in Selectorder know to
                        // cancel queued messages.
                        ISHandlerStart=true;
                        Selectorder(pt_ordersn);
                    }
                    vvc++;
                }else {
                    mHandler.removeMessages(RE_SELECT);
                    helper.showContent();
                }
            }else {
                if (ISHandlerStart) {
                    mHandler.removeMessages(RE_SELECT);
                }
        }

}};
    /**
     * Reset to 1 by onResume when a new order query starts, so each payment gets up to 19 queries.
     */
    private int vvc=1;
    /**
     * True while handler-driven retries are in progress; cleared when Selectorder reaches a final
     * code.
     */
    private boolean ISHandlerStart=false;
    /**
     * Queries the order status once. Code 400 means the order is still pending and schedules
     * another RE_SELECT in 5 s. Any code other than 200 or 400 shows msg and stops polling.
     */
    private void Selectorder(final String orderNumber) {
        RequestParams p = new RequestParams(UrlBeen.CzOrderQueryUrl);
        p.addBodyParameter("out_trade_no",orderNumber);
        p.addBodyParameter("type","app");
        p.addBodyParameter("user_id",id);
        String s2 = System.currentTimeMillis()+"";
        p.addBodyParameter("timestamp",MD5.times(s2));
        p.addBodyParameter("sign",MD5.GETSING(s2));
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_UplevelOrderQueryUrl_result", result);
                // The reply can arrive after the fragment has detached; returning here avoids
                // building toasts or dialogs with no activity.
                if (getActivity() == null) return;
                String code = JSON.parseObject(result).getString("code");
                // Code 200 ends polling and removes any queued RE_SELECT messages.
                if (code.equals("200")){
                           helper.showContent();
                            showDialogLogin(getActivity());
                    if (ISHandlerStart){
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart=false;
                    }
                }else if (code.equals("400")){
                    mHandler.sendEmptyMessageDelayed(RE_SELECT, 5000);
                }else {
                    helper.showContent();
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    if (ISHandlerStart){
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart=false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                BrineniaLog.e("brinenia_selectOrderWXUrl_result",ex.toString());
                // A failed request retries on the same 5 s schedule as a pending order, so
                // failures also use up the vvc budget.
                mHandler.sendEmptyMessageDelayed(RE_SELECT,5000);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onResume() {
        // ISBackPay is set only after a WeChat pay request is sent, so returning to the fragment
        // triggers one order query; it is then reset so later resumes do not query again.
        if (ISBackPay){
            // An empty order number means the pay response carried none, so there is nothing to
            // query and ISBackPay stays set.
            if (!pt_ordersn.equals("")){
                ISBackPay=false;
                vvc=1;
                helper.showLoading("订单状态查询中");
                // The first query runs immediately; later ones come through mHandler.
                Selectorder(pt_ordersn);
            }

        }
            super.onResume();
    }


    /**
     * Shows the payment-success dialog; its confirm button finishes the host activity, so the user
     * leaves the recharge screen after paying, and the other button is hidden. After show(), the
     * width is set to the display width minus 200 px, for example 880 px on a 1080 px-wide screen.
     */
    private void showDialogLogin(Activity activity) {
        final CheckInfoDialog dialog = new CheckInfoDialog(activity, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View v = dialog.getCustomView();
        TextView check_info_text = (TextView) v.findViewById(R.id.check_info_text);
        TextView check_info_n = (TextView) v.findViewById(R.id.check_info_n);
        check_info_n.setVisibility(View.GONE);
        TextView check_info_q = (TextView) v.findViewById(R.id.check_info_q);
        check_info_text.setText("支付成功");
        check_info_n.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        check_info_q.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
                dialog.dismiss();
            }

        });


        dialog.show();

        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 200;

        dialog.getWindow().setAttributes(p);

    }

    /**
     * With isBaseOnWidth false, AutoSize scales this fragment's layout by screen height, treating
     * the full height as 667 dp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }
}
