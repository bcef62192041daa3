package com.brinenia.doukebao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: one server stand-in for the JVM, the setting that points the app at it
 * (set before any app class loads), users made through the stand-in's own register and login,
 * and a wait that runs the main looper while xUtils requests run on their threads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static final StubServer server;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));

    static {
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("doukebao.server", server.baseUrl());
    }

    /** Each test has new app directories, but the support library's FileProvider keeps the roots it found first. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void forgetLastTap() throws Exception {
        later();
    }

    /** The fast-tap guard counts real time; each tap of the test comes as a user's tap a while after the last. */
    protected static void later() throws Exception {
        java.lang.reflect.Field last = com.brinenia.doukebao.util.tool.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** A POST to the stand-in, as the app makes it, answered as JSON. */
    protected static JSONObject post(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return JSON.parseObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the stand-in fail each request to the address, as a broken network would, until the returned restore runs. */
    @SuppressWarnings("unchecked")
    protected static Runnable outage(String path) throws Exception {
        java.lang.reflect.Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StubServer.Handler working = ((java.util.Map<String, StubServer.Handler>) routes.get(server)).get(path);
        server.route(path, request -> {
            throw new java.io.IOException("outage");
        });
        return () -> server.route(path, working);
    }

    /** A new phone number no other test has used. */
    protected static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** Registers a user through the stand-in (SMS code, WeChat unionid) and returns it. */
    protected static JSONObject newUser() {
        String phone = newPhone();
        post("api/SendCode", "phone", phone, "type", "1");
        post("api/Register", "phone", phone, "code", server.smsCode(phone, "1"), "unionid", "union_" + phone,
                "nickname", "用户" + phone.substring(7));
        return server.userByPhone(phone);
    }

    /** Signs the user in on this device, as the login screen stores it in "checkInfo". */
    protected static JSONObject signIn(JSONObject user) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("checkInfo", Context.MODE_PRIVATE).edit();
        editor.putString("UID", user.getString("id"));
        editor.putString("unionid", user.getString("unionid"));
        editor.putString("phone", user.getString("phone"));
        editor.putString("nick_name", user.getString("nickname"));
        editor.putString("utype", user.getString("level"));
        editor.putString("ISshiming", user.getString("status"));
        editor.commit();
        return user;
    }

    protected static SharedPreferences checkInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (10 s at most): replies arrive on their threads. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The app's xUtils requests made in this test whose reply has not been delivered yet. */
    private static final java.util.Set<Object> inFlight = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static {
        org.xutils.http.request.UriRequestFactory.registerDefaultTrackerClass(Requests.class);
    }

    @Before
    public void forgetEarlierRequests() {
        inFlight.clear();
    }

    /** Runs the main looper until every xUtils request made so far has delivered its reply (and those it started). */
    protected static void waitForReplies() {
        ShadowLooper.idleMainLooper();
        waitUntil(inFlight::isEmpty);
    }

    /** Follows one xUtils request from its making (on the caller's thread) to its finish (on the main thread). */
    public static class Requests implements org.xutils.http.app.RequestTracker {
        public Requests() {
            inFlight.add(this);
        }

        @Override
        public void onFinished(org.xutils.http.request.UriRequest request) {
            inFlight.remove(this);
        }

        @Override
        public void onWaiting(org.xutils.http.RequestParams params) {
        }

        @Override
        public void onStart(org.xutils.http.RequestParams params) {
        }

        @Override
        public void onRequestCreated(org.xutils.http.request.UriRequest request) {
        }

        @Override
        public void onCache(org.xutils.http.request.UriRequest request, Object result) {
        }

        @Override
        public void onSuccess(org.xutils.http.request.UriRequest request, Object result) {
        }

        @Override
        public void onCancelled(org.xutils.http.request.UriRequest request) {
        }

        @Override
        public void onError(org.xutils.http.request.UriRequest request, Throwable ex, boolean isCallbackError) {
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
