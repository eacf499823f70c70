/*
 * Req.parse builds a Req from an HttpExchange and keeps only the first value of each header, under
 * a lower-cased name. The raw query is split on & and =, URL-decoded, and stored in query. The
 * content type decides where the body goes: URL-encoded bodies go to form, multipart bodies are
 * split into files and form, and any other body is stored whole in body. A multipart part becomes
 * a file when it has a filename or a content type other than text/plain, and a form value
 * otherwise.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as it reached the backend stand-in (recorded for tests): method, path without the
 * leading "/", query and form fields (multipart text parts count as form fields), uploaded files,
 * headers (lower-case names) and, for other bodies (e.g. JSON), the raw body text.
 */
public final class Req {
    public record Part(String name, String filename, String contentType, byte[] bytes) {
    }

    public final String method;
    public final String path;
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    public final Map<String, List<String>> form = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String body = "";

    Req(String method, String path) {
        this.method = method;
        this.path = path.startsWith("/") ? path.substring(1) : path;
    }

    /** First value of k from the query, else from the form; null when absent. */
    public String p(String k) {
        List<String> v = query.containsKey(k) ? query.get(k) : form.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Every value of k, query first then form (for repeated keys such as service_id[]). */
    public List<String> all(String k) {
        List<String> r = new ArrayList<>(query.getOrDefault(k, List.of()));
        r.addAll(form.getOrDefault(k, List.of()));
        return r;
    }

    public String header(String k) {
        return headers.get(k.toLowerCase());
    }

    @Override
    public String toString() {
        return method + " " + path + " query=" + query + " form=" + form + " files=" + files.keySet()
                + (body.isEmpty() ? "" : " body=" + body);
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        fields(ex.getRequestURI().getRawQuery(), r.query);
        byte[] b = ex.getRequestBody().readAllBytes();
        String type = r.header("content-type") == null ? "" : r.header("content-type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            fields(new String(b, StandardCharsets.UTF_8), r.form);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(b, m.group(1), r);
        } else {
            r.body = new String(b, StandardCharsets.UTF_8);
        }
        return r;
    }

    private static void fields(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0), n = 0;
        while (i >= 0 && i + d.length + 2 <= b.length && b[i + d.length] != '-') {
            int start = i + d.length + 2, next = indexOf(b, d, start), h = indexOf(b, blank, start);
            if (next < 0 || h < 0 || h > next) break;
            String head = new String(b, start, h - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, next - 2));
            Matcher name = NAME.matcher(head), file = FILE.matcher(head), type = TYPE.matcher(head);
            String k = name.find() ? name.group(1) : "part" + n;
            String fn = file.find() ? file.group(1) : null, ct = type.find() ? type.group(1) : null;
            if (fn != null || (ct != null && !ct.startsWith("text/plain"))) {
                r.files.put(k, new Part(k, fn != null ? fn : k, ct != null ? ct : "application/octet-stream", content));
            } else {
                r.form.computeIfAbsent(k, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            i = next;
            n++;
        }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
