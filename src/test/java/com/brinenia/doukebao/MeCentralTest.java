/*
 * Covers the personal-centre area: the central tab, bank cards, profit and settlement records,
 * settlement and the team list. Most setup goes directly through post calls to the server object
 * from AppTest, so each test starts its screen with the user already real-named, holding cards or
 * holding a balance. row lays a RecyclerView out at a fixed phone size so that rows exist as
 * children and can be read or clicked. settlementScreen and settle are shared by the settlement
 * tests: the first prepares a user with a card and a balance and waits for the card to show, and
 * the second runs the amount, tick and confirm sequence.
 */
package com.brinenia.doukebao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.AddBankCard;
import com.brinenia.doukebao.Activity.CentralBankCardActivity;
import com.brinenia.doukebao.Activity.CentralMineDistributionLVActivity;
import com.brinenia.doukebao.Activity.CentralSettlementActivity;
import com.brinenia.doukebao.Activity.MineProfit;
import com.brinenia.doukebao.Activity.RevenueAndExpenditureALLDetailsActivity;
import com.brinenia.doukebao.Activity.SmartScannerCamera;
import com.brinenia.doukebao.Activity.WebViewActivity;
import com.brinenia.doukebao.Fragment.CentralFragment;
import com.cjj.MaterialRefreshLayout;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.brinenia.doukebao.HomeTest.spinning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28–J33: the personal centre, bank cards, profit and settlement, team. */
public class MeCentralTest extends AppTest {

    /** Real-names the user through the stand-in (SMS code type 4, a valid ID number). */
    static JSONObject realNamed(JSONObject user) {
        // The code for the real-name request is read back from the server, so the SMS send must
        // happen first.
        post("api/SendCode", "phone", user.getString("phone"), "type", "4");
        post("api/UserRealname", "user_id", user.getString("id"), "realname", "张三", "idcard", "11010519491231002X",
                "mobile", user.getString("phone"), "code", server.smsCode(user.getString("phone"), "4"));
        return user;
    }

    /** Binds a card of the type ("1" settlement, "2" credit) through the stand-in, as AddBankCard sends it. */
    static void bindCard(JSONObject user, String type, String number) {
        // Card binding uses SMS type "7"; "11" as the branch id matches what j30 expects after
        // picking the first branch.
        post("api/SendCode", "phone", user.getString("phone"), "type", "7");
        post("api/UserBindCard", "user_id", user.getString("id"), "type", type, "bank_id", "1", "nickname", "张三",
                "bank_card", number, "mobile", user.getString("phone"), "bank_children_id", "11",
                "code", server.smsCode(user.getString("phone"), "7"));
    }

