/*
 * Drives the identity and real-name screens end to end against the server object inherited from
 * AppTest, with Robolectric standing in for the device. takePhoto is the shared camera step: a
 * screen must first have asked for SmartScannerCamera for a result, then that camera is run until
 * it finishes, its image file is grown to a phone-sized photo and the result is handed back.
 * realNameForm chains two such photos with typing and an SMS code, and stops right after
 * submitting so each test can wait for its own outcome. Tests change fields on the user JSONObject
 * after sign-in and the screens show the change, so that object is what the server answers from.
 */
package com.brinenia.doukebao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.CheckNameSimple;
import com.brinenia.doukebao.Activity.CheckNameUpCardPic;
import com.brinenia.doukebao.Activity.IdentityInformation;
import com.brinenia.doukebao.Activity.IdentityInformationHandheld;
import com.brinenia.doukebao.Activity.IdentityInformationHandheldAndBankCard;
import com.brinenia.doukebao.Activity.LoginByPasswordActivity;
import com.brinenia.doukebao.Activity.SmartScannerCamera;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9-J12: identity status, real name by form and by ID photos, hand-held photos; the login and real-name gates. */
public class IdentityTest extends AppTest {
    /**
     * Valid ID number used both for the real-named profile and for a form that must succeed;
     * invalidIdNumberOnTheFormIsRefused submits a number that differs from it only in the final
     * character.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    /**
     * Every screen in this class reads the user's id from the "id" extra.
     */
    private static Intent withId(JSONObject user) {
        return new Intent().putExtra("id", user.getString("id"));
    }

    /** The user lets the camera open, it finds the card and takes the picture (5 MB, as a phone's camera makes); the screen gets the photo. */
    private static void takePhoto(Activity screen) {
        // Granted before the camera activity is built, so its setup already finds every permission
        // it asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen's earlier click must already have started the camera for a result; this
        // request is replayed into receiveResult below so the request code matches.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SmartScannerCamera.class.getName(), asked.intent.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(SmartScannerCamera.class, asked.intent).setup().get();
        // One second of main-looper time lets the camera's delayed capture run until it finishes
        // itself, which the next line checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(camera.isFinishing());
        Intent photo = shadowOf(camera).getResultIntent();
        // The path comes from the "imgFile" extra; setLength(5 << 20) grows the file to 5 ×
        // 1,048,576 = 5,242,880 bytes.
        try (RandomAccessFile file = new RandomAccessFile(photo.getStringExtra("imgFile"), "rw")) {
            file.setLength(5 << 20);
        } catch (IOException e) {
            // Rethrown unchecked so that callers need not declare IOException.
            throw new IllegalStateException(e);
        }
        // Delivers the camera's own result code and intent to the screen, as the system would when
        // the camera closes.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(camera).getResultCode(), photo);
    }

    /** Real name by form: the user photographs both sides (nothing is recognised), then fills the fields in. */
    private static Activity realNameForm(JSONObject user, String idNumber) {
        Activity form = Robolectric.buildActivity(CheckNameSimple.class, withId(user)).setup().get();
        EditText name = (EditText) form.findViewById(R.id.checkname_simple_input_name);
        EditText useful = (EditText) form.findViewById(R.id.checkname_simple_input_useful);
        // Tapping the front-side hint opens a dialog; its open_c button is what starts the camera.
        form.findViewById(R.id.hint_id_card_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_c).performClick();
        takePhoto(form);
        // The name field only turns focusable after the screen has handled the photo, so this wait
        // puts the typing after recognition has come back empty.
        waitUntil(name::isFocusable);
        form.findViewById(R.id.hint_id_card_useful_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_c).performClick();
        takePhoto(form);
        waitUntil(useful::isFocusable);
        name.setText("张三");
        ((EditText) form.findViewById(R.id.checkname_simple_input_idcard)).setText(idNumber);
        useful.setText("2015.01.01-2035.01.01");
        form.findViewById(R.id.checkname_simple_getcode).performClick();
        // Type "4" is the code the real-name form asks for; waitForReplies then lets the form read
        // the send-code reply before the code is typed in.
        waitUntil(() -> server.smsCode(user.getString("phone"), "4") != null);
        waitForReplies();
        ((EditText) form.findViewById(R.id.checkname_simple_input_code)).setText(server.smsCode(user.getString("phone"), "4"));
        // Returns without waiting: j10 waits for the form to finish, while the invalid-number test
        // waits for a toast instead.
        form.findViewById(R.id.checkname_simple_put_sure).performClick();
        return form;
    }

