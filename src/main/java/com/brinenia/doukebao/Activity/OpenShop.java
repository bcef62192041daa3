/*
 * Presents four tab-like labels above a frame; tapping one restyles all four and swaps that
 * label's own layout into the frame, with A shown first. The id extra received in the intent is
 * forwarded unchanged to HowToApplyShopChose when the apply button is pressed. ImmersionBar sets
 * the status bar colour, and the CustomAdapt overrides have the AutoSize library scale this screen
 * against a 750 dp width.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.brinenia.doukebao.R;

import me.jessyan.autosize.internal.CustomAdapt;

/*申请店铺*/
public class OpenShop extends Activity implements CustomAdapt {
    private ImageView mOpenShopBack;
    /**
     * Read from the incoming intent's id extra and passed on as-is, so it is null whenever the
     * caller did not supply it.
     */
    private String id;
    private TextView mOpenShopItemA;
    private TextView mOpenShopItemB;
    private TextView mOpenShopItemC;
    private TextView mOpenShopItemD;
    private FrameLayout mOpenShopItemView;
    private TextView mOpenShopNow;

    @SuppressLint("SetTextI18n")
    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shop);
        id = getIntent().getStringExtra("id");
        ImmersionBar.with(this)
                .statusBarColor(R.color.gray)
                .init();
        mOpenShopBack = (ImageView) findViewById(R.id.open_shop_back);
        mOpenShopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOpenShopItemA = (TextView) findViewById(R.id.open_shop_item_a);
        mOpenShopItemB = (TextView) findViewById(R.id.open_shop_item_b);
        mOpenShopItemC = (TextView) findViewById(R.id.open_shop_item_c);
        mOpenShopItemD = (TextView) findViewById(R.id.open_shop_item_d);
        mOpenShopItemView = (FrameLayout) findViewById(R.id.open_shop_item_view);
        // Selecting A before the listeners are wired means the frame already holds content on
        // first display.
        reSetItem("A");
        mOpenShopItemA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetItem("A");
            }
        });
        mOpenShopItemB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetItem("B");
            }
        });
        mOpenShopItemC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetItem("C");
            }
        });
        mOpenShopItemD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetItem("D");
            }
        });
        mOpenShopNow = (TextView) findViewById(R.id.open_shop_now);
        mOpenShopNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OpenShop.this, HowToApplyShopChose.class);
                // Reuses the key "id" so the next screen reads the value the same way this one
                // did.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    /**
     * Resets all four labels to gray and normal weight and empties the frame, then maps the letter
     * to an index and, for that index, highlights the matching label in black faux-bold and
     * inflates its layout into the frame. Callers here only pass "A" to "D"; any other letter maps
     * to -1, which matches no case and leaves view null.
     */
    private void reSetItem(String str) {

        // Clearing first keeps exactly one item layout in the frame after each switch.
        mOpenShopItemView.removeAllViews();
        mOpenShopItemA.setTextColor(getResources().getColor(R.color.colorWtitegrayc));
        mOpenShopItemB.setTextColor(getResources().getColor(R.color.colorWtitegrayc));
        mOpenShopItemC.setTextColor(getResources().getColor(R.color.colorWtitegrayc));
        mOpenShopItemD.setTextColor(getResources().getColor(R.color.colorWtitegrayc));
        // setFakeBoldText on the label's Paint toggles emboldening without changing the typeface.
        mOpenShopItemA.getPaint().setFakeBoldText(false);
        mOpenShopItemB.getPaint().setFakeBoldText(false);
        mOpenShopItemC.getPaint().setFakeBoldText(false);
        mOpenShopItemD.getPaint().setFakeBoldText(false);
        // Params are set explicitly because inflating with a null root drops the XML root's
        // layout_ attributes; each item fills the frame's width and wraps its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = null;
        int info_int;
        switch (str) {
            case "A":
                info_int = 0;
                break;
            case "B":
                info_int = 1;
                break;
            case "C":
                info_int = 2;
                break;
            case "D":
                info_int = 3;
                break;
            default:
                info_int = -1;
                break;
        }

        switch (info_int) {
            case 0:
                mOpenShopItemA.getPaint().setFakeBoldText(true);
                mOpenShopItemA.setTextColor(getResources().getColor(R.color.colorBlack));
                view = layoutInflater.inflate(R.layout.open_shop_item_a, null);
                break;
            case 1:
                mOpenShopItemB.getPaint().setFakeBoldText(true);
                mOpenShopItemB.setTextColor(getResources().getColor(R.color.colorBlack));
                view = layoutInflater.inflate(R.layout.open_shop_item_b, null);
                break;
            case 2:
                mOpenShopItemC.getPaint().setFakeBoldText(true);
                mOpenShopItemC.setTextColor(getResources().getColor(R.color.colorBlack));
                view = layoutInflater.inflate(R.layout.open_shop_item_c, null);
                break;
            case 3:
                mOpenShopItemD.getPaint().setFakeBoldText(true);
                mOpenShopItemD.setTextColor(getResources().getColor(R.color.colorBlack));
                view = layoutInflater.inflate(R.layout.open_shop_item_d, null);
                break;
        }
        view.setLayoutParams(layoutParams);
        mOpenShopItemView.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth true, AutoSize scales this activity so 750 dp spans the screen width.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
