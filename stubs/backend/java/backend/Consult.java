package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Json.b;
import static backend.Json.empty;
import static backend.Json.n;
import static backend.Json.num;
import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Backend stand-in endpoints for home, the consult inbox and thread actions, and feeds (shapes:
 * api/Model/DashboardModel/*, api/Model/consult/*, api/Model/profile/UserProfileModel, api/Model/feed/*).
 * Patient questions come from the catalogue ("questions", "patients") and become kind "threads"
 * (ThreadModel) with their first chat message in kind "messages" (ChatFirebaseModel).
 * A thread belongs to no doctor (recipient_id 0) until one replies, sets its status or closes it.
 * Its tab (show_q): 2 closed, 1 follow-up, 0 response awaited (replied), else 12 new TC / 10 new
 * until opened, then 11 unanswered.
 */
final class Consult {
    private Consult() {
    }

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    static void routes(Backend b) {
        Store st = b.store();
        seed(st);

        b.route("v3/invoice/dashboard_v2", r -> dashboard(b, r));
        b.route("doctor/update_online_status", r -> {
            JsonObject d = b.me(r);
            String v = r.p("status");
            if (!"1".equals(v) && !"0".equals(v)) return fail(400, "Invalid status");
            d.addProperty("online_status", v);
            return o("status", 200, "message", "1".equals(v) ? "You are now on duty" : "You are now off duty", "online_status", v);
        });
        b.route("v3/community/messages_for_doctor_v2", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> all = visible(st, d);
            long q = num(r.p("show_q"));
            List<JsonObject> sel = all.stream().filter(t -> tab(t) == q).toList();
            int size = 10;
            // the status QuestionFragment checks for (a string, blanked in the app's code)
            return o("status", "", "data", Onboarding.page(sel, num(r.p("page")), size),
                    "results", Math.max(1, (sel.size() + size - 1) / size),
                    "new_count", count(all, 10), "tc_new_count", count(all, 12), "un_answer_count", count(all, 11),
                    "folloup_count", count(all, 1), "patient_awaited_count", count(all, 0),
                    "null_message", sel.isEmpty() ? "No questions here right now." : null);
        });
        b.route("community/thread", r -> {
            JsonObject d = b.me(r), t = thread(st, d, r.p("id"));
            opened(t, d);
            return o("status", 200, "data", t);
        });
        b.route("v3/community/user_profile", r -> {
            b.me(r);
            String id = empty(r.p("family_id")) ? r.p("user_id") : r.p("family_id");
            JsonObject p = st.get("patients", num(id));
            return p == null ? fail(404, "Patient not found") : Json.merge(p.deepCopy(), o("status", 200));
        });
        b.route("doctor/patient_summary", r -> { // no thread id is sent: the thread this doctor opened last
            JsonObject d = b.me(r), t = st.get("threads", n(d, "_last_thread"));
            JsonObject p = t == null ? null : st.get("patients", n(t, "sender_id"));
            if (p == null) return fail(404, "No consultation is open");
            return o("status", 200, "data", o("name", s(p, "name"), "gender", s(p, "sex"), "patientId", s(p, "id"),
                    "dob", s(p, "dob"), "temp", s(p, "body_temperature"), "weight", s(p, "weight"),
                    "bodyGlucose", s(p, "blood_glucose"), "bloodPressure", s(p, "blood_pressure"),
                    "cronicDiseses", s(p, "diseases_personal"), "extraInfo", t.get("_extra_info")));
        });
        b.route("v3/community/set_doctor_response", r -> {
            JsonObject d = b.me(r), t = open(thread(st, d, r.p("id")));
            String v = r.p("response_status");
            if (!"0".equals(v) && !"1".equals(v)) return fail(400, "Invalid response status");
            claim(t, d).addProperty("_response", v);
            return ok("1".equals(v) ? "Marked for follow-up" : "Marked as response awaited");
        });
        b.route("v3/community/set_closed_response_reason", r -> {
            JsonObject d = b.me(r), t = open(thread(st, d, r.p("id")));
            String reason = r.p("closed_response_reason");
            if (empty(reason)) return fail(400, "Please select a reason");
            claim(t, d).addProperty("is_closed", "1");
            t.addProperty("_close_reason", reason);
            // GenericResponseClass has no @SerializedName for these two: Gson maps its field names
            return o("status", 200, "message", "Conversation closed", "isClosed", true, "closeReason", reason);
        });
        b.route("v3/community/refer_to_a_speciality", r -> {
            JsonObject d = b.me(r), t = thread(st, d, r.p("id"));
            JsonObject sp = st.get("specialities", num(r.p("referred_speciality_id")));
            if (sp == null) return fail(400, "Please select a speciality");
            t.addProperty("_referred_speciality_id", n(sp, "id"));
            return ok("Patient referred to " + s(sp, "name"));
        });
        b.route("v3/community/report_thread", r -> {
            JsonObject d = b.me(r), t = thread(st, d, r.p("id"));
            t.addProperty("_spam", true);
            t.addProperty("is_closed", "1");
            return ok("Thread reported as spam");
        });
        b.route("v6/doctor/click_to_call", r -> {
            JsonObject d = b.me(r), t = open(thread(st, d, r.p("thread_id")));
            if (!b(t, "tc_thread")) return fail(406, "Calling is available for tele-consultation threads only");
            claim(t, d).addProperty("tc_call_attempt_count", n(t, "tc_call_attempt_count") + 1);
            return ok("Connecting your call to the patient");
        });
        b.route("consult/save_media", r -> {
            JsonObject d = b.me(r);
            thread(st, d, r.p("thread_id"));
            Req.Part f = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (f == null) return fail(400, "No file received");
            JsonObject m = st.add("media", o("name", f.filename(), "media_url", b.saveFile(f), "media_type", f.contentType()));
            return o("status", 200, "media_id", n(m, "id"), "media_url", s(m, "media_url"), "media_type", s(m, "media_type"));
        });

        // ---- feeds: brands and their videos / articles from the catalogue
        b.route("v1/doctor_app_feeds/index", r -> {
            b.me(r);
            return o("status", 200, "brands", st.all("brands"));
        });
        b.route("v1/doctor_app_feeds/lists", r -> {
            b.me(r);
            List<JsonObject> mine = st.find("feeds", f -> Objects.equals(s(f, "brand_id"), r.p("brand_id")));
            return o("status", 200, "videos", mine.stream().filter(f -> "video".equals(s(f, "type"))).toList(),
                    "articles", mine.stream().filter(f -> "article".equals(s(f, "type"))).toList());
        });
        b.route("v1/doctor_app_feeds/feed_detail", r -> {
            b.me(r);
            JsonObject f = st.get("feeds", num(r.p("id")));
            return f == null ? fail(404, "Feed not found") : o("status", 200, "article_detail", f);
        });
    }

    /** Turns the catalogue's questions into threads, each with the patient's first message. */
    private static void seed(Store st) {
        long now = Instant.now().getEpochSecond();
        for (JsonObject q : st.all("questions")) {
            JsonObject p = st.get("patients", n(q, "patient_id"));
            long id = n(q, "id"), at = now - 60 * n(q, "asked_minutes_ago");
            st.add("threads", o("id", id, "community_thread_id", id, "message_id", String.valueOf(id),
                    "body", s(q, "body"), "time", SHOWN.format(Instant.ofEpochSecond(at)),
                    "image_url", s(p, "user_image_url"), "sender_id", n(p, "id"), "patient_id", s(p, "id"),
                    "patient_name", s(p, "name"), "recipient_id", 0, "is_closed", "0", "tags", q.get("tags"),
                    "tc_thread", b(q, "tc_thread"), "tc_call_attempt_count", 0, "close_applicable", true,
                    "is_public", 1, "message_count", 1, "unread_count", 1, "recipient_unread", 1, "sender_unread", 0,
                    "ai_question_session_id", q.get("ai_question_session_id"), "_extra_info", q.get("extra_info"),
                    "_created", at));
            st.add("messages", message(o("thread_id", id, "user_id", n(p, "id"), "user_name", s(p, "name"),
                    "user_image", s(p, "user_image_url"), "body", s(q, "body"), "type_of_message", "message_sent"), at));
        }
    }

    static JsonObject message(JsonObject m, long at) {
        m.addProperty("updated_at", ISO.format(Instant.ofEpochSecond(at)));
        m.addProperty("updated_at_ts", at);
        m.addProperty("_created", at);
        return m;
    }

    /** Threads this doctor may see, newest first: unclaimed or claimed by the doctor, not spam. */
    static List<JsonObject> visible(Store st, JsonObject d) {
        List<JsonObject> l = new ArrayList<>(st.find("threads", t -> !b(t, "_spam")
                && (n(t, "recipient_id") == 0 && !"1".equals(s(t, "is_closed")) || n(t, "recipient_id") == n(d, "id"))));
        l.sort(Comparator.comparingLong((JsonObject t) -> n(t, "_created")).reversed());
        return l;
    }

    static long tab(JsonObject t) {
        if ("1".equals(s(t, "is_closed"))) return 2;
        if ("1".equals(s(t, "_response"))) return 1;
        if (b(t, "_replied")) return 0;
        if (b(t, "_viewed")) return 11;
        return b(t, "tc_thread") ? 12 : 10;
    }

    private static long count(List<JsonObject> l, long tab) {
        return l.stream().filter(t -> tab(t) == tab).count();
    }

    private static JsonObject thread(Store st, JsonObject d, String id) {
        JsonObject t = st.get("threads", num(id));
        if (t == null || !visible(st, d).contains(t)) throw new Backend.Halt(fail(404, "Thread not found"));
        return t;
    }

    private static JsonObject open(JsonObject t) {
        if ("1".equals(s(t, "is_closed"))) throw new Backend.Halt(fail(400, "This conversation is closed"));
        return t;
    }

    private static JsonObject claim(JsonObject t, JsonObject d) {
        if (n(t, "recipient_id") == 0) t.addProperty("recipient_id", n(d, "id"));
        return t;
    }

    /** The doctor opened the thread: it is read and is the one patient_summary describes. */
    static void opened(JsonObject t, JsonObject d) {
        t.addProperty("_viewed", true);
        t.addProperty("recipient_unread", 0);
        d.addProperty("_last_thread", n(t, "id"));
    }

    private static JsonObject dashboard(Backend b, Req r) {
        Store st = b.store();
        JsonObject d = b.me(r);
        LocalDate today = LocalDate.now(ZoneOffset.UTC), from, to = today;
        if (!empty(r.p("start_date")) && !empty(r.p("end_date"))) {
            from = day(num(r.p("start_date")));
            to = day(num(r.p("end_date")));
        } else if ("last_seven_days".equals(r.p("time_filter"))) {
            from = today.minusDays(6);
        } else {
            from = today.withDayOfMonth(1);
        }
        LocalDate f = from, t = to.isAfter(today) ? today : to;
        long me = n(d, "id");
        List<JsonObject> replies = st.find("messages", m -> b(m, "_doctor") && n(m, "user_id") == me && in(m, f, t));
        List<JsonObject> bills = mine(st, "bills", me, f, t), videos = mine(st, "videos", me, f, t);
        List<JsonObject> threads = visible(st, d);
        JsonObject live = threads.stream().filter(x -> !"1".equals(s(x, "is_closed")) && n(x, "recipient_unread") > 0)
                .findFirst().orElse(null);
        return o("new", count(threads, 10) + count(threads, 12), "un-answer", count(threads, 11),
                "followup", count(threads, 1),
                "data", o("prescriptions", mine(st, "prescriptions", me, f, t).size(),
                        "lab_tests", mine(st, "lab_orders", me, f, t).size(),
                        "patients", mine(st, "patients", me, f, t).size(),
                        "bills", o("total", bills.size(), "paid", bills.stream().filter(x -> b(x, "paid")).count(),
                                "revenue", perDay(bills, f, t)),
                        "answers", o("total", replies.size(), "approved", replies.size(), "revenue", perDay(replies, f, t)),
                        "videos", o("total", videos.size(), "approved", videos.stream().filter(x -> n(x, "status") == 1).count(),
                                "revenue", perDay(videos, f, t)),
                        "live_user", live, "recent", threads.subList(0, Math.min(5, threads.size()))),
                "home_banner", banner(st, "home"), "popup_banner", banner(st, "popup"));
    }

    /** Items of kind that this doctor made (doctor_id) within the days (other areas store them so). */
    private static List<JsonObject> mine(Store st, String kind, long me, LocalDate f, LocalDate t) {
        return st.find(kind, x -> n(x, "doctor_id") == me && in(x, f, t));
    }

    private static LocalDate day(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneOffset.UTC).toLocalDate();
    }

    private static boolean in(JsonObject x, LocalDate f, LocalDate t) {
        LocalDate d = day(n(x, "_created"));
        return !d.isBefore(f) && !d.isAfter(t);
    }

    private static List<JsonObject> perDay(List<JsonObject> items, LocalDate f, LocalDate t) {
        List<JsonObject> l = new ArrayList<>();
        for (LocalDate d = f; !d.isAfter(t); d = d.plusDays(1)) {
            LocalDate x = d;
            l.add(o("date", d.toString(), "count", items.stream().filter(i -> day(n(i, "_created")).equals(x)).count()));
        }
        return l;
    }

    private static JsonObject banner(Store st, String place) {
        JsonObject f = st.first("feeds", "banner_place", place);
        return f == null ? o("banner", "") : o("id", n(f, "id"), "name", s(f, "title"), "banner", s(f, "banner"),
                "article_type", "article".equals(s(f, "type")) ? "Article" : "Video");
    }
}
