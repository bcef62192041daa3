/*
 * Drives the coupon screens against the test server: the coupon tab of MainAlter, the catalogue
 * and purchase records, the buy, pay and credit-card check sequence, and the bill lists. Helpers
 * create orders by posting straight to the server, fill text fields, read the latest alert dialog
 * and build the intents the detail and pay screens read their extras from. A purchase needs a user
 * whose hand-held ID checks are marked passed on the user JSON and whose real-name flags are set
 * in the check-info preferences. The validation tests leave these out one at a time to reach each
 * refusal. Card binding, dialog and row helpers come from MemberTest.
 */
package com.brinenia.doukebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.BillManager;
import com.brinenia.doukebao.Activity.ByCoupnTDInfo;
import com.brinenia.doukebao.Activity.ByCoupon;
import com.brinenia.doukebao.Activity.ByCouponAuthentication;
import com.brinenia.doukebao.Activity.ByCouponCode;
import com.brinenia.doukebao.Activity.ByCouponDetaile;
import com.brinenia.doukebao.Activity.ByCouponPay;
import com.brinenia.doukebao.Fragment.BillItem;
import com.brinenia.doukebao.Fragment.Coupon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.brinenia.doukebao.MemberTest.bindCard;
import static com.brinenia.doukebao.MemberTest.dialog;
import static com.brinenia.doukebao.MemberTest.row;
import static com.brinenia.doukebao.MemberTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24–J27: the coupon tab, the coupon catalogue and purchase records, buying coupons, bills. */
public class CouponTest extends AppTest {

