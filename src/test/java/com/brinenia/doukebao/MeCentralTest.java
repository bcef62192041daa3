package com.brinenia.doukebao;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.CentralBankCardActivity;
import com.brinenia.doukebao.Activity.MineProfit;
import com.brinenia.doukebao.Activity.WebViewActivity;
import com.brinenia.doukebao.Fragment.CentralFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28–J33: the personal centre, bank cards, profit and settlement, team. */
public class MeCentralTest extends AppTest {

    /** Real-names the user through the stand-in (SMS code type 4, a valid ID number). */
    static JSONObject realNamed(JSONObject user) {
        post("api/SendCode", "phone", user.getString("phone"), "type", "4");
        post("api/UserRealname", "user_id", user.getString("id"), "realname", "张三", "idcard", "11010519491231002X",
                "mobile", user.getString("phone"), "code", server.smsCode(user.getString("phone"), "4"));
        return user;
    }

    @Test
    public void j28_personalCentre() {
        JSONObject user = signIn(realNamed(newUser()));
        FragmentActivity main = Robolectric.buildActivity(MainAlter.class).setup().get();
        View central = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CentralFragment) {
                central = f.getView();
            }
        }
        final View v = central;
        waitUntil(() -> text(v, R.id.people_name).equals(user.getString("nickname")) && "1".equals(checkInfo().getString("isPicSM", "")));
        assertEquals("等级:普通会员", text(v, R.id.central_member_type));
        assertEquals("已实名", text(v, R.id.sm_stuta));
        assertEquals("我的余额：0.00", text(v, R.id.statistic_money));
        assertEquals("张三", checkInfo().getString("Rnick_name", ""));
        assertEquals("2", checkInfo().getString("isScSM", ""));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        v.findViewById(R.id.money_view).performClick();
        Intent profit = shadowOf(main).getNextStartedActivity();
        assertEquals(MineProfit.class.getName(), profit.getComponent().getClassName());
        assertEquals("0.00", profit.getStringExtra("settlement"));
        v.findViewById(R.id.central_kf).performClick();
        Intent kf = shadowOf(main).getNextStartedActivity();
        assertTrue(kf.getStringExtra("url").endsWith("kefu.html"));
        v.findViewById(R.id.bank_card).performClick();
        assertEquals(CentralBankCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
