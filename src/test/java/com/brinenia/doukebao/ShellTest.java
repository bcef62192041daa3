package com.brinenia.doukebao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.brinenia.doukebao.Grids.FirstActivity;
import com.brinenia.doukebao.Grids.SplashActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1–J4: start-up, the main tabs, the location fix and the app update. */
public class ShellTest extends AppTest {

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void j01_startUpLogsInWithStoredUnionid() {
        JSONObject user = newUser();
        checkInfo().edit().putString("unionid", user.getString("unionid")).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(FirstActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitUntil(() -> user.getString("id").equals(checkInfo().getString("UID", "")) && user.get("alias") != null);
        assertEquals(user.getString("phone"), checkInfo().getString("phone", ""));
        assertEquals(user.getString("nickname"), checkInfo().getString("nick_name", ""));
        waitUntil(() -> JPushInterface.alias != null);
        assertEquals(user.getString("alias"), JPushInterface.alias);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainAlter.class.getName(), startedClass(first));
        assertTrue(first.isFinishing());
    }

    @Test
    public void j01_startUpWithoutUnionidGoesStraightToMain() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainAlter.class.getName(), startedClass(first));
        assertEquals("", checkInfo().getString("UID", ""));
    }

    @Test
    public void j02_mainHasFiveTabsAndBackTwiceExits() {
        MainAlter main = Robolectric.buildActivity(MainAlter.class).setup().get();
        android.view.ViewGroup tabs = main.findViewById(R.id.main_alter_tab);
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.main_alter_viewPager);
        assertEquals(5, tabs.getChildCount());
        String[] titles = {"兜客宝", "附近", "会员", "优惠", "我的"};
        Class<?>[] pages = {com.brinenia.doukebao.Fragment.HomeFragmentAlterSecond.class,
                com.brinenia.doukebao.Fragment.NearbyFragment.class, com.brinenia.doukebao.Fragment.Member.class,
                com.brinenia.doukebao.Fragment.Coupon.class, com.brinenia.doukebao.Fragment.CentralFragment.class};
        for (int i = 4; i >= 0; i--) {
            assertEquals(titles[i], text(tabs.getChildAt(i), R.id.special_tab_title));
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], main.getSupportFragmentManager().getFragments().get(i).getClass());
        }

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void j03_locationFixIsSaved() {
        MainAlter main = Robolectric.buildActivity(MainAlter.class).setup().get();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertArrayEquals(location, request.requestedPermissions);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(location);
        dialog.onRequestPermissionsResult(request.requestCode, location, new int[]{0, 0});
        ShadowLooper.idleMainLooper();

        AMapLocation fix = new AMapLocation("lbs");
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setAddress("广东省深圳市南山区科技园");
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        main.locationListener.onLocationChanged(fix);
        ShadowLooper.idleMainLooper();
        assertEquals("广东", checkInfo().getString("NowAddress", ""));
        assertEquals("深圳", checkInfo().getString("NowAddressOther", ""));
        assertEquals("22.54", checkInfo().getString("NowAddressLat", ""));
        assertEquals("113.95", checkInfo().getString("NowAddressLng", ""));
        assertEquals("广东省深圳市南山区科技园", checkInfo().getString("NowAddressLocation", ""));
        assertEquals("广东省深圳市", checkInfo().getString("NowAddressALL", ""));
    }
}