    /** The list's row at a position, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates no child rows until it has been measured and laid out, so without
        // this getChildAt would return null; 1080 × 1920 exact is a fixed phone-sized viewport.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The position is a child index, so only rows that fit in the 1920-pixel height can be
        // reached.
        return list.getChildAt(position);
    }

    @Test
    public void j28_personalCentre() {
        JSONObject user = signIn(realNamed(newUser()));
        FragmentActivity main = Robolectric.buildActivity(MainAlter.class).setup().get();
        View v = null;
        // The loop keeps the view of the last CentralFragment it finds and leaves v unchanged for
        // other fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            v = f instanceof CentralFragment ? f.getView() : v;
        }
        // Copied into an effectively final variable because v is reassigned and so cannot be
        // captured by the lambdas below.
        View central = v;
        // The central tab's loads have finished once the nickname is shown and both real-name
        // flags have been stored.
        waitUntil(() -> text(central, R.id.people_name).equals(user.getString("nickname"))
                && checkInfo().contains("isPicSM") && checkInfo().contains("isScSM"));
        waitForReplies();
        assertEquals("等级:普通会员", text(central, R.id.central_member_type));
        assertEquals("已实名", text(central, R.id.sm_stuta));
        assertEquals("我的余额：0.00", text(central, R.id.statistic_money));
        assertEquals("张三", checkInfo().getString("Rnick_name", ""));
        assertEquals("2", checkInfo().getString("isScSM", ""));
        assertEquals("2", checkInfo().getString("isPicSM", ""));
        waitForReplies();
        // Clears the activities started during setup so that each click below is matched only
        // against its own start.
        shadowOf(main).clearNextStartedActivities();
        central.findViewById(R.id.money_view).performClick();
        Intent profit = shadowOf(main).getNextStartedActivity();
        assertEquals(MineProfit.class.getName(), profit.getComponent().getClassName());
        // The balance is passed on as the settleable amount, formatted to two decimals.
        assertEquals("0.00", profit.getStringExtra("settlement"));
        central.findViewById(R.id.central_kf).performClick();
        Intent kf = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), kf.getComponent().getClassName());
        assertEquals(server.baseUrl() + "kefu.html", kf.getStringExtra("url"));
        central.findViewById(R.id.bank_card).performClick();
        assertEquals(CentralBankCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j29_bankCardsListAndUnbind() {
        JSONObject user = signIn(realNamed(newUser()));
        bindCard(user, "1", "6222020000001111");
        bindCard(user, "2", "6225880000002222");
        Activity a = Robolectric.buildActivity(CentralBankCardActivity.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        RecyclerView list = a.findViewById(R.id.add_card_rv);
        waitUntil(() -> list.getAdapter() != null);
        // The screen opens on the credit-card tab, so only the type "2" card is listed at first.
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the first and last four digits of the card number stay visible, in groups of four.
        assertEquals("6225 **** **** 2222", text(row(list, 0), R.id.bankcard_num));
        // Binding cards has recorded the bank-card flag as "3".
        assertEquals("3", checkInfo().getString("ISbankBind", ""));
        // The default settlement card can't be unbound.
        a.findViewById(R.id.js_card_sw).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.bankcard_num).endsWith("1111"));
        assertEquals("默认卡", text(row(list, 0), R.id.bank_type_can));
        // On the settlement tab the row's action reads as the default card, and tapping it only
        // shows a toast.
        row(list, 0).findViewById(R.id.bank_type_can).performClick();
        assertEquals("默认结算卡不能进行解绑", ShadowToast.getTextOfLatestToast());
        // The credit card is unbound after the confirmation.
        a.findViewById(R.id.credit_card_sw).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.bankcard_num).endsWith("2222"));
        row(list, 0).findViewById(R.id.bank_type_can).performClick();
        // Unbinding a credit card needs the confirmation dialog's sure_to_del button.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_to_del).performClick();
        waitUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // Only the settlement card remains on the user record.
        assertEquals(1, user.getJSONArray("cards").size());
    }

    /** Picks the first row of the picker dialog's list once the list has it. */
    private static void pickFirst(int listId) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // The picker's rows arrive by their own request, so it waits until the first row exists.
        waitUntil(() -> row(list, 0) != null);
        row(list, 0).performClick();
    }

    @Test
    public void j30_bindSettlementCard() {
        JSONObject user = signIn(realNamed(newUser()));
        // The screen shows the cardholder's name from this stored value.
        checkInfo().edit().putString("Rnick_name", "张三").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = Robolectric.buildActivity(AddBankCard.class, new Intent().putExtra("id", user.getString("id"))
                .putExtra("type", "1")).setup().get();
        assertEquals("张三", text(a, R.id.add_bank_peo_name));
        // The card photo: the scanner takes it, recognition finds nothing, the number is typed.
        a.findViewById(R.id.add_bank_take_photo).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity scanner = Robolectric.buildActivity(SmartScannerCamera.class, scan).setup().get();
        // Idles 500 ms of main-looper time on each check until the scanner closes itself.
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return scanner.isFinishing();
        });
        shadowOf(a).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The scan result carries no recognised number, so the screen asks for the card number to
        // be typed by hand.
        waitUntil(() -> "银行卡识别失败,请手动输入卡号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.add_bank_input_card)).setText("6222020000005555");
        // The bank picker opens only once its list has loaded, so the tap is repeated until a
        // dialog appears.
        waitUntil(() -> {
            a.findViewById(R.id.add_bank_name).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        pickFirst(R.id.bankcard_chose_rv_c);
        assertEquals("中国工商银行", text(a, R.id.add_bank_name));
        a.findViewById(R.id.add_card_add_sure).performClick();
        // Confirming before a branch and region are chosen only reveals the hint for the remaining
        // fields.
        assertEquals(View.VISIBLE, a.findViewById(R.id.js_card_add_hint).getVisibility());
        // Branch by keyword, then province, city and district from the district list.
        a.findViewById(R.id.chose_card_zh_type).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search_et_c)).setText("西湖");
        // The keyword search fills the same list id that the bank picker used.
        ShadowDialog.getLatestDialog().findViewById(R.id.search_now_c).performClick();
        pickFirst(R.id.bankcard_chose_rv_c);
        assertEquals("中国工商银行杭州西湖支行", text(a, R.id.chose_card_zh_type));
        // Province, city and district are picked in order; each list depends on the pick before
        // it.
        for (int picker : new int[]{R.id.chose_province, R.id.chose_city, R.id.chose_area}) {
            // As a user waits for the list: the regions of the last pick arrive by their own request.
            waitForReplies();
            a.findViewById(picker).performClick();
            pickFirst(R.id.bankcard_chose_rv);
        }
        assertEquals("西湖区", text(a, R.id.chose_area));
        ((EditText) a.findViewById(R.id.credit_card_phone)).setText(user.getString("phone"));
        a.findViewById(R.id.credit_card_send).performClick();
        waitUntil(() -> server.smsCode(user.getString("phone"), "7") != null);
        waitForReplies();
        ((EditText) a.findViewById(R.id.credit_card_code)).setText(server.smsCode(user.getString("phone"), "7"));
        // The second confirm submits the bind, now that every field is filled.
        a.findViewById(R.id.add_card_add_sure).performClick();
        waitUntil(a::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JSONObject card = user.getJSONArray("cards").getJSONObject(0);
        assertEquals("6222020000005555", card.getString("bank_card"));
        // The branch id comes from the keyword search pick, and the region names from the three
        // pickers.
        assertEquals("11", card.getString("bank_children_id"));
        assertEquals("浙江省杭州市西湖区", card.getString("province_name") + card.getString("city_name") + card.getString("area_name"));
        // The scanner's photo was uploaded and linked to the card.
        assertTrue(server.uploads.containsKey(card.getString("card_img").replace(server.baseUrl(), "")));
    }

    @Test
    public void j31_profitAndRecords() {
        JSONObject boss = signIn(newUser()), member = newUser();
        // Makes the boss the member's superior, using the boss's phone number.
        post("api/Superior", "user_id", member.getString("id"), "mobile", boss.getString("phone"));
        member.put("money", new BigDecimal("100.00"));
        // The member's purchase earns the boss a profit of 0.99.
        post("api/Pay", "user_id", member.getString("id"), "product_id", "103", "phone", member.getString("phone"), "pay_type", "3");
        JSONObject sums = post("api/MyProfit", "user_id", boss.getString("id")).getJSONObject("data");
        Intent intent = new Intent().putExtra("id", boss.getString("id"));
        // The four sums are passed as extras, the way the profit screen is opened from elsewhere,
        // since it shows them from its intent.
        for (String key : new String[]{"sum_profit", "settlement", "settled", "frozen_money"}) {
            intent.putExtra(key, sums.getString(key));
        }
        Activity profit = Robolectric.buildActivity(MineProfit.class, intent).setup().get();
        assertEquals("0.99", text(profit, R.id.mine_profit_all_money));
        assertEquals("0.99", text(profit, R.id.mine_profit_can_settle_money));
        profit.findViewById(R.id.mine_profit_recode).performClick();
        Activity records = Robolectric.buildActivity(RevenueAndExpenditureALLDetailsActivity.class,
                shadowOf(profit).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.view_rv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("+0.99", text(row(list, 0), R.id.title_money));
        // The income row is titled starting with the paying member's nickname.
        assertTrue(text(row(list, 0), R.id.title_text).startsWith(member.getString("nickname")));
        records.findViewById(R.id.activity_revenue_expenditure_all_details_ex_code).performClick();
        // The settlement tab is empty for the boss, and shows its empty tip.
        waitUntil(() -> records.findViewById(R.id.tip_view_null).getVisibility() == View.VISIBLE);
        assertEquals("您还没有结算记录哦", text(records, R.id.tip_text_null));
    }

    /** The records keep to the tab chosen last, though the other tab's reply comes after, and a failed load stops its spinner. */
    @Test
    public void recordsKeepToTheChosenTabAndStopSpinningWhenALoadFails() throws Exception {
        JSONObject user = signIn(realNamed(newUser()));
        bindCard(user, "1", "6222020000003333");
        user.put("money", new BigDecimal("100.00"));
        // Creates a settlement of 30, so the settlement tab ("tag" "1") has a record while the
        // income tab has none.
        post("api/GetSettlementBankCardStep", "user_id", user.getString("id"),
                "mybank_id", user.getJSONArray("cards").getJSONObject(0).getString("mybank_id"), "money", "30");
        // created only: the settlement tab's reply is not read before the user switches to income, which has none
        Activity records = Robolectric.buildActivity(RevenueAndExpenditureALLDetailsActivity.class,
                new Intent().putExtra("id", user.getString("id")).putExtra("tag", "1")).create().get();
        // Switches to income before the settlement tab's reply has been read.
        records.findViewById(R.id.activity_revenue_expenditure_all_details_py_code).performClick();
        waitForReplies();
        RecyclerView list = records.findViewById(R.id.view_rv);
        // After every reply has been handled the income tab still shows empty, so the later
        // settlement reply did not fill the list.
        assertEquals(View.VISIBLE, records.findViewById(R.id.tip_view_null).getVisibility());
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);

        // Makes the profit list request fail; the runnable it returns undoes that.
        Runnable restore = outage("api/ProfitList");
        try {
            ((MaterialRefreshLayout) records.findViewById(R.id.profit_lv_refresh)).autoRefresh();
            waitForReplies();
        } finally {
            // Restored in finally, so a failing wait cannot leave the outage in place.
            restore.run();
        }
        // The failed load must still stop the pull-to-refresh spinner.
        assertFalse(spinning(records.getWindow().getDecorView(), R.id.profit_lv_refresh));
    }

    /** A real-named user with a settlement card and a balance of 100.00, on the settlement screen. */
    private Activity settlementScreen(JSONObject user) {
        signIn(realNamed(user));
        bindCard(user, "1", "6222020000003333");
        user.put("money", new BigDecimal("100.00"));
        Activity a = Robolectric.buildActivity(CentralSettlementActivity.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        // The card is shown once its last four digits appear in the method line.
        waitUntil(() -> text(a, R.id.settlement_item_tx_type).endsWith("尾号(3333)"));
        return a;
    }

    /** Types the amount, ticks the method and confirms. */
    private static void settle(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.ed_money)).setText(amount);
        ((CheckBox) a.findViewById(R.id.is_checked)).setChecked(true);
        // Confirming opens a dialog whose check_info_q button submits.
        a.findViewById(R.id.settlement_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_info_q).performClick();
    }

    @Test
    public void j32_settleBalanceToCard() {
        JSONObject user = newUser();
        Activity a = settlementScreen(user);
        assertEquals("最多可提现100.00", ((EditText) a.findViewById(R.id.ed_money)).getHint().toString());
        settle(a, "30");
        // The server takes 30 off the balance (100.00 − 30 = 70.00), and the result dialog shows
        // the amount as 30.00.
        waitUntil(() -> user.getBigDecimal("money").compareTo(new BigDecimal("70.00")) == 0
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.check_info_text)).getText().toString().contains("30.00"));
        // Tapping the result dialog's button opens the records screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_info_q).performClick();
        Activity records = Robolectric.buildActivity(RevenueAndExpenditureALLDetailsActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.view_rv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("+30.00", text(row(list, 0), R.id.title_money));
        // The new record shows +30.00 and is still in settlement.
        assertEquals("结算中", text(row(list, 0), R.id.title_stuta));
    }

    @Test
    public void settlementRefusesZeroAndMoreThanTheBalance() {
        JSONObject user = newUser();
        Activity a = settlementScreen(user);
        // "0" is below the 10.0 minimum.
        settle(a, "0");
        assertEquals("最小提现金额为10.0元", ShadowToast.getTextOfLatestToast());
        // 100.01 is one cent more than the 100.00 balance.
        settle(a, "100.01");
        assertEquals("可提现金额为100.00元,输入金额超出可提现金额", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.is_checked)).setChecked(false);
        // With the method unticked, confirming asks for a settlement method to be chosen.
        a.findViewById(R.id.settlement_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_info_q).performClick();
        assertEquals("请输选择结算方式", ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server: the balance and the settlement list are
        // unchanged.
        assertEquals(0, new BigDecimal("100.00").compareTo(user.getBigDecimal("money")));
        assertTrue(user.getJSONArray("settlements") == null || user.getJSONArray("settlements").isEmpty());
    }

    @Test
    public void settlementConfirmedBeforeItsInfoArrivesIsRefused() {
        JSONObject user = signIn(realNamed(newUser()));
        // created only: the main looper has not run, so the info reply has not been read yet
        Activity a = Robolectric.buildActivity(CentralSettlementActivity.class, new Intent().putExtra("id", user.getString("id"))).create().get();
        // The amount is never checked: with no settlement info yet, any confirm is refused first.
        settle(a, "0");
        assertEquals("结算信息加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j33_teamList() {
        JSONObject boss = signIn(newUser()), first = newUser(), second = newUser();
        for (JSONObject member : new JSONObject[]{first, second}) {
            // Both members join under the boss, first and then second.
            post("api/Superior", "user_id", member.getString("id"), "mobile", boss.getString("phone"));
        }
        FragmentActivity a = Robolectric.buildActivity(CentralMineDistributionLVActivity.class,
                new Intent().putExtra("id", boss.getString("id"))).setup().get();
        // The first tab's fragment lists all members.
        View tab = a.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = tab.findViewById(R.id.dis_rv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("共2人", text(tab, R.id.member_all_num));
        // Rows follow the order in which the members joined.
        assertEquals(first.getString("nickname"), text(row(list, 0), R.id.head_name));
        assertEquals(second.getString("nickname"), text(row(list, 1), R.id.head_name));
        // The second tab has no members, so it shows its empty tip and a count of 0.
        View bronze = a.getSupportFragmentManager().getFragments().get(1).getView();
        waitUntil(() -> bronze.findViewById(R.id.tip_view_null).getVisibility() == View.VISIBLE);
        assertEquals("共0人", text(bronze, R.id.member_all_num));
    }
}
