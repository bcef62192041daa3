/*
 * Robolectric tests that drive the sharing, poster, activity centre, invitation red packet, daily
 * sign-in and points shop screens against the test server that AppTest runs. Each test checks what
 * the screens show. It also checks the server's JSONObject record for the user, which tests edit
 * beforehand (points) and read afterwards (money, points, packets, exchanges). A user is signed in
 * before any screen is built, and each screen is given that user's id. Assertions follow
 * waitForReplies or waitUntil, because replies arrive asynchronously. shareToQQ, goodsFromShop and
 * tap are the steps shared by several tests.
 */
package com.brinenia.doukebao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.ActivityCenter;
import com.brinenia.doukebao.Activity.IntegralGoodsInfo;
import com.brinenia.doukebao.Activity.IntegralShop;
import com.brinenia.doukebao.Activity.ShareAlter;
import com.brinenia.doukebao.Activity.SignIn;
import com.brinenia.doukebao.Activity.SingleImageToShrueAlter;
import com.brinenia.doukebao.Activity.WebShareViewActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.brinenia.doukebao.MeCentralTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34–J37: share and poster, activity centre and invitations, sign-in, points shop. */
public class MePointsTest extends AppTest {

    /** Puts QQ on the device, so a share to QQ starts its send intent. */
    private static void installQQ() {
        // Registering a package under QQ's name makes the shadow PackageManager report QQ as
        // installed, and the share dialog checks for that before it sends anything.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    /** Opens the share sheet with the view once the screen has its share data, and shares to QQ: the text sent. */
    private static String shareToQQ(Activity a, int shareButton) {
        installQQ();
        // The share button may ignore clicks until the screen's data has arrived, so it is clicked
        // again on each poll until a dialog exists rather than once.
        waitForReplies();
        waitUntil(() -> {
            a.findViewById(shareButton).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only activities started after this share.
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j34_shareLinkAndPoster() throws Exception {
        JSONObject user = signIn(newUser());
        Activity share = Robolectric.buildActivity(ShareAlter.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        // The shared text ends with the invitation link, whose pid is the sharing user's id.
        assertTrue(shareToQQ(share, R.id.show_url_code).endsWith("share/register.html?pid=" + user.getString("id")));
        share.findViewById(R.id.show_qr_code).performClick();
        // The poster screen is built from the exact intent that the QR button started, so it gets
        // the same extras as in the app.
        Activity poster = Robolectric.buildActivity(SingleImageToShrueAlter.class, shadowOf(share).getNextStartedActivity()).setup().get();
        ImageView image = poster.findViewById(R.id.show_img);
        // Saving is only tried once the image view holds a loaded bitmap; before that there is
        // nothing to write.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        poster.findViewById(R.id.share_download_code).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // The saved file's name is built from the user's id inside the public Pictures directory,
        // so each user's poster has its own path.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "share_img_" + user.getString("id") + ".jpg");
        // The saved poster carries the QR code of the user's invitation link.
        assertEquals(server.baseUrl() + "share/register.html?pid=" + user.getString("id"),
                MineShopTest.decodeQr(BitmapFactory.decodeFile(saved.getPath())));
    }

    @Test
    public void j34_webPageShare() {
        String url = server.baseUrl() + "share/register.html?from=home&uid=7";
        // The share-specific extras are passed empty, so the share falls back on the title and the
        // page URL.
        Activity a = Robolectric.buildActivity(WebShareViewActivity.class, new Intent().putExtra("url", url)
                .putExtra("title", "新人红包").putExtra("id", "7").putExtra("shreUrl", "").putExtra("tipBigText", "")
                .putExtra("tipSmallText", "").putExtra("imageUrl", "")).setup().get();
        assertEquals("新人红包", text(a, R.id.addrsess_share_name));
        WebView parent = (WebView) a.findViewById(R.id.wz_share_web);
        // The WebView in the layout never loads a URL itself. The page loads in a WebView nested
        // as the first child of its first child.
        assertNull(shadowOf(parent).getLastLoadedUrl());
        WebView shown = (WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(shown).getLastLoadedUrl());
        // The expected text is the title twice and then the page URL, each on its own line.
        assertEquals("新人红包\n新人红包\n" + url, shareToQQ(a, R.id.shure_share_view));
    }

    @Test
    public void j35_activityCentreAndInvitationPacket() {
        JSONObject boss = signIn(newUser()), member = newUser();
        // Links the second user to the boss by the boss's phone, which gives the boss one
        // invitation and so one packet to open.
        post("api/Superior", "user_id", member.getString("id"), "mobile", boss.getString("phone"));
        Activity centre = Robolectric.buildActivity(ActivityCenter.class, new Intent().putExtra("id", boss.getString("id"))).setup().get();
        waitForReplies();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it to build the invitation screen.
        waitUntil(() -> {
            centre.findViewById(R.id.central_hd).performClick();
            return shadowOf(centre).peekNextStartedActivity() != null;
        });
        Activity a = Robolectric.buildActivity(com.brinenia.doukebao.Activity.ActivityInvitation.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(a, R.id.ai_invitation_num).equals("1") && text(a, R.id.ai_can_open_num_text).startsWith("剩余1次"));
        assertEquals("0.00", text(a, R.id.ai_all_money));
        a.findViewById(R.id.ai_can_open_num_text).performClick();
        View packet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("共1次", text(packet, R.id.ai_second_num));
        packet.findViewById(R.id.ai_second_put).performClick();
        // The boss's record is credited by the server, so a positive balance shows the open
        // request has completed.
        waitUntil(() -> boss.getBigDecimal("money").signum() > 0);
        waitForReplies();
        // Advances the main looper's clock by 3 s so that posts delayed by that long run; the
        // latest dialog is then the opened-packet view.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View opened = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The amount shown must equal exactly what the server credited, compared as a plain
        // decimal string.
        assertEquals(boss.getBigDecimal("money").toPlainString(), text(opened, R.id.ai_third_getmoney));
        // With no opens left, the remaining-opens text is hidden.
        waitUntil(() -> a.findViewById(R.id.ai_can_open_num_text).getVisibility() == View.GONE);
    }

    /** A finger's tap, which a disabled view ignores as it does a user's. */
    private static void tap(View view) {
        // performClick calls the listener even on a disabled view, whereas real touch events pass
        // through onTouchEvent, which ignores clicks while the view is disabled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // ACTION_UP posts the click to the main looper, so idling runs it before the second tap
        // arrives.
        ShadowLooper.idleMainLooper();
    }

    /** Two quick taps on 拆红包 open one packet, not two. */
    @Test
    public void invitationPacketTappedTwiceOpensOnePacket() {
        JSONObject boss = signIn(newUser());
        // Two linked users give the boss two opens, so a second tap would have a packet to open if
        // it were not blocked.
        for (int i = 0; i < 2; i++) {
            post("api/Superior", "user_id", newUser().getString("id"), "mobile", boss.getString("phone"));
        }
        Activity a = Robolectric.buildActivity(com.brinenia.doukebao.Activity.ActivityInvitation.class,
                new Intent().putExtra("id", boss.getString("id"))).setup().get();
        waitUntil(() -> text(a, R.id.ai_can_open_num_text).startsWith("剩余2次"));
        a.findViewById(R.id.ai_can_open_num_text).performClick();
        View put = ShadowDialog.getLatestDialog().findViewById(R.id.ai_second_put);
        tap(put);
        tap(put);
        waitForReplies();
        // Only one packet is recorded on the server, and the remaining count below drops from 2 to
        // 1.
        assertEquals(1, boss.getJSONArray("packets").size());
        waitUntil(() -> text(a, R.id.ai_can_open_num_text).startsWith("剩余1次"));
    }

    @Test
    public void j36_dailySignIn() {
        JSONObject user = signIn(newUser());
        Activity a = Robolectric.buildActivity(SignIn.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        RecyclerView goods = a.findViewById(R.id.sign_in_rv);
        // Polls until both the greeting with the user's nickname and the goods list adapter are
        // set, because they may arrive in separate replies.
        waitUntil(() -> text(a, R.id.sign_in_name).equals("Hi," + user.getString("nickname")) && goods.getAdapter() != null);
        assertEquals("0积分", text(a, R.id.sign_in_points));
        assertEquals("30积分", text(a, R.id.seven_days));
        assertEquals("不锈钢保温杯", text(row(goods, 0), R.id.sign_in_goods_name));
        a.findViewById(R.id.sign_in_now).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        View done = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("1", text(done, R.id.sginin_days));
        // The first day's sign-in shows day 1 and 5 points, and after the dialog closes the header
        // shows the same 5 points.
        assertEquals("+ 5", text(done, R.id.sginin_point));
        done.findViewById(R.id.sginin_close).performClick();
        waitUntil(() -> text(a, R.id.sign_in_points).equals("5积分"));
        assertEquals("1", text(a, R.id.sign_in_days));
        // A second sign-in the same day is refused and adds nothing.
        a.findViewById(R.id.sign_in_now).performClick();
        waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // The server record still holds 5, so the refused sign-in credited nothing.
        assertEquals(5, user.getIntValue("points"));
    }

    /** The goods screen for the goods the points shop lists at a position, opened from the shop. */
    private static Activity goodsFromShop(JSONObject user, int position) {
        Activity shop = Robolectric.buildActivity(IntegralShop.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        RecyclerView list = shop.findViewById(R.id.integral_shop_rv);
        waitUntil(() -> list.getAdapter() != null);
        // The header shows the points held on the server record, so tests must set points before
        // calling this.
        assertEquals("我的积分 " + user.getIntValue("points"), text(shop, R.id.integral_shop_my_point));
        row(list, position).performClick();
        Activity a = Robolectric.buildActivity(IntegralGoodsInfo.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // An empty cost text means the goods details have not arrived yet.
        waitUntil(() -> !text(a, R.id.integral_shop_goods_info_goods_cost).isEmpty());
        return a;
    }

    @Test
    public void j37_pointsShopExchange() {
        JSONObject user = signIn(newUser());
        // Starting at 120 points, an exchange for the 50-point goods leaves 120 − 50 = 70.
        user.put("points", 120);
        Activity a = goodsFromShop(user, 1);
        assertEquals("快充数据线", text(a, R.id.integral_shop_goods_info_goods_name));
        assertEquals("50", text(a, R.id.integral_shop_goods_info_goods_cost));
        assertTrue(shareToQQ(a, R.id.integral_shop_goods_info_share).startsWith("快充数据线\n"));
        a.findViewById(R.id.integral_shop_goods_info_get_now).performClick();
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(70, user.getIntValue("points"));
        // The exchange is recorded on the user's server record under exchanges, with the goods'
        // name.
        assertEquals("快充数据线", user.getJSONArray("exchanges").getJSONObject(0).getString("goods_name"));
    }

    @Test
    public void exchangeRefusedWithTooFewPoints() {
        JSONObject user = signIn(newUser());
        // With 30 points and a shortfall of 70, the goods at position 0 cost 30 + 70 = 100.
        user.put("points", 30);
        Activity a = goodsFromShop(user, 0);
        a.findViewById(R.id.integral_shop_goods_info_get_now).performClick();
        waitUntil(() -> "积分不足,还差70积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, user.getIntValue("points"));
        // No exchange is recorded at all, so the exchanges array is never created on the record.
        assertTrue(user.getJSONArray("exchanges") == null);
    }
}
