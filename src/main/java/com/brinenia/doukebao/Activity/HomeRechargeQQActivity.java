/*
 * QQ top-up screen, the sibling of HomeRechargeOilActivity: a QQ number field and the QQ product
 * grid shown through ChargeQQAdapter. The phone and fuel tabs open those screens with the incoming
 * id and utype and close this one, so the tab screens do not stack.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ChargeQQAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeQQBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.util.tool;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * getSizeInDp and isBaseOnWidth below make AndroidAutoSize scale this screen against a 667 dp tall
 * design, the same figure the other screens here use.
 */
public class HomeRechargeQQActivity extends Activity implements CustomAdapt {
    private ImageView mRechargeQqBack;
    private EditText mRechargeQqNum;
    private RecyclerView mRechargeQqRv;
    private ChargeQQAdapter chargeQQAdapter;
    /**
     * The list object is handed to ChargeQQAdapter in onCreate, so this class has no separate copy
     * of the product grid's data.
     */
    private ArrayList<ChargeQQBeen> data = new ArrayList<>();
    private LinearLayout mRechargePhone;
    private LinearLayout mRechargeIol;
    /**
     * id and utype come straight from the extras, so when an extra is missing the value is null
     * and is passed on as null.
     */
    private String id;
    private String utype;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_qq_home);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        // id and utype are only forwarded to the phone and fuel screens.
        id = getIntent().getStringExtra("id");
        utype = getIntent().getStringExtra("utype");

        mRechargeQqBack = (ImageView) findViewById(R.id.recharge_qq_back);
        mRechargeQqBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRechargeQqNum = (EditText) findViewById(R.id.recharge_qq_num);
        mRechargeQqRv = (RecyclerView) findViewById(R.id.recharge_qq_rv);
        // Lays the QQ products out three to a row.
        mRechargeQqRv.setLayoutManager(new WRGridLayoutManager(this, 3));
        chargeQQAdapter = new ChargeQQAdapter(mRechargeQqRv, data);
        mRechargeQqRv.setAdapter(chargeQQAdapter);

        mRechargePhone = (LinearLayout) findViewById(R.id.recharge_phone);
        mRechargePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HomeRechargeQQActivity.this, HomeRechargeActivity.class);
                // HomeRechargeActivity needs tag_name to pick its first tab.
                intent.putExtra("tag_name", "0");
                intent.putExtra("id", id);
                intent.putExtra("utype", utype);
                startActivity(intent);
                // After finish, pressing back on the phone screen skips this screen and returns to
                // whatever opened the first top-up screen.
                finish();
            }
        });
        mRechargeIol = (LinearLayout) findViewById(R.id.recharge_iol);
        mRechargeIol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Unlike the phone screen, the fuel screen gets no tag_name, only id and utype.
                intent.setClass(HomeRechargeQQActivity.this, HomeRechargeOilActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("utype", utype);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Scales by screen height, not width, against the 667 dp returned by getSizeInDp.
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
