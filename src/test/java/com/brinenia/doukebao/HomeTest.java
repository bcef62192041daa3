package com.brinenia.doukebao;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Activity.ActivityInvitation;
import com.brinenia.doukebao.Activity.IntegralGoodsInfo;
import com.brinenia.doukebao.Activity.SignIn;
import com.brinenia.doukebao.Fragment.HomeFragmentAlterSecond;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static int rows(View root, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the list out and clicks its row at the position. */
    static void clickRow(View root, int id, int position) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Intent next(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void j13_homeDashboardAndShortcuts() {
        JSONObject user = signIn(newUser());
        MainAlter main = Robolectric.buildActivity(MainAlter.class).setup().get();
        View home = tab(main, HomeFragmentAlterSecond.class);
        waitUntil(() -> rows(home, R.id.home_alter_second_intrgral_rv) > 0);
        assertEquals("开通超级会员,享专属权益", text(home, R.id.home_alter_second_open_member_text));
        assertEquals("每天签到领积分", text(home, R.id.home_alter_second_sign_in_text));
        assertEquals("我要开店", text(home, R.id.home_alter_second_open_shop_text));

        clickRow(home, R.id.home_alter_second_intrgral_rv, 0);
        Intent goods = next(main);
        assertEquals(IntegralGoodsInfo.class.getName(), goods.getComponent().getClassName());
        home.findViewById(R.id.home_alter_second_sign_in).performClick();
        assertEquals(SignIn.class.getName(), next(main).getComponent().getClassName());
        home.findViewById(R.id.home_alter_second_redpackage).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ActivityInvitation.class.getName(), next(main).getComponent().getClassName());

        ViewPager pages = (ViewPager) ((XBanner) home.findViewById(R.id.home_alter_second_banner)).getChildAt(0);
        ((ViewGroup) pages).getChildAt(0).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_alter_viewPager)).getCurrentItem());
    }
}
