/*
 * Phone top-up screen. It asks the server for the product list for the typed phone number, then
 * shows the province and supplier, the member level and the remaining rebate count, and lays the
 * products out in a three-column grid. Tapping a product once the number has 11 characters opens
 * the payment sheet, either at once or after a stock check, and confirming posts an order whose
 * pay type decides what follows. For pay type 1 the returned parameters go to the WeChat SDK and
 * ISBackPay is set, so onResume polls the order status through mHandler every five seconds until a
 * final answer arrives or vvc runs out. The user id from the host activity's intent is sent with
 * every request.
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
import com.brinenia.doukebao.Adapter.ChargeAdapter;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ColoseKeyBorad;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.brinenia.doukebao.utils.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements CustomAdapt so AndroidAutoSize scales this fragment with the values from
 * isBaseOnWidth and getSizeInDp instead of the global settings.
 */
public class ChargeHFFragment extends Fragment implements CustomAdapt {
    /**
     * Used both as the Handler message code for order-status retries and as the result code given
     * to the host activity when the upgrade link is tapped.
     */
    private static final int RE_SELECT = 6099;
    /**
     * actETNum, actTextArea and mHfRechargeLl belong to the host activity's layout, not to this
     * fragment's view, so they are looked up through getActivity().
     */
    private EditText actETNum;
    private TextView actTextArea;
    private RecyclerView mHfRv;
    /**
     * Items behind the grid. They are rebuilt on every product-list response and handed to a new
     * ChargeAdapter each time.
     */
    private ArrayList<ChargeBeen> data = new ArrayList();
    private ChargeAdapter chargeAdapter;
    private LinearLayout mRechargeIol;
    private LinearLayout mRechargeQq;
    private String recharge_number;
    private TextView mHfMemberName;
    private TextView mHfMemberUpmember;
    private String level;
    private String utype;
    /**
     * User id from the host activity's intent, posted as user_id with every request.
     */
    private String id;
    private LinearLayout mHfRechargeLl;
    private LoadViewHelper helper;
    private LinearLayout mRechargeGame;
    /**
     * Product type posted with list requests. onViewCreated fixes it at "1".
     */
    private String type;
    /**
     * Filled from the data object of a list response and joined into actTextArea.
     */
    private String province = "";
    private String supplier = "";
    /**
     * Set on each grid tap and read by SHOWDIALOGOTHER for the struck-through price, so the sheet
     * shows the value of the last tapped item.
     */
    private String goodsmoney;
    private TextView mNeedPayDialog;
    private TextView mAfterChoseMoney;
    /**
     * Order number from the last pay-type-1 response. onResume polls only when it is non-empty,
     * and every handler query uses it.
     */
    private String pt_ordersn = "";
    /**
     * Set once the WeChat request is sent and cleared by onResume when polling starts, so only the
     * first resume after a payment starts a poll.
     */
    private boolean ISBackPay = false;
    private TextView mHfMemberNum;
    /**
     * Counts handler messages for the current poll. It starts at 1, and at 6 the handler stops
     * polling.
     */
    private int vvc = 1;
    /**
     * True once the handler has sent a query. It guards the removeMessages calls in Selectorder
     * and in the handler's branch for a missing activity.
     */
    private boolean ISHandlerStart = false;

