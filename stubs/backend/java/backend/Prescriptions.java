/*
 * routes registers one handler per endpoint on the given Backend, and all of them share its Store,
 * so records written by one handler (prescriptions, template and medicine logs, doctor medicines,
 * patients, notes, bills) are what later handlers find. Each handler passes the request to b.me,
 * reads parameters through Req.p and Req.all, and returns either fail with a status and message or
 * an object whose status is 200, a number in some replies and the text "200" in others. Parallel
 * repeated fields such as medicine_name[] and dose[] are paired by index through at, which yields
 * null where a list is shorter.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Json.arr;
import static backend.Json.empty;
import static backend.Json.n;
import static backend.Json.num;
import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Backend stand-in endpoints for prescriptions and patients: the symptom, diagnosis and test lists,
 * templates and packages by diagnosis (catalogue "rx_*"), medicine search and recommendations
 * (catalogue "medicines", whose id is the drug_brand_variation_id), the doctor's own medicines,
 * prescriptions (kind "prescriptions") and the signature, patients found or added by phone (kind
 * "patients" with the doctor's doctor_id, as Lab keeps them), their prescriptions, notes and lab
 * reports, the doctor's services and the bill made after a prescription (kind "bills", as Bills
 * reads it). Shapes: api/Model/prescription/*, medicine/*, add_package_model/*, patient/*,
 * note/*, service/*, bill/*.
 */
