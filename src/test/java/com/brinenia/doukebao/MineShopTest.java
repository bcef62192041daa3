/*
 * Robolectric tests that drive the merchant screens of an approved shop against the test server
 * kept by AppTest. myShop() creates the verified user and approved shop and stores the user, shop
 * id and opening intent in fields, so it runs first in every test; paidTaking and settlementScreen
 * rely on those fields. next() follows each tap to the screen it started and builds that screen
 * through its full lifecycle. After each flow the tests check what the screens show, the toasts
 * and dialogs, and the shop's record on the server (photos, billable amount, collections).
 */
package com.brinenia.doukebao;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.brinenia.doukebao.Activity.AfterSweepCode;
import com.brinenia.doukebao.Activity.CaptureActivity;
import com.brinenia.doukebao.Activity.MineSHopSettlement;
import com.brinenia.doukebao.Activity.MineShop;
import com.brinenia.doukebao.Activity.MineShopAddImg;
import com.brinenia.doukebao.Activity.MineShopAddress;
import com.brinenia.doukebao.Activity.MineShopAdevance;
import com.brinenia.doukebao.Activity.MineShopChangePhone;
import com.brinenia.doukebao.Activity.MineShopDetail;
import com.brinenia.doukebao.Activity.MineShopJsCode;
import com.brinenia.doukebao.Activity.MineShopOpenTime;
import com.brinenia.doukebao.Activity.MineShopReciveCode;
import com.brinenia.doukebao.Activity.MineShopShopTip;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Activity.ShopReceicablesCodeSetMoney;
import com.brinenia.doukebao.Activity.ShopReceivablesCodeActivity;
import com.brinenia.doukebao.Dialog.ShowBannerImgDialog;
import com.google.android.cameraview.CameraImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.Duration;

import stubserver.ShopRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40-J44: the merchant's own shop, its photos and details, takings, settlement, payment code and cashier. */
public class MineShopTest extends AppTest {
    /**
     * Filled by myShop(); they stay null until it runs, so every helper below that reads them
     * needs myShop() to have been called in the same test.
     */
    private JSONObject user;
    private String shopId;
    private Intent myShopIntent;

    /** A verified user with an approved shop of their own. */
    private Intent myShop() {
        // The helpers on ShopApplyTest register the user and apply for the shop; approving it on
        // the server makes it the user's own shop that the merchant screens load.
        user = ShopApplyTest.verifiedUser();
        shopId = ShopApplyTest.applyShop(user, "晨光书店", "4");
        server.approveShop(shopId);
        // Keeps the intent so screens opened later in the test (takings, settlement) get the same
        // "id" and "shopID" extras as MineShop.
        return myShopIntent = new Intent().putExtra("id", user.getString("id")).putExtra("shopID", shopId);
    }

