/*
 * Robolectric tests for the member tab of MainAlter and for the upgrade screens, run against the
 * test server. The upgrade screens covered are WeChat Pay, bank-card pay and the upgrade red
 * packet. The tests assert on the screens and on the server's record for the user: orders, level
 * and money. WeChat payment results are polled: each resume queries the order, and re-queries
 * follow on a 5-second delay. The tests step the main looper's clock in 5-second increments to run
 * each re-query. The static helpers install WeChat, bind a card, mark an order paid, find the next
 * started screen or a list row, and read dialogs.
 */
package com.brinenia.doukebao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.ActivityUpLevel;
import com.brinenia.doukebao.Activity.AddBankCard;
import com.brinenia.doukebao.Activity.IdentityEscalation;
import com.brinenia.doukebao.Activity.IdentityEscalationCardPay;
import com.brinenia.doukebao.Fragment.Member;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.MoneyRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20–J23: membership tiers, upgrades by WeChat Pay and by bank card, the upgrade red packet. */
public class MemberTest extends AppTest {

    /** WeChat as the device has it: installed, with a signature that is not WeChat's, so the SDK sends nothing. */
    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Binds a card ("1" debit, "2" credit) through the stand-in, as AddBankCard does for a real-named user. */
    static JSONObject bindCard(JSONObject user, String type, String number) {
        // Marks the record as real-named, using the same name that the bind request sends as the
        // cardholder name.
        user.fluentPut("status", "3").put("realname", "张三");
        String mobile = newPhone();
        // Requests a type "7" SMS code for a fresh phone, so that smsCode below returns the code
        // the bind request must carry.
        post("api/SendCode", "phone", mobile, "type", "7");
        post("api/UserBindCard", "user_id", user.getString("id"), "bank_id", "1", "bank_card", number, "type", type,
                "nickname", "张三", "mobile", mobile, "code", server.smsCode(mobile, "7"));
        // The bind adds the card to the user's cards array, and the last entry is taken as the
        // card just bound.
        JSONArray cards = user.getJSONArray("cards");
        return cards.getJSONObject(cards.size() - 1);
    }

    /** The next screen the activity started of this class (the others, such as permission asks, are passed over). */
    static Intent started(Activity activity, Class<?> screen) {
        // Each call consumes one queued intent, so every non-matching intent it skips is gone for
        // later calls as well.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** A row of a list, once the list has been laid out. */
    static View row(RecyclerView list, int position) {
        // Runs pending main-looper work so the list lays out its rows; otherwise
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Member member(ActivityController<MainAlter> main) {
        // The member tab is found by type among the fragments MainAlter has added, not by tag or
        // position.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof Member) {
                return (Member) f;
            }
        }
        throw new AssertionError("no member tab");
    }

