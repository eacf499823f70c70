package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Json.arr;
import static backend.Json.empty;
import static backend.Json.n;
import static backend.Json.num;
import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Backend stand-in endpoints for the start, sign-in and registration, doctor-profile onboarding
 * and clinics (shapes: api/Model/onboarding/*, ui/doctordirectory/model/*, api/Model/Clinic/*).
 */
final class Onboarding {
    private Onboarding() {
    }

    static void routes(Backend b) {
        Store st = b.store();

        // ---- the start
        b.route("v3/doctor/get_doctor_profile", r -> {
            JsonObject s = b.auth(r);
            return profile(b, b.doctorOf(s), s);
        });
        b.route("registration/update_fcm", r -> {
            b.me(r).addProperty("_fcm_id", r.p("fcm_id"));
            return o("status", 200, "message", "FCM id updated", "app_needs_update", false, "under_maintenance", false);
        });

        // ---- sign-in and registration
        b.route("v3/doctor/register", r -> { // Google sign-in: the account is the email
            String email = r.p("email");
            if (empty(email)) return fail(400, "Email is required");
            JsonObject d = st.first("doctor", "email", email.trim());
            if (d == null) d = b.newDoctor(o("name", r.p("fullName"), "email", email.trim()));
            String phone = phone(r.p("c"));
            if (phone != null && empty(s(d, "phoneNo")) && st.first("doctor", "phoneNo", phone) == null)
                d.addProperty("phoneNo", phone);
            if (!empty(r.p("fcm_id"))) d.addProperty("_fcm_id", r.p("fcm_id"));
            return profile(b, d, b.newSession(d, false));
        });
        b.route("v3/registration/register", r -> { // phone registration, also the final submit
            String phone = phone(r.p("phoneNo") != null ? r.p("phoneNo") : r.p("c"));
            if (phone == null) return fail(400, "Please enter a valid 10 digit mobile number");
            JsonObject s = b.session(r.p("token")), me = b.doctorOf(s);
            JsonObject owner = st.first("doctor", "phoneNo", phone);
            if (owner != null && owner != me && n(owner, "is_otp_verified") == 1)
                return fail(301, "This mobile number is already registered. Please login.");
            if (me == null) me = owner != null ? owner : b.newDoctor(o());
            if (b.doctorOf(s) != me) s = b.newSession(me, true);
            if (!empty(r.p("fullName"))) me.addProperty("name", r.p("fullName").trim());
            if (!empty(r.p("email"))) me.addProperty("email", r.p("email").trim());
            if (phone.equals(s(me, "phoneNo")) && n(me, "is_otp_verified") == 1) return profile(b, me, s);
            if (owner != null && owner != me) owner.remove("phoneNo");
            me.addProperty("phoneNo", phone);
            me.addProperty("is_otp_verified", 0);
            b.sendOtp(me);
            JsonObject res = profile(b, me, s);
            res.addProperty("otp_msg", "OTP sent to " + phone);
            return res;
        });
        Backend.Handler resend = r -> {
            String phone = phone(r.p("phone"));
            JsonObject d = st.first("doctor", "phoneNo", phone);
            if (d == null)
                return r.path.startsWith("v3/doctor/")
                        ? fail(301, "This mobile number is not registered. Please register first.")
                        : fail(400, "No registration found for this mobile number");
            JsonObject s = b.session(r.p("token"));
            if (b.doctorOf(s) != d) s = b.newSession(d, true);
            b.sendOtp(d);
            JsonObject res = profile(b, d, s);
            res.addProperty("otp_msg", "OTP sent to " + phone);
            return res;
        };
        b.route("v3/doctor/resend_otp", resend);
        b.route("v3/registration/resend_otp", resend);
        b.route("registration/otp_on_call", r -> {
            JsonObject d = st.first("doctor", "phoneNo", phone(r.p("phone")));
            if (d == null) d = b.doctorOf(b.session(r.p("token")));
            if (d == null || s(d, "_otp") == null) return fail(400, "Please request an OTP first");
            Backend.log("call to " + s(d, "phoneNo") + " speaking OTP " + s(d, "_otp"));
            return ok("You will receive a call with your OTP shortly");
        });
        b.route("registration/verify_otp", r -> {
            JsonObject s = b.session(r.p("token")), d = b.doctorOf(s);
            if (d == null) return fail(403, "Your session has expired. Please log in again.");
            if (s(d, "_otp") == null || !s(d, "_otp").equals(r.p("otp"))) return fail(400, "Invalid OTP");
            d.remove("_otp");
            d.addProperty("is_otp_verified", 1);
            if (!empty(r.p("fcm_id"))) d.addProperty("_fcm_id", r.p("fcm_id"));
            s.addProperty("pending", false);
            return ok("OTP verified successfully");
        });

        // ---- catalogues
        Backend.Handler specialities = r -> list(b, r, st.all("specialities"));
        b.route("v3/doctor/get_specialities", specialities);
        b.route("registration/get_specialities", specialities);
        b.route("v4/doctors/get_services", r -> list(b, r,
                st.find("services", x -> Objects.equals(s(x, "speciality_id"), r.p("speciality_id")))));
        Backend.Handler colleges = r -> list(b, r, st.all("colleges"));
        b.route("v3/doctor/get_medical_colleges", colleges);
        b.route("registration/get_medical_colleges", colleges);
        b.route("v3/doctor/get_role", r -> list(b, r, st.all("roles")));
        Backend.Handler degrees = r -> {
            b.me(r);
            List<String> names = new ArrayList<>();
            st.all("degrees").forEach(x -> names.add(s(x, "name")));
            return o("status", 200, "degree", names);
        };
        b.route("v3/doctor/get_degrees", degrees);
        b.route("doctor/get_degrees", degrees);

        // ---- doctor profile
        b.route("v3/doctor/set_doctor_profile", r -> {
            JsonObject d = b.me(r), sp = st.get("specialities", num(r.p("medical_speciality_id")));
            if (sp == null) return fail(400, "Please select your medical speciality");
            for (String k : List.of("gender", "dateOfBirth")) if (r.p(k) != null) d.addProperty(k, r.p(k));
            if (r.p("total_experience") != null) d.addProperty("experience", r.p("total_experience"));
            d.addProperty("specialization", n(sp, "id"));
            d.add("doc_services", pick(st, "services", r.all("service_id[]")));
            d.add("doc_specialization", pick(st, "specialities", r.all("specialization_id[]")));
            return ok("Profile updated successfully");
        });
        b.route("v3/doctor/save_medical_certificate", r -> {
            JsonObject d = b.me(r);
            if (empty(r.p("council_name")) || empty(r.p("reg_no")))
                return fail(400, "Council name and registration number are required");
            Req.Part image = r.files.get("medical_image");
            JsonObject c = o("council_name", r.p("council_name"), "reg_no", r.p("reg_no"), "reg_year", r.p("reg_year"),
                    "expiry_year", r.p("expiry_year"), "medical_image", image == null ? "" : b.saveFile(image),
                    "is_active", num(r.p("is_active")));
            arr(d, "doc_medical_certificates").add(c);
            return Json.merge(c.deepCopy(), o("status", 200));
        });
        b.route("registration/save_doctor_images", r -> {
            JsonObject d = b.me(r);
            boolean any = false;
            for (String k : List.of("userImageUrl", "panUrl", "councilRegistrationCertificateUrl", "resumeUrl")) {
                Req.Part p = r.files.get(k);
                if (p == null && !empty(r.p(k))) // the form variant sends base64 images
                    p = new Req.Part(k, k + "." + (empty(r.p(k + "_extension")) ? "jpg" : r.p(k + "_extension")),
                            "image/jpeg", Base64.getMimeDecoder().decode(r.p(k)));
                if (p != null) d.addProperty(k, b.saveFile(p));
                any |= p != null;
            }
            if (!empty(r.p("pan_number"))) d.addProperty("pan_number", r.p("pan_number"));
            if (!any && empty(r.p("pan_number"))) return fail(400, "No document received");
            JsonObject res = o("status", 200);
            for (String k : List.of("userImageUrl", "panUrl", "councilRegistrationCertificateUrl", "resumeUrl", "pan_number"))
                res.addProperty(k, s(d, k));
            return res;
        });
        b.route("v3/doctor/save_qualifications", r -> {
            JsonObject d = b.me(r);
            if (empty(r.p("college_name")) || empty(r.p("degree_name")) || empty(r.p("completion_year")))
                return fail(400, "College, degree and year are required");
            JsonObject college = st.get("colleges", num(r.p("college_id")));
            JsonObject q = o("degree_of_education", r.p("degree_name"), "year_of_degree", r.p("completion_year"),
                    "college_name", college != null ? o("id", n(college, "id"), "name", s(college, "name"))
                            : o("id", 0, "name", r.p("college_name")));
            arr(d, "doc_degrees").add(q);
            return Json.merge(q.deepCopy(), o("status", 200));
        });
        b.route("v3/doctor/save_experiences", r -> {
            JsonObject d = b.me(r);
            if (empty(r.p("org_name")) || empty(r.p("role"))) return fail(400, "Organisation and role are required");
            JsonObject e = o("org_name", r.p("org_name"), "role", r.p("role"), "start_date", r.p("start_date"),
                    "end_date", r.p("end_date"));
            arr(d, "doc_experiences").add(e);
            return Json.merge(e.deepCopy(), o("status", 200));
        });
        b.route("v3/doctor/save_awards", r -> {
            JsonObject d = b.me(r);
            if (empty(r.p("award_name")) || empty(r.p("awarded_by"))) return fail(400, "Award title and awarded by are required");
            JsonObject a = o("title", r.p("award_name"), "awarded_by", r.p("awarded_by"), "received_year", r.p("received_year"));
            arr(d, "doc_awards").add(a);
            return Json.merge(a.deepCopy(), o("status", 200));
        });

        // ---- clinics (a doctor's clinics and the directory are both kind "clinics")
        b.route("v3/clinics/clinics_list", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> mine = st.find("clinics", c -> n(c, "doctor_id") == n(d, "id"));
            return mine.isEmpty() ? o("status", 204, "message", "No clinic added yet", "clinics_list", List.of())
                    : o("status", 200, "clinics_list", mine);
        });
        b.route("v3/clinics/add_clinic", r -> {
            JsonObject d = b.me(r), src = st.get("clinics", num(r.p("id")));
            if (src != null && src.has("doctor_id")) src = null; // only directory clinics can be joined
            JsonObject c = o("doctor_id", n(d, "id"), "editable", src == null ? 1 : 0, "status", 1, "image_url", "");
            if (src != null) {
                for (String k : List.of("name", "address", "pincode", "locality_id", "locality_name")) c.add(k, src.get(k));
                c.add("locality", src.get("locality_name"));
                c.addProperty("_source", n(src, "id"));
            }
            String error = fill(b, c, r);
            if (error != null) return fail(400, error);
            st.add("clinics", c);
            return o("status", 200, "message", "Clinic added successfully", "clinic_id", n(c, "id"),
                    "clinic_name", s(c, "name"), "clinic_address", s(c, "address"));
        });
        b.route("v3/clinics/edit_clinic", r -> {
            JsonObject d = b.me(r), c = st.get("clinics", num(r.p("id")));
            if (c == null || n(c, "doctor_id") != n(d, "id")) return fail(404, "Clinic not found");
            String error = fill(b, c, r);
            return error != null ? fail(400, error) : ok("Clinic updated successfully");
        });
        b.route("v3/clinics/remove_clinic", r -> {
            JsonObject d = b.me(r), c = st.get("clinics", num(r.p("clinic_id")));
            if (c == null || n(c, "doctor_id") != n(d, "id")) return fail(404, "Clinic not found");
            st.remove("clinics", c);
            return ok("Clinic removed successfully");
        });
        b.route("v3/clinics/get_clinic_locality", r -> {
            b.me(r);
            List<JsonObject> l = st.find("localities", x -> Objects.equals(s(x, "pincode"), r.p("pincode")));
            return l.isEmpty() ? fail(204, "No locality found for this pincode") : o("status", 200, "clinic_locality", l);
        });
        b.route("v3/clinics/search_clinic", r -> {
            b.me(r);
            String q = r.p("name") == null ? "" : r.p("name").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : st.find("clinics", c -> !c.has("_source")
                    && String.valueOf(s(c, "name")).toLowerCase(Locale.ROOT).contains(q)))
                hits.add(o("id", n(c, "id"), "name", s(c, "name"), "address", s(c, "address"),
                        "pincode", s(c, "pincode"), "locality_name", s(c, "locality_name") != null
                                ? s(c, "locality_name") : s(c, "locality")));
            return o("status", 200, "clinics", page(hits, num(r.p("page")), 10));
        });
    }

    /** The profile the app caches (SignupResponse), with the session's token. */
    static JsonObject profile(Backend b, JsonObject d, JsonObject s) {
        JsonObject p = d.deepCopy();
        p.addProperty("status", 200);
        p.add("results", o("token", s(s, "token")));
        p.addProperty("auth-token", s(s, "auth_token"));
        p.addProperty("chat_domain_url", b.chatUrl());
        p.addProperty("email_md5", md5(s(d, "email") == null ? "" : s(d, "email").trim().toLowerCase(Locale.ROOT)));
        List<String> missing = new ArrayList<>();
        if (arr(d, "doc_medical_certificates").isEmpty()) missing.add("medical registration");
        if (arr(d, "doc_degrees").isEmpty()) missing.add("qualification");
        if (empty(s(d, "panUrl"))) missing.add("PAN card");
        p.addProperty("missing", missing.isEmpty() ? "Your profile is under verification."
                : "Please add your " + String.join(", ", missing) + " to get verified.");
        p.addProperty("app_needs_update", false);
        p.addProperty("under_maintenance", false);
        return p;
    }

    /** The last 10 digits of a phone number, or null when fewer. */
    static String phone(String raw) {
        String d = raw == null ? "" : raw.replaceAll("\\D", "");
        return d.length() < 10 ? null : d.substring(d.length() - 10);
    }

    private static JsonObject list(Backend b, Req r, List<JsonObject> items) {
        b.me(r);
        List<JsonObject> data = new ArrayList<>();
        items.forEach(x -> data.add(o("id", n(x, "id"), "name", s(x, "name"))));
        return o("status", 200, "data", data);
    }

    private static JsonArray pick(Store st, String kind, List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject x = st.get(kind, num(id));
            if (x != null) a.add(o("id", n(x, "id"), "name", s(x, "name")));
        }
        return a;
    }

    static <T> List<T> page(List<T> all, long page, int size) {
        int from = (int) Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Copies the clinic form onto c (name and address only while editable); returns an error or null. */
    private static String fill(Backend b, JsonObject c, Req r) {
        List<String> keys = new ArrayList<>(List.of("consultation_fees", "myupcharconsultation_fees", "online_payment_status"));
        if (n(c, "editable") == 1) keys.addAll(List.of("name", "address", "pincode", "locality_id"));
        for (String k : keys) if (r.p(k) != null) c.addProperty(k, r.p(k));
        if (n(c, "editable") == 1 && r.p("locality_name") != null) {
            c.addProperty("locality", r.p("locality_name"));
            c.addProperty("locality_name", r.p("locality_name"));
        }
        if (empty(s(c, "name"))) return "Clinic name should not be empty";
        if (r.files.get("asset") != null) c.addProperty("image_url", b.saveFile(r.files.get("asset")));
        if (r.p("clinic_timings_list") == null) return c.has("clinic_timings_list") ? null : "Please add clinic timings";
        JsonArray rows = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("clinic_timings_list")).getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                row.addProperty("id", b.store().add("clinic_timings", new JsonObject()).get("id").getAsLong());
                rows.add(row);
            }
        } catch (RuntimeException e) {
            return "Invalid clinic timings";
        }
        if (rows.isEmpty()) return "Please add clinic timings";
        c.add("clinic_timings_list", rows);
        return null;
    }

    private static String md5(String s) throws RuntimeException {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
