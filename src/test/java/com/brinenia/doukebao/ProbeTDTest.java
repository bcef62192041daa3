package com.brinenia.doukebao;

import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Fragment.Member;
import com.brinenia.doukebao.util.tool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class ProbeTDTest extends AppTest {
    @Test
    public void probe() {
        System.out.println("PROBE fast " + tool.isNotFastClick() + tool.isNotFastClick());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        System.out.println("PROBE fast after advance " + tool.isNotFastClick());
        try { Thread.sleep(1100); } catch (Exception e) {}
        System.out.println("PROBE fast after sleep " + tool.isNotFastClick());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        try {
            com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wxid");
            System.out.println("PROBE register " + api.registerApp("wxid"));
            System.out.println("PROBE send " + api.sendReq(new com.tencent.mm.opensdk.modelpay.PayReq()));
        } catch (Throwable t) { t.printStackTrace(System.out); }
        JSONObject user = signIn(newUser());
        ActivityController<MainAlter> c = Robolectric.buildActivity(MainAlter.class).setup();
        MainAlter a = c.get();
        Member m = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof Member) m = (Member) f;
        }
        final ViewPager vp = m.getView().findViewById(R.id.member_vp);
        waitUntil(() -> vp.getAdapter() != null);
        m.getView().findViewById(R.id.bronze_member).performClick();
        System.out.println("PROBE text " + text(m.getView(), R.id.chosed_member_name) + " " + text(m.getView(), R.id.member_need_pay_money));
        m.getView().findViewById(R.id.member_open).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.chose_wx).performClick();
        System.out.println("PROBE dialog " + d);
        waitUntil(() -> server.user(user.getString("id")).getJSONArray("orders") != null);
        System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast() + " orders " + server.user(user.getString("id")).getJSONArray("orders"));
        c.pause().resume();
        System.out.println("PROBE loading " + ((android.view.ViewGroup) m.getView()).getChildAt(0));
        waitUntil(() -> false);
        System.out.println("PROBE started " + shadowOf(a).getNextStartedActivity());
    }
}