    /** The user taps the prompt's positive button. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, such as starting the next screen, before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject realNamed(JSONObject user) {
        // Status "3" with a name and ID number marks the user as real-named; the fields are set
        // before signIn so that the session starts in that state.
        user.fluentPut("status", "3").fluentPut("realname", "李四").put("idcard", ID_NUMBER);
        return signIn(user);
    }

    @Test
    public void j09_identityStatus() {
        JSONObject user = realNamed(newUser());
        // Per the assertions below, "3" shows as review failed, "0" as not verified and "1" as
        // pending review.
        user.fluentPut("auth_idcard", "3").fluentPut("auth_idcard_hand", "0").put("auth_idcard_bank_hand", "1");
        Activity status = Robolectric.buildActivity(IdentityInformation.class, withId(user)).setup().get();
        // Masking keeps the first character of the name and stars the rest, so the two-character
        // name becomes one character plus "*".
        waitUntil(() -> text(status, R.id.identity_info_name).equals("姓名：李*"));
        // The first 3 and last 4 characters stay visible and the middle 18 − 3 − 4 = 11 become
        // stars.
        assertEquals("身份证号：110***********002X", text(status, R.id.identity_info_idcard));
        assertEquals("审核失败", text(status, R.id.identity_info_now_stuta_text));
        assertEquals("身份证照片认证", ((TextView) ((ViewGroup) status.findViewById(R.id.identity_info_now_stuta)).getChildAt(0)).getText().toString());
        assertEquals("未认证", text(status, R.id.identity_info_handheld_stuta));
        assertEquals("待审核", text(status, R.id.identity_info_handheld_stuta_and_card));
        // A failed ID-photo row sends the user back to the photo upload.
        status.findViewById(R.id.identity_info_now_stuta).performClick();
        assertEquals(CheckNameUpCardPic.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
        status.findViewById(R.id.identity_info_handheld).performClick();
        Intent handheld = shadowOf(status).getNextStartedActivity();
        assertEquals(IdentityInformationHandheld.class.getName(), handheld.getComponent().getClassName());
        // The not-verified hand-held row opens its screen for the same user id.
        assertEquals(user.getString("id"), handheld.getStringExtra("id"));
        status.findViewById(R.id.identity_info_handheld_and_card).performClick();
        // A row that is pending review opens nothing.
        assertNull(shadowOf(status).getNextStartedActivity());
    }

    /**
     * After all three checks move to pending and the screen comes back to the foreground, none of
     * their rows may start an upload screen any more.
     */
    @Test
    public void checkRowsStopOpeningUploadOnceTheRefreshReportsThemPending() {
        JSONObject user = realNamed(newUser());
        user.fluentPut("auth_idcard", "0").fluentPut("auth_idcard_hand", "0").put("auth_idcard_bank_hand", "0");
        ActivityController<IdentityInformation> controller = Robolectric.buildActivity(IdentityInformation.class, withId(user)).setup();
        Activity status = controller.get();
        waitUntil(() -> text(status, R.id.identity_info_now_stuta_text).equals("未认证"));
        // Drains the first load's replies, so none of them can arrive after the record has been
        // changed below.
        waitForReplies();
        // The user uploads all three checks from their screens and comes back.
        user.fluentPut("auth_idcard", "1").fluentPut("auth_idcard_hand", "1").put("auth_idcard_bank_hand", "1");
        // Pausing and resuming is what makes the screen request the statuses again.
        controller.pause().resume();
        waitUntil(() -> text(status, R.id.identity_info_now_stuta_text).equals("待审核"));
        waitForReplies();
        for (int row : new int[]{R.id.identity_info_now_stuta, R.id.identity_info_handheld, R.id.identity_info_handheld_and_card}) {
            status.findViewById(row).performClick();
            assertNull(shadowOf(status).getNextStartedActivity());
        }
    }

    @Test
    public void j10_realNameByForm() {
        JSONObject user = signIn(newUser());
        Activity form = realNameForm(user, ID_NUMBER);
        // The form closes itself only on success; afterwards the user record and the stored check
        // flags both show real name done.
        waitUntil(form::isFinishing);
        assertEquals("3", user.getString("status"));
        assertEquals("张三", user.getString("realname"));
        assertEquals("3", checkInfo().getString("ISshiming", ""));
        assertEquals("2", checkInfo().getString("isPicSM", ""));
    }

