/*
 * Robolectric tests of the nearby tab and the shop screens reached from it, run against the test
 * server and shop data seeded by HomeTest.shops(n). shops(n) returns a token; the seeded shops are
 * named token + "店" + index and lie in the city token + "市". The tests check list contents through
 * the row helpers, paging in steps of ten through loadMore, and the screens that taps open through
 * next(). shop(name) looks up a seeded shop's server record, whose ids and fields the expected
 * values are taken from.
 */
package com.brinenia.doukebao;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.MeituanSelectCity;
import com.brinenia.doukebao.Activity.NearbyClassificationActivity;
import com.brinenia.doukebao.Activity.NearbySearchActivity;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Activity.WebViewH5GDActivity;
import com.brinenia.doukebao.Fragment.NearbyFragment;
import com.brinenia.doukebao.tools.RecordSQLiteOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brinenia.doukebao.HomeTest.loadMore;
import static com.brinenia.doukebao.HomeTest.next;
import static com.brinenia.doukebao.HomeTest.row;
import static com.brinenia.doukebao.HomeTest.rows;
import static com.brinenia.doukebao.HomeTest.shops;
import static com.brinenia.doukebao.HomeTest.spinning;
import static com.brinenia.doukebao.HomeTest.startMain;
import static com.brinenia.doukebao.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J19: the nearby tab, city switch, shop search, shops by industry and the shop's page; their paging. */
public class NearbyTest extends AppTest {

