package backend;

import static backend.Json.empty;
import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * Backend stand-in for the consult chat's AI assist (api/Model/consult/question/DecisionTreeRes),
 * which the app posts to a fixed address (NetworkService.getQuestionAI): a run reaches it here only
 * by pointing the JVM's HTTP proxy (http.proxyHost / http.proxyPort) at this server. The doctor is
 * known by email_md5 (sent as token). A session (api_session_id and thread_id) walks through the
 * catalogue's "ai_assist" steps: each call that carries doctor_suggested_disease_id records the
 * chosen options as the answer to the current step and moves on; the reply is the next step's
 * question and options (none once all are answered) and the answers so far.
 */
final class Assist {
    private Assist() {
    }

    static void routes(Backend b) {
        Store st = b.store();
        b.route("ai/get_consulation_disease_results_doctor", r -> {
            String me = r.p("token");
            if (empty(me) || st.find("doctor", d -> me.equals(md5(s(d, "email")))).isEmpty())
                return o("message", "Unknown doctor");
            String key = r.p("api_session_id") + "/" + r.p("thread_id");
            JsonObject session = st.first("ai_sessions", "key", key);
            if (session == null) session = st.add("ai_sessions", o("key", key, "step", 0, "answers", new JsonArray()));
            List<JsonObject> steps = st.all("ai_assist");
            int step = (int) Json.n(session, "step");
            String chosen = r.p("doctor_suggested_disease_id");
            if (!empty(chosen) && step < steps.size()) {
                JsonObject q = steps.get(step);
                StringBuilder titles = new StringBuilder();
                for (String id : chosen.split(","))
                    for (JsonElement opt : Json.arr(q, "options"))
                        if (id.trim().equals(s(opt.getAsJsonObject(), "id")))
                            titles.append(titles.length() == 0 ? "" : ", ").append(s(opt.getAsJsonObject(), "title"));
                if (titles.length() == 0) return o("message", "Unknown option");
                Json.arr(session, "answers").add(o("question", s(q, "title"), "response", titles.toString()));
                session.addProperty("step", ++step);
            }
            JsonObject next = step < steps.size() ? steps.get(step) : null;
            return o("assist_question", next == null ? null : o("title", s(next, "title"), "response_type", s(next, "response_type")),
                    "options", next == null ? new JsonArray() : Json.arr(next, "options"),
                    "previous_responses", Json.arr(session, "answers"));
        });
    }

    private static String md5(String email) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(String.valueOf(email).trim().toLowerCase(Locale.ROOT)
                    .getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
