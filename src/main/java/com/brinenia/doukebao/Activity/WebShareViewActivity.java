/*
 * Displays the page at the "url" extra in a WebView driven through AgentWeb and titled with the
 * "title" extra, and opens a bottom share sheet from the shure_share_view button. onCreate reads
 * the extras and fills in empty share fields: the share link falls back to url and both tip texts
 * fall back to title. The share sheet's handlers pass these fields to Share. The nested
 * WebViewClient keeps http and https navigation inside the WebView and hands other schemes to the
 * system, and the back key walks WebView history before leaving.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.brinenia.doukebao.Dialog.ShareDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.just.agentweb.AgentWeb;

public class WebShareViewActivity extends Activity {
    private WebView wz_web;
    /**
     * The link that every share button sends; it holds url when the "shreUrl" extra is empty.
     */
    private String shreUrl;
    private String tipBigText;
    private String tipSmallText;
    private String title;
    private String url,id,imageUrl;
    private String ordernumber;
    /**
     * Starts at 1 and is incremented after each onResume check. The first resume, right after
     * onCreate, sees 1 and is skipped; the second sees 2 and reads "ordernumber".
     */
    int resumeCount=1;
    private ImageView mWebviewBack;
    private LinearLayout mShureView;

    private TextView mAddrsessShareName;
    private ImmersionBar mImmersionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_tuorial);
//------获取-----------------
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        shreUrl = intent.getStringExtra("shreUrl");
        tipBigText = intent.getStringExtra("tipBigText");
        tipSmallText = intent.getStringExtra("tipSmallText");
        imageUrl = intent.getStringExtra("imageUrl");
        // Empty share fields fall back to the page's own values. For example, an empty "shreUrl"
        // shares the same address that is loaded, and an empty "tipBigText" or "tipSmallText"
        // becomes the title.
        if(shreUrl.equals(""))
        {
            shreUrl=url;
        }
        if(tipBigText.equals(""))
        {
            tipBigText=title;
        }
        if(tipSmallText.equals(""))
        {

            tipSmallText=title;
        }

        //------设置------------------------------------
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.colorPrimary);
        mImmersionBar.init();
//-------WebView--------------------------------------
        BrineniaLog.e("brinenia_web_onCreate", url + "//");
        wz_web = (WebView) this.findViewById(R.id.wz_share_web);
        mAddrsessShareName = (TextView) findViewById(R.id.addrsess_share_name);
        mAddrsessShareName.setText(title);
        // AgentWeb is attached to wz_web with MATCH_PARENT width and height (-1, -1) and a default
        // progress indicator, and it loads url.
        AgentWeb mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(wz_web, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        wz_web = mAgentWeb.getWebCreator().getWebView();

        // The settings object comes from wz_web itself, so the options set below apply to that
        // same WebView.
        WebSettings webSettings = wz_web.getSettings();
        //------返回-----------------
        mWebviewBack = (ImageView) this.findViewById(R.id.webview_share_back);
        mWebviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        webSettings.setJavaScriptEnabled(true);
        // 是否可以访问本地文件
        webSettings.setAllowFileAccess(false);
        // 允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBuiltInZoomControls(true);
        // From here on, every navigation in wz_web passes through webViewClient's scheme check.
        wz_web.setWebViewClient(new webViewClient());
        mShureView = (LinearLayout) findViewById(R.id.shure_share_view);
        mShureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SHOWADIALOG();
            }
        });
    }

    /**
     * 自定义对话框
     */
    private void SHOWADIALOG(){
        // Each share button sends the current shreUrl, tipBigText and tipSmallText through Share
        // and then dismisses the sheet. The share_qq pair also passes imageUrl. share_down is
        // hidden, and share_nav only closes the sheet.
        final ShareDialog nDialog =  new ShareDialog(WebShareViewActivity.this,R.style.customDialog);
        nDialog.setCanceledOnTouchOutside(true);  //设置为true点击就可关闭
        View view = nDialog.getCustomView(); //获取自定义布局的View
        nDialog.getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout mQQShare = (LinearLayout) view.findViewById(R.id.share_qq);
        LinearLayout mQQZoneShare = (LinearLayout) view.findViewById(R.id.share_qq_zone);
        LinearLayout mWxShare = (LinearLayout) view.findViewById(R.id.share_wx);
        LinearLayout mWxZoneShare = (LinearLayout) view.findViewById(R.id.share_wx_zone);
        LinearLayout mDownShare = (LinearLayout) view.findViewById(R.id.share_down);
        mDownShare.setVisibility(View.GONE);
        TextView mNavHidden = (TextView) view.findViewById(R.id.share_nav);
        mWxShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The first argument is the only difference between share_wx (0) and
                 // share_wx_zone (1); both send the same link and texts.
                 Share.shareUrl(0,WebShareViewActivity.this,shreUrl,tipBigText,tipSmallText);
                nDialog.dismiss();
            }
        });
        mWxZoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.shareUrl(1,WebShareViewActivity.this,shreUrl,tipBigText,tipSmallText);
                nDialog.dismiss();
            }
        });
        mQQZoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the share_qq pair of calls the texts come first and the link third, unlike
                // shareUrl, where the link comes right after the activity.
                Share.shareToQQZone(WebShareViewActivity.this,tipBigText,tipSmallText,shreUrl ,imageUrl);
                nDialog.dismiss();
            }
        });
        mQQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.shareToQQ(WebShareViewActivity.this,tipBigText,tipSmallText,shreUrl ,imageUrl);
                nDialog.dismiss();   //分享后关闭对话框
            }
        });
        mNavHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nDialog.dismiss();   //点击就关闭对话框
            }
        });
        nDialog.show();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = nDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The sheet spans the full display width and sits at the bottom, as set by setGravity
        // above.
        p.width = display.getWidth();  //宽度设置为屏幕宽度
        nDialog.getWindow().setAttributes(p);
    }
    @Override
    protected void onResume() {
        if(resumeCount>1)
        {
            // From the second resume on, "ordernumber" is read from the intent this activity was
            // started with, and it is only logged.
            ordernumber = getIntent().getStringExtra("ordernumber");
            Log.i("WebViewActivity", "回来了--" + resumeCount + "ddnum" + ordernumber);
        }
        resumeCount++;
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when there is nothing left to
        // go back to does the activity handle the key and close.
        if (keyCode == KeyEvent.KEYCODE_BACK && wz_web.canGoBack()) {
            wz_web.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private class webViewClient extends WebViewClient {

        /**
         * 在这里面拦截非http(s)的url
         */
         @Override
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            // Any address not starting with "http:" or "https:", e.g. "tel:…", goes to an
            // ACTION_VIEW intent, and returning true stops the WebView from loading it. If no app
            // can handle it, startActivity throws and the exception is swallowed, so the tap does
            // nothing.
            if (!request.startsWith("http:") && !request.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(request));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Logs the URL of every resource the page loads, including subresources as well as
            // pages.
            BrineniaLog.e("brinenia_getUrl_", url);
        }

    }

}
