package backend;

import static backend.Json.n;
import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the chat server behind the profile's chat_domain_url: Action Cable frames over a
 * WebSocket (Java-WebSocket's own server does the transport) on 127.0.0.1 at a free port.
 * Subscribing to ChatChannel {room} sends the room's history as {"identifier", "message": [..]};
 * a "message" command stores the message (kind "messages") and broadcasts it to the room as
 * {"identifier", "message": {..}}; "unread_count" messages update the thread's counters.
 * UserChannel {current_user_id, thread_id} marks the thread opened by that doctor.
 */
final class Chat extends WebSocketServer {
    private final Backend b;
    private final CountDownLatch started = new CountDownLatch(1);
    private final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    private final Map<WebSocket, Set<String>> subs = new ConcurrentHashMap<>();

    Chat(Backend b) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.b = b;
        setReuseAddr(true);
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat socket did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    List<String> frames() {
        return new ArrayList<>(frames);
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subs.put(conn, ConcurrentHashMap.newKeySet());
        // Sends the welcome frame on connect as Action Cable does, but unlike Action Cable, whose
        // server sends each open connection a {"type":"ping","message":<epoch seconds>} frame
        // every three seconds, this stub never sends ping frames, so a client here sees no
        // heartbeat messages.
        conn.send(o("type", "welcome").toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subs.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Backend.log("chat socket error: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        frames.add(text);
        try {
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            String id = s(f, "identifier");
            JsonObject channel = JsonParser.parseString(id).getAsJsonObject();
            switch (String.valueOf(s(f, "command"))) {
                case "subscribe" -> {
                    subs.computeIfAbsent(conn, c -> ConcurrentHashMap.newKeySet()).add(id);
                    conn.send(o("identifier", id, "type", "confirm_subscription").toString());
                    synchronized (b.store()) {
                        if ("ChatChannel".equals(s(channel, "channel"))) {
                            List<JsonObject> history = b.store().find("messages", m -> n(m, "thread_id") == n(channel, "room"));
                            conn.send(o("identifier", id, "message", Json.clean(Json.el(history))).toString());
                        } else if ("UserChannel".equals(s(channel, "channel"))) {
                            JsonObject t = b.store().get("threads", n(channel, "thread_id"));
                            JsonObject d = b.store().get("doctor", n(channel, "current_user_id"));
                            if (t != null && d != null) Consult.opened(t, d);
                        }
                    }
                }
                case "unsubscribe" -> subs.getOrDefault(conn, Set.of()).remove(id);
                case "message" -> {
                    JsonElement m = JsonParser.parseString(s(f, "data")).getAsJsonObject().get("message");
                    if (m != null && m.isJsonObject()) post(n(channel, "room"), m.getAsJsonObject());
                }
                default -> Backend.log("chat: unknown command " + text);
            }
        } catch (RuntimeException e) {
            Backend.log("chat: bad frame " + text + " (" + e + ")");
        }
    }

    /** Stores a message to the thread (room) and sends it to everyone in the room. */
    void post(long room, JsonObject m) {
        JsonElement out;
        synchronized (b.store()) {
            JsonObject t = b.store().get("threads", room);
            if (t == null) return;
            m.addProperty("thread_id", room);
            if ("unread_count".equals(s(m, "type_of_message"))) {
                for (String k : List.of("sender_unread", "recipient_unread")) if (m.has(k)) t.add(k, m.get(k));
            } else {
                boolean doctor = n(m, "user_id") != n(t, "sender_id");
                if (doctor) {
                    t.addProperty("_replied", true);
                    m.addProperty("_doctor", true);
                    if (n(t, "recipient_id") == 0) t.addProperty("recipient_id", n(m, "user_id"));
                }
                String unread = doctor ? "sender_unread" : "recipient_unread";
                t.addProperty(unread, n(t, unread) + 1);
                t.addProperty("message_count", n(t, "message_count") + 1);
                b.store().add("messages", Consult.message(m, Instant.now().getEpochSecond()));
            }
            out = Json.clean(m);
        }
        for (Map.Entry<WebSocket, Set<String>> e : subs.entrySet())
            for (String id : e.getValue()) {
                JsonObject c = JsonParser.parseString(id).getAsJsonObject();
                if ("ChatChannel".equals(s(c, "channel")) && n(c, "room") == room && e.getKey().isOpen())
                    e.getKey().send(o("identifier", id, "message", out).toString());
            }
    }
}