final class Prescriptions {
    private Prescriptions() {
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final int PAGE = 10;

    static void routes(Backend b) {
        Store st = b.store();

        // ---- writing a prescription
        b.route("article/get_test_symptom_diseases", r -> {
            b.me(r);
            return o("status", 200, "symptom", names(st.all("rx_symptoms")), "disease", names(st.all("rx_diseases")),
                    "test", names(st.all("rx_tests")));
        });
        b.route("v6/doctor/get_template_or_package_from_disease", r -> {
            b.me(r);
            List<String> ids = r.all("disease_values[]");
            Predicate<JsonObject> mine = x -> ids.contains(s(x, "disease_id"));
            List<JsonObject> templates = new ArrayList<>(), packages = new ArrayList<>();
            for (JsonObject t : st.find("rx_templates", mine))
                templates.add(o("template_name", s(t, "template_name"), "template_id", n(t, "id")));
            for (JsonObject p : st.find("rx_packages", mine)) packages.add(pack(p));
            return o("status", 200, "message", packages.isEmpty() ? "No package for this diagnosis" : "", "templates", templates,
                    "packages", packages);
        });
        b.route("v6/doctor/get_values_of_template", r -> {
            JsonObject d = b.me(r), t = st.get("rx_templates", num(r.p("template_id")));
            if (t == null) return fail(404, "Template not found");
            JsonObject log = st.add("template_logs", o("doctor_id", n(d, "id"), "template_id", n(t, "id"), "thread_id", r.p("thread_id")));
            List<JsonObject> packages = new ArrayList<>(), tests = new ArrayList<>();
            for (JsonElement id : arr(t, "packages")) packages.add(pack(st.get("rx_packages", id.getAsLong())));
            for (JsonElement id : arr(t, "tests")) tests.add(named(st.get("rx_tests", id.getAsLong())));
            return o("status", 200, "message", "", "template_log_id", n(log, "id"),
                    "prescription_values", o("template_id", n(t, "id"), "comments", s(t, "comments"),
                            "medicine_array", t.get("medicines"), "package_array", packages, "test_array", tests,
                            "disease_array", List.of(named(st.get("rx_diseases", n(t, "disease_id"))))));
        });
        b.route("doctor/create_prescription_v2", r -> {
            JsonObject d = b.me(r), patient = null, thread = null;
            if (!empty(r.p("thread_id"))) {
                thread = st.get("threads", num(r.p("thread_id")));
                if (thread == null) return fail(404, "Thread not found");
                patient = st.get("patients", n(thread, "sender_id"));
            } else if (!empty(r.p("user_id"))) {
                patient = st.get("patients", num(r.p("user_id")));
                if (patient == null) return fail(404, "Patient not found");
            } else return fail(400, "No patient for this prescription");
            if (r.all("symptom_array[]").isEmpty()) return fail(400, "Please select symptoms");
            if (r.all("disease_array[]").isEmpty()) return fail(400, "Please select diagnosis");
            List<String> medicines = r.all("medicine_name[]");
            if (medicines.isEmpty() && r.all("test_array[]").isEmpty() && r.all("package_array[]").isEmpty())
                return fail(400, "Please add medicine or add lab test");
            List<JsonObject> lines = new ArrayList<>();
            for (int i = 0; i < medicines.size(); i++)
                lines.add(o("name", medicines.get(i), "dose", at(r, "dose[]", i), "dose_unit", at(r, "dose_unit[]", i),
                        "frequency", at(r, "frequency[]", i), "course_duration", at(r, "course_duration[]", i),
                        "meal", at(r, "meal[]", i), "drug_brand_variation_id", at(r, "drug_brand_variation_id[]", i)));
            String name = !empty(r.p("patient_name")) ? r.p("patient_name") : s(patient, "name");
            JsonObject p = st.add("prescriptions", o("doctor_id", n(d, "id"), "user_id", n(patient, "id"),
                    "thread_id", thread == null ? null : n(thread, "id"), "patient_name", name, "patient_age", r.p("patient_age"),
                    "symptoms", r.all("symptom_array[]"), "diseases", r.all("disease_array[]"), "tests", r.all("test_array[]"),
                    "medicines", lines, "packages", r.all("package_array[]"), "comments", r.p("comments"),
                    "template_log_id", r.p("template_id"), "follow_up_date", Boolean.parseBoolean(r.p("follow-up-required")) ? r.p("follow-up-date") : null));
            StringBuilder text = new StringBuilder("Prescription " + s(p, "id") + " by " + s(d, "name") + " for " + name
                    + "\nSymptoms: " + r.all("symptom_array[]") + "\nDiagnosis: " + r.all("disease_array[]") + "\nTests: " + r.all("test_array[]"));
            for (JsonObject l : lines) text.append("\n").append(s(l, "name")).append(", ").append(s(l, "dose")).append(" ")
                    .append(s(l, "dose_unit")).append(", ").append(s(l, "frequency")).append(", ").append(s(l, "course_duration"));
            p.addProperty("prescription_url", b.saveFile(new Req.Part("prescription", "prescription-" + s(p, "id") + ".txt",
                    "text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8))));
            return o("status", 200, "message", "Prescription generated", "prescription_id", n(p, "id"),
                    "signature", empty(s(d, "_signature")) ? 0 : 1);
        });
        b.route("doctor/create_signature", r -> {
            JsonObject d = b.me(r);
            String sign = r.p("signatureUrl");
            if (sign == null || !sign.startsWith("data:image/")) return fail(400, "Please sign before saving");
            d.addProperty("_signature", sign);
            return ok("Signature saved");
        });

        // ---- medicines
        b.route("doctor/get_medicines_v3", r -> {
            b.me(r);
            String q = r.p("q") == null ? "" : r.p("q").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : st.find("medicines", m -> s(m, "n").toLowerCase(Locale.ROOT).contains(q))) l.add(drug(m));
            return o("status", 200, "drugs", l);
        });
        b.route("v4/doctors/recommended_medicines", r -> {
            JsonObject d = b.me(r), m = st.get("medicines", num(r.p("medicine_id")));
            if (m == null) return fail(404, "Medicine not found");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : st.find("medicines", x -> x != m && Objects.equals(s(x, "ingredient"), s(m, "ingredient")))) l.add(drug(x));
            JsonObject log = st.add("medicine_logs", o("doctor_id", n(d, "id"), "medicine_id", n(m, "id")));
            return o("status", 200, "message", "", "message_for_doctor", "Same ingredient: " + s(m, "ingredient"),
                    "recommended_medicine_log_id", n(log, "id"), "data", l);
        });
        b.route("v4/doctors/save_log_for_selected_medicine", r -> {
            JsonObject d = b.me(r), log = st.get("medicine_logs", num(r.p("recommended_medicine_log_id")));
            if (log == null || n(log, "doctor_id") != n(d, "id")) return fail(404, "Recommendation not found");
            if (st.get("medicines", num(r.p("selected_variation_id"))) == null) return fail(404, "Medicine not found");
            log.addProperty("selected_variation_id", num(r.p("selected_variation_id")));
            return o("status", 200, "message", "Selection saved", "recommended_medicine_log_id", n(log, "id"), "data", List.of());
        });
        b.route("doctor/get_doctor_medicines", r -> {
            JsonObject d = b.me(r);
            return o("status", 200, "drugs", st.find("doctor_medicines", x -> n(x, "doctor_id") == n(d, "id")));
        });
        b.route("doctor/create_or_update_doctor_medicine", r -> {
            JsonObject d = b.me(r);
            if (empty(r.p("name")) || num(r.p("drug_brand_variation_id")) <= 0) return fail(400, "Please select a medicine");
            JsonObject m = myMedicine(st, d, r);
            boolean update = m != null;
            if (m == null) m = st.add("doctor_medicines", o("doctor_id", n(d, "id")));
            for (String k : List.of("name", "dose", "dose_unit", "frequency", "meal", "course_duration")) m.addProperty(k, r.p(k));
            m.addProperty("manualDuration", r.p("manual_duration"));
            m.addProperty("drug_brand_id", num(r.p("drug_brand_id")));
            m.addProperty("drug_brand_variation_id", num(r.p("drug_brand_variation_id")));
            JsonObject cat = st.get("medicines", num(r.p("drug_brand_variation_id")));
            m.addProperty("ingredient", cat == null ? "" : s(cat, "ingredient"));
            return ok(update ? "Medicine updated" : "Medicine added");
        });
        b.route("doctor/delete_doctor_medicine", r -> {
            JsonObject m = myMedicine(st, b.me(r), r);
            if (m == null) return fail(404, "Medicine not found");
            st.remove("doctor_medicines", m);
            return ok("Medicine deleted");
        });

        // ---- patients
        b.route("registration/find_user", r -> {
            JsonObject p = patient(st, b.me(r), r.p("phoneNo"));
            return o("status", 200, "message", p == null ? "No patient with this number" : "", "data", p == null ? null : user(p));
        });
        b.route("registration/add_user", r -> {
            JsonObject d = b.me(r);
            String phone = Onboarding.phone(r.p("phoneNo"));
            if (empty(r.p("fullName"))) return fail(400, "Please enter patient's full name");
            if (phone == null) return fail(400, "Please enter a valid 10 digit mobile number");
            JsonObject p = patient(st, d, phone);
            if (p == null) p = st.add("patients", o("doctor_id", n(d, "id"), "phoneNo", phone, "image_url", ""));
            p.addProperty("name", r.p("fullName").trim());
            String[][] keys = {{"gender", "sex"}, {"add_patient_weight", "weight"}, {"height_in_ft", "height_in_ft"},
                    {"height_in_in", "height_in_in"}, {"add_patient_email", "email"}};
            for (String[] k : keys) if (!empty(r.p(k[0]))) p.addProperty(k[1], r.p(k[0]).trim());
            if (num(r.p("add_patient_age")) > 0) p.addProperty("age", num(r.p("add_patient_age")));
            return o("status", 200, "message", "Patient saved", "data", user(p));
        });
        b.route("doctor/get_patient_prescriptions", r -> {
            JsonObject d = b.me(r);
            String type = r.p("type"), user = r.p("user_id");
            Predicate<JsonObject> of = x -> n(x, "doctor_id") == n(d, "id") && (empty(user) || Objects.equals(user, s(x, "user_id")));
            List<JsonObject> all = st.find("note".equals(type) ? "notes" : "prescriptions", of);
            all.sort(Comparator.comparingLong((JsonObject x) -> n(x, "id")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : Onboarding.page(all, num(r.p("page")), PAGE)) {
                JsonObject row = o("doctor", s(d, "name"), "created_on", DAY.format(Instant.ofEpochSecond(n(x, "_created"))));
                if ("note".equals(type)) rows.add(Json.merge(row, o("note_id", n(x, "id"), "body", s(x, "body"))));
                else rows.add(Json.merge(row, o("prescription_id", n(x, "id"), "prescription_url", s(x, "prescription_url"))));
            }
            boolean notes = "note".equals(type);
            return o("status", 200, "total_pages", (all.size() + PAGE - 1) / PAGE, "prescriptions", notes ? List.of() : rows,
                    "notes", notes ? rows : List.of(), "tests", List.of());
        });
        b.route("doctor/get_lab_reports", r -> {
            b.me(r);
            String category = r.p("media_category");
            List<JsonObject> l = st.find("lab_reports", x -> Objects.equals(r.p("user_id"), s(x, "user_id"))
                    && (empty(category) || category.equals(s(x, "media_category"))));
            return o("status", "200", "message", "", "total_pages", 1, "reports", l);
        });
        b.route("doctor/create_note", r -> {
            JsonObject d = b.me(r), p = st.get("patients", num(r.p("user_id")));
            if (p == null) return fail(404, "Patient not found");
            if (empty(r.p("body"))) return fail(400, "Please enter some notes");
            Req.Part f = r.files.get("imageUrl");
            st.add("notes", o("doctor_id", n(d, "id"), "user_id", n(p, "id"), "body", r.p("body"),
                    "image_url", f != null ? b.saveFile(f) : r.p("imageUrl")));
            return ok("Note saved");
        });

        // ---- the bill after a prescription
        b.route("patient_invoice/list_doctor_services", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : st.find("doctor_services", x -> n(x, "doctor_id") == 0 || n(x, "doctor_id") == n(d, "id")))
                l.add(o("service_id", n(x, "id"), "name", s(x, "name"), "unit_price", num(s(x, "unit_price")), "gst", num(s(x, "gst")),
                        "doctor_id", n(d, "id")));
            return o("status", "200", "message", "", "data", l);
        });
        b.route("patient_invoice/create_invoice_v2", r -> {
            JsonObject d = b.me(r), patient;
            String thread = r.p("thread_id");
            if (!empty(thread)) {
                JsonObject t = st.get("threads", num(thread));
                patient = t == null ? null : st.get("patients", n(t, "sender_id"));
            } else patient = st.get("patients", num(r.p("user_id")));
            if (patient == null) return fail(404, "Patient not found");
            List<JsonObject> lines = new ArrayList<>();
            List<String> prices = r.all("unit_price[]");
            for (int i = 0; i < prices.size(); i++) {
                double price = dbl(prices.get(i)), qty = dbl(at(r, "quantity[]", i)), gst = dbl(at(r, "gst[]", i));
                if (price <= 0 || qty <= 0) return fail(400, "Please add atleast one item in the bill");
                JsonObject service = st.get("doctor_services", num(at(r, "service_id[]", i)));
                lines.add(o("service_id", service == null ? 0 : n(service, "id"),
                        "service_name", service == null ? at(r, "name[]", i) : s(service, "name"), "unit_price", price,
                        "quantity", qty, "gst", gst, "amount", price * qty, "tax", price * qty * gst / 100));
            }
            if (lines.isEmpty()) return fail(400, "Please add atleast one item in the bill");
            JsonObject bill = st.add("bills", o("doctor_id", n(d, "id"), "user_id", s(patient, "id"), "thread_id", thread,
                    "patient_name", s(patient, "name"), "prescription_id", r.p("prescription_id"), "invoice_status", 0,
                    "payment_status", "unpaid", "paid", false, "lines", lines));
            double amount = 0, tax = 0;
            for (JsonObject l : lines) {
                amount += Double.parseDouble(s(l, "amount"));
                tax += Double.parseDouble(s(l, "tax"));
            }
            return o("status", "200", "message", "Invoice created", "data", o("invoice_id", n(bill, "id"),
                    "invoice_status", 0, "payment_status", "unpaid", "total_amount", amount + tax, "total_tax", tax));
        });
    }

    private static List<JsonObject> names(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : l) r.add(named(x));
        return r;
    }

