package com.brinenia.doukebao.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.brinenia.doukebao.been.UrlBeen;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a link to the installed share target: WeChat chat or moments through the WeChat SDK,
 * QQ and Qzone through a send intent to their app.
 */
public class Share {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";

    /** True when the WeChat app is installed. */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, WEIXIN_PACKAGE);
    }

    /** Shares the link as a web page to a WeChat chat (scene 0) or to moments (scene 1). */
    public static void shareUrl(int scene, Activity activity, String url, String title, String description) {
        if (!isWeixinAvilible(activity)) {
            Toast.makeText(activity, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, UrlBeen.APP_ID, true);
        api.registerApp(UrlBeen.APP_ID);
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /** Sends title, description and link to QQ; the icon stays with the page the link opens. */
    public static void shareToQQ(Activity activity, String title, String description, String url, String imageUrl) {
        sendText(activity, QQ_PACKAGE, "您没有安装QQ客户端", title, description, url);
    }

    /** Sends title, description and link to Qzone. */
    public static void shareToQQZone(Activity activity, String title, String description, String url, String imageUrl) {
        sendText(activity, QZONE_PACKAGE, "您没有安装QQ空间客户端", title, description, url);
    }

    private static void sendText(Activity activity, String pkg, String missing, String title, String description, String url) {
        if (!isInstalled(activity, pkg)) {
            Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(pkg);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url);
        activity.startActivity(intent);
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
