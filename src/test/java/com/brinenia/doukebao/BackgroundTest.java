/*
 * Runs the background chat service, the push handling and the two local chat stores under
 * Robolectric. The chat test starts SSOService and polls the main looper until the test server
 * reports the signed-in user online. It then fires the service's restart alarm and pushes a text
 * message and an order message through the server, checking the notification, the stored rows and
 * the spoken text. The push test broadcasts JPush intents to the app and checks the notification
 * it builds and the screen it opens. The store tests call ChatMassage and HistoricalRecords
 * directly after signing in a fresh user.
 */
package com.brinenia.doukebao;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.db.ChatDBBeen;
import com.brinenia.doukebao.db.ChatMassage;
import com.brinenia.doukebao.db.HistoricalRecords;
import com.brinenia.doukebao.db.HistoricalRecordsBeen;
import com.brinenia.doukebao.service.AlarmReceive;
import com.brinenia.doukebao.service.SSOService;
import com.brinenia.doukebao.tools.ActivityManagerApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47 (chat service, its stores) and J48 (push). */
public class BackgroundTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void j47_chatServiceStoresNotifiesAndSpeaks() throws Exception {
        // the app's start asks for the service
        assertEquals(SSOService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        JSONObject user = signIn(newUser());
        String uid = user.getString("id");
        // create() followed by startCommand(0, 1) takes the service through onCreate and
        // onStartCommand with no flags and start id 1, as a startService call from the system
        // would.
        ServiceController<SSOService> service = Robolectric.buildService(SSOService.class).create().startCommand(0, 1);
        try {
            // Each poll advances the main looper by 10 ms so that work the service posted to it
            // can run; without idling, the online state polled here could not change.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                return server.chat.isOnline(uid);
            });
            // The assertion requires the service to have saved the loopback address under the key
            // "ipadress" in the check-info preferences once it is connected.
            assertEquals("127.0.0.1", checkInfo().getString("ipadress", ""));