    /** The screen the activity opened last, started as the user would see it. */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each call returns a different screen; with nothing started the intent is null and
        // getComponent() throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's loading on open has already begun
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void j40_myShopAndAddedPhoto() throws Exception {
        ActivityController<MineShop> controller = Robolectric.buildActivity(MineShop.class, myShop()).setup();
        MineShop shop = controller.get();
        // The shop name arriving shows that the shop's data has loaded; with no payments recorded,
        // today's takings read 0.00.
        waitUntil(() -> text(shop, R.id.mine_shop_shopname).equals("晨光书店"));
        assertEquals("0.00", text(shop, R.id.today_money));

        shop.findViewById(R.id.mine_shop_add_img).performClick();
        MineShopAddImg gallery = next(shop, MineShopAddImg.class);
        RecyclerView cells = gallery.findViewById(R.id.shop_add_img_rv);
        // Row 0 of the gallery is the add cell; tapping it asks for a photo with ACTION_PICK,
        // which the test answers below with a file URI.
        ShopApplyTest.row(cells, 0).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 80x60 JPEG is written to the cache directory so that the screen can open and read
        // the returned URI.
        File photo = new File(gallery.getCacheDir(), "chosen.jpg");
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(gallery).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One cell before the pick, two after: the add cell stays at position 0 and the new photo
        // follows it, and the server holds exactly one shop photo.
        waitUntil(() -> cells.getAdapter().getItemCount() == 2);
        assertEquals("添加", text(ShopApplyTest.row(cells, 0), R.id.shop_add_img));
        assertEquals(1, server.shops.get(shopId).getJSONArray("shop_img").size());

        // Pausing and resuming makes MineShop show the new photo, one tab per photo, so the tab
        // count is waited on rather than read at once.
        controller.pause().resume();
        TabLayout tabs = shop.findViewById(R.id.shop_tab);
        waitUntil(() -> tabs.getTabCount() == 1);
        tabs.getTabAt(0).select();
        // Selecting the photo's tab opens a ShowBannerImgDialog whose pager holds one page per
        // photo, here one.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ShowBannerImgDialog && preview.isShowing());
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void j41_editShopDetails() {
        ActivityController<MineShopDetail> controller = Robolectric.buildActivity(MineShopDetail.class, myShop()).setup();
        MineShopDetail detail = controller.get();
        waitUntil(() -> text(detail, R.id.shop_detail_name).equals("晨光书店"));

        detail.findViewById(R.id.shop_detail_address).performClick();
        MineShopAddress address = next(detail, MineShopAddress.class);
        // The address screen opens on the current place; a map tap at the given coordinates then
        // looks up a new place name asynchronously.
        waitUntil(() -> text(address, R.id.shop_address_chosed).contains("西湖区"));
        address.onMapClick(new LatLng(30.2085, 120.2118));
        address.findViewById(R.id.shop_address_sure).performClick();
        // Confirming before the looked-up name arrives is refused with a toast; only after the
        // district changes does a second confirm close the screen.
        assertEquals("请选择店铺地址", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(address, R.id.shop_address_chosed).contains("滨江区"));
        address.findViewById(R.id.shop_address_sure).performClick();
        waitUntil(address::isFinishing);

        // Each of the following edit screens is opened from the detail screen, filled, confirmed,
        // and waited on until it finishes, so the saves happen in order before the detail screen
        // reloads.
        detail.findViewById(R.id.shop_detail_adevance).performClick();
        MineShopAdevance slogan = next(detail, MineShopAdevance.class);
        ((EditText) slogan.findViewById(R.id.edit_shop_adevance_input)).setText("好书好咖啡");
        slogan.findViewById(R.id.edit_shop_adevance_sure).performClick();
        waitUntil(slogan::isFinishing);

        detail.findViewById(R.id.shop_detail_phone).performClick();
        MineShopChangePhone phone = next(detail, MineShopChangePhone.class);
        ((EditText) phone.findViewById(R.id.mine_ship_phone_input)).setText("0571-88001234");
        phone.findViewById(R.id.mine_ship_phone_sure).performClick();
        waitUntil(phone::isFinishing);

        detail.findViewById(R.id.shop_detail_tip).performClick();
        MineShopShopTip tags = next(detail, MineShopShopTip.class);
        ((EditText) tags.findViewById(R.id.input_tip_a)).setText("书店");
        ((EditText) tags.findViewById(R.id.input_tip_c)).setText("咖啡");
        tags.findViewById(R.id.input_tip_sure).performClick();
        waitUntil(tags::isFinishing);

        detail.findViewById(R.id.shop_detail_open_time).performClick();
        MineShopOpenTime hours = next(detail, MineShopOpenTime.class);
        // Two day buttons are ticked; the reloaded line lists them with the seventh first, then
        // the opening time 09:00 and the closing time 21:30.
        hours.findViewById(R.id.select_one).performClick();
        hours.findViewById(R.id.select_seven).performClick();
        pickTime(hours, R.id.start_h, 9, 0);
        pickTime(hours, R.id.end_s, 21, 30);
        hours.findViewById(R.id.open_time_sure).performClick();
        waitUntil(hours::isFinishing);

        // Pausing and resuming reloads the details, which shows that all five edits reached the
        // server and were not just kept on screen.
        controller.pause().resume();
        waitUntil(() -> text(detail, R.id.shop_detail_open_time).equals("营业时间:周日 周一 09:00-21:30"));
        assertEquals("店铺地址:浙江省杭州市滨江区", text(detail, R.id.shop_detail_address));
        assertEquals("店铺介绍:好书好咖啡", text(detail, R.id.shop_detail_adevance));
        assertEquals("联系电话:0571-88001234", text(detail, R.id.shop_detail_phone));
        assertEquals("店铺标签:书店,咖啡", text(detail, R.id.shop_detail_tip));

        // The public shop page, opened by shop id alone, shows the same saved address, phone and
        // hours.
        ShopDetailInfo info = Robolectric.buildActivity(ShopDetailInfo.class, new Intent().putExtra("shop_id", shopId)).setup().get();
        waitUntil(() -> text(info, R.id.shop_info_address).equals("浙江省杭州市滨江区"));
        assertEquals("0571-88001234", text(info, R.id.shop_info_phone));
        assertEquals("工作时间:09:00-21:30", text(info, R.id.shop_info_shop_open_time));
    }

    /** Taps the time field, turns the hour and minute wheels and confirms. */
    private static void pickTime(android.app.Activity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        // The time field opens an AlertDialog whose custom view's first child holds the wheels:
        // child 0 is the hour, child 1 the minute.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the confirm button posted, so the chosen time is on
        // screen before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** A customer's payment to the shop, recorded through the stand-in's ledger as a test alone may (billing answers unpaid). */
    private void paidTaking(String amount) {
        // Each call adds the amount to the shop's takings on the server; two calls of 60 and 40
        // give the 100.00 that later screens show.
        ShopRoutes.taking(server, server.shops.get(shopId), user, new BigDecimal(amount));
    }

    /** The settlement screen as the takings-settlement screen opens it, with the card loaded. */
    private MineSHopSettlement settlementScreen() {
        MineShopJsCode settled = Robolectric.buildActivity(MineShopJsCode.class, myShopIntent).setup().get();
        // The takings-settlement screen is ready once its settleable amount reads 100.00, so this
        // helper is only for tests whose recorded takings add up to 100.
        waitUntil(() -> text(settled, R.id.can_mney).equals("100.00"));
        settled.findViewById(R.id.goto_js).performClick();
        MineSHopSettlement settle = next(settled, MineSHopSettlement.class);
        // Waiting for the card line makes sure the settlement screen has loaded the bank card
        // before an amount is entered.
        waitUntil(() -> text(settle, R.id.settlement_item_tx_type).equals("结算到 中国工商银行3445"));
        return settle;
    }

    /** Types the amount, ticks the card and confirms in the dialog. */
    private static void settle(MineSHopSettlement screen, String amount) {
        ((EditText) screen.findViewById(R.id.ed_money)).setText(amount);
        ((CheckBox) screen.findViewById(R.id.is_checked)).setChecked(true);
        screen.findViewById(R.id.settlement_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_info_q).performClick();
    }

    @Test
    public void j42_takingsAndSettlement() {
        myShop();
        paidTaking("60");
        paidTaking("40");
        MineShopReciveCode takings = Robolectric.buildActivity(MineShopReciveCode.class, myShopIntent).setup().get();
        // With payments of 60 and 40, the total and the week both read 100.00 and the list has two
        // rows, one per payment.
        waitUntil(() -> text(takings, R.id.all_money).equals("总收款:100.00"));
        assertEquals("100.00", text(takings, R.id.week_money));
        assertEquals(2, ((RecyclerView) takings.findViewById(R.id.code_rv)).getAdapter().getItemCount());

        MineSHopSettlement settle = settlementScreen();
        assertEquals("最多可提现100.00", ((EditText) settle.findViewById(R.id.ed_money)).getHint().toString());
        // Settling 50 of 100: the toast reports 48.00 received, 50 less the 2.00 fee that the
        // refusal test's toast names, and reopening shows 50.00 still settleable, 50.00 in the
        // second figure and one settlement row.
        settle(settle, "50");
        waitUntil(settle::isFinishing);
        assertEquals("结算申请已提交,实到48.00元", ShadowToast.getTextOfLatestToast());
        MineShopJsCode records = Robolectric.buildActivity(MineShopJsCode.class, myShopIntent).setup().get();
        waitUntil(() -> text(records, R.id.can_mney).equals("50.00"));
        assertEquals("50.00", text(records, R.id.dj_money));
        assertEquals(1, ((RecyclerView) records.findViewById(R.id.js_rv)).getAdapter().getItemCount());
    }

    @Test
    public void settlementRefusesZeroAndMoreThanSettleable() {
        myShop();
        paidTaking("100");
        MineSHopSettlement settle = settlementScreen();
        // An empty amount is refused at once with a toast; the two amounts that follow are checked
        // by waiting for their toasts instead of reading them at once.
        settle(settle, "");
        assertEquals("请输入结算金额", ShadowToast.getTextOfLatestToast());
        // 0 is refused because the amount must be above the 2.00 fee, and 100.01 because it is one
        // cent over the 100 settleable.
        settle(settle, "0");
        waitUntil(() -> "结算金额须大于手续费2.00元".equals(ShadowToast.getTextOfLatestToast()));
        settle(settle, "100.01");
        waitUntil(() -> "可结算金额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settle.isFinishing());
        // The shop's billable amount on the server is still 100; compareTo ignores scale, so 100
        // and 100.00 count as equal.
        assertEquals(0, new BigDecimal("100").compareTo(server.shops.get(shopId).getBigDecimal("billable")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j43_paymentCodeWithAmountAndScreenshot() throws Exception {
        MineShop shop = Robolectric.buildActivity(MineShop.class, myShop()).setup().get();
        waitUntil(() -> text(shop, R.id.mine_shop_shopname).equals("晨光书店"));
        shop.findViewById(R.id.qr_code_recive_money).performClick();
        ShopReceivablesCodeActivity code = next(shop, ShopReceivablesCodeActivity.class);
        code.findViewById(R.id.setmoneymun).performClick();
        // The amount screen is asked for with startActivityForResult; the test builds it by hand
        // from that intent and then passes its result code and intent back to the code screen.
        Intent asked = shadowOf(code).getNextStartedActivityForResult().intent;
        ShopReceicablesCodeSetMoney setMoney = Robolectric.buildActivity(ShopReceicablesCodeSetMoney.class, asked).setup().get();
        ((EditText) setMoney.findViewById(R.id.setmoney_num)).setText("12.5");
        setMoney.findViewById(R.id.setmoney_add_tip).performClick();
        ((EditText) setMoney.findViewById(R.id.setmoney_tip_info)).setText("午餐");
        setMoney.findViewById(R.id.setmoney_sure).performClick();
        assertTrue(setMoney.isFinishing());
        // The typed 12.5 is shown as entered, and the button now offers to clear the amount.
        shadowOf(code).receiveResult(asked, shadowOf(setMoney).getResultCode(), shadowOf(setMoney).getResultIntent());
        assertEquals("￥12.5", text(code, R.id.setmoney_num_byself));
        assertEquals("午餐", text(code, R.id.setmoney_name_byself));
        assertEquals("清除金额", text(code, R.id.setmoneymun));
        // The amount's code replaces the first one once its picture is loaded and decoded.
        ImageView shown = (ImageView) code.findViewById(R.id.receidbles_money_code);
        waitUntil(() -> {
            try {
                // Until the new drawable is a bitmap that decodes to a code with an amount, the
                // cast or decode throws, and the check answers false so waitUntil tries again.
                return decodeQr(((BitmapDrawable) shown.getDrawable()).getBitmap()).contains("&money=");
            } catch (Exception notYet) {
                return false;
            }
        });

        code.findViewById(R.id.save_iamge).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // The first file in the public Pictures directory is decoded as the saved picture.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        String pay = decodeQr(BitmapFactory.decodeFile(saved[0].getPath()));
        // The saved code is the server's pay link for this shop with a code value, ending in the
        // amount written with two decimals (12.5 becomes 12.50) and the URL-encoded remark.
        assertTrue(pay, pay.startsWith(server.url("pay/shop?business_id=" + shopId + "&code=")));
        assertTrue(pay, pay.endsWith("&money=12.50&remark=" + URLEncoder.encode("午餐", "UTF-8")));
    }

    /** The text of the QR code in a picture. */
    static String decodeQr(Bitmap picture) throws Exception {
        // The pixels are read row by row, so the pixel at (x, y) sits at index y * w + x.
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // zxing's reader misses a few clean codes held one way up; a phone turned a quarter reads them.
        for (int turn = 0; ; turn++) {
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            } catch (ReaderException e) {
                if (turn == 3) {
                    throw e;
                }
            }
            int[] turned = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // A quarter turn clockwise: pixel (x, y) goes to column h - 1 - y of row x in
                    // the new, h-wide picture; with w = 3 and h = 2, pixel (0, 0) moves to index
                    // 1.
                    turned[x * h + h - 1 - y] = pixels[y * w + x];
                }
            }
            pixels = turned;
            // Width and height swap after each turn, so a 400x300 picture is decoded next as
            // 300x400.
            int width = w;
            w = h;
            h = width;
        }
    }

    @Test
    public void codeAmountsMustBeGivenAndAboveZero() {
        // Started without any extras, the amount screen refuses an empty amount and then an amount
        // of 0, and stays open.
        ShopReceicablesCodeSetMoney setMoney = Robolectric.buildActivity(ShopReceicablesCodeSetMoney.class).setup().get();
        setMoney.findViewById(R.id.setmoney_sure).performClick();
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) setMoney.findViewById(R.id.setmoney_num)).setText("0");
        setMoney.findViewById(R.id.setmoney_sure).performClick();
        assertEquals("收款金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(setMoney.isFinishing());

        // At the cashier, an amount of 0 is refused with the same toast and no dialog opens, so no
        // charge is started.
        AfterSweepCode cashier = Robolectric.buildActivity(AfterSweepCode.class, myShop().putExtra("result", "134567890123456789")).setup().get();
        cashier.findViewById(R.id.key_0).performClick();
        cashier.findViewById(R.id.key_sure).performClick();
        assertEquals("收款金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Leaving while a re-query of the payment waits stops the queries; a query that fails tells the cashier to check the result. */
    @Test
    public void cashierLeavingStopsTheQueriesAndAFailedQueryIsShown() throws Exception {
        ActivityController<AfterSweepCode> screen = Robolectric.buildActivity(AfterSweepCode.class, myShop().putExtra("result", "134567890123456789")).setup();
        AfterSweepCode cashier = screen.get();
        cashier.findViewById(R.id.key_8).performClick();
        cashier.findViewById(R.id.key_sure).performClick();
        // After confirming 8, the test waits for the server's replies so that the payment re-query
        // is waiting on the handler when the cashier leaves.
        waitForReplies();
        cashier.findViewById(R.id.cashier_back).performClick();
        // Tapping back and running the activity to destroy must leave no re-query message on the
        // handler.
        screen.pause().stop().destroy();
        assertFalse(cashier.mHandler.hasMessages(6099)); // the re-query

        AfterSweepCode again = Robolectric.buildActivity(AfterSweepCode.class, myShop().putExtra("result", "134567890123456789")).setup().get();
        again.findViewById(R.id.key_8).performClick();
        // outage makes the order-query route fail and returns a Runnable that ends the outage;
        // running it in finally ends the outage even when the steps in between throw.
        Runnable restore = outage("api/UnionPayQueryOrderApi");
        try {
            again.findViewById(R.id.key_sure).performClick();
            waitForReplies();
        } finally {
            restore.run();
        }
        // The dialog's text view is looked up inside itself, so text() reads the message the
        // failed query shows.
        assertEquals("网络异常,请确认支付结果后重试", text(ShadowDialog.getLatestDialog().findViewById(R.id.delcard_text), R.id.delcard_text));
    }

    @Test
    public void j44_scanCustomerCodeAndCharge() throws Exception {
        // Camera and storage permissions are granted up front so the scanner opens the camera
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineShop shop = Robolectric.buildActivity(MineShop.class, myShop()).setup().get();
        waitUntil(() -> text(shop, R.id.mine_shop_shopname).equals("晨光书店"));
        shop.findViewById(R.id.zxing_sao).performClick();
        // CameraImpl.lens is static and is set before next() builds the scanner, so the scanner
        // reads this QR picture as its camera image; it is cleared in finally so later tests don't
        // see it.
        CameraImpl.lens = qrCode("134567890123456789");
        CaptureActivity scanner;
        try {
            scanner = next(shop, CaptureActivity.class);
            // One second of main-looper time lets the scanner decode the code, start the cashier
            // with the result and finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(scanner.isFinishing());
        } finally {
            CameraImpl.lens = null;
        }
        AfterSweepCode cashier = next(scanner, AfterSweepCode.class);
        assertEquals("134567890123456789", cashier.getIntent().getStringExtra("result"));
        assertEquals("晨光书店", text(cashier, R.id.shop_name));
        // Keys 2, 5, point, 5 build the shown amount 25.5.
        for (int key : new int[]{R.id.key_2, R.id.key_5, R.id.key_point, R.id.key_5}) {
            cashier.findViewById(key).performClick();
        }
        assertEquals("25.5", text(cashier, R.id.tip_num));
        cashier.findViewById(R.id.key_sure).performClick();
        waitUntil(() -> {
            // Each check advances the main looper five seconds, so the cashier's delayed steps run
            // until a dialog shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Dialog answer = ShadowDialog.getLatestDialog();
            return answer != null && answer.isShowing();
        });
        assertEquals("等待用户支付", text(ShadowDialog.getLatestDialog().findViewById(R.id.delcard_text), R.id.delcard_text));
        // The dialog says the payment waits for the customer, and no collection is recorded on the
        // shop.
        assertEquals(0, server.shops.get(shopId).getJSONArray("collections").size());
    }

    /** A QR code picture of the text, as a customer's payment code shows it. */
    private static Bitmap qrCode(String text) throws Exception {
        // A square QR code of 400 pixels a side; index i is pixel (i % side, i / side), so i = 401
        // is (1, 1), black where the matrix is set and white elsewhere.
        int side = 400;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % side, i / side) ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap picture = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        picture.setPixels(pixels, 0, side, 0, 0, side, side);
        return picture;
    }
}
