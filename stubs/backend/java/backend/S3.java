package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the S3 bucket server that HangingService uploads videos to (S3ClientProvider's
 * client, TransferUtility), which can't be had here. A plain JDK HttpServer on 127.0.0.1 that keeps
 * each object PUT at /&lt;bucket&gt;/&lt;key&gt; (path-style) and serves it back on GET. The app's
 * client is pointed at it by a setting: setEndpoint(url()) with path-style access
 * (S3ClientOptions). Signed-chunk ("aws-chunked") bodies are decoded; signatures are not checked.
 */
public final class S3 {
    private final HttpServer http;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private S3() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            if (sha != null && sha.startsWith("STREAMING-")) body = unchunk(body);
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(path, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                ex.sendResponseHeaders(200, -1);
            } else if (objects.containsKey(path)) {
                byte[] b = objects.get(path);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        http.start();
    }

    public static S3 start() throws IOException {
        return new S3();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The stored object's bytes, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public void stop() {
        http.stop(0);
    }

    /** The data of an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" data "\r\n". */
    private static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int eol = i;
            while (eol + 1 < b.length && !(b[eol] == '\r' && b[eol + 1] == '\n')) eol++;
            int size = Integer.parseInt(new String(b, i, eol - i, StandardCharsets.ISO_8859_1).split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(b, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
