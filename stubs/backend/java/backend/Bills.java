package backend;

import static backend.Json.arr;
import static backend.Json.empty;
import static backend.Json.n;
import static backend.Json.num;
import static backend.Json.o;
import static backend.Json.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Backend stand-in endpoints for bills and payouts: a doctor's patient bills (kind "bills": review,
 * finalize, list, collect), payout invoices (kind "payouts", from the catalogue; api/Model/invoice/*),
 * and bank and PAN details (kept on the doctor). The payments tab's referral totals are Content's.
 * Patient-bill replies carry status as text ("200"), as api/Model/bill/* read it.
 */
public final class Bills {
    private Bills() {
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final int PAGE = 10;

    static void routes(Backend b) {
        Store st = b.store();

        // ---- patient bills
        b.route("patient_invoice/get_invoice_detail", r -> {
            JsonObject bill = bill(b, r);
            List<JsonObject> detail = new ArrayList<>();
            for (JsonElement l : arr(bill, "lines"))
                detail.add(Json.merge(l.getAsJsonObject().deepCopy(),
                        o("patient_id", num(s(bill, "user_id")), "patient_name", s(bill, "patient_name"))));
            return o("status", "200", "summary", summary(bill), "detail", detail);
        });
        b.route("patient_invoice/finalize_invoice", r -> {
            JsonObject bill = bill(b, r);
            if (!"1".equals(r.p("status"))) return fail("400", "Unknown invoice status");
            if (arr(bill, "lines").isEmpty()) return fail("400", "Please add atleast one item in the bill");
            bill.addProperty("invoice_status", 1);
            return o("status", "200", "message", "Invoice sent to the patient", "data", data(bill));
        });
        b.route("patient_invoice/collect_invoice", r -> {
            JsonObject bill = bill(b, r);
            if (n(bill, "invoice_status") != 1) return fail("400", "Please finalize the invoice first");
            String message;
            if ("cash".equals(r.p("mode"))) {
                bill.addProperty("payment_status", "paid");
                bill.addProperty("paid", true);
                bill.addProperty("_mode", "cash");
                message = "Payment marked as received in cash";
            } else if ("online".equals(r.p("mode"))) {
                bill.addProperty("_reminders", n(bill, "_reminders") + 1);
                message = "Payment reminder sent to the patient";
            } else return fail("400", "Unknown payment mode");
            return o("status", "200", "message", message, "data", data(bill));
        });
        b.route("patient_invoice/get_invoices_for_user", r -> {
            long me = n(b.me(r), "id");
            String user = r.p("user_id");
            List<JsonObject> mine = st.find("bills", x -> n(x, "doctor_id") == me
                    && (empty(user) || Objects.equals(user, s(x, "user_id"))));
            mine.sort(Comparator.comparingLong((JsonObject x) -> n(x, "id")).reversed());
            int page = (int) Math.max(1, num(r.p("page"))), from = Math.min(mine.size(), (page - 1) * PAGE);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : mine.subList(from, Math.min(mine.size(), from + PAGE))) rows.add(summary(x));
            return o("status", "200", "total_pages", (mine.size() + PAGE - 1) / PAGE, "data", rows);
        });

        // ---- payout invoices (catalogue entries without doctor_id are every doctor's)
        b.route("invoice/list", r -> {
            JsonObject d = b.me(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : payouts(st, d)) l.add(payout(p, d));
            return o("status", 200, "data", l);
        });
        b.route("invoice/get", r -> {
            JsonObject d = b.me(r);
            JsonObject p = payouts(st, d).stream().filter(x -> n(x, "id") == num(r.p("invoice_id"))).findFirst().orElse(null);
            if (p == null) return Backend.fail(404, "Invoice not found");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement x : arr(p, "details")) rows.add(Json.merge(o("time", s(p, "time")), x.getAsJsonObject()));
            return o("status", 200, "data", o("invoice", payout(p, d), "invoice_details", rows));
        });

        // ---- bank and PAN details (the PAN is the profile's, as registration saves it)
        b.route("invoice/get_bank_detail", r -> {
            JsonObject d = b.me(r), bank = d.getAsJsonObject("_bank");
            JsonObject res = bank == null ? Backend.fail(204, "No bank account added yet") : Json.merge(o("status", 200), bank);
            res.addProperty("pan_number", s(d, "pan_number"));
            res.addProperty("pan_url", s(d, "panUrl"));
            return res;
        });
        b.route("invoice/save_bank_detail", r -> {
            JsonObject d = b.me(r), bank = o();
            for (String k : List.of("name", "account_number", "bank_name", "bank_address", "ifsc_code", "pan_number")) {
                if (empty(r.p(k))) return Backend.fail(400, "Please enter " + k.replace('_', ' '));
                bank.addProperty(k, r.p(k).trim());
            }
            bank.addProperty("account_type", r.p("account_type"));
            d.addProperty("pan_number", s(bank, "pan_number"));
            bank.remove("pan_number");
            Req.Part pan = r.files.get("panUrl");
            if (pan != null) d.addProperty("panUrl", b.saveFile(pan));
            d.add("_bank", bank);
            return Backend.ok("Bank details saved successfully");
        });
    }

    /**
     * Stores a bill for the token's doctor from JSON in the "bills" shape (user_id, patient_name,
     * invoice_status, payment_status, lines of service_name, unit_price, quantity, gst); line
     * amounts, taxes and the date are filled in. Returns the stored bill (its id is the invoice id).
     */
    public static JsonObject add(Backend b, String token, String json) {
        JsonObject bill = JsonParser.parseString(json).getAsJsonObject();
        synchronized (b.store()) {
            bill.addProperty("doctor_id", n(b.session(token), "doctor_id"));
            if (!bill.has("payment_status")) bill.addProperty("payment_status", "unpaid");
            bill.addProperty("paid", "paid".equals(s(bill, "payment_status")));
            int i = 0;
            for (JsonElement e : arr(bill, "lines")) {
                JsonObject l = e.getAsJsonObject();
                double amount = d(l, "unit_price") * (l.has("quantity") ? d(l, "quantity") : 1);
                Json.merge(l, o("service_id", l.has("service_id") ? n(l, "service_id") : ++i, "quantity",
                        l.has("quantity") ? d(l, "quantity") : 1, "amount", amount, "tax", amount * d(l, "gst") / 100));
            }
            return b.store().add("bills", bill);
        }
    }

    private static double d(JsonObject o, String k) {
        try {
            return s(o, k) == null ? 0 : Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject fail(String status, String message) {
        return o("status", status, "message", message);
    }

    /** The token's doctor's bill named by invoice_id; any other answers status "404". */
    private static JsonObject bill(Backend b, Req r) {
        JsonObject d = b.me(r), bill = b.store().get("bills", num(r.p("invoice_id")));
        if (bill == null || n(bill, "doctor_id") != n(d, "id")) throw new Backend.Halt(fail("404", "Invoice not found"));
        return bill;
    }

    private static double total(JsonObject bill, String k) {
        double t = 0;
        for (JsonElement l : arr(bill, "lines")) t += d(l.getAsJsonObject(), k);
        return t;
    }

    private static JsonObject summary(JsonObject bill) {
        String date = s(bill, "date") != null ? s(bill, "date") : DAY.format(Instant.ofEpochSecond(n(bill, "_created")));
        return o("invoice_id", n(bill, "id"), "date", date, "invoice_status", n(bill, "invoice_status"),
                "payment_status", s(bill, "payment_status"), "total_amount", total(bill, "amount") + total(bill, "tax"));
    }

    private static JsonObject data(JsonObject bill) {
        return Json.merge(summary(bill), o("total_tax", total(bill, "tax")));
    }

    private static List<JsonObject> payouts(Store st, JsonObject d) {
        List<JsonObject> l = st.find("payouts", p -> n(p, "doctor_id") == 0 || n(p, "doctor_id") == n(d, "id"));
        l.sort(Comparator.comparingLong((JsonObject p) -> n(p, "id")).reversed());
        return l;
    }

    /** A payout invoice as the app reads it: revenue summed from its lines, 10% TDS, the rest paid out. */
    private static JsonObject payout(JsonObject p, JsonObject d) {
        long revenue = 0;
        for (JsonElement x : arr(p, "details")) revenue += n(x.getAsJsonObject(), "revenue");
        long tds = revenue / 10;
        return o("invoice_id", n(p, "id"), "time", s(p, "time"), "revenue", revenue, "tds", tds, "payout", revenue - tds,
                "pan_number", s(d, "pan_number"), "created_at", s(p, "created_at"));
    }
}
