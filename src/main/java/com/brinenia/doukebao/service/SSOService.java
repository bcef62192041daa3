/*
 * Keeps one TCP connection to a chat server and turns each text line it receives into a
 * notification, database rows, speech and an in-app broadcast. onCreate reuses the server address
 * stored in the "checkInfo" preferences, or fetches a server list over HTTP and keeps the entry
 * with the lowest chat count. Each onStartCommand re-reads the account, schedules a three-minute
 * wakeup alarm whose receiver starts the service again, and probes the socket. A dead socket makes
 * mHandler start MyThread, which connects, starts a ServerThead reader and sends an "online" JSON
 * line. The reader passes each line to myHandler, whose DOSOMETHING runs on the thread that
 * created the service; ipadress, port and id are static and shared between these threads.
 */
package com.brinenia.doukebao.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brinenia.doukebao.MainAlter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ServerBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.db.ChatDBBeen;
import com.brinenia.doukebao.db.ChatMassage;
import com.brinenia.doukebao.db.HistoricalRecords;
import com.brinenia.doukebao.db.HistoricalRecordsBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.IsoontoSpeechCompound;
import com.brinenia.doukebao.utils.MDOther5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SSOService extends Service {

    /**
     * Replaced on every MyThread run and closed by onDestroy. It stays null until the first
     * connect, and isSocketClose reports a null socket as closed.
     */
    Socket socket = null;
    private String imei;
    /**
     * Filled from the "UID" preference in onStartCommand; mHandler reads it before it allows a
     * reconnect.
     */
    public static String id;
    private String PSW;
    private String nick_name;
    private ChatMassage mMsgDB;
    private HistoricalRecords mHistoricalRecordes;
    private IsoontoSpeechCompound isoontoSpeechCompound;
    /**
     * Server list from the latest successful LoadServer response, cleared before each refill.
     */
    private ArrayList<ServerBeen> data = new ArrayList<ServerBeen>();
    /**
     * Empty until read from preferences or chosen by LoadServer; MyThread parses port with
     * Integer.valueOf.
     */
    public static String ipadress = "";
    public static String port = "";
    public static final String TAG = "brinenia_test";

    /**
     * 处理程序处理消息
     */
    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x11) {
                Bundle b = msg.getData();
                String count = b.getString("msg");
                DOSOMETHING(count);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BrineniaLog.e("brinenia_test", "onCreate()");
        mMsgDB = new ChatMassage(this);
        mHistoricalRecordes = new HistoricalRecords(this);
        // Mode 0 is private; the same "checkInfo" file also holds the account fields read in
        // onStartCommand.
        SharedPreferences sp_account = getSharedPreferences("checkInfo", 0);
        ipadress = sp_account.getString("ipadress", "");
        port = sp_account.getString("port", "");
        // A stored address is reused across service restarts and only replaced when LoadServer
        // succeeds, for example after a connect attempt fails with an IOException.
        if (TextUtils.isEmpty(ipadress) || TextUtils.isEmpty(port)) {
            BrineniaLog.e("brinenia_LoadServer_result", "使用新的地址");
            LoadServer();
        } else {
            BrineniaLog.e("brinenia_LoadServer_result", "使用旧的地址");
        }
    }

    /**
     * 定时发送广播.
     */
    private static final int PENDING_REQUEST = 0;
    /**
     * 180 * 1000 = 180000 ms, the three-minute delay of the restart alarm.
     */
    private static final int SOME_Miniute = 180 * 1000;
    private static final int GO_TO_NEXT_TIME = 1000;
    private static final int GO_TO_LINK = 2000;

    /**
     * 定时处理程序处理消息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_TO_NEXT_TIME:// 连接正常
                    BrineniaLog.e("brinenia_socket", "----------连接中_____");
                    break;
                case GO_TO_LINK:// 断开后准备重新上线
                    BrineniaLog.e("brinenia_socket", "准备重新上线");
                    // A reconnect needs the account id, the nick name and a server address; port
                    // is not checked here.
                    if (id.equals("") || nick_name.equals("") || ipadress.equals("")) {
                        BrineniaLog.e("brinenia_socket", "重新上线失败/空值了");
                    } else {
                        new MyThread().start();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Grows by one for each handled message. On API levels below 26 it is the notification id, so
     * each message gets its own entry.
     */
    int notifyCount = 0;

    /**
     * 处理接收到的消息.
     */
    private void DOSOMETHING(String count) {
        // Only payloads whose text contains "msg" anywhere are handled. Each field re-parses the
        // whole string, and malformed JSON or a missing "operation" throws into the outer catch,
        // so the message is dropped.
        try {
            if (count.contains("msg")) {
                String fromid = JSON.parseObject(count).getString("fromid");
                String fromname = JSON.parseObject(count).getString("fromname");
                String user_id = JSON.parseObject(count).getString("user_id");
                String name = JSON.parseObject(count).getString("name");
                String msg = JSON.parseObject(count).getString("msg");
                String operation = JSON.parseObject(count).getString("operation");
                String content_available = JSON.parseObject(count).getString("content-available");
                String sound = "";
                String token = "";
                String location = "";
                String order = "";
                String file = "";
                String imgurl = "";
                String group_id = "";
                String url = "";
                // If one of these reads throws, the fields after it keep their "" defaults.
                try {
                    sound = JSON.parseObject(count).getString("sound");
                    token = JSON.parseObject(count).getString("token");
                    location = JSON.parseObject(count).getString("location");
                    order = JSON.parseObject(count).getString("order");
                    file = JSON.parseObject(count).getString("file");
                    imgurl = JSON.parseObject(count).getString("imgurl");
                    group_id = JSON.parseObject(count).getString("group_id");
                    url = JSON.parseObject(count).getString("url");
                } catch (Exception e) {
                    BrineniaLog.e("brinenia_收到信息错误", e.toString());
                }
                String sendtime = JSON.parseObject(count).getString("sendtime");
                String frome_head = JSON.parseObject(count).getString("frome_head");
                // Only sound, token and url are reset to ""; location, order, file, imgurl and
                // group_id stay null when their key is absent.
                if (sound == null) {
                    sound = "";
                }
                if (token == null) {
                    token = "";
                }
                if (url == null) {
                    url = "";
                }
                // A missing send time falls back to the current time in whole seconds, e.g.
                // 12345678 ms becomes "12345".
                if (sendtime == null || sendtime.equals("")) {
                    sendtime = System.currentTimeMillis() / 1000 + "";
                }
                if (frome_head == null || frome_head.equals("")) {
                    frome_head = "";
                }
                // 通知栏信息
                notifyCount = notifyCount + 1;
                // There is no return here, so after the stop request the rest of this message is
                // still processed.
                if (operation.equals("liveline")) {
                    BrineniaLog.e("brinenia_TIP", "被挤下线了");
                    TrunToOut();
                }
                // Only text, order and notice messages raise a notification. API 26 and later need
                // a notification channel, hence the separate builder.
                if (operation.equals("text") || operation.equals("order") || operation.equals("notice")) {
                    BrineniaLog.e("brinenia", "________________________________");
                    if (Build.VERSION.SDK_INT < 26) {
                        BrineniaLog.e("brinenia", "____________________________+____");
                        resultActivityBackApp(msg, "钱兜兜", msg, notifyCount, fromid, url);
                    } else {
                        BrineniaLog.e("brinenia", "__________________________-______");
                        resultActivityBackApp_O(msg, "钱兜兜", msg, notifyCount, fromid, url);
                    }
                }
                // 操作数据库
                ChatDBBeen mChat;
                // Only "text" messages are stored: one row in the chat table under the sender id
                // and one in the history list. If sendtime is not numeric, parseLong throws after
                // the chat row is saved, so the history row is skipped.
                if (operation.equals("text")) {
                    mChat = new ChatDBBeen(fromid, fromname, user_id, name, token, msg, operation, location, order, sound, content_available, file, imgurl, group_id, sendtime, frome_head, "", 1, "1");
                    mMsgDB.saveMsg(fromid, mChat);
                    BrineniaLog.e("brinenia_数据库操作", "聊天记录数据库写入完成----" + fromid);

                    long s_t = Long.parseLong(sendtime);
                    HistoricalRecordsBeen mHisRecordsDB = new HistoricalRecordsBeen(user_id, fromid, fromname, token, msg, location, file, imgurl, group_id, s_t, frome_head, "1", "1");
                    mHistoricalRecordes.saveMsg(mHisRecordsDB);
                    BrineniaLog.e("brinenia_数据库操作", "历史记录列表数据库写入完成----" + user_id + "//" + fromid);
                }
                // 语音播报
                if (content_available.equals("1")) {
                    isoontoSpeechCompound = new IsoontoSpeechCompound(this);
                    isoontoSpeechCompound.speaking(fromname + msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadServer() {
        RequestParams params = new RequestParams(UrlBeen.LoadServerUrl);
        // Current time in seconds, which MDOther5.timesN turns into the base of the request key.
        String old_time = System.currentTimeMillis() / 1000 + "";
        String key = MDOther5.timesN(old_time);
        String sing = "SIGN_SALT_PLACEHOLDER";
        // The only body parameter is the MD5 of the derived key followed by the sing value.
        params.addBodyParameter("key", MDOther5.GetMD5Code(key + sing));
        BrineniaLog.e("brinenia_LoadServer_sing", key + "////////" + MDOther5.GetMD5Code(key + sing));
        // Asynchronous: the callbacks run later. Errors and cancellations are only logged, and
        // ipadress and port keep their old values.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                BrineniaLog.e("brinenia_LoadServer_onCancelled", arg0.toString());
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                BrineniaLog.e("brinenia_LoadServer_error", arg0.toString());
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                BrineniaLog.e("brinenia_LoadServer_result", arg0);
                // Expects an object whose "msg" array holds entries with chatcount, chatport and
                // chatip.
                JSONArray msg = JSON.parseObject(arg0).getJSONArray("msg");
                data.clear();
                for (int i = 0; i < msg.size(); i++) {
                    String chatcount = msg.getJSONObject(i).getString("chatcount");
                    String chatport = msg.getJSONObject(i).getString("chatport");
                    String chatip = msg.getJSONObject(i).getString("chatip");
                    data.add(new ServerBeen(chatcount, chatport, chatip));
                }
                BrineniaLog.e("brinenia_LoadServer_min", ArrayListMin(data) + "");
                // ArrayListMin runs again for each field. Every call returns the same index
                // because data does not change between them.
                ipadress = data.get(ArrayListMin(data)).getChatip();
                port = data.get(ArrayListMin(data)).getChatport();
                SharedPreferences sp_account = getSharedPreferences("checkInfo", 0);
                SharedPreferences.Editor editor = sp_account.edit();
                editor.putString("ipadress", ipadress);
                editor.putString("port", port);
                // commit writes synchronously, so a later onCreate finds the address and skips
                // this request.
                editor.commit();
                // Reconnects to the chosen server after 10 ms through the same path onStartCommand
                // uses.
                mHandler.sendEmptyMessageDelayed(GO_TO_LINK, 10);
            }
        });
    }

    /**
     * Returns the index of the first entry with the lowest numeric chatcount; the strict
     * comparison keeps the earliest of equal counts. Counts "5","2","2" give min 5, then i=1 makes
     * min 2 and count 1, and i=2 is not lower, so 1 is returned. An empty list, or any count that
     * fails to parse, returns 0.
     */
    public int ArrayListMin(ArrayList<ServerBeen> mList) {
        try {
            int count = 0;
            int s = mList.size();
            if (s >= 1) {
                double min = Double.parseDouble(mList.get(0).getChatcount());
                count = 0;
                for (int i = 0; i < s; i++) {
                    if (min > Double.parseDouble((mList.get(i)).getChatcount())) {
                        min = Double.parseDouble((mList.get(i)).getChatcount());
                        count = i;
                    }
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The account is re-read on every start, so a logout written to these preferences takes
        // effect at the next alarm.
        SharedPreferences sp_uinfo = getSharedPreferences("checkInfo", 0);
        imei = sp_uinfo.getString("IMEI", "");
        id = sp_uinfo.getString("UID", "");
        PSW = sp_uinfo.getString("PSW", "");
        nick_name = sp_uinfo.getString("nick_name", "");
        BrineniaLog.e("brinenia_test", "onStartCommand()" + id + "/" + imei);
        // Without an account the service stops itself and sets no alarm, which ends the restart
        // cycle.
        if (id.equals("") || nick_name.equals("")) {
            BrineniaLog.e("brinenia_socket", "下线了");
            stopService(new Intent(SSOService.this, SSOService.class));
        } else {
            try {
                // A one-shot alarm. Request code 0 and the same receiver intent give the same
                // PendingIntent each time, so a new set replaces the pending alarm. AlarmReceive
                // then calls startService, which runs this method again about every three minutes.
                AlarmManager alarmMag = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                //三分钟后AlarmReceive会收到广播 并通知手机WAKE（唤醒）
                alarmMag.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SOME_Miniute,
                        PendingIntent.getBroadcast(this, PENDING_REQUEST, new Intent(this, AlarmReceive.class), PENDING_REQUEST));
                // Probes the connection with an urgent byte and reconnects after 10 ms if the
                // probe fails.
                if (isSocketClose(socket)) {
                    mHandler.sendEmptyMessageDelayed(GO_TO_LINK, 10);
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_TO_NEXT_TIME, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BrineniaLog.e("brinenia_SSoServer重新调用", "" + e.toString());
            }
        }
        // Returns the value of the Service base class.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Closing the socket makes the reader's readLine throw, so ServerThead gets null and its
        // loop ends.
        super.onDestroy();
        BrineniaLog.e(TAG, "onDestroy() executed");
        try {
            if (socket != null) {
                socket.close();
            }
            BrineniaLog.e("brinenia_socket_关闭", " =");
        } catch (IOException e) {
            e.printStackTrace();
            BrineniaLog.e("brinenia_socket_e", " =" + e.toString());
        }
    }

    /**
     * One connection attempt per run, started only from mHandler's GO_TO_LINK case.
     */
    class MyThread extends Thread {
        public OutputStream outputStream;

        public MyThread() {
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 0x11;
            Bundle b = new Bundle();
            b.clear();
            try {
                // Closing the previous socket first ends its reader thread before a new one
                // starts.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                socket = new Socket();
                BrineniaLog.e("brinenia_TIP", "准备连接");
                // The connect wait is limited to 50000 ms; a slower server raises
                // SocketTimeoutException.
                socket.connect(new InetSocketAddress(ipadress, Integer.valueOf(port)), 50000);
                BrineniaLog.e("brinenia_TIP", "连接地址ip:" + ipadress + "端口:" + port);
                // The reader runs before the login line is written, so the server's replies go to
                // ServerThead.
                new Thread(new ServerThead(socket)).start();
                outputStream = socket.getOutputStream();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fromid", id);
                    jsonObject.put("fromname", nick_name);
                    jsonObject.put("user_id", id);
                    jsonObject.put("name", nick_name);
                    jsonObject.put("token", imei);
                    jsonObject.put("msg", "上线登录");
                    jsonObject.put("operation", "online");
                    jsonObject.put("sound", "default");
                    jsonObject.put("content-available", "0");
                } catch (JSONException Timepostion) {
                    Timepostion.printStackTrace();
                }
                String os = jsonObject.toString();
                // The login is one JSON line in UTF-8 ending with CRLF, the same line framing the
                // reader uses with readLine.
                byte outputBytes[] = (os + "\r\n").getBytes("utf-8");
                outputStream.write(outputBytes);
                outputStream.flush();
                System.out.println("上线成功");
                BrineniaLog.e("brinenia_TIP", "上线成功");
            } catch (SocketTimeoutException aa) {
                // 连接超时
                b.putString("msg", "服务器连接失败！请检查网络是否打开");
                msg.setData(b);
                BrineniaLog.e("brinenia_TIP", "服务器连接失败！请检查网络是否打开");
            } catch (IOException e) {
                e.printStackTrace();
                BrineniaLog.e("brinenia_TIPC", e.toString());
                // Other I/O failures, such as a refused or unreachable host, fetch a new server
                // list, and its success posts GO_TO_LINK again.
                LoadServer();
                // 其他错误信息
                msg.setData(b);
            }
        }

    }

    // 客户端线程
    class ServerThead implements Runnable {
        public String msg = "";
        Socket socket = null;
        BufferedReader br = null;

        /**
         * The reader is opened here, so a failure throws inside MyThread and reaches its
         * IOException branch.
         */
        ServerThead(Socket socket) throws IOException {
            this.socket = socket;
            br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        }

        public PrintWriter getWriter(Socket socket) throws IOException {
            OutputStream outputStream = socket.getOutputStream();
            return new PrintWriter(new OutputStreamWriter(outputStream, "GBK"), true);
        }

        @Override
        public void run() {
            Log.e("正在操作的ip：", this.socket.getRemoteSocketAddress() + "");
            // Loops until readFromClient returns null at end of stream or after a read error.
            while (true) {
                String readFromClient = readFromClient();
                if (readFromClient == null) {
                    return;
                } else {
                    System.out.println("接收到消息=" + readFromClient);
                    BrineniaLog.e("brinenia_SSOS", " =" + readFromClient);
                    // Lines of four characters or fewer are ignored.
                    if (readFromClient.length() > 4) {
                        Bundle b = new Bundle();
                        b.clear();
                        b.putString("msg", readFromClient);
                        Message msg = new Message();
                        msg.what = 0x11;
                        msg.setData(b);
                        // Each line goes to myHandler for processing and also out as an
                        // "OTOSocket" broadcast limited to this package, carrying the raw line and
                        // the current address.
                        myHandler.sendMessage(msg);
                        Intent sendIntent = new Intent();
                        sendIntent.putExtra("count", readFromClient);
                        sendIntent.putExtra("ipadress", ipadress);
                        sendIntent.putExtra("port", port);
                        sendIntent.setAction("OTOSocket");
                        sendIntent.setPackage(getPackageName());
                        sendBroadcast(sendIntent);
                    }
                }
            }
        }

        /**
         * Any IOException, including the one caused when onDestroy or a new MyThread closes the
         * socket, becomes null.
         */
        private synchronized String readFromClient() {
            try {
                return br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 下线
     */
    private void TrunToOut() {
        // Stopping the service runs onDestroy, which closes the socket. The pending alarm is not
        // cancelled, so AlarmReceive can start the service again.
        Intent intent = new Intent(SSOService.this, SSOService.class);
        stopService(intent);
    }

    public void resultActivityBackApp(String ticker, String title, String text, int fid, String intentid, String url) {
        // Builds the notification for API levels below 26. Tapping it opens MainAlter in a new
        // task with the sender id and url, and fid keeps each message as a separate notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(ticker);

        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setOnlyAlertOnce(true);//相同id的通知只首次弹出
        builder.setAutoCancel(true);//点击后自动消失
        Intent intent = new Intent(this, MainAlter.class);
        intent.putExtra("id", intentid);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //当点击消息时就会向系统发送一个intent
        builder.setContentIntent(PendingIntent.getActivity(this, PENDING_REQUEST, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manger.notify(fid, builder.build());
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void resultActivityBackApp_O(String ticker, String title, String text, int fid, String intentid, String url) {
        // The API 26+ path: the channel must exist before notify, and creating a channel with an
        // existing id leaves that channel in place.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This local id hides the static account id field inside the method.
        String id = "1";
        String name = "Channel1";
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false);
        channel.setLightColor(Color.GREEN);
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(this, id);
        // setSmallIcon is called twice, and the later call with the app logo wins.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.logo)
                .setNumber(3);
        Intent intent = new Intent();
        intent.setClass(this, MainAlter.class);
        intent.putExtra("id", intentid);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //当点击消息时就会向系统发送一个intent
        builder.setContentIntent(PendingIntent.getActivity(this, PENDING_REQUEST, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // A fixed id of 4660 means each new message replaces the previous notification instead of
        // adding one.
        manager.notify(4660, builder.build());
    }

    /**
     * Sends one TCP urgent byte. Any exception, including one from a null socket, counts as
     * closed, and a successful send counts as open.
     */
    public static Boolean isSocketClose(Socket socket) {
        try {
            socket.sendUrgentData(0xFF);//发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理，不影响正常通信
            return false;
        } catch (Exception ex) {
            return true;
        }
    }
}
