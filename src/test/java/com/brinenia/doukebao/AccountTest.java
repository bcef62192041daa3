/*
 * Drives the login, register and personal-information screens under Robolectric against the server
 * started in AppTest. Each test types into fields, taps views and waits on a toast, a finishing
 * screen or a server record. It then checks the server's user record and what the screens wrote to
 * the "checkInfo" preferences. registerByWeChat is shared by j06 and j07, and it picks the WeChat
 * account through a system property before building Register.
 */
package com.brinenia.doukebao;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.CentralPersonalinformationActivity;
import com.brinenia.doukebao.Activity.LoginByPasswordActivity;
import com.brinenia.doukebao.Activity.Register;
import com.brinenia.doukebao.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5-J8: SMS-code login, WeChat login, register, personal information; empty phone or code fields. */
public class AccountTest extends AppTest {

    /**
     * The view must be an EditText, or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void j05_smsCodeLogin() {
        JSONObject user = newUser();
        String phone = user.getString("phone");
        LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
        type(login, R.id.login_phone, phone);
        login.findViewById(R.id.login_type_sendcode).performClick();
        // The code can only be read after the toast, because the server holds a code for the phone
        // only once the send-code request has reached it.
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_psw, server.smsCode(phone, "8"));
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(user.getString("id"), checkInfo().getString("UID", ""));
        assertEquals(phone, checkInfo().getString("phone", ""));
        // The wait polls the same user object, so it ends once the server has filled in alias
        // after the login. The alias must be the MD5 hex of the user's unionid.
        waitUntil(() -> user.getString("alias") != null);
        assertEquals(MD5.GetMD5Code(user.getString("unionid")), user.getString("alias"));
    }

    /** Registers a new phone through Register, authorised by the given WeChat account signed in on the device. */
    private static JSONObject registerByWeChat(String account) {
        // The property has to be set before Register is built and tapped, since the authorisation
        // reads it.
        System.setProperty("doukebao.wechat.account", account);
        String phone = newPhone();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.register_phone, phone);
        register.findViewById(R.id.register_type_sendcode).performClick();
        waitUntil(() -> server.smsCode(phone, "1") != null);
        // The send-code reply has to be handled before the authorise tap, so that both replies
        // land in order.
        waitForReplies();
        ViewGroup authorise = register.findViewById(R.id.wx_gettoken);
        assertEquals("微信授权", ((TextView) authorise.getChildAt(0)).getText().toString());
        authorise.performClick();
        waitUntil(() -> "微信授权获取成功".equals(ShadowToast.getTextOfLatestToast()));
        waitForReplies();
        // The code typed is the one the server stored for the phone under type "1", the same type
        // the wait above polled.
        type(register, R.id.register_psw, server.smsCode(phone, "1"));
        register.findViewById(R.id.register).performClick();
        waitUntil(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        return server.userByPhone(phone);
    }

