/*
 * Shows the card payment page at the "url" extra for the payment request "requestId". The page is
 * the payment service's: this screen only shows it and never marks anything paid.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;

import me.jessyan.autosize.internal.CustomAdapt;

public class WebViewPayActivity extends Activity implements CustomAdapt {
    private WebView mPayWeb;
    private ImageView mPayBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_pay);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        String url = getIntent().getStringExtra("url");
        // Both extras are joined with "//" for the log; a missing requestId or url shows as
        // "null".
        BrineniaLog.e("brinenia_pay_url", getIntent().getStringExtra("requestId") + "//" + url);

        mPayBack = (ImageView) findViewById(R.id.pay_web_back);
        mPayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no onKeyDown override, so the back key and this icon both close the
                // page without stepping back through its history.
                finish();
            }
        });
        mPayWeb = (WebView) findViewById(R.id.pay_web);
        mPayWeb.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient's default lets the WebView load every URL itself, so links and
        // redirects stay in this page. Unlike LinkClient, non-web schemes are not handed to the
        // system.
        mPayWeb.setWebViewClient(new WebViewClient());
        mPayWeb.loadUrl(url);
    }

    /**
     * Same height-based scaling against a 667 dp design height as the other web screens.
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
