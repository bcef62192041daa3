/*
 * Shows the shop safety archives layout with a gray status bar. The activity is registered with
 * ActivityManagerApplication and scaled by AndroidAutoSize to a design width of 750dp.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;

import me.jessyan.autosize.internal.CustomAdapt;

public class SafetyArchives extends Activity implements CustomAdapt {


    private String shop_id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_safety_archives);
        Intent intent = getIntent();
        // The shop id arrives as the "shop_id" intent extra.
        shop_id = intent.getStringExtra("shop_id");

        ActivityManagerApplication.addActivity(this);

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.gray);
        immersionBar.init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean isBaseOnWidth() {
        // Scaling is by width, against the 750 returned below.
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }
}
