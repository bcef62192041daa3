/*
 * Tests MainAlter's home tab: its dashboard, shortcuts, nearby shops by industry, paging and
 * pull-to-refresh. shops() seeds the server with approved, recommended shops in a city of their
 * own and points the saved device location there. startMain() builds MainAlter and drains the
 * activities its start queued. The remaining static helpers find fragment views, count and lay out
 * RecyclerView rows, and drive MaterialRefreshLayout; they are package-visible so other tests can
 * use them. The nearby list pages ten rows at a time, so 13 shops show as 10 first and 13 after
 * one load-more.
 */
package com.brinenia.doukebao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.ActivityCenter;
import com.brinenia.doukebao.Activity.ActivityInvitation;
import com.brinenia.doukebao.Activity.HomeRechargeActivity;
import com.brinenia.doukebao.Activity.IntegralGoodsInfo;
import com.brinenia.doukebao.Activity.IntegralShop;
import com.brinenia.doukebao.Activity.LoginByPasswordActivity;
import com.brinenia.doukebao.Activity.OpenShop;
import com.brinenia.doukebao.Activity.ShareAlter;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Activity.SignIn;
import com.brinenia.doukebao.Fragment.HomeFragmentAlterSecond;
import com.cjj.MaterialRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13, J14: the home tab; paging and pull-to-refresh of its nearby shops. */
public class HomeTest extends AppTest {

    /**
     * n approved, recommended shops in a city of their own, named with the city's token and
     * numbered nearest first: the last one is 休闲娱乐 (industry 3), the others 美食 (industry 2).
     * The device's saved location is set to that city. Returns the token.
     */
    static String shops(int n) {
        // Each call derives its token from a new phone number, so its city name and shop names are
        // its own and earlier seeded shops do not show.
        String token = "T" + newPhone().substring(5), city = token + "市";
        String owner = newUser().getString("id");
        for (int k = 0; k < n; k++) {
            // Latitudes run 30.01, 30.02 and so on up to 30.13 for k = 12, so with the device at
            // 30.0 shop k is the k-th nearest. Only the last shop has industry 3.
            post("api/OpenShop", "user_id", owner, "shop_name", token + "店" + k, "industry_id", k < n - 1 ? "2" : "3",
                    "door_img", "img/shop_1.png", "city", city, "shop_address", city + "路" + k + "号",
                    "latitude", String.format("30.%02d", k + 1), "longitude", "120.1");
        }
        // Approval and the recommended flag are applied directly to the server's records for this
        // owner's shops, bypassing the review screens.
        for (JSONObject shop : server.shops.values()) {
            if (owner.equals(shop.getString("user_id"))) {
                server.approveShop(shop.getString("business_id"));
                shop.put("is_tuijian", "1");
            }
        }
        // The saved location is the new city at latitude 30.0, longitude 120.1, the same longitude
        // as every shop.
        checkInfo().edit().putString("NowAddressOther", city).putString("NowAddressLat", "30.0")
                .putString("NowAddressLng", "120.1").commit();
        return token;
    }

    /** MainAlter on its tabs once its replies are in, with what its start opened (the permission screens) set aside. */
    static MainAlter startMain() {
        MainAlter main = Robolectric.buildActivity(MainAlter.class).setup().get();
        waitForReplies();
        // Each call removes one queued start, so the loop ends with the queue empty and later
        // next() calls see only the activities the test itself causes.
        while (next(main) != null) {
            continue;
        }
        return main;
    }

