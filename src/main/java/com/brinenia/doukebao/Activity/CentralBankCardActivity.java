/*
 * Shows the user's bound bank cards in two tabs, and lets the user add or unbind cards. The "2"
 * tab is labelled for credit cards and the "1" tab for settlement cards. Every load posts the user
 * id with a signed timestamp to one list endpoint. The response holds all the user's cards, and
 * only those whose "type" matches the requested card type go into the shared data list that the
 * adapter renders. The CARDTYPE field holds the active tab. The tab switches, pull-to-refresh,
 * onResume and the add-card intent all read it. Unbinding runs through a confirm dialog, then a
 * delete request, then a refresh that reloads the active tab.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.BankCardAdapter;
import com.brinenia.doukebao.Dialog.DelCardDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BankCardBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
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

public class CentralBankCardActivity extends Activity implements CustomAdapt {

    private String id;
    private RecyclerView mAddCardRv;
    private ImageView mBankCardBack;
    private LinearLayout mAddBankCard;
    private BankCardAdapter bankCardAdapter;
    private MaterialRefreshLayout mBankCardRefresh;
    /**
     * Handed to BankCardAdapter at construction and never reassigned. getInfoData clears and
     * refills it in place, so the adapter and this activity share the same list.
     */
    private ArrayList<BankCardBeen> data = new ArrayList<BankCardBeen>();
    private String is_business;
    /**
     * Holds the full card array from the last successful response, for every card type.
     * infoDataSize is its count, so the ISbankBind flag below reflects all cards, not just the
     * visible tab.
     */
    private JSONArray infoData;
    private int infoDataSize;
    private TextView mTipTextCardList;
    private TextView mJsCardSw;
    private TextView mCreditCardSw;
    private ImageView mHintImgBankCardAdd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_card);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        id = getIntent().getStringExtra("id");

        mAddCardRv = (RecyclerView) findViewById(R.id.add_card_rv);
        mHintImgBankCardAdd = (ImageView) findViewById(R.id.hint_img_bank_card_add);
        // CARDTYPE must be set before the first loadInfo call below. The initial value "2" opens
        // on the credit-card tab, which is also the type the add button passes on.
        CARDTYPE = "2";
        mBankCardBack = (ImageView) findViewById(R.id.bank_card_back);
        mBankCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        mAddBankCard = (LinearLayout) findViewById(R.id.add_bank_card);
        mBankCardRefresh = (MaterialRefreshLayout) findViewById(R.id.bank_card_refresh);
        mBankCardRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clears both the shared list and the adapter so stale rows vanish while the
                // request is in flight. loadInfo's callbacks call finishRefresh to end the
                // refresh animation.
                if (data.size() != 0) {
                    data.clear();
                    bankCardAdapter.clear();
                    bankCardAdapter.notifyDataSetChanged();
                }
                loadInfo(CARDTYPE);
            }
        });
        //RecyclerView
        mAddCardRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        // The adapter is only created here. getInfoData attaches it to the RecyclerView, and only
        // when the response holds at least one card.
        bankCardAdapter = new BankCardAdapter(mAddCardRv, data);
        loadInfo(CARDTYPE);
        mAddBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // The add screen opens only when ishaveName returns true; otherwise this click
                // does nothing. The intent carries the active CARDTYPE so the add screen knows
                // which card kind to add.
                if (CkeckNameBankCardHasUtil.ishaveName(CentralBankCardActivity.this, id)) {
                    intent = new Intent();
                    intent.setClass(CentralBankCardActivity.this, AddBankCard.class);
                    intent.putExtra("id", id);
                    intent.putExtra("creditadd", "0");
                    intent.putExtra("type", CARDTYPE);
                    startActivity(intent);
                }
            }
        });
        SharedPreferences pref_mine_check = getSharedPreferences("checkInfo", MODE_PRIVATE);
        // Read once at creation from the "checkInfo" preferences, defaulting to "0". getInfoData
        // uses it to hide the add button on the settlement tab.
        is_business = pref_mine_check.getString("is_business", "0");
        mTipTextCardList = (TextView) findViewById(R.id.tip_text_card_list);
        mCreditCardSw = (TextView) findViewById(R.id.credit_card_sw);
        mCreditCardSw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetSW must run first. It paints both switches white and hides the hint, and
                // this handler then highlights the chosen side; the reverse order would undo the
                // highlight.
                resetSW();
                mCreditCardSw.setBackground(getResources().getDrawable(R.drawable.switch_button_left_gray));
                mCreditCardSw.setTextColor(getResources().getColor(R.color.white));
                mTipTextCardList.setText("点击添加信用卡");
                CARDTYPE = "2";
                loadInfo(CARDTYPE);
                mHintImgBankCardAdd.setVisibility(View.VISIBLE);
                // The credit tab always shows the add button at once. The settlement tab leaves
                // that choice to getInfoData once the response arrives.
                mAddBankCard.setVisibility(View.VISIBLE);
            }
        });

        mJsCardSw = (TextView) findViewById(R.id.js_card_sw);
        mJsCardSw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSW();
                mJsCardSw.setBackground(getResources().getDrawable(R.drawable.switch_button_right_gray));
                mJsCardSw.setTextColor(getResources().getColor(R.color.white));
                mTipTextCardList.setText("点击添加结算卡");
                CARDTYPE = "1";
                loadInfo(CARDTYPE);
                // The hint image stays hidden on the settlement tab. The add button keeps its
                // previous visibility until getInfoData decides it.
                mHintImgBankCardAdd.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Clears only the adapter's rows, not the data list; getInfoData clears that list on the next
     * successful load.
     */
    private void resetSW() {
        bankCardAdapter.clear();
        mCreditCardSw.setBackground(getResources().getDrawable(R.drawable.switch_button_left_white));
        mCreditCardSw.setTextColor(getResources().getColor(R.color.c17));
        mJsCardSw.setBackground(getResources().getDrawable(R.drawable.switch_button_right_white));
        mJsCardSw.setTextColor(getResources().getColor(R.color.c17));
        mHintImgBankCardAdd.setVisibility(View.GONE);
    }

    String CARDTYPE;

    /**
     * Both the timestamp and the sign are derived by the MD5 helpers from one currentTimeMillis
     * string, so they always match each other. Errors are only logged, and finishRefresh is called
     * on success and on error.
     */
    private void loadInfo(final String CardType) {
        RequestParams params = new RequestParams(UrlBeen.userBankListlUrl);
        params.addBodyParameter("user_id", id);
        String currentTimeMillis = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(currentTimeMillis));
        params.addBodyParameter("sign", MD5.GETSING(currentTimeMillis));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_add_card", result);
                // Filters by the cardType captured when the request was sent, and skips the
                // response when that is no longer the active tab.
                if (CardType.equals(CARDTYPE)) {
                    getInfoData(result, CardType);
                }
                mBankCardRefresh.finishRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_add_card_error", ex.toString());
                mBankCardRefresh.finishRefresh();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getInfoData(String result, String cardType) {
        // Only code "200" is processed. Any other code leaves the list, the button and the
        // preferences as they were. The result string is parsed again for the data array below.
        if (JSON.parseObject(result).get("code").toString().equals("200")) {
            if (data.size() > 0) {
                data.clear();
            }
            infoData = JSON.parseObject(result).getJSONArray("data");
            infoDataSize = infoData.size();
            BrineniaLog.e("brinenia_bank_dataA", infoData.size() + "");
            // With an empty array the adapter is not attached and the add button's visibility is
            // not changed.
            if (infoData.size() > 0) {
                for (int i = 0; i < infoData.size(); i++) {
                    String icon = infoData.getJSONObject(i).getJSONObject("bank").get("icon").toString();
                    String bg = infoData.getJSONObject(i).getJSONObject("bank").get("bg").toString();
                    String bankName = infoData.getJSONObject(i).getJSONObject("bank").get("name").toString();
                    String bankCard = infoData.getJSONObject(i).getString("bank_card");
                    String status = infoData.getJSONObject(i).getString("status");
                    String bindBankType = infoData.getJSONObject(i).getString("bind_bank_type");
                    String mybankId = infoData.getJSONObject(i).getString("mybank_id");
                    String type = infoData.getJSONObject(i).getString("type");
                    BrineniaLog.e("银行卡--", type + "//" + cardType);
                    // For example, cards of types "1", "2", "2" with cardType "2" give two rows;
                    // the "1" card is skipped.
                    if (type.equals(cardType)) {
                        data.add(new BankCardBeen(icon, bg, bankName, type, bankCard, status, bindBankType, mybankId));
                    }
                }
                mAddCardRv.setAdapter(bankCardAdapter);
                // The button is hidden only for is_business "0" on tab "1". For example,
                // is_business "1" on tab "1" shows it, and any user on tab "2" sees it.
                if (is_business.equals("0") && cardType.equals("1")) {
                    mAddBankCard.setVisibility(View.GONE);
                } else {
                    mAddBankCard.setVisibility(View.VISIBLE);
                }
            }
            // ISbankBind becomes "3" when the user has any card of any type and "0" when there are
            // none.
            if (infoDataSize > 0) {
                SharedPreferences pref_check = CentralBankCardActivity.this.getSharedPreferences("checkInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor_check = pref_check.edit();
                editor_check.putString("ISbankBind", "3");
                editor_check.apply();
                // The listener is set again on every successful load with cards; a load with no
                // cards leaves the previous listener in place.
                bankCardAdapter.setOnItemListener(new OnItemListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        BankCardBeen item = (BankCardBeen) bankCardAdapter.getItem(position);
                        String mybank_id = item.getMybank_id();
                        String is_normal = item.getIs_normal();
                        String banktype = item.getBanktype();
                        String status = item.getStatus();
                        // Rows with status "1" ignore clicks. Otherwise the default settlement
                        // card (is_normal "1" and banktype "1") only shows a refusal toast, and
                        // every other card opens the unbind dialog.
                        if (!status.equals("1")) {
                            BrineniaLog.e("--点击item", status + "-");
                            if (is_normal.equals("1") && banktype.equals("1")) {
                                Toast.makeText(CentralBankCardActivity.this, "默认结算卡不能进行解绑", Toast.LENGTH_SHORT).show();
                            } else {
                                DeltaCard(mybank_id);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {

                    }

                    @Override
                    public void checkBoxClick(int position) {

                    }
                });
            } else {
                SharedPreferences pref_check = CentralBankCardActivity.this.getSharedPreferences("checkInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor_check = pref_check.edit();
                editor_check.putString("ISbankBind", "0");
                editor_check.apply();
            }

        }

    }

    /**
     * Nothing is sent until the confirm button is tapped. The close button only dismisses the
     * dialog. The delete request carries mybank_id and user_id and is signed the same way as
     * loadInfo.
     */
    private void DeltaCard(final String bank_id) {
        //删除银行卡
        final DelCardDialog newDialog = new DelCardDialog(CentralBankCardActivity.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View customView = newDialog.getCustomView();
        //获取控件并赋值
        final TextView mSureToDel = (TextView) customView.findViewById(R.id.sure_to_del);
        TextView mNavigationClose = (TextView) customView.findViewById(R.id.navigation_close);

        mNavigationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        mSureToDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                newDialog.dismiss();

                RequestParams params = new RequestParams(UrlBeen.userBankDellUrl);
                params.addBodyParameter("mybank_id", bank_id);
                params.addBodyParameter("user_id", id);
                String currentTimeMillis = System.currentTimeMillis() + "";
                params.addBodyParameter("timestamp", MD5.times(currentTimeMillis));
                params.addBodyParameter("sign", MD5.GETSING(currentTimeMillis));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BrineniaLog.e("brinenia_userBankDellUrl", result);

                        String code = JSON.parseObject(result).getString("code");
                        String msg = JSON.parseObject(result).getString("msg");
                        if (code.equals("200")) {
                            Toast.makeText(CentralBankCardActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                            // Asks the refresh layout to refresh, so the listener set in onCreate
                            // clears the rows and reloads the active tab without the removed card.
                            mBankCardRefresh.autoRefresh();
                        } else {
                            Toast.makeText(CentralBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        BrineniaLog.e("brinenia_userBankDellUrl_error", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        // The window attributes are changed after show(). The width is the display width minus 80
        // px; for example, 1080 gives a 1000 px dialog.
        newDialog.show();

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = newDialog.getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth() - 80;
        newDialog.getWindow().setAttributes(attributes);
    }

    //记录触发次数
    int resumeCount = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCount starts at 1, so the first onResume, which follows onCreate's own load, is
        // skipped and the count becomes 2. Every later resume, such as returning from AddBankCard,
        // reloads the active tab.
        if (resumeCount > 1) {
            loadInfo(CARDTYPE);
        }
        resumeCount++;
    }

    /**
     * 实现 CustomAdapt 接口
     */
    @Override
    public float getSizeInDp() {
        // A 667 dp design size combined with isBaseOnWidth returning false makes AutoSize scale
        // this screen by its height.
        return 667;

    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

}
