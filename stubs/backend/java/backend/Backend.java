package backend;

import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's REST backend (R.string.baseUrl; api/APIService.java, api/c/NetworkService.kt),
 * which can't be had here. A plain JDK HttpServer on 127.0.0.1: it keeps in memory what the app
 * posts (Store) and returns it on the matching reads, issues and checks session tokens, and reads
 * its catalogues from &lt;dataDir&gt;/catalogue.json. It also runs the chat WebSocket (Chat).
 * Endpoints: Onboarding (sign-in, registration, profile, clinics) and Consult (home, consult, feeds).
 *
 * <pre>Backend b = Backend.start(8089, Paths.get("stubs/backend/data")); ... b.stop();</pre>
 */
public final class Backend {
    /** Answers one request with the JSON the app's model reads. */
    public interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer at once with this body (HTTP 200). */
    static final class Halt extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject body;

        Halt(JsonObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    static final String PLACEHOLDER = "/assets/original/missing.png";

    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Req> requests = new ArrayList<>();
    private final Map<String, Deque<Integer>> failNext = new HashMap<>();
    private final Map<String, Integer> failAlways = new HashMap<>();
    private final Map<String, Long> dropUntil = new HashMap<>();
    private final Map<String, Req.Part> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newCachedThreadPool(run -> {
        Thread t = new Thread(run, "backend-http");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean down;
    private final Path dataDir;
    final Chat chat;

    private Backend(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start(); // an unstarted HttpServer keeps its port after stop()
        chat = new Chat(this);
        try {
            String text = Files.readString(dataDir.resolve("catalogue.json")).replace("{base}", baseUrl());
            JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> {
                if (e.getValue().isJsonArray())
                    e.getValue().getAsJsonArray().forEach(x -> store.add(e.getKey(), x.getAsJsonObject()));
            });
            Lab.routes(this);
            Onboarding.routes(this);
            Prescriptions.routes(this);
            Content.routes(this);
            Bills.routes(this);
            Consult.routes(this);
            Assist.routes(this);
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    /**
     * Starts on 127.0.0.1:port (0 picks a free port) with the catalogue in dataDir. While another
     * run on this machine holds the port, it waits for it (up to five minutes), so runs that share
     * the app's fixed port take turns instead of failing.
     */
    public static Backend start(int port, Path dataDir) throws IOException {
        long deadline = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return new Backend(port, dataDir);
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > deadline) throw busy;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw busy;
                }
            }
        }
    }

    /** Data directory from -Dbackend.data, default stubs/backend/data (relative to the working directory). */
    public static Backend start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        chat.close();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** What the profile returns as chat_domain_url; the app appends its socket query. */
    public String chatUrl() {
        return "ws://127.0.0.1:" + chat.getPort() + "/cable?";
    }

