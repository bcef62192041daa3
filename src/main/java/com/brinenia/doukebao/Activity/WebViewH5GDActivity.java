/*
 * Shows the AMap navigation page at the "gd_url" extra, titled with the "shopname" extra. Links
 * stay inside the WebView; other schemes (such as the map app's own) go to the system.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Runs WebViewActivity's LinkClient on the WebView, so the back key gets the Activity default.
 * Unlike WebViewActivity, there is no onKeyDown override, so the back key leaves at once instead
 * of walking the page history.
 */
public class WebViewH5GDActivity extends Activity implements CustomAdapt {
    private WebView mGdWeb;
    private ImageView mGdBack;
    private TextView mGdShopName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_gd);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        // url + "" turns a missing extra into the text "null" for the log line only; loadUrl below
        // still gets the raw value.
        String url = getIntent().getStringExtra("gd_url");
        BrineniaLog.e("brinenia_gd_url", url + "");

        mGdBack = (ImageView) findViewById(R.id.gd_back);
        mGdBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mGdShopName = (TextView) findViewById(R.id.gd_shop_name);
        mGdShopName.setText(getIntent().getStringExtra("shopname"));
        mGdWeb = (WebView) findViewById(R.id.gd_web);
        // JavaScript is switched on before loadUrl, so the first page load already runs the page's
        // scripts.
        mGdWeb.getSettings().setJavaScriptEnabled(true);
        // http: and https: links return false and load here. Any other scheme goes to
        // startActivity with ACTION_VIEW and is cancelled in the WebView. If no app takes it, the
        // exception is only logged.
        mGdWeb.setWebViewClient(new WebViewActivity.LinkClient(this));
        mGdWeb.loadUrl(url);
    }

    /**
     * As an AndroidAutoSize CustomAdapt, false means the screen is scaled by its height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        // The screen height counts as 667 dp of the design.
        return 667;
    }
}