    /**
     * Scans every shop on the server and returns the first whose shop_name matches; an absent name
     * fails the test with that name.
     */
    static JSONObject shop(String name) {
        for (JSONObject shop : server.shops.values()) {
            if (name.equals(shop.getString("shop_name"))) {
                return shop;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The shop name shown in the row at that position of the given list.
     */
    static String shopName(View root, int list, int position) {
        return text(row(root, list, position), R.id.home_alter_locationshop_shop_name);
    }

    @Test
    public void j15_nearbyTabSortsAndPages() throws Exception {
        String token = shops(13);
        // Asking for shop 12's info once before the tab loads is what the test relies on to put
        // that shop first after the list is re-sorted below.
        post("api/getBusinessInfo", "business_id", shop(token + "店12").getString("business_id"));
        MainAlter main = startMain();
        View nearby = tab(main, NearbyFragment.class);
        int list = R.id.nearby_tj_rv;
        // The first page holds 10 of the 13 shops; the tab also shows 6 industry icons and a
        // banner of 3 pages.
        waitUntil(() -> rows(nearby, list) == 10);
        assertEquals(token + "市", text(nearby, R.id.nearby_gsd));
        assertEquals(6, rows(nearby, R.id.nearby_icon_rv));
        ViewPager banner = (ViewPager) ((ViewGroup) nearby.findViewById(R.id.nearby_vp)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // Of the banner's pages, the shop banner (the third) alone opens a screen: its shop's page.
        banner.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int k = 0; k < banner.getChildCount(); k++) {
            banner.getChildAt(k).performClick();
        }
        ShopDetailInfo shop = Robolectric.buildActivity(ShopDetailInfo.class, next(main)).setup().get();
        waitUntil(() -> text(shop, R.id.shop_info_shop_name).equals("西湖小馆"));
        assertEquals(token + "店0", shopName(nearby, list, 0));

        // Loading more adds the last 3 shops (10 + 3 = 13); tapping rq_chose reloads from page
        // one, 10 rows, led by shop 12.
        loadMore(nearby, R.id.nearby_rl);
        waitUntil(() -> rows(nearby, list) == 13);
        nearby.findViewById(R.id.rq_chose).performClick();
        waitUntil(() -> rows(nearby, list) == 10);
        assertEquals(token + "店12", shopName(nearby, list, 0));
    }

    @Test
    public void j16_citySwitchReloadsTheTab() {
        String token = shops(1);
        MainAlter main = startMain();
        View nearby = tab(main, NearbyFragment.class);
        waitUntil(() -> rows(nearby, R.id.nearby_tj_rv) == 1);
        nearby.findViewById(R.id.nearby_gsd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MeituanSelectCity.class.getName(), pick.intent.getComponent().getClassName());
        MeituanSelectCity picker = Robolectric.buildActivity(MeituanSelectCity.class, pick.intent).setup().get();
        assertEquals("当前定位：" + token + "市", text(picker, R.id.select_city_now));
        View root = picker.getWindow().getDecorView();
        // The loop walks the city rows until a click on the wanted city finishes the picker; the
        // picker returns result code 8088, which is passed back to the main screen.
        for (int k = 0; !picker.isFinishing(); k++) {
            if (text(row(root, R.id.select_city_rv, k), R.id.tvCity).equals("广州市")) {
                row(root, R.id.select_city_rv, k).performClick();
            }
        }
        assertEquals(8088, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pick.intent, 8088, shadowOf(picker).getResultIntent());
        waitUntil(() -> text(nearby, R.id.nearby_gsd).equals("广州市"));
        // After the switch, the tab shows the new city and reloads its shops, whose addresses lie
        // in that city.
        assertTrue(text(row(nearby, R.id.nearby_tj_rv, 0), R.id.home_alter_locationshop_address).startsWith("广东省广州"));
    }

    @Test
    public void cityWithoutShopsKeepsTheOldCityAndItsNextPage() throws Exception {
        String token = shops(13);
        MainAlter main = startMain();
        View nearby = tab(main, NearbyFragment.class);
        waitUntil(() -> rows(nearby, R.id.nearby_tj_rv) == 10);
        nearby.findViewById(R.id.nearby_gsd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        MeituanSelectCity picker = Robolectric.buildActivity(MeituanSelectCity.class, pick.intent).setup().get();
        View root = picker.getWindow().getDecorView();
        for (int k = 0; !picker.isFinishing(); k++) {
            // A city where no shop is seeded.
            if (text(row(root, R.id.select_city_rv, k), R.id.tvCity).equals("拉萨市")) {
                row(root, R.id.select_city_rv, k).performClick();
            }
        }
        shadowOf(main).receiveResult(pick.intent, 8088, shadowOf(picker).getResultIntent());
        // The tab warns with a toast, keeps the old city, and still loads the old city's second
        // page: 10 + 3 = 13 rows.
        waitUntil(() -> "所选的地址暂无商家数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(token + "市", text(nearby, R.id.nearby_gsd));
        loadMore(nearby, R.id.nearby_rl);
        waitUntil(() -> !spinning(nearby, R.id.nearby_rl));
        assertEquals(13, rows(nearby, R.id.nearby_tj_rv));
    }

    @Test
    public void j17_searchWithTagsAndHistory() {
        String token = shops(3);
        NearbySearchActivity search = Robolectric.buildActivity(NearbySearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        EditText keyword = (EditText) search.findViewById(R.id.search_edittext);
        ((ViewGroup) search.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        assertEquals("美食", keyword.getText().toString());
        keyword.setText(token + "店1");
        search.findViewById(R.id.search_now).performClick();
        waitUntil(() -> rows(root, R.id.nearby_fication_info_rv) == 1);
        assertEquals(token + "店1", text(row(root, R.id.nearby_fication_info_rv, 0), R.id.nearby_lv_item_name));
        row(root, R.id.nearby_fication_info_rv, 0).performClick();
        // Tapping the result starts a screen that gets the shop's business_id as "shop_id".
        assertEquals(shop(token + "店1").getString("business_id"), next(search).getStringExtra("shop_id"));

        ListView history = (ListView) search.findViewById(R.id.history_listView);
        // The search left one history row; the delete button empties the records table that
        // RecordSQLiteOpenHelper opens.
        assertEquals(1, history.getAdapter().getCount());
        search.findViewById(R.id.search_nearby_delece).performClick();
        assertEquals(0, new RecordSQLiteOpenHelper(search).getReadableDatabase()
                .rawQuery("select name from records", null).getCount());
    }

    @Test
    public void searchAgainStartsAtPageOneAndKeepsOneHistoryRow() throws Exception {
        String token = shops(13);
        NearbySearchActivity search = Robolectric.buildActivity(NearbySearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        int list = R.id.nearby_fication_info_rv, layout = R.id.nearby_fication_info_mrl;
        ((EditText) search.findViewById(R.id.search_edittext)).setText(token);
        // The same keyword is searched twice; each search must show 10 rows and reach 13 after
        // loading more, so a second search restarts at page one instead of adding to the old list.
        for (int round = 0; round < 2; round++) {
            search.findViewById(R.id.search_now).performClick();
            waitUntil(() -> rows(root, list) == 10);
            loadMore(root, layout);
            waitUntil(() -> !spinning(root, layout));
            assertEquals(13, rows(root, list));
        }
        // Searching the same keyword twice leaves a single history row.
        assertEquals(1, ((ListView) search.findViewById(R.id.history_listView)).getAdapter().getCount());
    }

    @Test
    public void j18_shopsByIndustry() throws Exception {
        String token = shops(13);
        MainAlter main = startMain();
        View nearby = tab(main, NearbyFragment.class);
        waitUntil(() -> rows(nearby, R.id.nearby_icon_rv) == 6);
        // Icon row 1 opens the industry screen, whose title is that industry.
        row(nearby, R.id.nearby_icon_rv, 1).performClick();
        NearbyClassificationActivity classes = Robolectric.buildActivity(NearbyClassificationActivity.class,
                next(main)).setup().get();
        assertEquals("美食", text(classes, R.id.nearby_title));
        View food = null;
        for (Fragment f : classes.getSupportFragmentManager().getFragments()) {
            // One fragment per industry; the page used is the fragment whose industry_id argument
            // is "2", the last match kept.
            food = "2".equals(f.getArguments().getString("industry_id")) ? f.getView() : food;
        }
        View page = food;
        int list = R.id.nearby_fication_info_rv;
        waitUntil(() -> rows(page, list) == 10);
        loadMore(page, R.id.nearby_fication_info_mrl);
        // Of the 13 shops, this page shows 10 and then 12 after loading more; row 11 opens shop
        // 11's page.
        waitUntil(() -> rows(page, list) == 12);
        row(page, list, 11).performClick();
        assertEquals(shop(token + "店11").getString("business_id"), next(classes).getStringExtra("shop_id"));
    }

    @Test
    public void j19_shopDetailPhotosCallAndNavigation() {
        JSONObject shop = shop(shops(1) + "店0");
        String id = shop.getString("business_id");
        for (String photo : new String[]{"img/shop_1.png", "img/shop_2.png"}) {
            // Each post sets the phone and adds one photo, so the shop ends with two photos.
            post("api/ShopEdit", "user_id", shop.getString("user_id"), "business_id", id, "tel", "0571-88001234",
                    "shop_img", photo);
        }
        // CALL_PHONE is granted so that confirming the call starts a dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShopDetailInfo detail = Robolectric.buildActivity(ShopDetailInfo.class, new Intent().putExtra("shop_id", id))
                .setup().get();
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> rows(root, R.id.shop_info_rv) == 2);
        assertEquals(shop.getString("shop_name"), text(detail, R.id.shop_info_shop_name));
        assertEquals("休闲娱乐", text(detail, R.id.shop_info_type));

        row(root, R.id.shop_info_rv, 1).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        // Tapping the second photo opens the photo dialog at page 1.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager)).getCurrentItem());
        photos.dismiss();
        detail.findViewById(R.id.shop_info_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("将要拨打商家电话0571-88001234", text(call.findViewById(android.R.id.content), R.id.tip_plan));
        call.findViewById(R.id.sure_plan).performClick();
        Intent dial = next(detail);
        assertEquals("tel:0571-88001234", dial.getDataString());

        detail.findViewById(R.id.lead_to_shop).performClick();
        Intent navigation = next(detail);
        // The navigation link carries the shop's coordinates as longitude,latitude and its name
        // encoded with Uri.encode.
        assertTrue(navigation.getStringExtra("gd_url").contains("dest=120.1,30.01&destName=" + Uri.encode(shop.getString("shop_name"))));
        WebViewH5GDActivity page = Robolectric.buildActivity(WebViewH5GDActivity.class, navigation).setup().get();
        assertEquals(shop.getString("shop_name"), text(page, R.id.gd_shop_name));
    }

    @Test
    public void shopDetailWithoutPhoneOrOfAnUnknownShop() {
        // This shop has no phone set, so tapping the phone shows a toast and starts no call.
        String id = shop(shops(1) + "店0").getString("business_id");
        ShopDetailInfo detail = Robolectric.buildActivity(ShopDetailInfo.class, new Intent().putExtra("shop_id", id))
                .setup().get();
        waitUntil(() -> !text(detail, R.id.shop_info_shop_name).isEmpty());
        detail.findViewById(R.id.shop_info_phone).performClick();
        assertEquals("获取商家号码失败", ShadowToast.getTextOfLatestToast());

        // An id that matches no shop closes the page with a toast.
        ShopDetailInfo unknown = Robolectric.buildActivity(ShopDetailInfo.class, new Intent().putExtra("shop_id", "none"))
                .setup().get();
        waitUntil(unknown::isFinishing);
        assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
    }
}
