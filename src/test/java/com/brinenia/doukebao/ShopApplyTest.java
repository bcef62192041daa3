/*
 * Tests applying for a shop: preparing a verified user, filling the application forms with an
 * industry and a camera photo, routing the user's shops by review status, resubmitting a refused
 * application, and keeping a photo across form recreation. verifiedUser and applyShop talk to the
 * server directly through post. row, takePhoto and industryAndDoorPhoto drive the screens as a
 * user would. submitFlowForm chains the industry and photo step, the text fields and the confirm
 * dialog. row and shopRow lay a list out before its rows are read, and row is also used by other
 * tests.
 */
package com.brinenia.doukebao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.CentralApplyShopActivity;
import com.brinenia.doukebao.Activity.CentralApplyShopCompanyActivity;
import com.brinenia.doukebao.Activity.CentralApplyShopFlowActivity;
import com.brinenia.doukebao.Activity.CentralApplyShopMiniActivity;
import com.brinenia.doukebao.Activity.CentralShopCentralOther;
import com.brinenia.doukebao.Activity.HowToApplyShopChose;
import com.brinenia.doukebao.Activity.MineShop;
import com.brinenia.doukebao.Activity.NearbySearchActivity;
import com.brinenia.doukebao.Activity.OpenShop;
import com.brinenia.doukebao.util.tool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopApplyTest extends AppTest {

    /** A signed-in user who passed every check that opening a shop asks for: real name, settlement card, hand-held photo. */
    static JSONObject verifiedUser() {
        JSONObject user = newUser();
        String id = user.getString("id"), phone = user.getString("phone");
        // Each check needs its own type of SMS code. The code is requested with type 4 and read
        // back from the server before the real-name call, then requested again with type 7 before
        // the card is bound.
        post("api/SendCode", "phone", phone, "type", "4");
        post("api/UserRealname", "user_id", id, "mobile", phone, "code", server.smsCode(phone, "4"),
                "realname", "张三", "idcard", "11010519491231002X");
        post("api/SendCode", "phone", phone, "type", "7");
        post("api/UserBindCard", "user_id", id, "mobile", phone, "code", server.smsCode(phone, "7"), "nickname", "张三",
                "bank_id", "1", "bank_card", "6222020200112233445", "type", "1");
        // The hand-held photo check is marked on the user record directly rather than through a
        // request.
        user.put("auth_idcard_bank_hand", "2");
        // Written before signIn, so screens opened afterwards read these coordinates.
        checkInfo().edit().putString("NowAddressLat", "30.26").putString("NowAddressLng", "120.13")
                .putString("NowAddressLocation", "杭州").commit();
        return signIn(user);
    }

    /** Lays a list out (tall enough for every row) and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        // Exact specs force a 1000×5000 layout so the RecyclerView binds its rows. A position that
        // was not laid out gives a null holder, and the next line then throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Applies for a shop of the business type through the stand-in and returns its business_id. */
    static String applyShop(JSONObject user, String name, String type) {
        post("api/OpenShop", "user_id", user.getString("id"), "business_type", type, "industry_id", "2", "shop_name", name,
                "door_img", "/uploads/door.jpg", "city", "杭州市", "latitude", "30.26", "longitude", "120.13",
                "shop_address", "浙江省杭州市西湖区");
        // Finds the new shop by name and owner among the server's records. If two match, the first
        // in map order is returned.
        for (JSONObject shop : server.shops.values()) {
            if (name.equals(shop.getString("shop_name")) && user.getString("id").equals(shop.getString("user_id"))) {
                return shop.getString("business_id");
            }
        }
        throw new AssertionError(name);
    }

    /** Acts as the camera app for the photo the screen asked for: writes a picture to the file it named, in its cache. */
    static void takePhoto(Activity activity) throws Exception {
        // Pops the intent started for a result, so it must be the camera request the last tap
        // made.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // Writes the picture into the app's disk cache under the last segment of the output URI,
        // the file the screen reads back.
        try (OutputStream out = new FileOutputStream(new File(tool.getDiskCacheDir(activity), target.getLastPathSegment()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK with no data, as a camera does after writing to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Picks the form's industry (美食) and retakes its door photo. */
    static void industryAndDoorPhoto(Activity form) throws Exception {
        waitForReplies();
        // Taps the industry field until its dialog shows, because the industries may still be
        // loading.
        waitUntil(() -> {
            form.findViewById(R.id.shop_name_industry).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        RecyclerView industries = ShadowDialog.getLatestDialog().findViewById(R.id.bankcard_chose_rv);
        // Row 1 is the industry the next line expects.
        row(industries, 1).performClick();
        assertEquals("美食", text(form, R.id.shop_name_industry));
        // Camera and storage are granted first, so the tap opens the camera without a permission
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.mentou_pic).performClick();
        takePhoto(form);
        // The loaded photo appears as the image view's background.
        waitUntil(() -> form.findViewById(R.id.mentou_pic_img).getBackground() != null);
    }

    /** Fills the one-photo application form in (industry, photo, name, address; the map point as shown) and confirms it. */
    static void submitFlowForm(CentralApplyShopFlowActivity form, String name) throws Exception {
        // The address taken from the stored location must show before the form is filled.
        waitUntil(() -> text(form, R.id.shop_address_chosed).contains("杭州市"));
        industryAndDoorPhoto(form);
        ((EditText) form.findViewById(R.id.shop_name_small)).setText(name);
        ((EditText) form.findViewById(R.id.shop_input_address)).setText("文三路1号");
        later();
        // Submits, then confirms in the dialog that the submit opened.
        form.findViewById(R.id.vido_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.up_app_now).performClick();
    }

    @Test
    public void j38_openShopThroughPlainestForm() throws Exception {
        JSONObject user = verifiedUser();
        String id = user.getString("id");
        OpenShop open = Robolectric.buildActivity(OpenShop.class, new Intent().putExtra("id", id)).setup().get();
        open.findViewById(R.id.open_shop_now).performClick();
        Intent next = shadowOf(open).getNextStartedActivity();
        HowToApplyShopChose chose = Robolectric.buildActivity(HowToApplyShopChose.class, next).setup().get();
        waitForReplies();
        waitUntil(() -> {
            chose.findViewById(R.id.commercial_tenant_shop_ld).performClick();
            // Peeks rather than pops, so the intent stays for the line after the loop.
            return shadowOf(chose).peekNextStartedActivity() != null;
        });
        Intent formIntent = shadowOf(chose).getNextStartedActivity();
        // The form receives the real name set in verifiedUser.
        assertEquals("张三", formIntent.getStringExtra("nickname"));
        CentralApplyShopFlowActivity form = Robolectric.buildActivity(CentralApplyShopFlowActivity.class, formIntent).setup().get();

        submitFlowForm(form, "街角花店");
        waitUntil(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        JSONObject shop = post("api/MyShopList", "user_id", id).getJSONArray("data").getJSONObject(0);
        assertEquals("街角花店", shop.getString("shop_name"));
        // The plainest form sends business type 4, and a new shop starts in status 1.
        assertEquals("4", shop.getString("business_type"));
        assertEquals("1", shop.getString("status"));
        assertEquals("杭州市", server.shops.get(shop.getString("business_id")).getString("city"));
        server.approveShop(shop.getString("business_id"));
        checkInfo().edit().putString("NowAddressOther", "杭州市").commit();
        NearbySearchActivity search = Robolectric.buildActivity(NearbySearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edittext)).setText("街角花店");
        search.findViewById(R.id.search_now).performClick();
        // Once approved and searched in its own city, the shop appears as exactly one result.
        waitUntil(() -> HomeTest.rows(search.getWindow().getDecorView(), R.id.nearby_fication_info_rv) == 1);
    }

    /** Lays the list out and returns its row that shows the shop name. */
    private static View shopRow(RecyclerView list, String name) {
        // Here row only lays the list out. The scan covers the children on screen, so the name
        // must be among the laid-out rows.
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.shop_other_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void j39_myShopsRoutedByStatus() throws Exception {
        JSONObject user = verifiedUser();
        // Three shops are created: one stays pending, one is approved and one is refused.
        String open = applyShop(user, "营业小店", "2"), refused = applyShop(user, "被拒小店", "4");
        applyShop(user, "待审小店", "1");
        server.approveShop(open);
        server.rejectShop(refused);
        CentralShopCentralOther shops = Robolectric.buildActivity(CentralShopCentralOther.class,
                new Intent().putExtra("id", user.getString("id"))).setup().get();
        RecyclerView list = shops.findViewById(R.id.shop_central_other_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Clears the starts made while loading, so the pops below see only what the taps start.
        shadowOf(shops).clearNextStartedActivities();

        View waiting = shopRow(list, "待审小店");
        assertEquals("店铺状态:审核中", text(waiting, R.id.shop_other_cashier_stuta));
        waiting.performClick();
        // A pending shop only shows a toast.
        assertEquals("店铺审核中,请耐心等待", ShadowToast.getTextOfLatestToast());
        shopRow(list, "营业小店").performClick();
        Intent mine = shadowOf(shops).getNextStartedActivity();
        assertEquals(MineShop.class.getName(), mine.getComponent().getClassName());
        assertEquals(open, mine.getStringExtra("shopID"));

        View rejected = shopRow(list, "被拒小店");
        assertEquals("店铺状态:审核失败", text(rejected, R.id.shop_other_cashier_stuta));
        rejected.performClick();
        // A refused shop reopens an application form with its id.
        Intent again = shadowOf(shops).getNextStartedActivity();
        assertEquals(refused, again.getStringExtra("shopID"));
        CentralApplyShopFlowActivity form = Robolectric.buildActivity(CentralApplyShopFlowActivity.class, again).setup().get();
        // The form is prefilled from the refused application.
        assertEquals("被拒小店", text(form, R.id.shop_name_small));
        submitFlowForm(form, "改名小店");
        waitUntil(form::isFinishing);
        assertEquals("重新提交审核成功", ShadowToast.getTextOfLatestToast());
        // Resubmission returns the shop to status 1 under the new name.
        assertEquals("1", server.shops.get(refused).getString("status"));
        assertEquals("改名小店", server.shops.get(refused).getString("shop_name"));
    }

    @Test
    public void refusedShopResubmittedWithOneNewPhotoKeepsTheOthers() throws Exception {
        JSONObject user = verifiedUser();
        String refused = applyShop(user, "被拒公司", "3");
        // Gives the refused shop two more photos on the server, which the form must carry over
        // unchanged.
        server.shops.get(refused).fluentPut("content_img", "/uploads/office.jpg").put("license_pic", "/uploads/licence.jpg");
        server.rejectShop(refused);
        CentralShopCentralOther shops = Robolectric.buildActivity(CentralShopCentralOther.class,
                new Intent().putExtra("id", user.getString("id"))).setup().get();
        RecyclerView list = shops.findViewById(R.id.shop_central_other_rv);
        waitUntil(() -> list.getAdapter() != null);
        shopRow(list, "被拒公司").performClick();
        CentralApplyShopCompanyActivity form = Robolectric.buildActivity(CentralApplyShopCompanyActivity.class,
                shadowOf(shops).getNextStartedActivity()).setup().get();
        industryAndDoorPhoto(form);
        later();
        form.findViewById(R.id.vido_up).performClick();
        waitUntil(form::isFinishing);
        JSONObject shop = server.shops.get(refused);
        // The new door image, with the base URL stripped, must be a file the server received as an
        // upload.
        assertTrue(server.uploads.containsKey(shop.getString("door_img").replace(server.baseUrl(), "")));
        assertEquals("/uploads/office.jpg", shop.getString("content_img"));
        assertEquals("/uploads/licence.jpg", shop.getString("license_pic"));
    }

    /** The phone recreates the form while the camera app is in front (short of memory); the photo still lands in its slot. */
    @Test
    public void doorPhotoTakenWhileTheFormWasRecreated() throws Exception {
        JSONObject user = verifiedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each of the four form types is checked in turn, all with business type 3.
        for (Class<? extends Activity> formClass : Arrays.asList(CentralApplyShopMiniActivity.class, CentralApplyShopActivity.class,
                CentralApplyShopCompanyActivity.class, CentralApplyShopFlowActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(formClass,
                    new Intent().putExtra("id", user.getString("id")).putExtra("business_type", "3")).setup();
            waitForReplies();
            controller.get().findViewById(R.id.mentou_pic).performClick();
            // recreate destroys the form and builds a new instance. The camera result goes to that
            // new instance, not the one that asked for it.
            Activity form = controller.recreate().get();
            takePhoto(form);
            waitForReplies();
            // The class name in the message shows which form lost the photo.
            assertTrue(formClass.getSimpleName(), form.findViewById(R.id.mentou_pic_img).getBackground() != null);
        }
    }
}