    static Dialog dialog() {
        // This can be null when no dialog has been shown, which some tests assert.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The user's newest order marked paid through the stand-in's ledger, as a test alone may (billing answers unpaid). */
    private static void paidLastOrder(JSONObject user) {
        // Takes the order at index 0 of the user's orders, which the helper treats as the newest.
        MoneyRoutes.paid(server, user, user.getJSONArray("orders").getJSONObject(0));
    }

    /** Orders an upgrade through the stand-in and marks it paid. */
    private static void paidUpgrade(JSONObject user, String level) {
        post("api/UserUpLevelPayOrder", "user_id", user.getString("id"), "level_id", level);
        paidLastOrder(user);
    }

    @Test
    public void j20_tiersShowPriceAndEquitiesForTheUsersLevel() {
        // Level "2" is set before sign-in, so the tab loads as a user who already holds the bronze
        // tier.
        JSONObject user = signIn(newUser().fluentPut("level", "2"));
        View tab = member(Robolectric.buildActivity(MainAlter.class).setup()).getView();
        waitForReplies();
        RecyclerView equities = tab.findViewById(R.id.member_rv);
        assertEquals("普通会员享", text(tab, R.id.chosed_member_name));
        assertEquals(2, equities.getAdapter().getItemCount());
        // The first tier's card, grown 1.2× about its pivot, lies in the pager's parent, which does not clip it,
        // and below the tier row.
        ViewPager pager = tab.findViewById(R.id.member_vp);
        ViewGroup column = (ViewGroup) pager.getParent();
        View card = pager.getChildAt(0);
        // This is the card's visual left edge in the column's coordinates: pager left, minus pager
        // scroll, plus card x, plus the shift from scaling about the pivot. A pivot at 100 px
        // scaled by 1.2 gives 100 × (1 − 1.2) = −20, moving the edge 20 px left.
        float left = pager.getLeft() - pager.getScrollX() + card.getX() + card.getPivotX() * (1 - card.getScaleX());
        float top = pager.getTop() + card.getY() + card.getPivotY() * (1 - card.getScaleY());
        assertEquals(1.2f, card.getScaleY(), 0.001f);
        assertFalse(column.getClipChildren());
        // The scaled width must fit inside the column as well, since the column does not clip the
        // card.
        assertTrue(left >= 0 && left + card.getWidth() * card.getScaleX() <= column.getWidth());
        assertTrue(top >= column.getChildAt(0).getBottom());

        tab.findViewById(R.id.bronze_member).performClick();
        assertEquals("4", text(tab, R.id.chosed_member_tx_num));
        // For the tier the user already holds, the pay row is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.member_pay_view).getVisibility());

        tab.findViewById(R.id.silver_member).performClick();
        assertEquals("白银会员享", text(tab, R.id.chosed_member_name));
        assertEquals(6, equities.getAdapter().getItemCount());
        // The user has paid for bronze (99.00), so silver (299.00) costs the difference.
        assertEquals("¥200.00", text(tab, R.id.member_need_pay_money));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.member_pay_view).getVisibility());
        // Browsing tiers changes nothing on the server; the level stays "2".
        assertEquals("2", user.getString("level"));
    }

    /** Orders the upgrade on the screen by WeChat Pay, as the user does, and waits for the order. */
    private static void orderByWeChat(IdentityEscalation screen) {
        screen.findViewById(R.id.identity_escalation_update_now).performClick();
        dialog().findViewById(R.id.chose_wx).performClick();
        waitForReplies();
    }

    @Test
    public void j21_upgradeByWeChatPayIsQueriedAndStaysUnpaid() {
        installWeChat();
        JSONObject user = signIn(newUser());
        ActivityController<IdentityEscalation> screen = Robolectric.buildActivity(IdentityEscalation.class,
                new Intent().putExtra("id", user.getString("id"))).setup();
        IdentityEscalation activity = screen.get();
        View content = activity.findViewById(R.id.help_view);
        waitForReplies();
        assertEquals("·2%分润收益", text(activity, R.id.tq_a));

        orderByWeChat(activity);
        // The server records the order before any payment, with the bronze upgrade's name and
        // price.
        JSONObject order = user.getJSONArray("orders").getJSONObject(0);
        assertEquals("升级青铜会员", order.getString("goods_name"));
        assertEquals("99.00", order.getString("pay_money"));

        // Back from WeChat (whose SDK sent nothing here): the order is queried, answered not paid, and re-queried every 5 s.
        screen.pause().resume();
        assertNull(content.getParent());
        waitForReplies();
        // Each iteration checks that the content is still detached and then advances 5 s. The
        // checks fall after the first query and after each of five re-queries, and only the sixth
        // step attaches the content again.
        for (int i = 0; i < 6; i++) {
            assertNull(content.getParent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitForReplies();
        }
        // Five re-queries later it gives up and shows the screen again.
        assertNotNull(content.getParent());
        assertFalse(order.getBooleanValue("paid"));
        // The level stays at "1", the level of a new user, because no order was paid.
        assertEquals("1", user.getString("level"));

        // A second payment is queried afresh: its first re-query still runs after the earlier ones gave up.
        orderByWeChat(activity);
        screen.pause().resume();
        waitForReplies();
        // One 5-second step after the second query, the content is still detached, so the re-query
        // count started again from zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForReplies();
        assertNull(content.getParent());
    }

    /** A failed order query gives the screen back and says so; leaving while a re-query waits stops the queries. */
    @Test
    public void upgradeQueryFailureShowsTheScreenAndLeavingStopsTheQueries() throws Exception {
        installWeChat();
        JSONObject user = signIn(newUser());
        ActivityController<IdentityEscalation> screen = Robolectric.buildActivity(IdentityEscalation.class,
                new Intent().putExtra("id", user.getString("id"))).setup();
        IdentityEscalation activity = screen.get();
        View content = activity.findViewById(R.id.help_view);
        waitForReplies();
        orderByWeChat(activity);
        // outage makes the order-query endpoint fail until restore runs. The finally block
        // restores it even if the resume throws, so later requests in the test succeed.
        Runnable restore = outage("api/UplevelOrderQuery");
        try {
            screen.pause().resume();
            waitForReplies();
        } finally {
            restore.run();
        }
        // A failed query attaches the content again at once, with no retries.
        assertNotNull(content.getParent());
        assertEquals("网络异常,请确认支付结果后重试", ShadowToast.getTextOfLatestToast());

        orderByWeChat(activity);
        screen.pause().resume();
        waitForReplies();
        activity.findViewById(R.id.identity_escalation_back).performClick();
        // Destroying the screen after leaving must drop the pending delayed re-query from its
        // handler.
        screen.pause().stop().destroy();
        assertFalse(activity.mHandler.hasMessages(6099)); // the re-query
    }

    @Test
    public void j22_upgradeByBankCardIsRefusedAsUnpaid() {
        JSONObject user = signIn(newUser());
        // A debit card (type "1") whose number ends in 3445, the tail shown in the card list
        // below.
        JSONObject card = bindCard(user, "1", "6222020200112233445");
        ActivityController<MainAlter> main = Robolectric.buildActivity(MainAlter.class).setup();
        View tab = member(main).getView();
        waitForReplies();
        tab.findViewById(R.id.gold_member).performClick();
        tab.findViewById(R.id.member_open).performClick();
        dialog().findViewById(R.id.chose_fast).performClick();
        waitForReplies();
        RecyclerView cards = dialog().findViewById(R.id.bankcard_chose_rv);
        assertEquals("中国工商银行 储蓄卡尾号(3445)", text(row(cards, 0), R.id.chose_add_card_text));
        row(cards, 0).performClick();

        Intent pay = started(main.get(), IdentityEscalationCardPay.class);
        // Gold is sent to the card-pay screen as level id "4".
        assertEquals("4", pay.getStringExtra("mLevelId"));
        IdentityEscalationCardPay screen = Robolectric.buildActivity(IdentityEscalationCardPay.class, pay).setup().get();
        // The CVV field is hidden for a debit card.
        assertEquals(View.GONE, screen.findViewById(R.id.card_pay_cvv_code).getVisibility());
        assertTrue(text(screen, R.id.card_pay_phone).contains("****"));
        screen.findViewById(R.id.card_pay_getcode).performClick();
        waitForReplies();
        // A successful code request starts the 60-second countdown on the button.
        assertEquals("60秒", text(screen, R.id.card_pay_getcode));
        ((TextView) screen.findViewById(R.id.card_pay_input_code)).setText(server.smsCode(card.getString("mobile"), "pay"));
        screen.findViewById(R.id.card_pay_sure).performClick();
        waitForReplies();

        // The pay request is refused, and the screen stays open so the user can try again.
        assertEquals("支付失败:银行卡扣款未成功,订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        JSONObject order = user.getJSONArray("orders").getJSONObject(0);
        // The failed order is kept on the server at the gold price, with a failed status, and the
        // level does not change.
        assertEquals("999.00", order.getString("pay_money"));
        assertEquals("支付失败", order.getString("status"));
        assertEquals("1", user.getString("level"));
    }

    @Test
    public void j23_upgradeRedPacketsAreClaimedOnceEach() {
        JSONObject user = signIn(newUser());
        // Two paid upgrades, to levels 2 and 3, give two red packets to claim.
        paidUpgrade(user, "2");
        paidUpgrade(user, "3");
        ActivityUpLevel screen = Robolectric.buildActivity(ActivityUpLevel.class,
                new Intent().putExtra("id", user.getString("id"))).setup().get();
        waitForReplies();
        assertEquals("小主,您有2次会员礼包还有领取哦,点击马上拆红包", text(screen, R.id.up_level_getmoney));

        screen.findViewById(R.id.up_level_getmoney).performClick();
        // Each claim opens a dialog with its amount and lowers the remaining count by one.
        assertEquals("5.00", text(dialog(), R.id.ai_up_level_getmoney));
        waitForReplies();
        assertEquals("小主,您有1次会员礼包还有领取哦,点击马上拆红包", text(screen, R.id.up_level_getmoney));

        screen.findViewById(R.id.up_level_getmoney).performClick();
        assertEquals("15.00", text(dialog(), R.id.ai_up_level_getmoney));
        waitForReplies();
        assertEquals(View.GONE, screen.findViewById(R.id.up_level_getmoney).getVisibility());
        // Both claims are credited: 5.00 + 15.00 = 20.00.
        assertEquals("20.00", user.getString("money"));
        screen.findViewById(R.id.up_level_goto_up).performClick();
        // The upgrade link opens IdentityEscalation for the same user id.
        assertEquals(user.getString("id"), started(screen, IdentityEscalation.class).getStringExtra("id"));
    }

    /** 领取红包 tapped before the packet's amount and order have come opens no dialog and posts no claim. */
    @Test
    public void upgradeRedPacketTappedBeforeItsInfoOpensNothing() {
        JSONObject user = signIn(newUser());
        ActivityUpLevel screen = Robolectric.buildActivity(ActivityUpLevel.class,
                new Intent().putExtra("id", user.getString("id"))).setup().get();
        // The click comes before waitForReplies, so the packet's data has not arrived. This new
        // user has no paid upgrade, so the button ends hidden.
        screen.findViewById(R.id.up_level_getmoney).performClick();
        waitForReplies();
        assertNull(dialog());
        assertEquals(View.GONE, screen.findViewById(R.id.up_level_getmoney).getVisibility());
    }

    /** The result of a payment query shows once; a later resume does not query the old order again. */
    @Test
    public void paidUpgradeShowsItsResultOnceAndOffersTheRedPacket() {
        installWeChat();
        JSONObject user = signIn(newUser());
        ActivityController<MainAlter> main = Robolectric.buildActivity(MainAlter.class).setup();
        View tab = member(main).getView();
        View content = tab.findViewById(R.id.member_main);
        waitForReplies();
        tab.findViewById(R.id.bronze_member).performClick();
        tab.findViewById(R.id.member_open).performClick();
        dialog().findViewById(R.id.chose_wx).performClick();
        waitForReplies();

        // Marking the order paid before resuming makes the resume's query return paid, which
        // raises the user to level "2".
        paidLastOrder(user);
        main.pause().resume();
        waitForReplies();
        assertEquals("2", user.getString("level"));
        assertEquals("支付成功", text(dialog(), R.id.check_info_text));
        // Closing the result dialog leads on to the red packet dialog, whose open button claims
        // the bronze packet of 5.00.
        dialog().findViewById(R.id.check_info_q).performClick();
        waitForReplies();
        dialog().findViewById(R.id.up_level_a_open).performClick();
        Dialog result = dialog();
        assertEquals("5.00", text(result, R.id.ai_up_level_getmoney));
        waitForReplies();
        assertEquals("5.00", user.getString("money"));

        main.pause().resume();
        // On the second resume the content stays attached, because no query hides it. The latest
        // dialog is still the packet result, so no second result is shown.
        assertNotNull(content.getParent());
        waitForReplies();
        assertSame(result, dialog());
    }

    /** The harmless mistakes the upgrade screens check for: no bound card, missing credit card fields, no code. */
    @Test
    public void upgradeScreensCatchMissingCardAndFields() {
        JSONObject user = signIn(newUser());
        IdentityEscalation upgrade = Robolectric.buildActivity(IdentityEscalation.class,
                new Intent().putExtra("id", user.getString("id"))).setup().get();
        waitForReplies();
        upgrade.findViewById(R.id.identity_escalation_update_now).performClick();
        dialog().findViewById(R.id.chose_fast).performClick();
        waitForReplies();
        // With no bound card, choosing card pay shows an alert, and its positive button opens
        // AddBankCard with type "1".
        assertEquals("您还没有绑定结算卡，请先绑定结算卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", started(upgrade, AddBankCard.class).getStringExtra("type"));

        JSONObject card = bindCard(user, "2", "6222020200556677889");
        // The card-pay screen is built directly with a credit card (type "2"), which shows the CVV
        // field and the other credit-card checks.
        IdentityEscalationCardPay pay = Robolectric.buildActivity(IdentityEscalationCardPay.class, new Intent()
                .putExtra("uid", user.getString("id")).putExtra("mLevelId", "2").putExtra("mMybank_id", card.getString("mybank_id"))
                .putExtra("mBanktype", "2").putExtra("mPhone", card.getString("mobile"))).setup().get();
        pay.findViewById(R.id.card_pay_sure).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.card_pay_input_code)).setText("123456");
        pay.findViewById(R.id.card_pay_sure).performClick();
        // A code entered without first requesting one leaves no order number to send with it.
        assertEquals("请求订单号为空,请重新发送验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.card_pay_cvv_code)).setText("123");
        pay.findViewById(R.id.card_pay_getcode).performClick();
        // Filling in only the CVV is not enough; the code request checks the other credit-card
        // fields first.
        assertEquals("请填写完整信用卡信息", ShadowToast.getTextOfLatestToast());
        waitForReplies();
        // None of the refused steps created an order on the server.
        assertNull(user.getJSONArray("orders"));
    }
}