            // the restart alarm in three minutes brings the service back through AlarmReceive
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm();
            // The saved intent shows the PendingIntent's target component without firing it.
            Intent restart = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceive.class.getName(), restart.getComponent().getClassName());
            // send() fires the broadcast and idle() delivers it, so AlarmReceive runs and starts
            // the service again. getNextStartedService removes entries from its queue, so this
            // check sees the restart and not the start consumed at the top of the test.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SSOService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

            // A text message from peer 8001 must yield exactly one notification, one chat row and
            // one unread count for 8001, and one recent-conversation row whose mine_id is the
            // signed-in user.
            assertTrue(server.chat.send(uid, "text", "8001", "张三", "今天营业吗", "0"));
            waitUntil(() -> shadowOf(notifications()).size() == 1);
            Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
            assertEquals("今天营业吗", shadowOf(shown).getContentText());
            List<ChatDBBeen> chat = new ChatMassage(app()).getMsg("8001", 0);
            assertEquals(1, chat.size());
            assertEquals("今天营业吗", chat.get(0).getMsg());
            assertEquals(1, new ChatMassage(app()).getNewCount("8001"));
            List<HistoricalRecordsBeen> recent = new HistoricalRecords(app()).getMsg("", 0);
            assertEquals(1, recent.size());
            assertEquals("8001", recent.get(0).getUser_id());
            assertEquals("张三", recent.get(0).getName());
            assertEquals(uid, recent.get(0).getMine_id());

            // An order message from peer "0" is announced by speech instead of being stored as
            // chat.
            assertTrue(server.chat.send(uid, "order", "0", "小店", "收款100.00元", "1"));
            // the engine under Robolectric never reports ready by itself: it does so here, and the text waiting is spoken
            waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
            ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // The spoken text is the sender name followed directly by the message, so "小店" and
            // "收款100.00元" give "小店收款100.00元". QUEUE_ADD queues each announcement after the
            // previous one instead of cutting it off.
            assertEquals("小店收款100.00元", speech.getLastSpokenText());
            assertEquals(TextToSpeech.QUEUE_ADD, speech.getQueueMode());
            assertEquals("收款100.00元", shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentText());
            // The order leaves no chat rows under peer "0"; only its notification text replaced
            // the earlier one at index 0.
            assertEquals(0, new ChatMassage(app()).getMsg("0", 0).size());
        } finally {
            // Destroying the service in finally stops its connection and alarm from carrying over
            // into later tests, even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void j48_pushStartsWithAppAndShowsAndOpensNotifications() {
        assertTrue(app() instanceof ActivityManagerApplication);
        // JPush must have been initialised with the application itself, in debug mode, by the time
        // the app has started.
        assertSame(app(), JPushInterface.initContext);
        assertTrue(JPushInterface.debugMode);

        // The category is the app package, which the push receiver's filter matches. The JPush
        // notification id 7 is reused as the Android notification id, so getNotification(7) finds
        // it.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.brinenia.doukebao")
                .putExtra(JPushInterface.EXTRA_ALERT, "您的会员已升级").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"level\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications()).getNotification(7);
        assertEquals("您的会员已升级", shadowOf(shown).getContentText());
        // The content intent targets MainAlter and carries the push's extra JSON unchanged under
        // "extra".
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainAlter.class.getName(), open.getComponent().getClassName());
        assertEquals("{\"type\":\"level\"}", open.getStringExtra("extra"));

        // Opening the notification starts MainAlter again; only the alert text is sent here.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.brinenia.doukebao")
                .putExtra(JPushInterface.EXTRA_ALERT, "您的会员已升级"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainAlter.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static ChatDBBeen chat(String from, String msg) {
        // Only the sender id and the message vary; the fixed timestamp and other fields are
        // identical for every row.
        return new ChatDBBeen(from, "张三", "1", "", "", msg, "text", "", "", "", "0", "", "", "", "1700000000", "", "", 1, "1");
    }

    private static HistoricalRecordsBeen recent(String peer, String msg, long time) {
        // Rows are built for mine_id "1" with the name "用户" plus the peer id; the time argument
        // decides the order of the list.
        return new HistoricalRecordsBeen("1", peer, "用户" + peer, "", msg, "", "", "", "", time, "", "1", "1");
    }

    @Test
    public void chatStorePagesOldestFirstAndCountsUnread() {
        signIn(newUser());
        ChatMassage store = new ChatMassage(app());
        // Twelve messages from 8001 and one from 8002 give distinct texts, so page contents can be
        // checked by position.
        for (int i = 1; i <= 12; i++) {
            store.saveMsg("8001", chat("8001", "第" + i + "条"));
        }
        store.saveMsg("8002", chat("8002", "别人的"));
        // Page 0 holds the newest 10 rows, oldest first: of 第1条 to 第12条 it returns 第3条 to 第12条.
        // Page 1 returns all 12, so each further page widens the window instead of returning a
        // disjoint slice.
        List<ChatDBBeen> page0 = store.getMsg("8001", 0);
        assertEquals(10, page0.size());
        assertEquals("第3条", page0.get(0).getMsg());
        assertEquals("第12条", page0.get(9).getMsg());
        assertEquals(12, store.getMsg("8001", 1).size());
        // Unread counts are kept per peer: clearing 8001 leaves 8002 at 1.
        assertEquals(12, store.getNewCount("8001"));
        store.clearNewCount("8001");
        assertEquals(0, store.getNewCount("8001"));
        assertEquals(1, store.getNewCount("8002"));

        // another user signed in on this phone has a store of their own
        signIn(newUser());
        // The second sign-in switches ChatMassage to a store of the new user's own, so 8001's
        // messages are absent there.
        assertEquals(0, new ChatMassage(app()).getMsg("8001", 0).size());
    }

    @Test
    public void recentListKeepsOneRowPerPeerNewestFirst() {
        signIn(newUser());
        HistoricalRecords store = new HistoricalRecords(app());
        // The second save for 8001, at the latest time, replaces its first row instead of adding
        // one. Sorting by time puts 8001 (…200) before 8002 (…100).
        store.saveMsg(recent("8001", "早上好", 1700000000));
        store.saveMsg(recent("8002", "在吗", 1700000100));
        store.saveMsg(recent("8001", "晚上好", 1700000200));
        List<HistoricalRecordsBeen> list = store.getMsg("", 0);
        assertEquals(2, list.size());
        assertEquals("8001", list.get(0).getUser_id());
        assertEquals("晚上好", list.get(0).getMsg());
        assertEquals("8002", list.get(1).getUser_id());
        // After three saves across two peers the unread total is 2, and clearing it brings it to
        // 0.
        assertEquals(2, HistoricalRecords.getNewCount(""));
        HistoricalRecords.clearNewCount("");
        assertEquals(0, HistoricalRecords.getNewCount(""));
    }
}