    /**
     * Creates the fragment with the given text stored in its arguments under the key "text".
     */
    public static ChargeHFFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        ChargeHFFragment fragment = new ChargeHFFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns on AndroidAutoSize's per-fragment adaptation so the CustomAdapt values of this
        // class apply to the inflated layout.
        AutoSizeConfig.getInstance().setCustomFragment(true);
        return inflater.inflate(R.layout.fragment_hf_charge,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actETNum = (EditText)getActivity().findViewById(R.id.charge_phone_number);
        actTextArea = (TextView)getActivity().findViewById(R.id.charge_phone_area) ;
        mHfRechargeLl = (LinearLayout) getActivity().findViewById(R.id.hf_recharge_ll);
        // Wraps the activity's recharge container so order polling can switch between a loading
        // view and the content.
        helper = new LoadViewHelper(mHfRechargeLl);

        Intent intent = getActivity().getIntent();
        id = intent.getStringExtra("id");
        utype = intent.getStringExtra("utype");

        // Every list request from this fragment uses product type 1, and LoadPayInfo also posts 1
        // as product_type_id.
        type = "1";
        mHfRv = (RecyclerView)view.findViewById(R.id.hf_rv);
        // An empty field makes UPLISTPOST leave out the phone parameter, so the first list loads
        // without a number.
        String phone = actETNum.getText().toString();
        if(TextUtils.isEmpty(phone)){ phone = "";}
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
                // Requests a fresh list whenever the text has 11 or more characters: on typing the
                // 11th digit, and again on each later edit while the length stays above 10.
                // Shorter text keeps the current list.
                int length = s.length();
                if (length > 10) {
                    String phone = actETNum.getText().toString();//获取输入框内容
                    UPLISTPOST(type, phone);
                }
            }
        });

        mRechargeGame = (LinearLayout) view.findViewById(R.id.recharge_game);


        mRechargeIol = (LinearLayout) view.findViewById(R.id.recharge_iol);
        mRechargeIol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same id and utype on and finishes the host, so the oil screen
                // replaces this one instead of stacking on top of it.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeRechargeOilActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("utype", utype);
                startActivity(intent);
                getActivity().finish();
            }
        });

        mRechargeQq = (LinearLayout) view.findViewById(R.id.recharge_qq);
        mRechargeQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the oil entry, this time to the QQ top-up activity.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeRechargeQQActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("utype", utype);
                startActivity(intent);
                getActivity().finish();
            }
        });
        mHfMemberName = (TextView) view.findViewById(R.id.hf_member_name);
        mHfMemberNum = (TextView) view.findViewById(R.id.hf_member_num);
        mHfMemberUpmember = (TextView) view.findViewById(R.id.hf_member_upmember);
        mHfMemberUpmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host with result code RE_SELECT (6099). Whatever started the host
                // receives that code; it is not a Handler message here.
                getActivity().setResult(RE_SELECT);
                getActivity().finish();
            }
        });
    }

    /**
     * Handles a list response. On code 200 it shows province plus supplier, then builds the grid
     * from the same response. Any other code shows the server's msg as a toast and leaves the grid
     * as it was.
     */
    @SuppressLint("SetTextI18n")
    private void fastJsonhf_item_area(String result) {
        String code = JSON.parseObject(result).getString("code");

        if(code.equals("200")){
            // Exceptions while reading the area are swallowed, so actTextArea keeps its earlier
            // text and the list is still parsed afterwards.
            try{
                province = JSON.parseObject(result).getJSONObject("data").getString("province");
                supplier = JSON.parseObject(result).getJSONObject("data").getString("plat");
                actTextArea.setText(province+supplier);
            }catch (Exception e){

            }

            fastJsonhf_item_open(result);
        }else{
            String msg = JSON.parseObject(result).getString("msg");
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Product array from the last code-200 list response.
     */
    private JSONArray datajson;
    /**
     * Rebuilds the member header and the product grid from a list response. Old items are cleared
     * before the code is checked.
     */
    private void fastJsonhf_item_open(String result) {
        String code = JSON.parseObject(result).getString("code");
        if(data.size() != 0){
            data.clear();
            chargeAdapter.clear();
            chargeAdapter.notifyItemRangeChanged(0, data.size());
        }

        if(code.equals("200")){

            // recharge_number is shown as received, inside the member line.
            recharge_number = JSON.parseObject(result).getJSONObject("data").getString("recharge_number");
            mHfMemberNum.setText("您可体验"+recharge_number+"次充话费特权返现(本人号码)");
            level = JSON.parseObject(result).getJSONObject("data").getString("level");
            String levelName = "";
            // Level codes 1 to 4 map to member names. Any other code leaves the name empty, so the
            // header reads "尊敬的会员用户:".
            switch (level){
                case "1":
                    levelName = "普通";
                    break;
                case "2":
                    levelName = "青铜";
                    break;
                case "3":
                    levelName = "白银";
                    break;
                case "4":
                    levelName = "黄金";
                    break;
            }

            mHfMemberName.setText("尊敬的"+levelName+"会员用户:");
            // Only level 4 hides the upgrade link. Nothing here shows it again, so it stays hidden
            // on later responses too.
            if(level.equals("4")){
                mHfMemberUpmember.setVisibility(View.GONE);
            }

            datajson = JSON.parseObject(result).getJSONObject("data").getJSONArray("list");
            if(datajson.size() >0){
                for(int i=0 ; i<datajson.size(); i++){
                    // This local id is the product id. It shadows the user-id field, but only
                    // inside the loop.
                    String id = datajson.getJSONObject(i).getString("product_id");
                    String moneytext = datajson.getJSONObject(i).getString("price");
                    String money = datajson.getJSONObject(i).getString("oprice");
                    String sales = datajson.getJSONObject(i).getString("back_money");
                    // Each item carries the phone number as it stood when the response was parsed.
                    String mNum = actETNum.getText().toString().trim();

                    String showMoney;
                    // Price label examples: oprice "50.00" becomes "50元" and "49.5" becomes
                    // "49.5元". replace swaps every ".00" in the text, not only a trailing one.
                    if(money.contains(".00")){
                        showMoney = money.replace(".00","元");
                    }else{
                        showMoney = money + "元";
                    }
                    ChargeBeen be = new ChargeBeen(id, showMoney, moneytext, money,"", sales,mNum);
                    data.add(be);
                }

                // A new three-column grid manager and a new adapter are installed on every
                // non-empty response, so the click listener below reads from the adapter that is
                // currently shown.
                mHfRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 3));
                chargeAdapter = new ChargeAdapter(mHfRv, data);
                mHfRv.setAdapter(chargeAdapter);
                chargeAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
                    @Override
                    public void onRVItemClick(ViewGroup viewgroup, View v, int position) {
                        // Closes the keyboard, then requires at least 11 characters in the phone
                        // field before any payment step.
                        ChargeBeen itemdata = (ChargeBeen) chargeAdapter.getItem(position);
                        ColoseKeyBorad.coloseKeyBorad(getActivity(),actETNum);
                        String goodsID = itemdata.getId();
                        String tongdao = itemdata.getTongdao();
                        goodsmoney = itemdata.getGoodsMoney();
                        // Only the length is checked. A 10-character entry gets the toast, while
                        // any 11-character text passes.
                        if (actETNum.getText().toString().length() < 11) {
                            Toast.makeText(getActivity(), "请检查手机号码", Toast.LENGTH_SHORT).show();
                        } else {
                            BrineniaLog.e("brinenia", goodsID + "/" + goodsmoney + "/");
                            //选通道
                            if (tongdao.equals("0")) {
                                // A tongdao of "0" opens the payment sheet directly. Any other
                                // value goes through the stock check in loadLasterInfo first.
                                SHOWDIALOGOTHER(goodsID,actETNum.getText().toString(), goodsmoney);
                            } else {
                                loadLasterInfo(goodsID,actETNum.getText().toString(),goodsmoney);
                            }
                        }
                    }
                });
            }else{
                // Empty list: the grid's views and the items of any existing adapter are cleared.
                // chargeAdapter is still null if no non-empty list has arrived yet, hence the
                // check.
                mHfRv.removeAllViews();
                if (chargeAdapter != null) {
                    chargeAdapter.clear();
                    chargeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Asks the stock endpoint whether the member-price quota is still available before opening the
     * payment sheet. Code 200 opens SHOWDIALOGOTHER with the same product, phone and price. Any
     * other code shows the quota toast and reloads the list for that phone so prices and counts
     * refresh. Network errors are only logged, and no sheet appears.
     */
    private void loadLasterInfo(final String goodsid, final String mPhone, final String money) {
        RequestParams params = new RequestParams(UrlBeen.mStockUrl);
        params.addBodyParameter("user_id", id);
        // timestamp and sign are both derived from this one millisecond string. Every request in
        // this class builds them the same way.
        String datetime =System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(datetime));
        params.addBodyParameter("sign", MD5.GETSING(datetime));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("mStockUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                String is_stock = JSON.parseObject(result).getString("is_stock");
                if(code.equals("200")){
                    SHOWDIALOGOTHER(goodsid, mPhone, money);
                }else{
                    Toast.makeText(getActivity(), "可用会员价次数不足,已刷新数据", Toast.LENGTH_SHORT).show();
                    UPLISTPOST(type, mPhone);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("mStockUrl_error", ex.toString());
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
     * Shows the bottom payment sheet: the passed money as the amount, "￥" plus goodsmoney struck
     * through, and the pay-type row labelled 微信. Tapping that row switches to the method chooser
     * in SHOWDIALOG, and confirming posts the order with pay type 1. Both paths close this sheet
     * first.
     */
    @SuppressLint("SetTextI18n")
    private void SHOWDIALOGOTHER(final String goodsid, final String phone, String money) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pay_dialog, null);
        // 将布局设置给Dialog
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The window attributes are read and changed after show() and then written back with
        // setAttributes, so the sheet spans the full width at the bottom.
        dialog.show();// 显示对话框
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(params);


        mNeedPayDialog = (TextView) view.findViewById(R.id.need_pay_dialog);
        TextView mQxHbText = (TextView) view.findViewById(R.id.dk_tip_text);
        mQxHbText.setVisibility(View.GONE);
        ImageView mNeedPayDialogBack = (ImageView) view.findViewById(R.id.need_pay_dialog_back);
        mNeedPayDialog.setText(money);
        mNeedPayDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView mChosePayType = (TextView) view.findViewById(R.id.chose_paytype);
        mChosePayType.setText("微信");
        mChosePayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SHOWDIALOG(goodsid, phone);
            }
        });

        mAfterChoseMoney = (TextView) view.findViewById(R.id.after_chose_money);
        // Uses the goodsmoney field set by the last grid tap, not the money parameter. On the
        // paths shown, both come from the same item.
        mAfterChoseMoney.setText("￥" + goodsmoney);
        mAfterChoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        TextView suretopay = (TextView) view.findViewById(R.id.suretopay);
        suretopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadPayInfo(phone, "1", goodsid);
            }
        });
    }
    /**
     * Posts a product-list request for the given type, adding the phone only when it is non-empty.
     * The response goes to fastJsonhf_item_area. Errors are only logged, so the earlier list stays
     * on screen.
     */
    private void UPLISTPOST(String typeID, String phone) {
        RequestParams params = new RequestParams(UrlBeen.ProductListUrl);
        params.addBodyParameter("product_type_id", typeID);
        if(!TextUtils.isEmpty(phone)){
            params.addBodyParameter("phone", phone);
        }

        params.addBodyParameter("user_id", id);
        String datetime =System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(datetime));
        params.addBodyParameter("sign", MD5.GETSING(datetime));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("ProductListUrl_result", result);
                fastJsonhf_item_area(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("ProductListUrl_error", ex.toString());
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
     * Payment-method chooser. The back image and the balance row only close it. The WeChat row,
     * relabelled 零钱, posts the order with pay type 3, which getPayInfo treats as already paid.
     */
    private void SHOWDIALOG(final String goodsid, final String phone) {
        final Dialog dialogc = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View viewc = LayoutInflater.from(getActivity()).inflate(R.layout.chosepaytype_dialog, null);
        // 将布局设置给Dialog
        dialogc.setContentView(viewc);
        Window dialogcindow = dialogc.getWindow();
        dialogcindow.setGravity(Gravity.BOTTOM);
        dialogc.show();// 显示对话框
        WindowManager.LayoutParams paramsc = dialogcindow.getAttributes();
        paramsc.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsc.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogcindow.setAttributes(paramsc);

        ImageView chosedialogback = (ImageView) viewc.findViewById(R.id.chose_back_image);
        chosedialogback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogc.dismiss();
            }
        });

        LinearLayout mChosePackageMoney = (LinearLayout) viewc.findViewById(R.id.chose_package_money);
        LinearLayout mChoseWX = (LinearLayout) viewc.findViewById(R.id.chose_wx);
        TextView mChoseWXText = (TextView) viewc.findViewById(R.id.chose_wx_text);
        LinearLayout mChoseAL = (LinearLayout) viewc.findViewById(R.id.chose_al);
        LinearLayout mChoseFast = (LinearLayout) viewc.findViewById(R.id.chose_fast);
        mChosePackageMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogc.dismiss();
            }
        });
        mChoseWXText.setText("零钱");

        mChoseWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogc.dismiss();
                LoadPayInfo(phone, "3", goodsid);
            }
        });
    }
    /**
     * Creates the order by posting product type 1, the phone, the pay type and the product id with
     * the user id and signature. The response goes to getPayInfo together with payWay, which
     * decides the next step.
     */
    private void LoadPayInfo(String phone, final String payWay, String goodsid) {
        RequestParams params = new RequestParams(UrlBeen.PayUrl);
        params.addBodyParameter("product_type_id", "1");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("pay_type", payWay);
        params.addBodyParameter("product_id", goodsid);
        params.addBodyParameter("user_id", id);
        String datetime =System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(datetime));
        params.addBodyParameter("sign", MD5.GETSING(datetime));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("PayUrl_result", result);
                getPayInfo(result, payWay);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("PayUrl_result", ex.toString());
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
     * Acts on an order response according to payWay. Pay type 1 reads the WeChat pay fields and
     * order_sn and launches WeChat if it is installed; 2 does nothing; 3 shows the success dialog
     * without polling. A non-200 code shows msg as a toast.
     */
    private void getPayInfo(String result, String payWay) {
        String info = JSON.parseObject(result).getString("code");
        if (info.equals("200")) {
            switch (payWay) {
                case "1":
                    JSONObject datajson = JSON.parseObject(result).getJSONObject("data");
                    String appid = datajson.getString("appid");												//应用ID
                    String noncestr = datajson.getString("noncestr");       //随机字符串
                    String pack = datajson.getString("package");            //扩展字段
                    String timestamp = datajson.getString("timestamp");     //时间戳
                    String sign = datajson.getString("sign");
                    String partnerid = datajson.getString("partnerid");     //商户号
                    String prepayid = datajson.getString("prepayid");       //预支付交易会话ID
                    // Stored so onResume can poll this order after the user returns from WeChat.
                    // It is set before the install check, but without WeChat ISBackPay stays
                    // false, so no poll starts.
                    pt_ordersn = datajson.getString("order_sn");            //订单号
                    boolean zfb = Share.isWeixinAvilible(getActivity());

                    if (zfb) {
                        WxPay(appid, partnerid, prepayid, pack, noncestr, timestamp, sign);
                    } else {
                        Toast.makeText(getActivity(), "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case "2":

                    break;
                case "3":
                    showDialogSuccess(getActivity());

                    break;
            }

        } else {
            String msg = JSON.parseObject(result).getString("msg");
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Registers the app id with the WeChat SDK, sends a PayReq built from the server's fields,
     * then sets ISBackPay so the next onResume polls pt_ordersn. The mchid parameter fills
     * partnerId.
     */
    private void WxPay(String appid, String mchid, String prepay_id, String packagevalue, String noncestr, String timestamp, String sign) {
        BrineniaLog.e("brinenia_wx", "strat:" + appid + "///" + mchid + "//" + prepay_id + "///" + packagevalue + "//" + noncestr + "//" + timestamp + "//" + sign);
        // 准备跳转充值客户端
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), appid);
        // 将该app注册到微信
        msgApi.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = mchid;
        request.prepayId = prepay_id;
        request.packageValue = packagevalue;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        msgApi.sendReq(request);
        BrineniaLog.e("brinenia_wx", "end");
        ISBackPay = true;
    }

    /**
     * Drives the repeated order-status queries. Each message handled while the activity exists
     * adds one to vvc. Starting from 1, at most five queries (vvc 1 to 5) are sent through here.
     * On the sixth message the pending ones are removed and the loading view is hidden. vvc is
     * reset to 1 whenever onResume starts a new order query.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Without an activity nothing is queried and vvc is left unchanged. Pending retries
            // are removed only if the handler has already sent a query.
            if (null != getActivity()) {
                if (vvc < 6) {
                    // The query is sent only for what == RE_SELECT, but vvc still goes up for any
                    // message arriving in this branch.
                    if (msg.what == RE_SELECT) {//多次请求直到成功
                        ISHandlerStart = true;
                        Selectorder(pt_ordersn);
                    }
                    vvc++;
                } else {
                    // Worked count: onResume queries once directly, then each 400 response
                    // schedules a message five seconds later. Messages at vvc 1 to 5 query again,
                    // so there are at most six queries. The next message, after six five-second
                    // delays, ends polling here. vvc stays at 6 until onResume resets it.
                    mHandler.removeMessages(RE_SELECT);
                    helper.showContent();
                }
            } else {
                if (ISHandlerStart) {//在activity被回收时停止更新
                    mHandler.removeMessages(RE_SELECT);
                }
            }
        }

    };

    /**
     * Asks the server for the status of an order. Code 200 hides the loading view, shows success
     * and cancels pending retries. Code 400 means the order is not settled yet and schedules a
     * retry in five seconds. Any other code hides the loading view, shows msg and cancels retries.
     * Network errors also schedule a retry, so they use up the same vvc budget.
     */
    private void Selectorder(final String orderid) {
        RequestParams params = new RequestParams(UrlBeen.CzOrderQueryUrl);
        params.addBodyParameter("out_trade_no", orderid);
        params.addBodyParameter("type", "app");
        params.addBodyParameter("user_id", id);
        String datetime = System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(datetime));
        params.addBodyParameter("sign", MD5.GETSING(datetime));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_UplevelOrderQueryUrl_result", result);
                // The fragment may have lost its activity while the request was running. The
                // response is then dropped, since the steps below need the activity for toasts and
                // dialogs.
                if (getActivity() == null) return;
                String code = JSON.parseObject(result).getString("code");

                if (code.equals("200")) {

                    helper.showContent();
                    showDialogSuccess(getActivity());
                    if(ISHandlerStart){
                        mHandler.removeMessages(RE_SELECT);
                        ISHandlerStart =false;
                    }

                } else {
                    if (code.equals("400")) {
                        mHandler.sendEmptyMessageDelayed(RE_SELECT, 5000);
                    } else {
                        helper.showContent();
                        String msg = JSON.parseObject(result).getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        if(ISHandlerStart){
                            mHandler.removeMessages(RE_SELECT);
                            ISHandlerStart =false;
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_selectOrderWXUrl_result", ex.toString());
                mHandler.sendEmptyMessageDelayed(RE_SELECT, 5000);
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
     * Runs on every resume, including the return from WeChat. Only the first resume after WxPay
     * with a known order number starts a poll, because the flag is cleared here.
     */
    @Override
    public void onResume() {
        // 从微信支付返回后查询订单状态
        if (ISBackPay) {
            if (!pt_ordersn.equals("")) {
                ISBackPay = false;
                // Resets the retry count so each payment gets the full set of retries.
                vvc = 1;
                helper.showLoading("订单状态查询中");
                Selectorder(pt_ordersn);
            }
        }
        super.onResume();
    }

    /**
     * Shows a 支付成功 dialog with only the confirm button visible. Confirm finishes the host
     * activity, while tapping outside just closes the dialog. The width is set after show() to the
     * display width minus 200 px, e.g. 880 px on a 1080 px display.
     */
    private void showDialogSuccess(final Activity activity) {
        final CheckInfoDialog builder = new CheckInfoDialog(activity,R.style.customDialog);
        builder.setCanceledOnTouchOutside(true);

        /**
         * 获取自定义布局，用于设置监听器，设置文字等操作。
         */
        View view          = builder.getCustomView();
        TextView  mTitle   = (TextView) view.findViewById(R.id.check_info_text);
        TextView  mNO      = (TextView) view.findViewById(R.id.check_info_n);
        mNO.setVisibility(View.GONE);
        TextView  mOK      = (TextView) view.findViewById(R.id.check_info_q);
        mTitle.setText("支付成功");
        mNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes through getActivity() rather than the passed activity. Every call shown
                // here passes getActivity(), so both are the same.
                getActivity().finish();
                builder.dismiss();

            }
        });
        builder.show();
        //获取当前Activity所在的窗体
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp =  builder.getWindow().getAttributes();
        int i = display.getWidth();
        lp.width = i-200;
        builder.getWindow().setAttributes(lp);
    }

    /**
     * With false, AndroidAutoSize adapts this fragment to the screen height, and getSizeInDp sets
     * that height to 667 dp.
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