    @Test
    public void j06_weChatLogin() {
        // The account name is made unique from a new phone number, so each run registers a fresh
        // WeChat account.
        JSONObject user = registerByWeChat("wx" + newPhone());
        LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
        login.findViewById(R.id.login_by_wx).performClick();
        waitUntil(login::isFinishing);
        assertEquals(user.getString("id"), checkInfo().getString("UID", ""));
        assertEquals(MainAlter.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A second WeChat account, never registered, signs in on the device.
        System.setProperty("doukebao.wechat.account", "wx" + newPhone());
        // A fresh screen makes the second login attempt; it must show the not-registered toast and
        // stay open.
        LoginByPasswordActivity other = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
        other.findViewById(R.id.login_by_wx).performClick();
        waitUntil(() -> "该微信号未注册,请先注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
    }

    @Test
    public void j07_register() {
        String account = "wx" + newPhone();
        JSONObject user = registerByWeChat(account);
        // Asks the server's token endpoint with the code "wxcode_<account>_1" for the openid the
        // account maps to. The registered user's unionid must be "u" + openid, and its nickname
        // "微信用户" + the openid's last four characters; an openid ending "a1b2" gives "微信用户a1b2".
        String openid = post("weixin/sns/oauth2/access_token", "code", "wxcode_" + account + "_1").getString("openid");
        assertEquals("u" + openid, user.getString("unionid"));
        assertEquals("微信用户" + openid.substring(openid.length() - 4), user.getString("nickname"));
    }

    @Test
    public void j08_personalInformation() {
        // The agent is the nearest user up the superior chain at the top level.
        JSONObject agent = newUser().fluentPut("level", "4");
        // Both records are changed in place: agent gets level "4" and superior's pid points at
        // agent, so superior's chain reaches agent.
        JSONObject superior = newUser().fluentPut("pid", agent.getString("id"));
        JSONObject user = signIn(newUser());
        JSONObject info = post("api/MyInfo", "user_id", user.getString("id")).getJSONObject("data");
        // The extras are built from the api/MyInfo reply, so the screen reads the same values it
        // would get from the screen that starts it.
        Intent intent = new Intent().putExtra("id", info.getString("user_id")).putExtra("phone", info.getString("mobile"))
                .putExtra("tk_pid", info.getString("tk_pid")).putExtra("tk_pid_mobile", info.getString("tk_pid_mobile"))
                .putExtra("tg_code", info.getString("tg_code"));
        Activity screen = Robolectric.buildActivity(CentralPersonalinformationActivity.class, intent).setup().get();
        String phone = user.getString("phone");
        // The phone is shown with its first 3 and last 4 digits kept; "13900012345" shows as
        // "139****2345".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(screen, R.id.mine_phone));
        assertEquals(user.getString("id"), text(screen, R.id.mine_id));
        assertEquals(user.getString("id"), text(screen, R.id.mine_tg_id));

        screen.findViewById(R.id.add_superior).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.input_up_bind_code)).setText(superior.getString("phone"));
        bind.findViewById(R.id.input_up_bind_sure).performClick();
        // Binding needs two confirmations: the bind-code dialog, then the dialog that opens after
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_plan).performClick();
        waitUntil(() -> text(screen, R.id.bind_up_stuta).equals("上级ID:" + superior.getString("id")));
        // The server's record for user now carries the superior's id as pid.
        assertEquals(superior.getString("id"), user.getString("pid"));
        assertEquals("代理ID:" + agent.getString("id"), text(screen, R.id.bind_up_stuta_dl));
        // CALL_PHONE is granted first, so the confirmed tap on the agent hint starts an
        // ACTION_CALL to the agent's phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.image_hint_dl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_plan).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + agent.getString("phone"), call.getDataString());

        screen.findViewById(R.id.out_login).performClick();
        // Logging out writes "" to UID and unionid instead of removing them; a removed key would
        // read back as the null default.
        assertEquals("", checkInfo().getString("UID", null));
        assertEquals("", checkInfo().getString("unionid", null));
        assertEquals(MainAlter.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPhoneOrCodeIsRefused() {
        JSONObject user = newUser();
        LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
        login.findViewById(R.id.login_type_sendcode).performClick();
        // Asking for a code with an empty phone shows the format error in error_tip.
        waitUntil(() -> "手机号格式不正确".equals(text(login, R.id.error_tip)));
        type(login, R.id.login_phone, user.getString("phone"));
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Null here means the key was never written, so a failed login stores no UID.
        assertNull(checkInfo().getString("UID", null));

        Register register = Robolectric.buildActivity(Register.class).setup().get();
        register.findViewById(R.id.register).performClick();
        // Register's checks are met one at a time: first the phone, then the code, then WeChat
        // authorisation. Each toast is checked at once after the tap, with no wait.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_phone, newPhone());
        register.findViewById(R.id.register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_psw, "123456");
        register.findViewById(R.id.register).performClick();
        assertEquals("请先进行微信授权", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }
}
