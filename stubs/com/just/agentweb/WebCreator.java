/*
 * Stand-in for com.just.agentweb's WebCreator: hands out the WebView that AgentWeb put into its
 * parent.
 */
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
