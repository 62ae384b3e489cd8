/*
 * Stand-in for the app's backend: the subscription endpoints of ApiService (plans, the customer's
 * billing account and invoices, starting a paid plan, the free plan, cancelling, the card page,
 * invoices to pay by bank transfer). Payments go through billing services that can't be had here
 * (Stripe, whose stand-in in stubs/stripe declines, and the card page's gateway), so no payment is
 * ever taken: a paid plan starts only as an open, unpaid invoice, and no account ever holds a paid
 * plan, a trial or a stored card.
 */
package stubs.server;

import static stubs.server.StubServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Answers the subscription and bank-invoice routes from per-user Account records that are made on
 * first use and kept only in memory, in the Stripe-shaped replies the app reads. Where billing
 * would go through Stripe, this stub only mints random ids with Stripe's prefixes (cus_, pi_, in_,
 * il_, ephkey_), and Stripe never issued them. Nothing ever adds to an account's plans, so a plan
 * change and a cancel always answer 400.
 */
final class SubscriptionApi {

    /** Invoices to pay by bank transfer: this much off from this many users up. */
    private static final double INVOICE_DISCOUNT_PERCENT = 10.0;
    private static final int INVOICE_DISCOUNT_MIN_USERS = 2;

    /** One user's billing state. */
    private static final class Account {
        /**
         * Random and made once per Account. No Stripe customer exists under this id.
         */
        final String customerId = "cus_" + Store.newId();
        /** Paid plans in force: only a taken payment adds one, and none is ever taken here. */
        final JsonArray plans = new JsonArray();
        /** SubscribeInvoice items, newest first. */
        final List<JsonObject> invoices = new ArrayList<>();
        /** SubscriptionItem history: card-page orders and the free plan. */
        final List<JsonObject> history = new ArrayList<>();
        boolean freePlan;
    }

    private final Store store;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Invoices made for bank transfer, by id: the request's company, users and total. */
    private final Map<String, JsonObject> bankInvoices = new LinkedHashMap<>();
    private final List<JsonObject> surveys = new ArrayList<>();

