package backend;

import static backend.Backend.fail;
import static backend.Json.b;
import static backend.Json.empty;
import static backend.Json.n;
import static backend.Json.num;
import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in endpoints for lab tests (booking, orders, the doctor's lab patients) and the
 * live OPD timings (shapes: api/Model/lab_v2/**, api/Model/patient/*, api/Model/Timings/*).
 * Catalogue kinds: "lab_cities", "labs" (cities served, commission %, price per test id, print
 * price), "lab_tests", "lab_categories", "lab_packages". The doctor's lab patients are kind
 * "patients" with a doctor_id (their pickup addresses kind "patient_addresses"), orders kind
 * "lab_orders", OPD timings kind "opd_timings". Registered before the other areas' routes, so an
 * endpoint another area also serves (doctor/get_patients) is theirs.
 */
final class Lab {
    private Lab() {
    }

    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    static void routes(Backend b) {
        Store st = b.store();

        // ---- catalogue: cities, dashboard, suggestions, labs per test, packages
        b.route("v3/lab_test/search_city", r -> {
            b.me(r);
            String q = lower(r.p("keyword"));
            List<String> l = new ArrayList<>();
            st.all("lab_cities").forEach(c -> { if (lower(s(c, "name")).contains(q)) l.add(s(c, "name")); });
            return o("status", 200, "data", l);
        });
        b.route("v4/lab_test/dashboard", r -> {
            JsonObject d = b.me(r);
            String city = r.p("city");
            if (labsIn(st, city).isEmpty())
                return o("status", 201, "msg", "Lab tests are not available in " + city + " yet.");
            List<JsonObject> written = new ArrayList<>();
            for (JsonObject order : orders(st, d)) // tests this doctor ordered before, once each
                for (JsonElement t : order.getAsJsonArray("_tests")) {
                    JsonObject w = o("id", n(t.getAsJsonObject(), "id"), "name", s(t.getAsJsonObject(), "name"),
                            "test_type", "package".equals(s(order, "_type")) ? "package" : "test");
                    if (!written.contains(w)) written.add(w);
                }
            boolean suggested = !written.isEmpty();
            if (!suggested) {
                st.find("lab_tests", x -> b(x, "popular")).forEach(x -> written.add(o("id", n(x, "id"), "name", s(x, "name"), "test_type", "test")));
                st.find("lab_packages", x -> b(x, "popular")).forEach(x -> written.add(o("id", n(x, "id"), "name", s(x, "name"), "test_type", "package")));
            }
            List<JsonObject> cats = new ArrayList<>();
            st.all("lab_categories").forEach(c -> cats.add(o("category_id", n(c, "id"), "name", s(c, "name"), "image", s(c, "image"))));
            return o("status", 200, "data", o("list_type", suggested ? "suggested" : "popular", "written_tests", written, "categories", cats));
        });
        b.route("v4/lab_test/search_keywords", r -> { // a bare array
            b.me(r);
            String q = lower(r.p("keyword"));
            List<JsonObject> l = new ArrayList<>();
            st.all("package".equals(r.p("type")) ? "lab_packages" : "lab_tests").forEach(x -> {
                if (lower(s(x, "name")).contains(q)) l.add(o("id", n(x, "id"), "name", s(x, "name")));
            });
            return Json.el(l);
        });
        b.route("v4/lab_test/test_search_results", r -> {
            b.me(r);
            List<String> ids = r.all("ids[]");
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject lab : labsIn(st, r.p("city"))) {
                JsonObject prices = lab.getAsJsonObject("prices");
                if (ids.isEmpty() || !ids.stream().allMatch(prices::has)) continue; // the lab must do every test
                List<JsonObject> tests = new ArrayList<>();
                double total = 0;
                for (String id : ids) {
                    double price = prices.get(id).getAsDouble();
                    total += price;
                    tests.add(o("test_id", num(id), "test_name", s(st.get("lab_tests", num(id)), "name"), "test_price", price));
                }
                data.add(o("lab_id", n(lab, "id"), "lab_name", s(lab, "name"), "lab_image", s(lab, "image"),
                        "lab_accreditations", s(lab, "accreditations"), "total_price", total, "commission", s(lab, "commission"),
                        "commission_amount", cut(lab, total), "test_list", tests));
            }
            return o("status", 200, "data", data);
        });
        b.route("v4/lab_test/package_search_results", r -> {
            b.me(r);
            List<JsonObject> labs = labsIn(st, r.p("city"));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : st.all("lab_packages")) {
                JsonObject lab = st.get("labs", n(p, "lab_id"));
                boolean match = !empty(r.p("category_id")) ? s(p, "category_id").equals(r.p("category_id"))
                        : empty(r.p("package_id")) || s(p, "id").equals(r.p("package_id"));
                if (match && labs.contains(lab))
                    hits.add(o("pkg_id", n(p, "id"), "lab_id", n(lab, "id"), "pkg_name", s(p, "name"), "age_group", s(p, "age_group"),
                            "pkg_image", s(p, "image"), "mrp_price", p.get("mrp"), "commission", s(lab, "commission"),
                            "commission_amount", cut(lab, p.get("mrp").getAsDouble()), "tests_included", p.get("tests")));
            }
            return o("status", 200, "data", Onboarding.page(hits, num(r.p("page")), 10));
        });

        // ---- order: overview, create, my orders, details
        b.route("v4/doctor_lab/lab_order_overview", r -> {
            b.me(r);
            JsonObject order = price(st, r.p("type"), r.all("test_ids[]"), r.all("lab_ids[]"));
            return order == null ? fail(400, "These tests are not available at the selected lab") : o("status", 200, "data", order);
        });
        b.route("v4/doctor_lab/create_order", r -> {
            JsonObject d = b.me(r);
            JsonObject order = price(st, r.p("product_type"), r.all("product_ids[]"), r.all("lab_ids[]"));
            if (order == null) return fail(400, "These tests are not available at the selected lab");
            if (empty(r.p("test_date")) || empty(r.p("test_time"))) return fail(400, "Please select the date and time of the pickup");
            JsonObject p = st.get("patients", num(r.p("patient_id")));
            JsonObject details = empty(r.p("patient_details")) ? new JsonObject() : JsonParser.parseString(r.p("patient_details")).getAsJsonObject();
            if (p == null || n(p, "doctor_id") != n(d, "id")) p = null;
            String name = p != null ? s(p, "name") : s(details, "name");
            if (empty(name)) return fail(400, "Please select a patient");
            boolean print = "true".equals(r.p("print_report"));
            double payable = num2(order, "payable_amount") + (print ? num2(order, "print_report_price") : 0);
            JsonObject clinic = st.get("clinics", num(r.p("doctor_clinic_address_id")));
            String address = clinic != null ? s(clinic, "name") + ", " + s(clinic, "address")
                    : String.join(", ", nonEmpty(s(details, "address"), s(details, "locality"), s(details, "landmark"), s(details, "pincode")));
            JsonObject saved = st.add("lab_orders", o("doctor_id", n(d, "id"), "patient_id", p == null ? 0 : n(p, "id"),
                    "patient_name", name, "status", "Booked", "booking_date", r.p("test_date"), "report_url", "",
                    "patient_img", p == null ? "" : s(p, "image_url"), "pickup_date", r.p("test_date"), "pickup_time", r.p("test_time"),
                    "pickup_address", address, "payment_mode", "Pay at pickup", "_type", r.p("product_type"),
                    "_print", print, "_final_amount", r.p("final_amount")));
            for (Map.Entry<String, JsonElement> e : order.entrySet()) saved.add(e.getKey(), e.getValue().deepCopy());
            saved.addProperty("payable_amount", payable);
            saved.add("_tests", saved.get("tests"));
            saved.addProperty("status", "Booked");
            return o("status", 200, "message", "Your order no. " + n(saved, "id") + " has been placed.");
        });
        b.route("v4/doctor_lab/my_lab_orders", r -> {
            List<JsonObject> mine = orders(st, b.me(r));
            if (mine.isEmpty()) return o("status", 201, "msg", "You have not booked any lab test yet.");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : mine)
                rows.add(o("order_id", n(x, "id"), "patient_name", s(x, "patient_name"), "status", s(x, "status"),
                        "booking_date", s(x, "booking_date"), "report_url", s(x, "report_url"), "patient_img", s(x, "patient_img")));
            return o("status", 200, "data", o("patient_order_list", rows));
        });
        b.route("v4/doctor_lab/order_details", r -> {
            JsonObject d = b.me(r), x = st.get("lab_orders", num(r.p("order_id")));
            if (x == null || n(x, "doctor_id") != n(d, "id")) return fail(404, "Order not found");
            JsonObject data = x.deepCopy();
            if (!b(x, "_print")) data.addProperty("print_report_price", 0);
            return o("status", 200, "data", data);
        });

        // ---- the doctor's lab patients
        b.route("v4/doctor_lab/check_telephone", r -> {
            JsonObject d = b.me(r), p = patient(st, d, r.p("mobile"));
            if (p == null) return o("status", 200, "message", "New patient");
            JsonObject a = lastAddress(st, p);
            return o("status", 200, "data", o("name", s(p, "name"), "sex", s(p, "sex"), "age", s(p, "age"),
                    "pickup_address", s(a, "address"), "locality", s(a, "locality"), "pincode", s(a, "pincode"), "landmark", s(a, "landmark")));
        });
        b.route("v4/doctor_lab/add_new_patient", r -> {
            JsonObject d = b.me(r);
            JsonObject f = empty(r.p("patient_details")) ? new JsonObject() : JsonParser.parseString(r.p("patient_details")).getAsJsonObject();
            String mobile = Onboarding.phone(s(f, "mobile"));
            if (empty(s(f, "name")) || empty(s(f, "age")) || empty(s(f, "sex"))) return o("status", 201, "msg", "Name, age and gender are required");
            if (mobile == null) return o("status", 202, "msg", "Please enter a valid 10 digit mobile number");
            JsonObject p = patient(st, d, mobile);
            if (p == null) p = st.add("patients", o("doctor_id", n(d, "id"), "phoneNo", mobile, "image_url", ""));
            for (String k : List.of("name", "age", "sex")) p.addProperty(k, s(f, k));
            JsonObject a = st.add("patient_addresses", o("patient_id", n(p, "id"), "address", s(f, "address"),
                    "locality", s(f, "locality"), "landmark", s(f, "landmark"), "pincode", s(f, "pin_code")));
            return o("status", 200, "msg", "Patient saved", "patient_id", n(p, "id"), "address_id", s(a, "id"));
        });
        b.route("doctor/get_patients", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : st.find("patients", x -> n(x, "doctor_id") == n(d, "id"))) {
                JsonObject a = lastAddress(st, p);
                l.add(o("user_id", n(p, "id"), "name", s(p, "name"), "phoneNo", s(p, "phoneNo"), "gender", s(p, "sex"), "age", s(p, "age"),
                        "image_url", s(p, "image_url"), "address_id", s(a, "id"), "address", s(a, "address"),
                        "locality", s(a, "locality"), "pincode", s(a, "pincode"), "landmark", s(a, "landmark")));
            }
            return o("status", 200, "patients", Onboarding.page(l, Math.max(1, num(r.p("page"))), 20), "total_results", l.size());
        });

        // ---- live OPD timings: one row per day, times sent as "HH:mm", read back as timestamps
        b.route("doctor/get_online_timings", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> l = st.find("opd_timings", t -> n(t, "doctor_id") == n(d, "id"));
            l.sort((x, y) -> Long.compare(n(x, "_day"), n(y, "_day")));
            return o("status", 200, "token", r.p("token"), "data", o("timings", l));
        });
        b.route("doctor/add_timings", r -> {
            JsonObject d = b.me(r);
            Map<Long, JsonObject> days = new LinkedHashMap<>();
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject x = e.getAsJsonObject(), t = x.getAsJsonObject("timings");
                long day = n(x, "day");
                if (day < 0 || day > 6 || t == null) return fail(400, "Please select the day for timing");
                String error = session(t, "session_1") != null ? session(t, "session_1") : session(t, "session_2");
                if (error != null || empty(s(t, "session_1_from"))) return fail(400, error != null ? error : "Please select the first session");
                days.put(day, o("day", DAYS[(int) day], "_day", day, "doctor_id", n(d, "id"),
                        "session_1_from", stamp(s(t, "session_1_from")), "session_1_to", stamp(s(t, "session_1_to")),
                        "session_2_from", stamp(s(t, "session_2_from")), "session_2_to", stamp(s(t, "session_2_to"))));
            }
            for (JsonObject old : st.find("opd_timings", t -> n(t, "doctor_id") == n(d, "id"))) st.remove("opd_timings", old);
            days.values().forEach(t -> st.add("opd_timings", t));
            return o("status", 200, "message", "Your OPD timings are saved");
        });
        b.route("doctor/remove_timing", r -> {
            JsonObject d = b.me(r), t = st.get("opd_timings", num(r.p("id")));
            if (t == null || n(t, "doctor_id") != n(d, "id")) return fail(404, "Timing not found");
            st.remove("opd_timings", t);
            return o("status", 200, "message", "Timing removed");
        });
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static List<JsonObject> labsIn(Store st, String city) {
        return st.find("labs", l -> l.getAsJsonArray("cities").toString().toLowerCase(Locale.ROOT)
                .contains("\"" + lower(city) + "\""));
    }

    private static double cut(JsonObject lab, double amount) {
        return Math.round(amount * num(s(lab, "commission"))) / 100.0;
    }

    private static double num2(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    /** The priced order of tests (or packages) at one lab, as the overview shows it; null when the lab lacks one. */
    private static JsonObject price(Store st, String type, List<String> ids, List<String> labIds) {
        JsonObject lab = labIds.isEmpty() ? null : st.get("labs", num(labIds.get(0)));
        if (lab == null || ids.isEmpty()) return null;
        List<JsonObject> tests = new ArrayList<>();
        double total = 0;
        for (String id : ids) {
            JsonObject pkg = "package".equals(type) ? st.get("lab_packages", num(id)) : null;
            if ("package".equals(type) ? pkg == null || n(pkg, "lab_id") != n(lab, "id") : !lab.getAsJsonObject("prices").has(id))
                return null;
            double p = pkg != null ? pkg.get("mrp").getAsDouble() : lab.getAsJsonObject("prices").get(id).getAsDouble();
            String name = pkg != null ? s(pkg, "name") : s(st.get("lab_tests", num(id)), "name");
            tests.add(o("id", num(id), "name", name, "price", p, "commission", s(lab, "commission"), "earnings", cut(lab, p)));
            total += p;
        }
        double earnings = cut(lab, total);
        return o("tests", tests, "lab_name", s(lab, "name"), "print_report_price", lab.get("print_report_price"),
                "sub_total", total, "earnings", earnings, "payable_amount", total - earnings);
    }

    private static List<JsonObject> orders(Store st, JsonObject d) {
        List<JsonObject> l = st.find("lab_orders", x -> n(x, "doctor_id") == n(d, "id"));
        Collections.reverse(l);
        return l;
    }

    private static JsonObject patient(Store st, JsonObject d, String mobile) {
        String m = Onboarding.phone(mobile);
        return m == null ? null : st.find("patients", p -> n(p, "doctor_id") == n(d, "id") && m.equals(s(p, "phoneNo")))
                .stream().findFirst().orElse(null);
    }

    private static JsonObject lastAddress(Store st, JsonObject p) {
        List<JsonObject> l = st.find("patient_addresses", a -> n(a, "patient_id") == n(p, "id"));
        return l.isEmpty() ? new JsonObject() : l.get(l.size() - 1);
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> l = new ArrayList<>();
        for (String x : parts) if (!empty(x)) l.add(x);
        return l;
    }

    /** An error for a half-filled or reversed session, else null. */
    private static String session(JsonObject t, String k) {
        String from = s(t, k + "_from"), to = s(t, k + "_to");
        if (empty(from) && empty(to)) return null;
        if (empty(from) || empty(to)) return "Please select both times of the session";
        return from.compareTo(to) < 0 ? null : "The session must end after it starts";
    }

    /** "10:30" as the timestamp the app parses ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); null stays null. */
    private static String stamp(String hhmm) {
        return empty(hhmm) ? null : "2000-01-01T" + hhmm + ":00.000Z";
    }
}
