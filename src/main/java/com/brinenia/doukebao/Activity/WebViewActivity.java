/*
 * Shows the page at the "url" extra (an agreement, the settlement-card payment page or customer
 * service) in a WebView. Links stay inside the WebView; other schemes such as "tel:" go to the
 * system. The back key walks the page history before leaving; the back icon leaves at once.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;

import me.jessyan.autosize.internal.CustomAdapt;

public class WebViewActivity extends Activity implements CustomAdapt {
    private WebView mWebView;
    private ImageView mWebviewBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        String url = getIntent().getStringExtra("url");
        BrineniaLog.e("brinenia_web_url", url + "");

        mWebviewBack = (ImageView) findViewById(R.id.webview_back);
        mWebviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new LinkClient(this));
        mWebView.loadUrl(url);
    }

    /** Keeps web links inside the WebView and hands other schemes (such as "tel:") to the system. */
    static class LinkClient extends WebViewClient {
        private final Activity mActivity;

        LinkClient(Activity activity) {
            mActivity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            if (request.startsWith("http:") || request.startsWith("https:")) {
                return false;
            }
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request)));
            } catch (Exception e) {
                BrineniaLog.e("brinenia_web_scheme", e.toString());
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }
}