    private SubscriptionApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        SubscriptionApi api = new SubscriptionApi(store);
        server.route("GET", "/api/v1/subscribe/plans", api::plans);
        server.route("GET", "/api/v1/subscribe/account", api::account);
        server.route("GET", "/api/v1/subscribe/invoices", api::invoices);
        server.route("GET", "/api/v1/subscribe", api::subscription);
        server.route("POST", "/api/v1/subscribe", request -> api.startPlan(request, false));
        server.route("POST", "/api/v1/subscribe/change", request -> api.startPlan(request, true));
        server.route("POST", "/api/v1/subscribe/free", api::freePlan);
        server.route("POST", "/api/v1/subscribe/cancel", api::cancel);
        server.route("POST", "/api/v1/subscribe/unsubscribe-survey", api::survey);
        server.route("POST", "/api/v1/subscribe/paymentMethod/default", api::defaultPaymentMethod);
        server.route("GET", "/api/v1/subscribe/tempAccessKey", api::ephemeralKey);
        server.route("POST", "/api/v1/subscribe/upc/start", api::cardPage);
        server.route("POST", "/api/v1/invoices", api::createBankInvoice);
        server.route("GET", "/api/v1/invoices/{invoiceId}/pdf", api::bankInvoicePdf);
    }

    /** SubscribePlansResponse {month, year}: the seeded plans. */
    private JsonElement plans(Request request) {
        store.signedIn(request);
        return store.reference.get("subscribePlans");
    }

    /** SubscribeAccount of the signed-in user. */
    private JsonElement account(Request request) {
        Store.User user = store.signedIn(request);
        Account account = accountOf(user);
        JsonObject response = new JsonObject();
        response.addProperty("_id", user.id());
        response.addProperty("companyId", user.companyId);
        response.addProperty("customerEmail", user.email());
        response.addProperty("customerId", account.customerId);
        // Fixed at 0 in usd, whatever the invoices hold, where Stripe keeps a real balance for
        // each customer.
        response.addProperty("balance", 0);
        response.addProperty("currency", "usd");
        response.add("plans", account.plans.deepCopy());
        response.addProperty("publicKey", store.reference.getAsJsonObject("stripe").get("publishableKey").getAsString());
        // Always null because no card is ever stored. For the same reason, defaultPaymentMethod
        // below refuses every request with 400.
        response.add("defaultPaymentMethod", JsonNull.INSTANCE);
        return response;
    }

    private JsonElement invoices(Request request) {
        Account account = accountOf(store.signedIn(request));
        JsonArray invoices = new JsonArray();
        for (JsonObject invoice : account.invoices) invoices.add(invoice.deepCopy());
        return invoices;
    }

    /**
     * SubscribeResponse {endAt, subscriptions}: endAt is the end of the paid time, which no
     * payment has made, so it is the moment the user joined.
     */
    private JsonElement subscription(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject response = new JsonObject();
        response.addProperty("endAt", java.time.Instant.parse(user.addedAt).toEpochMilli());
        JsonArray history = new JsonArray();
        for (JsonObject item : accountOf(user).history) history.add(item.deepCopy());
        response.add("subscriptions", history);
        return response;
    }

    /**
     * Body: SubscribeRequest {plan}. A paid plan starts with payment: this makes an open invoice
     * for it, voids the one left open before, and answers SubscribeChangeResponse with the payment
     * intent's client secret to pay it through Stripe. A change needs a paid plan in force.
     */
    private JsonElement startPlan(Request request, boolean change) {
        Store.User user = store.signedIn(request);
        Account account = accountOf(user);
        String planId = request.field("plan");
        JsonObject plan = planId == null ? null : findPlan(planId);
        if (plan == null) throw ApiError.badRequest().field("plan", "Unknown plan");
        // Nothing anywhere adds to account.plans, so a change always fails here. A first start
        // with a known plan always gets past this check.
        if (change && account.plans.size() == 0) throw ApiError.badRequest().message("There is no subscription to change");
        for (JsonObject invoice : account.invoices) {
            if ("open".equals(invoice.get("status").getAsString())) invoice.addProperty("status", "void");
        }
        // Only shaped like a payment-intent id: no intent is created, so the client secret built
        // from it below names nothing Stripe knows.
        String paymentIntent = "pi_" + Store.newId();
        account.invoices.add(0, openInvoice(plan));
        JsonObject response = new JsonObject();
        response.addProperty("sessionId", "cs_" + Store.newId());
        response.addProperty("pk", store.reference.getAsJsonObject("stripe").get("publishableKey").getAsString());
        response.addProperty("clientSecret", paymentIntent + "_secret_" + Store.newId());
        response.addProperty("redirectToPayment", true);
        return response;
    }

    /** The free plan: limited access for good, no paid product and no trial of one. */
    private JsonElement freePlan(Request request) {
        Account account = accountOf(store.signedIn(request));
        if (!account.freePlan) {
            account.freePlan = true;
            JsonObject item = historyItem("free", "active", "Free limited access", 0);
            item.addProperty("from", System.currentTimeMillis());
            account.history.add(0, item);
        }
        return new JsonObject();
    }

    /** Ends the paid plan in force; 400 when there is none. */
    private JsonElement cancel(Request request) {
        Account account = accountOf(store.signedIn(request));
        // Because plans never gets an entry, every cancel ends in this 400, and the loop below is
        // never reached.
        if (account.plans.size() == 0) throw ApiError.badRequest().message("There is no subscription to cancel");
        while (account.plans.size() > 0) account.plans.remove(0);
        return message("Subscription cancelled");
    }

    /** Body: UnsubscribeSurveyRequest {userId, answerText, comment}, kept for the record. */
    private JsonElement survey(Request request) {
        Store.User user = store.signedIn(request);
        ApiError invalid = ApiError.badRequest();
        if (!user.id().equals(request.field("userId"))) invalid.field("userId", "This is not your user id");
        String answer = request.field("answerText");
        if (answer == null || answer.trim().isEmpty()) invalid.field("answerText", "Please choose a reason");
        if (invalid.hasErrors()) throw invalid;
        JsonObject survey = request.json.getAsJsonObject().deepCopy();
        survey.addProperty("addedAt", Store.now());
        surveys.add(survey);
        return message("Thank you for your answer");
    }

    /** Body: SetPaymentMethodRequest {paymentMethod}: it must be a stored card, and none is stored. */
    private JsonElement defaultPaymentMethod(Request request) {
        store.signedIn(request);
        String method = request.field("paymentMethod");
        throw ApiError.badRequest().field("paymentMethod", method == null || method.isEmpty()
                ? "Payment method is required" : "Unknown payment method: " + method);
    }

    /** Query: api_version. A Stripe ephemeral key {id, secret} (SubscribeAccessKeyResponse), as raw JSON. */
    private JsonElement ephemeralKey(Request request) {
        store.signedIn(request);
        String apiVersion = request.query.get("api_version");
        if (apiVersion == null || apiVersion.isEmpty()) throw ApiError.badRequest().field("api_version", "api_version is required");
        JsonObject key = new JsonObject();
        // Stripe's ephemeral key object also carries fields such as object, created, expires and
        // associated_objects. This reply holds only id and secret, both random.
        key.addProperty("id", "ephkey_" + Store.newId());
        key.addProperty("secret", "ek_test_" + Store.newId());
        return new Raw("application/json", StubServer.GSON.toJson(key));
    }

    /**
     * Form: package (month or year). The card payment page for that package, as HTML. Its gateway
     * can't be had here: the order is kept unpaid, and the page leads back to the subscription.
     */
    private JsonElement cardPage(Request request) {
        Store.User user = store.signedIn(request);
        String name = request.field("package");
        JsonObject packages = store.reference.getAsJsonObject("subscribePackages");
        if (name == null || !packages.has(name)) throw ApiError.badRequest().field("package", "Unknown package");
        JsonObject chosen = packages.getAsJsonObject(name);
        int price = chosen.get("price").getAsInt();
        JsonObject order = historyItem(name, "unpaid", "Not paid", price);
        accountOf(user).history.add(0, order);
        String back = "http://" + request.header("Host") + "/settings/subscription";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Card payment</title></head><body>"
                + "<h2>" + escape(chosen.get("name").getAsString()) + "</h2>"
                + "<p>" + escape(chosen.get("description").getAsString()) + "</p>"
                + "<p>Order " + order.get("_id").getAsString() + ": $ " + dollars(price) + "</p>"
                + "<p>Card payments are not taken here: the order stays unpaid.</p>"
                + "<p><a href=\"" + back + "\">Back to the subscription</a></p>"
                + "</body></html>";
        return new Raw("text/html", html);
    }

    /**
     * Body: CreateInvoiceRequest {duration, companyName, companyAddress, accounts, invoiceType}.
     * Answers InvoiceResponse {_id, link}; the link gives the invoice as a PDF.
     */
    private JsonElement createBankInvoice(Request request) {
        store.signedIn(request);
        ApiError invalid = ApiError.badRequest();
        String duration = request.field("duration");
        JsonObject packages = store.reference.getAsJsonObject("subscribePackages");
        if (duration == null || !packages.has(duration)) invalid.field("duration", "Duration must be month or year");
        String companyName = request.field("companyName");
        if (companyName == null || companyName.trim().isEmpty()) invalid.field("companyName", "Company name is required");
        String companyAddress = request.field("companyAddress");
        if (companyAddress == null || companyAddress.trim().isEmpty()) invalid.field("companyAddress", "Company address is required");
        JsonElement users = request.jsonField("accounts");
        if (users == null || !users.isJsonArray() || users.getAsJsonArray().size() == 0) {
            invalid.field("accounts", "At least one user is required");
        } else {
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < users.getAsJsonArray().size(); i++) {
                JsonElement email = users.getAsJsonArray().get(i);
                String text = email.isJsonNull() ? "" : email.getAsString().trim();
                if (!AccountApi.EMAIL.matcher(text).matches()) invalid.field("accounts." + i, "Email is not valid");
                else if (!seen.add(text.toLowerCase(Locale.ROOT))) invalid.field("accounts." + i, "Email is duplicated");
            }
        }
        if (invalid.hasErrors()) throw invalid;
        int count = users.getAsJsonArray().size();
        double total = packages.getAsJsonObject(duration).get("price").getAsInt() * (double) count;
        if (count >= INVOICE_DISCOUNT_MIN_USERS) total *= (100.0 - INVOICE_DISCOUNT_PERCENT) / 100.0;
        String id = Store.newId();
        JsonObject invoice = new JsonObject();
        invoice.addProperty("_id", id);
        invoice.addProperty("duration", duration);
        invoice.addProperty("companyName", companyName.trim());
        invoice.addProperty("companyAddress", companyAddress.trim());
        invoice.add("accounts", users.deepCopy());
        invoice.addProperty("total", Math.round(total));
        invoice.addProperty("addedAt", Store.now());
        invoice.addProperty("paid", false);
        bankInvoices.put(id, invoice);
        JsonObject response = new JsonObject();
        response.addProperty("_id", id);
        response.addProperty("link", "http://" + request.header("Host") + "/api/v1/invoices/" + id + "/pdf");
        return response;
    }

    /** The bank-transfer invoice as a one-page PDF; 404 for an unknown id. */
    private JsonElement bankInvoicePdf(Request request) {
        JsonObject invoice = bankInvoices.get(request.pathParam("invoiceId"));
        if (invoice == null) throw new ApiError(404, "Not Found").message("No such invoice");
        List<String> lines = new ArrayList<>();
        lines.add("Invoice " + invoice.get("_id").getAsString() + " (unpaid)");
        lines.add("Date: " + invoice.get("addedAt").getAsString());
        lines.add("Bill to: " + invoice.get("companyName").getAsString());
        lines.add(invoice.get("companyAddress").getAsString());
        lines.add("Subscription: " + invoice.get("duration").getAsString() + ", "
                + invoice.getAsJsonArray("accounts").size() + " user(s)");
        for (JsonElement email : invoice.getAsJsonArray("accounts")) lines.add("  " + email.getAsString());
        lines.add("Total: $ " + dollars(invoice.get("total").getAsInt()));
        return new Raw("application/pdf", pdf(lines));
    }

    private Account accountOf(Store.User user) {
        Account account = accounts.get(user.id());
        if (account == null) {
            account = new Account();
            accounts.put(user.id(), account);
        }
        return account;
    }

    private JsonObject findPlan(String id) {
        JsonObject plans = store.reference.getAsJsonObject("subscribePlans");
        for (String interval : new String[]{"month", "year"}) {
            for (JsonElement plan : plans.getAsJsonArray(interval)) {
                if (plan.getAsJsonObject().get("id").getAsString().equals(id)) return plan.getAsJsonObject();
            }
        }
        return null;
    }

    /** A SubscribeInvoice for one plan period from now, not paid. */
    private static JsonObject openInvoice(JsonObject plan) {
        long now = System.currentTimeMillis();
        long start = TimeUnit.MILLISECONDS.toSeconds(now);
        long days = "year".equals(plan.get("interval").getAsString()) ? 365 : 30;
        JsonObject period = new JsonObject();
        period.addProperty("start", start);
        period.addProperty("end", start + TimeUnit.DAYS.toSeconds(days));
        JsonObject line = new JsonObject();
        line.addProperty("id", "il_" + Store.newId());
        line.add("amount", plan.get("amount"));
        line.add("currency", plan.get("currency"));
        line.addProperty("description", "1 x " + plan.get("name").getAsString());
        line.addProperty("discountable", true);
        line.addProperty("invoice_item", "ii_" + Store.newId());
        line.addProperty("livemode", false);
        line.add("metadata", new JsonObject());
        line.add("period", period);
        line.add("plan", plan.deepCopy());
        line.addProperty("proration", false);
        line.addProperty("type", "subscription");
        JsonArray data = new JsonArray();
        data.add(line);
        JsonObject lines = new JsonObject();
        lines.addProperty("object", "list");
        lines.add("data", data);
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", "in_" + Store.newId());
        invoice.addProperty("createdAt", now);
        invoice.addProperty("paid", false);
        invoice.add("total", plan.get("amount"));
        invoice.add("currency", plan.get("currency"));
        invoice.addProperty("balance", 0);
        invoice.add("invoiceReceipt", JsonNull.INSTANCE);
        invoice.add("invoicePage", JsonNull.INSTANCE);
        invoice.addProperty("status", "open");
        invoice.add("lines", lines);
        return invoice;
    }

    private static JsonObject historyItem(String packageType, String statusCode, String statusText, int amount) {
        JsonObject item = new JsonObject();
        item.addProperty("_id", Store.newId());
        item.addProperty("addedAt", System.currentTimeMillis());
        item.addProperty("packageType", packageType);
        item.addProperty("statusCode", statusCode);
        item.addProperty("statusText", statusText);
        item.addProperty("amount", dollars(amount));
        item.addProperty("currency", "usd");
        return item;
    }

    private static String dollars(int cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A one-page PDF with these lines of text in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