    /** A coupon purchase left unpaid on its payment page: the stand-in records it as an order. */
    private static void unpaidCouponOrder(JSONObject user, String amount) {
        // The order is for coupon 1 on channel 1, so with that coupon priced at 100 an amount of
        // 200 shows as two copies.
        post("api/DetermineInfoOne", "user_id", user.getString("id"), "coupon_id", "1", "channel_id", "1", "pay_money", amount);
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String prompt() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static ActivityController<ByCouponDetaile> detail(JSONObject user) {
        // Returns the controller unstarted so each test chooses when to run setup. The extras
        // describe coupon 1 priced at 100 with 128 sold, opened for the given user.
        return Robolectric.buildActivity(ByCouponDetaile.class, new Intent().putExtra("id", user.getString("id"))
                .putExtra("byCouponId", "1").putExtra("sold", "128").putExtra("money", "100").putExtra("goods_name", "百元通用券"));
    }

    private static Intent payIntent(JSONObject user) {
        // The pay screen opens for two copies of coupon 1 on channel 1.
        return new Intent().putExtra("id", user.getString("id")).putExtra("channel_id", "1")
                .putExtra("byCouponId", "1").putExtra("finalChoseNum", "2");
    }

    /** A user the stand-in lets buy: real-named with ID photos, hand-held checks passed. */
    private static JSONObject buyer() {
        // The flags are set on the same JSON object the server reads, so they take effect on the
        // next request; the pay test relies on this when it changes the user after a first
        // refusal.
        JSONObject user = signIn(newUser()).fluentPut("auth_idcard_hand", "2").fluentPut("auth_idcard_bank_hand", "2");
        // commit() writes synchronously, so the real-name flags are in place before any screen
        // reads them.
        checkInfo().edit().putString("ISshiming", "3").putString("isPicSM", "1").commit();
        return user;
    }

    @Test
    public void j24_couponTabListsTheMarketAndMyCoupons() {
        JSONObject user = signIn(newUser());
        unpaidCouponOrder(user, "200");
        ActivityController<MainAlter> main = Robolectric.buildActivity(MainAlter.class).setup();
        View tab = null;
        // Keeps the view of the Coupon fragment among MainAlter's fragments; if there is none, tab
        // stays null and the first lookup below fails.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            tab = f instanceof Coupon ? f.getView() : tab;
        }
        waitForReplies();
        RecyclerView market = tab.findViewById(R.id.coupon_rv);
        // The market lists three coupons; tapping the first opens the detail screen for coupon 1
        // at 100.
        assertEquals(3, market.getAdapter().getItemCount());
        assertEquals("合作商家代金券", text(row(market, 2), R.id.coupon_rv_item_goods_name));
        row(market, 0).performClick();
        Intent buy = started(main.get(), ByCouponDetaile.class);
        assertEquals("1", buy.getStringExtra("byCouponId"));
        assertEquals("100", buy.getStringExtra("money"));

        // Switching to "my coupons" shows the second list, which holds the single unpaid order:
        // 200 at 100 each reads as 2 copies.
        tab.findViewById(R.id.hasby_coupon_item).performClick();
        waitForReplies();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.coupon_rv_my_rf).getVisibility());
        RecyclerView mine = tab.findViewById(R.id.coupon_rv_my);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("购买份数2份", text(row(mine, 0), R.id.coupon_rv_item_sold));
    }

    @Test
    public void j25_catalogueAndPurchaseRecords() {
        JSONObject user = signIn(newUser());
        unpaidCouponOrder(user, "500");
        ByCoupon catalogue = Robolectric.buildActivity(ByCoupon.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        waitForReplies();
        RecyclerView coupons = catalogue.findViewById(R.id.by_coupon_rv);
        // The catalogue lists two coupons, the second priced at 500, and tapping it passes id "2"
        // to the detail screen.
        assertEquals(2, coupons.getAdapter().getItemCount());
        assertEquals("500", text(row(coupons, 1), R.id.quan_money));
        row(coupons, 1).performClick();
        assertEquals("2", started(catalogue, ByCouponDetaile.class).getStringExtra("byCouponId"));

        catalogue.findViewById(R.id.by_coupon_code).performClick();
        // The records screen is built from the intent the catalogue started, so it gets the same
        // extras the app would pass.
        ByCouponCode records = Robolectric.buildActivity(ByCouponCode.class, started(catalogue, ByCouponCode.class)).setup().get();
        waitForReplies();
        RecyclerView rows = records.findViewById(R.id.buy_coupon_rv);
        // The unpaid order of 500 shows as one pending record named after coupon 1's goods.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("百元通用券", text(row(rows, 0), R.id.intergral_name));
        assertEquals("待支付", text(row(rows, 0), R.id.intergral_statu));
        // The settled tab lists paid purchases only: there are none.
        records.findViewById(R.id.by_coupon_code_ex_code).performClick();
        waitForReplies();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, records.findViewById(R.id.tip_view_null).getVisibility());
        assertEquals("暂无记录", text(records, R.id.tip_text_null));
        // The selected tab's word is blue on the light page; the other one is not.
        assertEquals(0xFF2A7BE4, ((TextView) records.findViewById(R.id.by_coupon_code_ex_code_text)).getCurrentTextColor());
        assertNotEquals(0xFF2A7BE4, ((TextView) records.findViewById(R.id.by_coupon_code_py_code_text)).getCurrentTextColor());
    }

    @Test
    public void j26_buyCouponsWithACreditCardIsRefusedAsUnpaid() throws Exception {
        JSONObject user = buyer();
        // The card ending 3445 becomes the settlement card and the card ending 7890 the credit
        // card, as the pay screen's labels show below.
        bindCard(user, "1", "6222020200112233445");
        JSONObject credit = bindCard(user, "2", "6258091234567890");
        ByCouponDetaile detail = detail(user).setup().get();
        // Plus raises the quantity from 1 to 2, so the price becomes 2 × 100 = ￥200.
        detail.findViewById(R.id.by_coupon_up).performClick();
        assertEquals("￥200", text(detail, R.id.should_pay_money));
        later();
        detail.findViewById(R.id.bug_now).performClick();
        waitForReplies();
        RecyclerView channels = dialog().findViewById(R.id.pay_td);
        // The first channel charges 0.60% plus 2 yuan per payment.
        assertEquals("快捷支付(0.60%+2)", text(row(channels, 0), R.id.name));
        // The info button opens the channel's limits page without choosing the channel.
        row(channels, 0).findViewById(R.id.click_info).performClick();
        ByCoupnTDInfo info = Robolectric.buildActivity(ByCoupnTDInfo.class, started(detail, ByCoupnTDInfo.class)).setup().get();
        waitForReplies();
        assertEquals("100<= 金额 <20000元/笔", text(info, R.id.td_money));
        // Tapping the row itself chooses the channel and starts the pay screen.
        row(channels, 0).performClick();

        ByCouponPay pay = Robolectric.buildActivity(ByCouponPay.class, started(detail, ByCouponPay.class)).setup().get();
        waitForReplies();
        // 200 less the channel's 0.60% and 2 yuan fee.
        assertEquals("￥196.80", text(pay, R.id.by_coupon_pay_money));
        assertEquals("中国工商银行尾号(3445)", text(pay, R.id.by_coupon_pay_js_card));
        pay.findViewById(R.id.by_coupon_pay_credit_card).performClick();
        row(dialog().findViewById(R.id.bankcard_chose_rv), 0).performClick();
        waitForReplies();
        assertEquals("中国工商银行尾号(7890)", text(pay, R.id.by_coupon_pay_credit_card));

        // The card is not yet checked on this channel: it is checked by CVV, validity and a code.
        Intent check = started(pay, ByCouponAuthentication.class);
        ByCouponAuthentication auth = Robolectric.buildActivity(ByCouponAuthentication.class, check).setup().get();
        type(auth, R.id.by_coupon_authentication_cvv, "123");
        type(auth, R.id.by_coupon_authentication_userfol, "0828");
        later();
        auth.findViewById(R.id.by_coupon_authentication_send).performClick();
        waitForReplies();
        // The SMS code is read from the server for the credit card's mobile number, using purpose
        // "auth" for the card check and "pay" for the payment.
        type(auth, R.id.by_coupon_authentication_code, server.smsCode(credit.getString("mobile"), "auth"));
        auth.findViewById(R.id.by_coupon_authentication_sure).performClick();
        waitForReplies();
        assertTrue(auth.isFinishing());
        // The check returns result code 8088; receiveResult delivers it to the pay screen by hand,
        // because separately built activities are not linked by Robolectric.
        assertEquals(8088, shadowOf(auth).getResultCode());
        shadowOf(pay).receiveResult(check, 8088, null);
        waitForReplies();
        assertEquals("信用卡鉴权成功，请进行付款验证！", text(pay, R.id.by_coupon_pay_is_jq));

        pay.findViewById(R.id.by_coupon_pay_send).performClick();
        waitForReplies();
        type(pay, R.id.by_coupon_pay_code, server.smsCode(credit.getString("mobile"), "pay"));
        later();
        pay.findViewById(R.id.by_coupon_pay_sure).performClick();
        waitForReplies();
        // The payment is refused even with a valid code, and the order remains with the full
        // 200.00, a failed status and paid false.
        assertEquals("支付失败:银行卡扣款未成功,订单未支付", ShadowToast.getTextOfLatestToast());
        JSONObject order = user.getJSONArray("orders").getJSONObject(0);
        assertEquals("200.00", order.getString("pay_money"));
        assertEquals("交易失败", order.getString("jy_status"));
        assertFalse(order.getBooleanValue("paid"));
    }

    @Test
    public void j27_billsListOrdersByType() {
        JSONObject user = signIn(newUser());
        unpaidCouponOrder(user, "100");
        // Besides the coupon order, a product payment is posted, so the bills hold one order of
        // each kind.
        post("api/Pay", "user_id", user.getString("id"), "product_id", "101", "phone", user.getString("phone"), "pay_type", "1");
        BillManager bills = Robolectric.buildActivity(BillManager.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        waitForReplies();
        List<RecyclerView> tabs = new ArrayList<>();
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillItem) {
                tabs.add(f.getView().findViewById(R.id.bill_rv));
            }
        }
        // Three BillItem fragments exist, taken in the manager's order: the first lists both
        // orders, the second the coupon order (+100.00) and the third the product payment
        // (−29.70).
        assertEquals(3, tabs.size());
        assertEquals(2, tabs.get(0).getAdapter().getItemCount());
        assertEquals("+100.00", text(row(tabs.get(1), 0), R.id.intergral_num));
        assertEquals(1, tabs.get(1).getAdapter().getItemCount());
        assertEquals("-29.70", text(row(tabs.get(2), 0), R.id.intergral_num));
        assertEquals(1, tabs.get(2).getAdapter().getItemCount());
    }

    /** The buy screen's checks: real name first, the quantity stops at 1, a quantity of 0 is outside every channel. */
    @Test
    public void buyScreenCatchesMissingRealNameAndQuantityZero() throws Exception {
        JSONObject user = signIn(newUser());
        ByCouponDetaile detail = detail(user).setup().get();
        later();
        detail.findViewById(R.id.bug_now).performClick();
        // Without the real-name flags, buying stops at a prompt before any channel is fetched.
        assertEquals("您还没有实名认证，请先完成实名认证", prompt());

        checkInfo().edit().putString("ISshiming", "3").putString("isPicSM", "1").commit();
        // Minus at quantity 1 leaves it at 1, the lower bound of the buttons.
        detail.findViewById(R.id.by_coupon_down).performClick();
        assertEquals("1", text(detail, R.id.by_coupon_show));
        type(detail, R.id.by_coupon_show, "0");
        assertEquals("￥0", text(detail, R.id.should_pay_money));
        later();
        detail.findViewById(R.id.bug_now).performClick();
        waitForReplies();
        // Typing 0 bypasses that bound; choosing the channel then shows its range message
        // formatted with decimals, and no screen is started.
        row(dialog().findViewById(R.id.pay_td), 0).performClick();
        assertEquals("100.0<= 金额 <20000.0元/笔", MemberTest.text(dialog(), R.id.check_info_text));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A hold on plus or minus repeats until the touch ends, also when the system cancels it. */
    @Test
    public void heldQuantityButtonsStopWhenTheTouchIsCancelled() {
        ByCouponDetaile detail = detail(signIn(newUser())).setup().get();
        type(detail, R.id.by_coupon_show, "5");
        for (int id : new int[]{R.id.by_coupon_up, R.id.by_coupon_down}) {
            View button = detail.findViewById(id);
            // Each button is held for 300 ms, enough for one step, then cancelled, and a further 2
            // seconds of idling must change nothing. The value goes from 5 to 6 under plus, then
            // from 6 back to 5 under minus.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(id == R.id.by_coupon_up ? "6" : "5", text(detail, R.id.by_coupon_show));
        }
    }

    /** The pay screen's checks: the hand-held photo, a settlement card, a credit card, the code. */
    @Test
    public void payScreenCatchesMissingChecksCardsAndCode() {
        JSONObject user = signIn(newUser());
        // The first pay screen is only set up to reach the hand-held photo prompt; the user lacks
        // both hand-held checks.
        Robolectric.buildActivity(ByCouponPay.class, payIntent(user)).setup();
        waitForReplies();
        assertEquals("您还没有上传手持身份证照片，请先上传", prompt());

        // With both checks marked passed on the shared user object, a new pay screen reaches the
        // settlement-card prompt next.
        user.fluentPut("auth_idcard_hand", "2").put("auth_idcard_bank_hand", "2");
        ByCouponPay pay = Robolectric.buildActivity(ByCouponPay.class, payIntent(user)).setup().get();
        waitForReplies();
        assertEquals("您还没有绑定结算卡，请先绑定结算卡", prompt());
        pay.findViewById(R.id.by_coupon_pay_credit_card).performClick();
        assertEquals("您还没有绑定信用卡，请先绑定信用卡", prompt());
        // Confirming without a code is refused by toast, and no order is ever created for this
        // user.
        pay.findViewById(R.id.by_coupon_pay_sure).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(user.getJSONArray("orders"));
    }
}
