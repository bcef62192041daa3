/*
 * Tests the app shell in Robolectric: the splash and first screens that sign in with a stored
 * identity, the main screen's tab bar and double-back exit, how a location fix is saved to
 * preferences, and the update download from queue to installer. grantAsked answers the permission
 * library's prompts by walking its screen twice and granting the result. The update tests call
 * startWithNewRelease, then queued, then archiveSignedBy, then completeDownload. Acting as the
 * download manager and package manager in that order, these helpers let the app's completion
 * handling see a finished file with a known signature.
 */
package com.brinenia.doukebao;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.brinenia.doukebao.Fragment.CentralFragment;
import com.brinenia.doukebao.Fragment.Coupon;
import com.brinenia.doukebao.Fragment.HomeFragmentAlterSecond;
import com.brinenia.doukebao.Fragment.Member;
import com.brinenia.doukebao.Fragment.NearbyFragment;
import com.brinenia.doukebao.Grids.FirstActivity;
import com.brinenia.doukebao.Grids.SplashActivity;
import com.brinenia.doukebao.util.DownloadCompleteReceiver;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1–J4: start-up, the main tabs, the location fix and the app update. */
public class ShellTest extends AppTest {

    /**
     * Pops the next started intent. If nothing was started, this throws NullPointerException.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The permission screen that the activity opened asks for these permissions; the user grants
     * them (the library opens it twice: first for the rationale, then to ask).
     */
    private static void grantAsked(Activity activity, String... permissions) {
        PermissionActivity screen = null;
        // screen keeps the second instance, the one that makes the actual request.
        for (int i = 0; i < 2; i++) {
            Intent ask = shadowOf(activity).getNextStartedActivity();
            assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
            screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The permissions must be asked in exactly the given order.
        assertArrayEquals(permissions, request.requestedPermissions);
        // The screen must have started the system permission prompt.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // Grants first so the app's own checks pass, then delivers the result. new int[n] is all
        // zeros, and zero is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        screen.onRequestPermissionsResult(request.requestCode, permissions, new int[permissions.length]);
        // Runs the work the result callback posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void j01_startUpLogsInWithStoredUnionid() {
        JSONObject user = newUser();
        // commit writes synchronously, so the splash sees the unionid on its first read.
        checkInfo().edit().putString("unionid", user.getString("unionid")).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs main-thread work posted within 300 ms, which is enough for the splash to hand over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(FirstActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Polls until sign-in has stored the UID and the user record has an alias.
        waitUntil(() -> user.getString("id").equals(checkInfo().getString("UID", "")) && user.get("alias") != null);
        assertEquals(user.getString("phone"), checkInfo().getString("phone", ""));
        assertEquals(user.getString("nickname"), checkInfo().getString("nick_name", ""));
        waitForReplies();
        // The alias from sign-in must have reached the push library.
        assertEquals(user.getString("alias"), JPushInterface.alias);
        // Advances three seconds so the first screen's timed hand-off to the main screen fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainAlter.class.getName(), startedClass(first));
        assertTrue(first.isFinishing());
    }

    @Test
    public void j01_startUpWithoutUnionidGoesStraightToMain() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainAlter.class.getName(), startedClass(first));
        // Without a unionid no sign-in happens, so UID stays unset.
        assertEquals("", checkInfo().getString("UID", ""));
    }