    public Store store() {
        return store;
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- what reached it

    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Req> requests(String path) {
        String p = norm(path);
        return requests().stream().filter(r -> r.path.equals(p)).toList();
    }

    /** The latest request to path, or null. */
    public Req last(String path) {
        List<Req> l = requests(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Waits up to ms for a request to path and returns the latest one, or null. */
    public Req await(String path, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (requests) {
            Req r;
            while ((r = last(path)) == null && System.currentTimeMillis() < end)
                requests.wait(Math.max(1, end - System.currentTimeMillis()));
            return r;
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /** Frames the chat socket received from clients, in order. */
    public List<String> chatFrames() {
        return chat.frames();
    }

    /** The thread's patient sends text in the chat: stored and pushed to the open chat sockets. */
    public void patientSays(long threadId, String text) {
        JsonObject t = store.get("threads", threadId);
        if (t == null) throw new IllegalArgumentException("no thread " + threadId);
        chat.post(threadId, o("user_id", Json.n(t, "sender_id"), "user_name", s(t, "patient_name"),
                "user_image", s(t, "image_url"), "body", text, "type_of_message", "message_sent"));
    }

    // ---- error switches

    /**
     * The next request to path gets this HTTP status; 0 or less drops the connection (a network
     * error), and since HTTP clients retry a dropped request once, requests to path in the next
     * 500 ms are dropped too.
     */
    public synchronized void failNext(String path, int httpStatus) {
        failNext.computeIfAbsent(norm(path), k -> new ArrayDeque<>()).add(httpStatus);
    }

    /** Every request to path gets this HTTP status (0 or less: dropped) until clearFailures(). */
    public synchronized void fail(String path, int httpStatus) {
        failAlways.put(norm(path), httpStatus);
    }

    /** Down: every request is dropped, as if the server were unreachable. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public synchronized void clearFailures() {
        failNext.clear();
        failAlways.clear();
        dropUntil.clear();
        down = false;
    }

    private synchronized Integer failure(String path) {
        Deque<Integer> q = failNext.get(path);
        if (down || System.currentTimeMillis() < dropUntil.getOrDefault(path, 0L)) return 0;
        if (q == null || q.isEmpty()) return failAlways.get(path);
        int status = q.poll();
        if (status <= 0) dropUntil.put(path, System.currentTimeMillis() + 500);
        return status;
    }

    // ---- test seeding

    /** Adds a doctor (OTP-verified and verified unless fields say otherwise) with a live session; returns its token. */
    public String signIn(JsonObject fields) {
        synchronized (store) {
            JsonObject d = newDoctor(Json.merge(o("is_otp_verified", 1, "is_verified", 1), fields));
            return s(newSession(d, false), "token");
        }
    }

    /** The OTP last sent to this phone (what the SMS would carry), or null. */
    public String otp(String phone) {
        synchronized (store) {
            return s(store.first("doctor", "phoneNo", phone), "_otp");
        }
    }

    // ---- helpers for handlers

    static JsonObject fail(int status, String message) {
        return o("status", status, "message", message);
    }

    static JsonObject ok(String message) {
        return o("status", 200, "message", message);
    }

    JsonObject session(String token) {
        return Json.empty(token) ? null : store.first("session", "token", token);
    }

    JsonObject doctorOf(JsonObject session) {
        return session == null ? null : store.get("doctor", Json.n(session, "doctor_id"));
    }

    /** The session of the request's token; an unknown or not yet OTP-verified token answers status 403. */
    JsonObject auth(Req r) {
        JsonObject s = session(r.p("token"));
        if (s == null || Json.b(s, "pending") || doctorOf(s) == null)
            throw new Halt(fail(403, "Your session has expired. Please log in again."));
        return s;
    }

    JsonObject me(Req r) {
        return doctorOf(auth(r));
    }

    JsonObject newDoctor(JsonObject fields) {
        JsonObject d = o("name", null, "email", null, "phoneNo", null, "userImageUrl", PLACEHOLDER,
                "is_verified", 0, "is_otp_verified", 0, "specialization", 0, "is_edit", 0, "is_saathi_filter", 0,
                "is_tc_doctor", false, "online_status", "0");
        for (String k : List.of("doc_degrees", "doc_awards", "doc_medical_certificates", "doc_experiences",
                "doc_specialization", "doc_services")) Json.arr(d, k);
        store.add("doctor", Json.merge(d, fields));
        d.addProperty("user_id", s(d, "id"));
        return d;
    }

    /** A session for the doctor; pending ones only serve the OTP calls until verify_otp succeeds. */
    JsonObject newSession(JsonObject doctor, boolean pending) {
        return store.add("session", o("token", hex(16), "auth_token", hex(16), "doctor_id", Json.n(doctor, "id"),
                "pending", pending));
    }

    /** Makes a new 6-digit OTP for the doctor's phone and "sends" it (printed, readable by otp(phone)). */
    String sendOtp(JsonObject doctor) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        doctor.addProperty("_otp", otp);
        log("OTP for " + s(doctor, "phoneNo") + ": " + otp);
        return otp;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String saveFile(Req.Part p) {
        String name = p.filename() == null ? p.name() : p.filename().replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + (files.size() + 1) + "/" + name;
        files.put(path, p);
        return baseUrl() + path;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private static String norm(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    // ---- transport

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = Req.parse(ex);
            Req.Part file = files.get(r.path);
            if (file != null) {
                reply(ex, 200, file.contentType(), file.bytes());
                return;
            }
            if (r.path.startsWith("media/")) { // images the catalogue names, when the data dir has them
                Path f = dataDir.resolve(r.path).normalize();
                boolean has = f.startsWith(dataDir.resolve("media").normalize()) && Files.isRegularFile(f);
                reply(ex, has ? 200 : 404, "image/*", has ? Files.readAllBytes(f) : new byte[0]);
                return;
            }
            synchronized (requests) {
                requests.add(r);
                requests.notifyAll();
            }
            Integer failure = failure(r.path);
            if (failure != null && failure <= 0) return; // closed without a response
            if (failure != null) {
                reply(ex, failure, fail(failure, "Simulated server error"));
                return;
            }
            Handler h = routes.get(r.path);
            if (h == null) {
                log("no endpoint for " + r);
                reply(ex, 404, fail(404, "No such endpoint: " + r.path));
                return;
            }
            JsonElement body;
            try {
                synchronized (store) { // handlers return live store objects: copy them under the lock
                    body = Json.clean(h.handle(r));
                }
            } catch (Halt halt) {
                body = halt.body;
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 500, fail(500, String.valueOf(e)));
                return;
            }
            reply(ex, 200, body);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java backend.Backend [port=8089] [dataDir=stubs/backend/data] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Backend b = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/backend/data"));
        log("serving " + b.baseUrl() + ", chat at " + b.chatUrl());
        new CountDownLatch(1).await();
    }
}