    static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test with the fragment type's name when no such fragment is attached.
        throw new AssertionError(type.getSimpleName());
    }

    static int rows(View root, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        // The adapter is null until the first reply arrives; counting that as 0 lets waitUntil
        // poll before the list exists.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the list out at full length and returns its row at the position. */
    static View row(View root, int id, int position) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        // Measuring at an exact 1000 × 20000 makes every row lay out and bind; without layout,
        // findViewHolderForAdapterPosition returns null for rows not yet shown.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls up at the end of the list: the refresh layout shows its spinner and loads more. */
    static void loadMore(View root, int id) throws Exception {
        // startLoadMore is private in MaterialRefreshLayout, so it is reached by reflection to
        // trigger the same loading as a pull-up.
        Method pullUp = MaterialRefreshLayout.class.getDeclaredMethod("startLoadMore");
        pullUp.setAccessible(true);
        pullUp.invoke(root.findViewById(id));
    }

    /** Whether the refresh layout shows a spinner. */
    static boolean spinning(View root, int id) {
        ViewGroup layout = (ViewGroup) root.findViewById(id);
        // Only direct children of the refresh layout are checked for a visible ProgressBar.
        for (int k = 0; k < layout.getChildCount(); k++) {
            if (layout.getChildAt(k) instanceof ProgressBar && layout.getChildAt(k).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String opened(Activity activity) {
        // Drops the package so callers compare plain class names.
        return next(activity).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j13_homeDashboardAndShortcuts() {
        signIn(newUser());
        MainAlter main = startMain();
        View home = tab(main, HomeFragmentAlterSecond.class);
        waitUntil(() -> rows(home, R.id.home_alter_second_intrgral_rv) > 0);
        waitForReplies();
        SimpleDraweeView picture = (SimpleDraweeView) ((ViewGroup) ((XBanner) home.findViewById(R.id.home_alter_second_banner)).getChildAt(0)).getChildAt(0);
        waitUntil(() -> picture.getHierarchy().hasImage());
        assertEquals("开通超级会员,享专属权益", text(home, R.id.home_alter_second_open_member_text));
        assertEquals("我要开店", text(home, R.id.home_alter_second_open_shop_text));

        // The first points-goods row opens the goods screen for goods 4.
        row(home, R.id.home_alter_second_intrgral_rv, 0).performClick();
        Intent goods = next(main);
        assertEquals(IntegralGoodsInfo.class.getName(), goods.getComponent().getClassName());
        assertEquals("4", goods.getStringExtra("goodsId"));
        // This control limits the points-goods list to 2 rows.
        home.findViewById(R.id.intral_iten_c).performClick();
        assertEquals(2, rows(home, R.id.home_alter_second_intrgral_rv));
        int[] ids = {R.id.home_alter_second_lastest_act, R.id.home_alter_second_integral_shop,
                R.id.home_alter_second_mian_living, R.id.home_alter_second_open_shop, R.id.home_alter_second_share,
                R.id.home_alter_second_sign_in};
        Class<?>[] screens = {ActivityCenter.class, IntegralShop.class, HomeRechargeActivity.class, OpenShop.class,
                ShareAlter.class, SignIn.class};
        // The ids and screens arrays are paired by index, so each shortcut must open the screen at
        // its own position.
        for (int k = 0; k < ids.length; k++) {
            home.findViewById(ids[k]).performClick();
            assertEquals(screens[k].getSimpleName(), opened(main));
        }
        assertEquals("邀请", ((TextView) ((ViewGroup) home.findViewById(R.id.home_alter_second_redpackage).getParent()).getChildAt(1)).getText().toString());
        home.findViewById(R.id.home_alter_second_redpackage).performClick();
        // The invitation screen starts only after an asynchronous step, so the test waits for it
        // before reading the queue.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ActivityInvitation.class.getSimpleName(), opened(main));

        ViewPager banner = (ViewPager) ((XBanner) home.findViewById(R.id.home_alter_second_banner)).getChildAt(0);
        ((ViewGroup) banner).getChildAt(0).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_alter_viewPager)).getCurrentItem());
    }

    @Test
    public void j14_homeNearbyShopsByIndustry() throws Exception {
        // 13 shops give 12 of industry 2 (美食) and one of industry 3 (休闲娱乐).
        String token = shops(13);
        MainAlter main = startMain();
        View home = tab(main, HomeFragmentAlterSecond.class);
        waitUntil(() -> rows(home, R.id.home_alter_second_rv) == 10);
        home.findViewById(R.id.home_alter_locationshop_food).performClick();
        waitForReplies();
        // The food filter still shows the first 10 rows; one load-more adds the remaining 2 for
        // 12, the last being 店11.
        assertEquals(10, rows(home, R.id.home_alter_second_rv));
        loadMore(home, R.id.home_alter_second_mr);
        waitUntil(() -> rows(home, R.id.home_alter_second_rv) == 12);
        assertEquals(token + "店11", text(row(home, R.id.home_alter_second_rv, 11), R.id.home_alter_locationshop_shop_name));

        home.findViewById(R.id.home_alter_locationshop_game).performClick();
        // The leisure filter leaves only the last shop, 店12, whose id is passed to the detail
        // screen.
        waitUntil(() -> rows(home, R.id.home_alter_second_rv) == 1);
        row(home, R.id.home_alter_second_rv, 0).performClick();
        Intent detail = next(main);
        assertEquals(ShopDetailInfo.class.getName(), detail.getComponent().getClassName());
        assertEquals(token + "店12", server.shops.get(detail.getStringExtra("shop_id")).getString("shop_name"));
    }

    @Test
    public void homeLoadMoreStopsAtTheEndAndRefreshReloadsFirstPage() throws Exception {
        shops(13);
        View home = tab(startMain(), HomeFragmentAlterSecond.class);
        int list = R.id.home_alter_second_rv, layout = R.id.home_alter_second_mr;
        waitUntil(() -> rows(home, list) == 10);
        // The first pull brings the rows from 10 to 13; the second finds nothing more, stays at 13
        // and still stops its spinner.
        for (int pull = 0; pull < 2; pull++) {
            loadMore(home, layout);
            waitUntil(() -> !spinning(home, layout));
            assertEquals(13, rows(home, list));
        }
        ((MaterialRefreshLayout) home.findViewById(layout)).autoRefresh();
        assertTrue(spinning(home, layout));
        waitUntil(() -> !spinning(home, layout));
        assertEquals(10, rows(home, list));
    }

    @Test
    public void homeShortcutsSendASignedOutUserToLogin() {
        // With no one signed in, the sign-in shortcut opens the password login screen instead.
        MainAlter main = startMain();
        tab(main, HomeFragmentAlterSecond.class).findViewById(R.id.home_alter_second_sign_in).performClick();
        assertEquals(LoginByPasswordActivity.class.getSimpleName(), opened(main));
    }
}
