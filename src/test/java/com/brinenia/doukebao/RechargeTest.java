/*
 * Drives the recharge screens in Robolectric against the base class's server and asserts what the
 * user would see. The phone-bill test pays one product through a payment app registered with the
 * package manager, and it pays one data product from the account balance. The other test walks the
 * hub, records and fuel screens and the two recharge screens after them through the intents each
 * one starts. products waits for a tab's list to fill before any row is read, and shown reads text
 * from the latest dialog. next pops the last started intent and builds the screen it names, so
 * each screen must be reached from the one before.
 */
package com.brinenia.doukebao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.HomeRechargeActivity;
import com.brinenia.doukebao.Activity.HomeRechargeOilActivity;
import com.brinenia.doukebao.Activity.HomeRechargeQQActivity;
import com.brinenia.doukebao.Activity.HomeRechargeRecodeActivity;
import com.brinenia.doukebao.Activity.LiveActivity;
import com.brinenia.doukebao.Fragment.ChargeHFFragment;
import com.brinenia.doukebao.Fragment.ChargeLLFragment;
import com.cjj.MaterialRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import static com.brinenia.doukebao.HomeTest.loadMore;
import static com.brinenia.doukebao.HomeTest.spinning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45, J46: phone-bill and data top-up, and the other recharge screens. */
public class RechargeTest extends AppTest {

    /**
     * tab is the tab index as a string; j45 passes "0" for the phone-bill page. The user's id goes
     * in as "id".
     */
    private static Intent recharge(JSONObject user, String tab) {
        return new Intent().putExtra("tag_name", tab).putExtra("id", user.getString("id"));
    }

