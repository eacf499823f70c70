package backend;

import static backend.Backend.fail;
import static backend.Json.empty;
import static backend.Json.n;
import static backend.Json.num;
import static backend.Json.o;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in endpoints for the doctor's own videos (shapes: api/Model/VideoModel/*), the
 * referral program (api/Model/referral/*) and app feedback (GenericResponseClass).
 * Videos are kind "videos" (VideoContentModel, with doctor_id; status 0 awaiting approval,
 * 1 approved, -1 marked for delete; language: the lang a post sends, else "en"), referrals kind
 * "referrals" (ReferralModel with referrer_id, the doctor who referred), feedback kind "feedback".
 */
final class Content {
    private Content() {
    }

    static void routes(Backend b) {
        Store st = b.store();

        b.route("article/content_by_user", r -> {
            long me = n(b.me(r), "id");
            String f = r.p("filterBy");
            List<JsonObject> mine = st.find("videos", v -> n(v, "doctor_id") == me);
            mine.sort(Comparator.comparingLong((JsonObject v) -> n(v, "id")).reversed());
            List<JsonObject> sel = mine.stream().filter(v -> "approved".equals(f) ? n(v, "status") == 1
                    : !"pending".equals(f) || n(v, "status") == 0).toList();
            int size = 10;
            return o("status", "200", "video", Onboarding.page(sel, num(r.p("page")), size),
                    "total_pages", (sel.size() + size - 1) / size, "total_count", sel.size(),
                    "total_approved", mine.stream().filter(v -> n(v, "status") == 1).count());
        });
        b.route("article/get", r -> {
            long me = n(b.me(r), "id");
            JsonObject v = st.get("videos", num(r.p("id")));
            if (v == null || n(v, "doctor_id") != me) return fail(404, "Video not found");
            v.addProperty("views", n(v, "views") + 1);
            return o("status", 200, "Video", v);
        });
        b.route("article/save_video", r -> { // a new post (no id), an edit, or status -1: marked for delete
            long me = n(b.me(r), "id");
            JsonObject v = empty(r.p("id")) ? null : st.get("videos", num(r.p("id")));
            if (!empty(r.p("id")) && (v == null || n(v, "doctor_id") != me)) return fail(404, "Video not found");
            if (v == null) {
                if (empty(r.p("file_name"))) return fail(400, "No video file");
                v = st.add("videos", o("doctor_id", me, "object_types", "video", "status", 0, "views", 0, "language", "en",
                        "object_image_url", b.baseUrl() + Backend.PLACEHOLDER.substring(1),
                        "object_video_url", "https://videos.s3.example/" + r.p("file_name"),
                        "posted_date", LocalDate.now(ZoneOffset.UTC).toString(), "duration", r.p("duration")));
                v.addProperty("object_id", n(v, "id"));
                v.addProperty("object_url", "/videos/" + n(v, "id"));
            }
            if (r.p("name") != null) v.addProperty("object_title", r.p("name"));
            if (r.p("body") != null) v.addProperty("object_data", r.p("body"));
            if (r.p("lang") != null) v.addProperty("language", r.p("lang"));
            if ("-1".equals(r.p("status"))) v.addProperty("status", -1);
            return o("status", "200", "message", "-1".equals(r.p("status")) ? "Video marked for delete" : "Video saved",
                    "data", o("object_id", String.valueOf(n(v, "id"))));
        });

        b.route("referral/get", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> mine = st.find("referrals", x -> n(x, "referrer_id") == n(d, "id"));
            String code = "DR" + (1000 + n(d, "id"));
            String text = "Join me on the doctor app: sign up with my referral code " + code
                    + " and we both earn Rs. 100 once your profile is verified.";
            return o("screenTitle", "Refer a doctor and earn", "referCode", code,
                    "tncText", "Earnings are paid once the referred doctor's profile is verified.",
                    "totalActivatedDoctor", String.valueOf(mine.size()),
                    "totalEarn", String.valueOf(mine.stream().mapToLong(x -> n(x, "amount_earned")).sum()),
                    "paymentInfo", "Earnings are paid to your bank account every month.",
                    "referralText", text, "emailTitle", "Join me on the doctor app", "emailContent", text);
        });
        b.route("referral/list", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> mine = st.find("referrals", x -> n(x, "referrer_id") == n(d, "id"));
            int size = 10;
            return o("status", 200, "users", Onboarding.page(mine, num(r.p("page")), size),
                    "total", Math.max(1, (mine.size() + size - 1) / size), "is_referred", !mine.isEmpty());
        });

        b.route("article/create_feedback", r -> {
            JsonObject d = b.me(r);
            if (empty(r.p("type")) || empty(r.p("message"))) return fail(400, "Please tell us the issue and your comments");
            st.add("feedback", o("doctor_id", n(d, "id"), "type", r.p("type"), "message", r.p("message"),
                    "app_source", r.p("app_source")));
            return o("status", 200, "message", "Thank you for your feedback. Our team will look into it.");
        });
    }
}