    @Test
    public void j02_mainHasFiveTabsAndBackTwiceExits() {
        MainAlter main = Robolectric.buildActivity(MainAlter.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_alter_tab);
        ViewPager pager = main.findViewById(R.id.main_alter_viewPager);
        assertEquals(5, tabs.getChildCount());
        String[] titles = {"兜客宝", "附近", "会员", "优惠", "我的"};
        Class<?>[] pages = {HomeFragmentAlterSecond.class, NearbyFragment.class, Member.class, Coupon.class,
                CentralFragment.class};
        // Walks from the last tab down, so each click after the first moves the pager from page
        // i+1 to i. Tab 0 is thus checked after the pager has left it.
        for (int i = 4; i >= 0; i--) {
            assertEquals(titles[i], text(tabs.getChildAt(i), R.id.special_tab_title));
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            // Fragment i in the manager must be that page's class, which relies on the manager
            // holding all five pages in tab order.
            assertEquals(pages[i], main.getSupportFragmentManager().getFragments().get(i).getClass());
        }

        // The clock is not advanced between the presses. The first press only shows the hint
        // toast, and the second finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void j03_locationFixIsSaved() {
        // Storage is granted, so the update that the server offers downloads without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainAlter main = Robolectric.buildActivity(MainAlter.class).setup().get();
        // Location is not yet granted, so the main screen opens the permission screen. After the
        // grant the location client must exist.
        grantAsked(main, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNotNull(ReflectionHelpers.getField(main, "locationClient"));
        ShadowLooper.idleMainLooper();

        AMapLocation fix = new AMapLocation("lbs");
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setAddress("广东省深圳市南山区科技园");
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        // Feeds the fix straight to the listener, bypassing the location client.
        main.locationListener.onLocationChanged(fix);
        ShadowLooper.idleMainLooper();
        // Worked example: 广东省 is saved as 广东 and 深圳市 as 深圳, so the last character is dropped.
        // 22.54 is saved as "22.54", the address is kept whole, and NowAddressALL is the province
        // followed by the city.
        assertEquals("广东", checkInfo().getString("NowAddress", ""));
        assertEquals("深圳", checkInfo().getString("NowAddressOther", ""));
        assertEquals("22.54", checkInfo().getString("NowAddressLat", ""));
        assertEquals("113.95", checkInfo().getString("NowAddressLng", ""));
        assertEquals("广东省深圳市南山区科技园", checkInfo().getString("NowAddressLocation", ""));
        assertEquals("广东省深圳市", checkInfo().getString("NowAddressALL", ""));
    }

    /** Starts the main screen, which the server offers its newer release (1.0.1), grants storage, returns it. */
    private static MainAlter startWithNewRelease() {
        // As on a device, the public directories lie in the external storage (the FileProvider's root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Location is granted up front, so the only permission screen the app opens is the storage
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainAlter main = Robolectric.buildActivity(MainAlter.class).setup().get();
        // Waits until the app, having learned of the newer release, starts the permission screen.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        grantAsked(main, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return main;
    }

    /** The one download queued, its row read. */
    private static Cursor queued(DownloadManager manager) {
        // An empty Query matches every download, so a count of one means the app queued exactly
        // one.
        Cursor queued = manager.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        // Moves onto the row so callers can read its columns at once.
        queued.moveToFirst();
        return queued;
    }

    /** The download finishes: DownloadManager fetches the file to its destination, marks it done and broadcasts its id. */
    private static void completeDownload(long id) throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow keeps the request by id, with its destination and source URI.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        Path path = Paths.get(request.getDestination().getPath());
        // Creates the destination folder the app named, because nothing else creates it here.
        Files.createDirectories(path.getParent());
        // Fetches the file from the request's URL and overwrites any earlier copy.
        try (InputStream file = new URL(request.getUri().toString()).openStream()) {
            Files.copy(file, path, StandardCopyOption.REPLACE_EXISTING);
        }
        // Marks the download successful before broadcasting, so a receiver that queries the status
        // sees success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the broadcast's receiver on the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** The package manager reads the downloaded file as this app's package signed with signer. */
    private static String archiveSignedBy(DownloadManager.Request request, String signer) {
        String path = shadowOf(request).getDestination().getPath();
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.brinenia.doukebao";
        archive.signatures = new Signature[]{new Signature(signer)};
        // Any read of the archive at this path sees this package name and signer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(path, archive);
        // The installed app's own signature is set to "0a0b", so only an archive signed by "0a0b"
        // matches it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.brinenia.doukebao").signatures = new Signature[]{new Signature("0a0b")};
        return path;
    }

    @Test
    public void j04_updateDownloadsAndOpensInstaller() throws Exception {
        MainAlter main = startWithNewRelease();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = queued(manager);
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        assertEquals(server.url("download/doukebao.apk"), queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals("doukebao101.0.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        // The app records the id as one of its own downloads. The negative test relies on a
        // download that is not in this set.
        assertTrue(DownloadCompleteReceiver.mDownloadIDs.contains(id));

        String path = archiveSignedBy(shadowOf(manager).getRequest(id), "0a0b");
        // The file lands in a Doukebao folder under public storage, which startWithNewRelease
        // placed inside external storage.
        assertTrue(path.endsWith("/Doukebao/doukebao101.0.apk"));
        completeDownload(id);
        // The installer intent opens the apk through the app's FileProvider URI, not a raw file
        // path.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brinenia.doukebao.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/doukebao101.0.apk"));
    }

    @Test
    public void j04_downloadSignedByOthersOrNotQueuedIsNotInstalled() throws Exception {
        MainAlter main = startWithNewRelease();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = queued(manager);
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        // With a different signer, the finished download must start no screen.
        archiveSignedBy(shadowOf(manager).getRequest(id), "0c0d");
        completeDownload(id);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The test enqueues this download itself, so the app never recorded its id. Even with the
        // matching signature, nothing opens.
        long other = manager.enqueue(new DownloadManager.Request(Uri.parse(server.url("download/doukebao.apk")))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "x.apk"));
        archiveSignedBy(shadowOf(manager).getRequest(other), "0a0b");
        completeDownload(other);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