    private static JsonObject named(JsonObject x) {
        return o("id", n(x, "id"), "name", s(x, "name"));
    }

    /** A catalogue package as PackageDetailsModel.Package. */
    private static JsonObject pack(JsonObject p) {
        return o("package_name", s(p, "package_name"), "package_id", n(p, "id"), "package_medicine_details", p.get("package_medicine_details"));
    }

    /** A catalogue medicine as DrugModel. */
    private static JsonObject drug(JsonObject m) {
        return o("n", s(m, "n"), "drug_brand_id", n(m, "drug_brand_id"), "drug_brand_variation_id", n(m, "id"), "ingredient", s(m, "ingredient"));
    }

    /** A patient as GetAddPatientResponseModel.AddPatientModel. */
    private static JsonObject user(JsonObject p) {
        return o("user_id", s(p, "id"), "name", s(p, "name"), "gender", str(p, "sex"), "weight", str(p, "weight"),
                "height_in_ft", n(p, "height_in_ft"), "height_in_in", n(p, "height_in_in"), "email", str(p, "email"),
                "age", str(p, "age"), "timeStamp", String.valueOf(n(p, "_created")));
    }

    private static JsonObject patient(Store st, JsonObject d, String phone) {
        String m = Onboarding.phone(phone);
        return m == null ? null : st.find("patients", p -> n(p, "doctor_id") == n(d, "id") && m.equals(s(p, "phoneNo")))
                .stream().findFirst().orElse(null);
    }

    private static JsonObject myMedicine(Store st, JsonObject d, Req r) {
        return st.find("doctor_medicines", x -> n(x, "doctor_id") == n(d, "id")
                && n(x, "drug_brand_variation_id") == num(r.p("drug_brand_variation_id"))).stream().findFirst().orElse(null);
    }

    private static String at(Req r, String k, int i) {
        List<String> l = r.all(k);
        return i < l.size() ? l.get(i) : null;
    }

    private static String str(JsonObject o, String k) {
        return s(o, k) == null ? "" : s(o, k);
    }

    private static double dbl(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