    /** The tab fragment's list, once the host has laid its pages out and the products arrived. */
    private static RecyclerView products(FragmentActivity host, Class<? extends Fragment> tab, int listId) {
        // A one-slot array lets the polling lambda store the list it finds, because a captured
        // local must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            // Scans every attached fragment. A fragment of the tab's class counts only once its
            // view exists, and if several match, the last one wins.
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(listId);
                }
            }
            // Done only when the list has an adapter with at least one row, so an empty product
            // reply keeps the poll going.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        waitForReplies();
        return list[0];
    }

    /** The text of a view in the dialog shown last, or "" while it has no such view. */
    static String shown(int id) {
        // Returns "" both when no dialog has been shown and when the latest dialog lacks the view.
        // A view that is not a TextView throws ClassCastException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static JSONObject lastOrder(JSONObject user) {
        // Reads element 0 of the user's orders as the newest order.
        return user.getJSONArray("orders").getJSONObject(0);
    }

    @Test
    public void j45_phoneBillByWeChatStaysUnpaidAndDataByBalanceIsPaid() {
        JSONObject user = signIn(newUser());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0a0b")};
        // Registers a package record under the payment app's package name, with a signature given
        // as a hex string, so the app finds that payment app installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ActivityController<HomeRechargeActivity> controller = Robolectric.buildActivity(HomeRechargeActivity.class,
                recharge(user, "0")).setup();
        HomeRechargeActivity host = controller.get();
        RecyclerView bills = products(host, ChargeHFFragment.class, R.id.hf_rv);
        assertEquals("移动", text(host, R.id.charge_phone_area));
        // The tab's word shows under its image.
        assertTrue(((TabLayout) host.findViewById(R.id.recharge_tab)).getTabAt(0).getCustomView().findViewById(R.id.charge_tab_item_text).getHeight() > 0);
        assertEquals("30元", text(ShopApplyTest.row(bills, 0), R.id.goods_name));
        ShopApplyTest.row(bills, 0).performClick();
        // The tap opens a payment sheet. Waiting for it keeps the next line from reading an older
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("29.70", shown(R.id.need_pay_dialog));
        // Confirms the sheet. Nothing in the test reports a payment back, so the order checked
        // below must stay unpaid.
        sheet.findViewById(R.id.suretopay).performClick();
        // Each poll pauses and resumes the screen, as leaving and returning would, until the
        // phone-bill layout is gone from the host.
        waitUntil(() -> {
            controller.pause().resume();
            return host.findViewById(R.id.hf_recharge_ll) == null;
        });
        // Each poll then advances the main clock by five seconds until the layout comes back, so
        // delayed work the screen posted gets to run.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return host.findViewById(R.id.hf_recharge_ll) != null;
        });
        assertFalse(lastOrder(user).getBooleanValue("paid"));
        assertEquals("待支付", lastOrder(user).getString("status"));

        // Sets the balance to 30.00. The data purchase below leaves 2.00, so it costs 28.00, and
        // the second purchase of the same product cannot be covered by 2.00.
        user.put("money", new BigDecimal("30.00"));
        ((TabLayout) host.findViewById(R.id.recharge_tab)).getTabAt(1).select();
        // Selecting tab 1 must also move the pager to page 1.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.recharge_pager)).getCurrentItem());
        RecyclerView data = products(host, ChargeLLFragment.class, R.id.ll_rv);
        assertEquals(1, data.getAdapter().getItemCount());
        assertEquals("移动全国流量1G", text(ShopApplyTest.row(data, 0), R.id.goods_name_ll));
        payFromBalance(data);
        waitUntil(() -> shown(R.id.check_info_text).equals("支付成功"));
        // Uses compareTo rather than equals, because BigDecimal.equals also compares scale, so 2.0
        // and 2.00 would differ.
        assertEquals(0, new BigDecimal("2.00").compareTo(user.getBigDecimal("money")));
        assertTrue(lastOrder(user).getBooleanValue("paid"));
        payFromBalance(data);
        // The repeat purchase is refused with a toast, not with the dialog.
        waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the product and pays it from the balance in the sheet that opens. */
    private static void payFromBalance(RecyclerView products) {
        // Confirms in the latest dialog without waiting, so the sheet must open synchronously on
        // the tap. Otherwise the click would land on the previous dialog.
        ShopApplyTest.row(products, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.suretopay).performClick();
    }

    @Test
    public void j46_otherRechargeScreensSwitchAndChoose() throws Exception {
        JSONObject user = signIn(newUser());
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("id", user.getString("id"))).setup().get();
        // The hub screen starts with the signed-in user's phone already filled in.
        assertEquals(user.getString("phone"), text(live, R.id.live_hf_input));
        live.findViewById(R.id.live_more).performClick();
        assertEquals("温馨提示", shown(R.id.banben_v));
        // The tips dialog lists nine entries.
        assertEquals(9, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.uupapp_rv)).getAdapter().getItemCount());
        live.findViewById(R.id.live_change_ll).performClick();
        // The data link opens the recharge host on page 1, the data tab.
        HomeRechargeActivity dataTab = next(live, HomeRechargeActivity.class);
        assertEquals(1, ((ViewPager) dataTab.findViewById(R.id.recharge_pager)).getCurrentItem());
        dataTab.findViewById(R.id.charge_recode).performClick();
        HomeRechargeRecodeActivity records = next(dataTab, HomeRechargeRecodeActivity.class);
        assertEquals(user.getString("id"), records.getIntent().getStringExtra("id"));
        View page = records.getWindow().getDecorView();
        ((MaterialRefreshLayout) records.findViewById(R.id.rechange_refresh)).autoRefresh();
        // A manual refresh and a load-more must both end with the indicator stopped.
        assertFalse(spinning(page, R.id.rechange_refresh));
        loadMore(page, R.id.rechange_refresh);
        assertFalse(spinning(page, R.id.rechange_refresh));
        records.findViewById(R.id.charge_recode_back).performClick();
        assertTrue(records.isFinishing());

        live.findViewById(R.id.live_change_oil).performClick();
        HomeRechargeOilActivity oil = next(live, HomeRechargeOilActivity.class);
        assertEquals("中石化", text(oil, R.id.recharge_oil_charge_type));
        oil.findViewById(R.id.recharge_oil_charge_linear).performClick();
        // Picking the other company in the sheet updates the label and dismisses the sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.oil_chose_zsy).performClick();
        assertEquals("中石油", text(oil, R.id.recharge_oil_charge_type));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        oil.findViewById(R.id.recharge_qq).performClick();
        // Moving to the next recharge type finishes the current screen, so these screens replace
        // one another rather than stacking.
        assertTrue(oil.isFinishing());
        HomeRechargeQQActivity qq = next(oil, HomeRechargeQQActivity.class);
        qq.findViewById(R.id.recharge_phone).performClick();
        assertTrue(qq.isFinishing());
        HomeRechargeActivity phoneTab = next(qq, HomeRechargeActivity.class);
        // Returning to phone recharge opens the host on page 0 and carries the user's id along.
        assertEquals(0, ((ViewPager) phoneTab.findViewById(R.id.recharge_pager)).getCurrentItem());
        assertEquals(user.getString("id"), phoneTab.getIntent().getStringExtra("id"));
    }

    /** The screen the activity started last, started as the user sees it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken only
        // once. If nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start and resume until it is visible, so it has
        // already made its first requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