    @Test
    public void j11_realNameByIdPhotos() {
        JSONObject user = signIn(newUser());
        Activity upload = Robolectric.buildActivity(CheckNameUpCardPic.class, withId(user)).setup().get();
        upload.findViewById(R.id.zm_pic).performClick();
        takePhoto(upload);
        upload.findViewById(R.id.fm_img).performClick();
        takePhoto(upload);
        // Both previews get a background only once each photo's result has been handled.
        waitUntil(() -> upload.findViewById(R.id.fm_img_show).getBackground() != null
                && upload.findViewById(R.id.zm_img_show).getBackground() != null);
        upload.findViewById(R.id.checkname_up_pic_put_sure).performClick();
        waitUntil(upload::isFinishing);
        assertEquals("照片已提交,等待人工审核", ShadowToast.getTextOfLatestToast());
        assertEquals("1", user.getString("auth_idcard"));
        for (String side : new String[]{"card_zm", "card_fm"}) {
            // Each stored upload, keyed by its URL with baseUrl removed, still has the photo's
            // full 5,242,880 bytes.
            assertEquals(5 << 20, server.uploads.get(user.getString(side).replace(server.baseUrl(), "")).length);
        }
    }

    @Test
    public void j12_handHeldPhotoChecks() {
        JSONObject user = realNamed(newUser());
        // Both hand-held screens share the same view ids, so one loop drives both.
        for (Class<? extends Activity> screen : new Class[]{IdentityInformationHandheld.class, IdentityInformationHandheldAndBankCard.class}) {
            Activity check = Robolectric.buildActivity(screen, withId(user)).setup().get();
            check.findViewById(R.id.handheld_put_sure).performClick();
            // Submitting before any photo has been taken is refused with a prompt to take the
            // hand-held photo.
            assertEquals("请拍摄手持照片", ShadowToast.getTextOfLatestToast());
            ImageView shown = (ImageView) check.findViewById(R.id.handheld_img_show);
            // The initial drawable is kept so that the wait below can notice, by identity, when
            // the photo replaces it.
            Drawable placeholder = shown.getDrawable();
            check.findViewById(R.id.handheld_pic).performClick();
            takePhoto(check);
            waitUntil(() -> shown.getDrawable() != placeholder);
            check.findViewById(R.id.handheld_put_sure).performClick();
            waitUntil(check::isFinishing);
        }
        // Each screen marked its own check as pending ("1") and stored its own upload.
        assertEquals("1", user.getString("auth_idcard_hand"));
        assertEquals("1", user.getString("auth_idcard_bank_hand"));
        assertTrue(server.uploads.containsKey(user.getString("card_hand").replace(server.baseUrl(), "")));
        assertTrue(server.uploads.containsKey(user.getString("card_bank_hand").replace(server.baseUrl(), "")));
        Activity status = Robolectric.buildActivity(IdentityInformation.class, withId(user)).setup().get();
        // The status screen now shows both hand-held rows as pending review.
        waitUntil(() -> text(status, R.id.identity_info_handheld_stuta).equals("待审核"));
        assertEquals("待审核", text(status, R.id.identity_info_handheld_stuta_and_card));
    }

    @Test
    public void invalidIdNumberOnTheFormIsRefused() {
        JSONObject user = signIn(newUser());
        Activity form = realNameForm(user, "110105194912310021");
        // Waits for the toast saying the name or ID number is incorrect.
        waitUntil(() -> "姓名或身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Status stays at "2", the value a freshly signed-in user has before real name, and the
        // stored flag does not change either.
        assertEquals("2", user.getString("status"));
        assertEquals("2", checkInfo().getString("ISshiming", ""));
    }

    @Test
    public void loginAndRealNameGates() {
        // A plain activity serves only as the context the gate utilities are called with.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(CkeckIsLogin.isLogin(screen));
        // While logged out, the gate returns false and also opens the password login screen.
        assertEquals(LoginByPasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = signIn(newUser());
        assertTrue(CkeckIsLogin.isLogin(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Without real name the check returns false and shows a prompt; confirming it opens the
        // real-name form for this user.
        assertFalse(CkeckNameBankCardHasUtil.ishaveName(screen, user.getString("id")));
        confirm();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckNameSimple.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getString("id"), next.getStringExtra("id"));
        assertFalse(CkeckNameBankCardHasUtil.ishavePicName(screen, user.getString("id")));
        confirm();
        assertEquals(CheckNameUpCardPic.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Once the stored flags say so, both checks pass with no server call needed; isPicSM of
        // "1" is already enough for ishavePicName to return true.
        checkInfo().edit().putString("ISshiming", "3").putString("isPicSM", "1").commit();
        assertTrue(CkeckNameBankCardHasUtil.ishaveName(screen, user.getString("id")));
        assertTrue(CkeckNameBankCardHasUtil.ishavePicName(screen, user.getString("id")));
    }
}
