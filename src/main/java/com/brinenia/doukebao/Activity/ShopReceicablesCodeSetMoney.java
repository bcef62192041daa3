/*
 * Lets the user enter a payment amount and an optional note, then returns them to the calling
 * activity as a result. The note field is hidden until the add-note link is tapped. Confirm checks
 * that the amount is nonzero and below 99999, then sets result code 6480 with the extras money and
 * tip, and finishes.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.util.tool;

import me.jessyan.autosize.internal.CustomAdapt;

public class ShopReceicablesCodeSetMoney extends Activity implements CustomAdapt {

    private ImageView mSetmoneyBack;
    private EditText mSetmoneyNum;
    private TextView mSetmoneySure;
    private TextView mSetmoneyAddTip;
    private LinearLayout mSetmoneyTip;
    private EditText mSetmoneyTipInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_receivbles_code_setmoney);
        mSetmoneyBack = findViewById(R.id.setmoney_back);
        mSetmoneyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this,false);
        mSetmoneyNum = findViewById(R.id.setmoney_num);
        mSetmoneySure = findViewById(R.id.setmoney_sure);
        /**
         * 说点啥的提示
         */
        mSetmoneyAddTip = findViewById(R.id.setmoney_add_tip);
        mSetmoneyTip = findViewById(R.id.setmoney_tip);
        mSetmoneyTipInfo = findViewById(R.id.setmoney_tip_info);
        // Shows the note input and hides the link, so the link works only once per screen.
        mSetmoneyAddTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetmoneyTip.setVisibility(View.VISIBLE);
                mSetmoneyAddTip.setVisibility(View.GONE);
            }
        });
        // The amount field is set up by a shared helper before the confirm listener reads it.
        tool.setPricePoint(mSetmoneyNum);

        mSetmoneySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows "please enter an amount". Anything else is parsed as a
                // double.
                if(mSetmoneyNum.getText().length()>=1){
                    double money = Double.parseDouble(mSetmoneyNum.getText().toString());
                    if(money==0){
                        Toast.makeText(ShopReceicablesCodeSetMoney.this,"收款金额必须大于0",Toast.LENGTH_SHORT).show();
                    }else if(money<99999){
                        Intent intent = new Intent();
                         // The same intent object is passed to setResult and then gets its extras
                         // before finish().
                         setResult(6480, intent);
                        // The amount is passed back as text. For example, 12.5 gives "12.5", and a
                        // whole number such as 12 gives "12.0", since the value is a double.
                        intent.putExtra("money",money * 100 / 100+"");
                        String tipinfo = mSetmoneyTipInfo.getText().toString();
                        // An empty note is sent as "", so the caller always gets a tip extra.
                        if (TextUtils.isEmpty(tipinfo)) {
                            tipinfo = "";
                        }
                        intent.putExtra("tip", tipinfo);

                        finish();
                    }else {
                        Toast.makeText(ShopReceicablesCodeSetMoney.this,"收款金额不能大于99999",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ShopReceicablesCodeSetMoney.this,"请输入收款金额",Toast.LENGTH_SHORT).show();
                }
            }
        });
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
