package com.brinenia.doukebao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.brinenia.doukebao.Activity.MineShop;
import com.brinenia.doukebao.Activity.MineShopAddImg;
import com.brinenia.doukebao.Activity.MineShopAddress;
import com.brinenia.doukebao.Activity.MineShopAdevance;
import com.brinenia.doukebao.Activity.MineShopChangePhone;
import com.brinenia.doukebao.Activity.MineShopDetail;
import com.brinenia.doukebao.Activity.MineShopOpenTime;
import com.brinenia.doukebao.Activity.MineShopShopTip;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Dialog.ShowBannerImgDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40-J44: the merchant's own shop, its photos and details, takings, settlement, payment code and cashier. */
public class MineShopTest extends AppTest {
    private JSONObject user;
    private String shopId;

    /** A verified user with an approved shop of their own. */
    private Intent myShop() {
        user = ShopApplyTest.verifiedUser();
        shopId = ShopApplyTest.applyShop(user, "晨光书店", "4");
        server.approveShop(shopId);
        return new Intent().putExtra("id", user.getString("id")).putExtra("shopID", shopId);
    }

    /** The screen the activity opened last, started as the user would see it. */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void j40_myShopAndAddedPhoto() throws Exception {
        ActivityController<MineShop> controller = Robolectric.buildActivity(MineShop.class, myShop()).setup();
        MineShop shop = controller.get();
        waitUntil(() -> text(shop, R.id.mine_shop_shopname).equals("晨光书店"));
        assertEquals("0.00", text(shop, R.id.today_money));

        shop.findViewById(R.id.mine_shop_add_img).performClick();
        MineShopAddImg gallery = next(shop, MineShopAddImg.class);
        RecyclerView cells = gallery.findViewById(R.id.shop_add_img_rv);
        ShopApplyTest.row(cells, 0).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(gallery.getCacheDir(), "chosen.jpg");
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(gallery).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> cells.getAdapter().getItemCount() == 2);
        assertEquals(1, server.shops.get(shopId).getJSONArray("shop_img").size());

        controller.pause().resume();
        TabLayout tabs = shop.findViewById(R.id.shop_tab);
        waitUntil(() -> tabs.getTabCount() == 1);
        tabs.getTabAt(0).select();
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
        waitUntil(() -> text(address, R.id.shop_address_chosed).contains("西湖区"));
        address.onMapClick(new LatLng(30.2085, 120.2118));
        waitUntil(() -> text(address, R.id.shop_address_chosed).contains("滨江区"));
        address.findViewById(R.id.shop_address_sure).performClick();
        waitUntil(address::isFinishing);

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
        hours.findViewById(R.id.select_one).performClick();
        hours.findViewById(R.id.select_seven).performClick();
        pickTime(hours, R.id.start_h, 9, 0);
        pickTime(hours, R.id.end_s, 21, 30);
        hours.findViewById(R.id.open_time_sure).performClick();
        waitUntil(hours::isFinishing);

        controller.pause().resume();
        waitUntil(() -> text(detail, R.id.shop_detail_open_time).equals("营业时间:周日 周一 09:00-21:30"));
        assertEquals("店铺地址:浙江省杭州市滨江区", text(detail, R.id.shop_detail_address));
        assertEquals("店铺介绍:好书好咖啡", text(detail, R.id.shop_detail_adevance));
        assertEquals("联系电话:0571-88001234", text(detail, R.id.shop_detail_phone));
        assertEquals("店铺标签:书店,咖啡", text(detail, R.id.shop_detail_tip));

        ShopDetailInfo info = Robolectric.buildActivity(ShopDetailInfo.class, new Intent().putExtra("shop_id", shopId)).setup().get();
        waitUntil(() -> text(info, R.id.shop_info_address).equals("浙江省杭州市滨江区"));
        assertEquals("0571-88001234", text(info, R.id.shop_info_phone));
        assertEquals("工作时间:09:00-21:30", text(info, R.id.shop_info_shop_open_time));
    }

    /** Taps the time field, turns the hour and minute wheels and confirms. */
    private static void pickTime(android.app.Activity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
