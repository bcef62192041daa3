package com.brinenia.doukebao;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.CentralApplyShopFlowActivity;
import com.brinenia.doukebao.Activity.HowToApplyShopChose;
import com.brinenia.doukebao.Activity.OpenShop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopApplyTest extends AppTest {

    /** A signed-in user who passed every check that opening a shop asks for: real name, settlement card, hand-held photo. */
    static JSONObject verifiedUser() {
        JSONObject user = newUser();
        String id = user.getString("id"), phone = user.getString("phone");
        post("api/SendCode", "phone", phone, "type", "4");
        post("api/UserRealname", "user_id", id, "mobile", phone, "code", server.smsCode(phone, "4"),
                "realname", "张三", "idcard", "11010519491231002X");
        post("api/SendCode", "phone", phone, "type", "7");
        post("api/UserBindCard", "user_id", id, "mobile", phone, "code", server.smsCode(phone, "7"), "nickname", "张三",
                "bank_id", "1", "bank_card", "6222020200112233445", "type", "1");
        user.put("auth_idcard_bank_hand", "2");
        checkInfo().edit().putString("NowAddressLat", "30.26").putString("NowAddressLng", "120.13")
                .putString("NowAddressLocation", "杭州").commit();
        return signIn(user);
    }

    /** Acts as the camera app for the photo the screen asked for: writes a picture where it said. */
    static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void j38_openShopThroughPlainestForm() throws Exception {
        JSONObject user = verifiedUser();
        String id = user.getString("id");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OpenShop open = Robolectric.buildActivity(OpenShop.class, new Intent().putExtra("id", id)).setup().get();
        open.findViewById(R.id.open_shop_now).performClick();
        Intent next = shadowOf(open).getNextStartedActivity();
        HowToApplyShopChose chose = Robolectric.buildActivity(HowToApplyShopChose.class, next).setup().get();
        Thread.sleep(0);
        waitUntil(() -> {
            chose.findViewById(R.id.commercial_tenant_shop_ld).performClick();
            return shadowOf(chose).peekNextStartedActivity() != null;
        });
        Intent formIntent = shadowOf(chose).getNextStartedActivity();
        assertEquals("张三", formIntent.getStringExtra("nickname"));
        CentralApplyShopFlowActivity form = Robolectric.buildActivity(CentralApplyShopFlowActivity.class, formIntent).setup().get();

        waitUntil(() -> {
            form.findViewById(R.id.shop_name_industry).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        RecyclerView industries = ShadowDialog.getLatestDialog().findViewById(R.id.bankcard_chose_rv);
        industries.measure(0, 0);
        industries.layout(0, 0, 1000, 1000);
        industries.getChildAt(1).performClick();
        assertEquals("美食", text(form, R.id.shop_name_industry));

        form.findViewById(R.id.chose_now_address).performClick();
        waitUntil(() -> text(form, R.id.shop_address_chosed).contains("杭州市"));
        form.findViewById(R.id.mentou_pic).performClick();
        takePhoto(form);
        waitUntil(() -> form.findViewById(R.id.mentou_pic_img).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.shop_name_small)).setText("街角花店");
        ((EditText) form.findViewById(R.id.shop_input_address)).setText("文三路1号");
        form.findViewById(R.id.vido_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.up_app_now).performClick();
        waitUntil(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }
}
