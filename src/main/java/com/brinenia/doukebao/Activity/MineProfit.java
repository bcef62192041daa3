/*
 * Shows a user's profit summary using values passed in the launching Intent, and links to the
 * record and settlement screens. onCreate first reads the extras into fields, then writes the
 * settleable, total and settled amounts into text views. If the frozen amount is positive, it is
 * shown in the label. Both record entries open the same details activity, told apart by a "tag"
 * extra. The settle entry opens the settlement screen only after a name check succeeds. Every
 * screen launched from here receives the same "id" extra.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.util.tool;

import me.jessyan.autosize.internal.CustomAdapt;

public class MineProfit extends Activity implements CustomAdapt {

    private ImageView mMineProfitBack;
    private TextView mMineProfitCanSettleMoney;
    private TextView mMineProfitAllMoney;
    private TextView mMineProfitLostMoney;
    private LinearLayout mMineProfitRecode;
    private LinearLayout mMineSettleRecode;
    private TextView mMineProfitToSettlement;
    private String id;
    private String settlement;
    private String settled;
    private String sum_profit;
    private String frozen_money;
    private TextView settlementText;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_profit);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        //接收Intent数据
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        settlement = intent.getStringExtra("settlement");
        settled = intent.getStringExtra("settled");
        sum_profit = intent.getStringExtra("sum_profit");
        frozen_money = intent.getStringExtra("frozen_money");
        // A missing or empty frozen amount becomes "0", so parseDouble below gets a number instead
        // of null or an empty string.
        if (TextUtils.isEmpty(frozen_money)) {
            frozen_money = "0";
        }

        mMineProfitBack = findViewById(R.id.mine_profit_back);
        mMineProfitBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMineProfitCanSettleMoney = findViewById(R.id.mine_profit_can_settle_money);
        mMineProfitCanSettleMoney.setText(settlement);

        mMineProfitAllMoney = findViewById(R.id.mine_profit_all_money);
        mMineProfitAllMoney.setText(sum_profit);

        mMineProfitLostMoney = findViewById(R.id.mine_profit_lost_money);
        mMineProfitLostMoney.setText(settled);
        settlementText = findViewById(R.id.settlement_text);
        // Only a positive frozen amount changes the label. For example, "12.5" gives
        // "可结算(冻结:12.5)", while "0" keeps the label text from the layout.
        if (Double.parseDouble(frozen_money) > 0) {
            settlementText.setText("可结算(冻结:" + frozen_money + ")");
        }

        mMineProfitRecode = findViewById(R.id.mine_profit_recode);

        mMineSettleRecode = findViewById(R.id.mine_settle_recode);

        mMineProfitToSettlement = findViewById(R.id.mine_profit_to_settlement);

        //跳转到收益记录
        mMineProfitRecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MineProfit.this, RevenueAndExpenditureALLDetailsActivity.class);
                // Tag "0" opens the details activity for profit records. The settlement-record
                // entry below sends "1" to the same activity.
                intent.putExtra("tag", "0");
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        //跳转到结算记录
        mMineSettleRecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MineProfit.this, RevenueAndExpenditureALLDetailsActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        //跳转到立即结算
        mMineProfitToSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settlement screen opens only when ishaveName returns true for this id.
                // Otherwise this click starts nothing.
                if (CkeckNameBankCardHasUtil.ishaveName(MineProfit.this, id)) {
                    Intent intent = new Intent();
                    intent.setClass(MineProfit.this, CentralSettlementActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean isBaseOnWidth() {
        // For AndroidAutoSize, returning false scales the layout by screen height rather than
        // width.
        return false;
    }

    @Override
    public float getSizeInDp() {
        // The design height in dp that the height-based scaling maps onto the actual screen
        // height.
        return 667;
    }
}
