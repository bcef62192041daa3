package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.obj;

/**
 * The chat server of the stand-in: "Navigation/LoadServer" names a plain TCP socket on this
 * machine; a client logs in with a JSON line ("operation" "online", its id in "fromid") and then
 * receives the messages sent to it, one JSON object a line.
 */
public class ChatServer {
    private final ServerSocket socket;
    private final Map<String, Socket> online = new ConcurrentHashMap<>();

    ChatServer(StubServer s) throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> read(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        s.route("Navigation/LoadServer", r -> obj("msg", new Object[]{
                obj("chatip", "127.0.0.1", "chatport", String.valueOf(socket.getLocalPort()), "chatcount", String.valueOf(online.size()))}));
    }

    private void read(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject message = JSON.parseObject(line);
                if ("online".equals(message.getString("operation"))) {
                    online.put(message.getString("fromid"), client);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** True once the user has logged in on the socket. */
    public boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    /**
     * Sends a message to a user who is online: operation "text", "order" or "notice";
     * contentAvailable "1" asks the app to speak it. False when the user is not online.
     */
    public boolean send(String userId, String operation, String fromId, String fromName, String msg, String contentAvailable) {
        Socket client = online.get(userId);
        if (client == null) {
            return false;
        }
        JSONObject line = obj("fromid", fromId, "fromname", fromName, "user_id", userId, "name", "", "msg", msg,
                "operation", operation, "content-available", contentAvailable, "sendtime", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            OutputStream out = client.getOutputStream();
            synchronized (client) {
                out.write((line.toJSONString() + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            online.remove(userId);
            return false;
        }
    }
}
