package com.brinenia.doukebao;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Fragment.Member;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProbeTDTest extends AppTest {
    @Test
    public void probe() {
        System.out.println("PROBE time " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
        JSONObject user = signIn(newUser());
        ActivityController<MainAlter> c = Robolectric.buildActivity(MainAlter.class).setup();
        MainAlter a = c.get();
        Member m = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            System.out.println("PROBE frag " + f);
            if (f instanceof Member) m = (Member) f;
        }
        final Member mm = m;
        final ViewPager vp = m.getView().findViewById(R.id.member_vp);
        System.out.println("PROBE vp adapter at start " + vp.getAdapter());
        waitUntil(() -> vp.getAdapter() != null);
        System.out.println("PROBE text " + text(m.getView(), R.id.chosed_member_name) + " " + text(m.getView(), R.id.member_need_pay_money));
        RecyclerView rv = m.getView().findViewById(R.id.member_rv);
        System.out.println("PROBE rv " + rv.getAdapter() + " children " + rv.getChildCount());
        System.out.println("PROBE time " + System.currentTimeMillis());
    }
}
