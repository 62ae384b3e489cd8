/*
 * Stand-in for the app's backend: the settings endpoints of ApiService (the signed-in user's black
 * and white lists, deleting the profile, approving and disapproving company members, and the
 * company's bank accounts). Company members and bank accounts are changed by the company owner
 * only.
 */
package stubs.server;

import static stubs.server.StubServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class SettingsApi {

    private final Store store;
    /** Each user's LimitationsObject {white, black, whiteActive}, by user id; made on first use. */
    private final Map<String, JsonObject> limitations = new HashMap<>();

    private SettingsApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        SettingsApi api = new SettingsApi(store);
        server.route("GET", "/api/v1/users/profile/limitation", api::limitations);
        server.route("PUT", "/api/v1/users/profile/limitation/white", request -> api.updateList(request, "white"));
        server.route("PUT", "/api/v1/users/profile/limitation/black", request -> api.updateList(request, "black"));
        server.route("POST", "/api/v1/users/profile/limitation/toggle", api::toggleWhiteList);
        server.route("DELETE", "/api/v1/users/profile", api::deleteProfile);
        server.route("PUT", "/api/v1/companies/{companyId}/members/{memberId}/approve", request -> api.approve(request, true));
        server.route("PUT", "/api/v1/companies/{companyId}/members/{memberId}/disapprove", request -> api.approve(request, false));
        server.route("POST", "/api/v1/companies/{companyId}/account", api::addAccount);
        server.route("PUT", "/api/v1/companies/{companyId}/account/{accountId}", api::updateAccount);
        server.route("DELETE", "/api/v1/companies/{companyId}/account/{accountId}", api::deleteAccount);
    }

    /** A LimitationsResponse: {_id, limitations: {white, black, whiteActive}}. */
    private JsonElement limitations(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject response = new JsonObject();
        response.addProperty("_id", user.id());
        response.add("limitations", limitationsOf(user).deepCopy());
        return response;
    }

    /** Body: UpdateLimitationRequest {emails}; the list becomes exactly these addresses. */
    private JsonElement updateList(Request request, String list) {
        Store.User user = store.signedIn(request);
        JsonElement emails = request.jsonField("emails");
        if (emails == null || !emails.isJsonArray()) throw ApiError.badRequest().field("emails", "Emails are required");
        Map<String, JsonObject> kept = new LinkedHashMap<>();
        for (JsonElement item : limitationsOf(user).getAsJsonArray(list)) {
            kept.put(item.getAsJsonObject().get("email").getAsString().toLowerCase(Locale.ROOT), item.getAsJsonObject());
        }
        Map<String, JsonObject> items = new LinkedHashMap<>();
        for (JsonElement element : emails.getAsJsonArray()) {
            String email = element.isJsonNull() ? "" : element.getAsString().trim();
            if (!AccountApi.EMAIL.matcher(email).matches()) throw ApiError.badRequest().field("emails", "Email is not valid: " + email);
            String key = email.toLowerCase(Locale.ROOT);
            if (items.containsKey(key)) continue;
            items.put(key, kept.containsKey(key) ? kept.get(key) : newItem(email));
        }
        JsonArray updated = new JsonArray();
        for (JsonObject item : items.values()) updated.add(item);
        limitationsOf(user).add(list, updated);
        return message("white".equals(list) ? "White list updated" : "Black list updated");
    }

    /** Body: WhiteListState {whiteActive}; answers the state now in force. */
    private JsonElement toggleWhiteList(Request request) {
        Store.User user = store.signedIn(request);
        String active = request.field("whiteActive");
        if (active == null) throw ApiError.badRequest().field("whiteActive", "whiteActive is required");
        limitationsOf(user).addProperty("whiteActive", Boolean.parseBoolean(active));
        JsonObject state = new JsonObject();
        state.addProperty("whiteActive", limitationsOf(user).get("whiteActive").getAsBoolean());
        return state;
    }

    /** Removes the signed-in user and ends all his sessions. */
    private JsonElement deleteProfile(Request request) {
        Store.User user = store.signedIn(request);
        store.remove(user);
        limitations.remove(user.id());
        for (Iterator<Store.Session> sessions = store.sessions.values().iterator(); sessions.hasNext(); ) {
            if (sessions.next().user == user) sessions.remove();
        }
        request.setCookie("token=; Path=/; Max-Age=0; HttpOnly");
        return message("Your profile has been deleted");
    }

    /** memberId is the participant's _id in the company; approving makes him a manager. */
    private JsonElement approve(Request request, boolean approved) {
        JsonObject company = ownedCompany(request);
        Store.User member = null;
        for (JsonElement element : store.company(company.get("_id").getAsString()).getAsJsonArray("participants")) {
            JsonObject participant = element.getAsJsonObject();
            if (participant.get("_id").getAsString().equals(request.pathParam("memberId"))) {
                member = store.findUser(participant.get("email").getAsString());
            }
        }
        if (member == null) throw new ApiError(404, "Not Found").message("No such member");
        if ("owner".equals(member.companyRole)) throw ApiError.badRequest().message("The owner cannot be changed");
        member.companyRole = approved ? "manager" : "pending";
        member.profile.addProperty("approved", approved);
        store.socket.profileUpdated(member);
        return message(approved ? "Member approved" : "Member disapproved");
    }

    /** Body: BankAccountResponse. Answers a MessageWithIdResponse with the new account's _id. */
    private JsonElement addAccount(Request request) {
        JsonObject company = ownedCompany(request);
        JsonObject account = accountFields(request);
        account.addProperty("_id", Store.newId());
        JsonArray accounts = accounts(company);
        accounts.add(account);
        keepOneDefault(accounts, account);
        JsonObject response = message("Account added");
        response.addProperty("_id", account.get("_id").getAsString());
        return response;
    }

    private JsonElement updateAccount(Request request) {
        JsonObject company = ownedCompany(request);
        JsonArray accounts = accounts(company);
        JsonObject account = account(accounts, request.pathParam("accountId"));
        for (Map.Entry<String, JsonElement> field : accountFields(request).entrySet()) {
            account.add(field.getKey(), field.getValue());
        }
        keepOneDefault(accounts, account);
        return message("Account updated");
    }

    private JsonElement deleteAccount(Request request) {
        JsonObject company = ownedCompany(request);
        JsonArray accounts = accounts(company);
        accounts.remove(account(accounts, request.pathParam("accountId")));
        return message("Account deleted");
    }

    /** The stored company of the path, which the signed-in user must own. */
    private JsonObject ownedCompany(Request request) {
        Store.User user = store.signedIn(request);
        String companyId = request.pathParam("companyId");
        JsonObject company = store.companies.get(companyId);
        if (company == null) throw new ApiError(404, "Not Found").message("No such company");
        if (!companyId.equals(user.companyId) || !"owner".equals(user.companyRole)) {
            throw new ApiError(403, "Forbidden").message("Only the company owner can do this");
        }
        return company;
    }

    /** The required BankAccountResponse fields, checked, and the default flag. */
    private static JsonObject accountFields(Request request) {
        ApiError invalid = ApiError.badRequest();
        JsonObject account = new JsonObject();
        String[][] fields = {
            {"name", "Account name"}, {"swiftCode", "SWIFT code"}, {"bankName", "Bank name"},
            {"bankAddress", "Bank address"}, {"ibanNumber", "IBAN"}, {"beneficiaryName", "Beneficiary name"},
            {"beneficiaryAddress", "Beneficiary address"}, {"accountNo", "Account number"}};
        for (String[] field : fields) {
            String value = request.field(field[0]);
            if (value == null || value.trim().isEmpty()) {
                invalid.field(field[0], field[1] + " is required");
            } else {
                account.addProperty(field[0], value.trim());
            }
        }
        if (invalid.hasErrors()) throw invalid;
        account.addProperty("default", Boolean.parseBoolean(request.field("default")));
        return account;
    }

    private static JsonArray accounts(JsonObject company) {
        if (!company.has("accounts")) company.add("accounts", new JsonArray());
        return company.getAsJsonArray("accounts");
    }

    private static JsonObject account(JsonArray accounts, String id) {
        for (JsonElement account : accounts) {
            if (account.getAsJsonObject().get("_id").getAsString().equals(id)) return account.getAsJsonObject();
        }
        throw new ApiError(404, "Not Found").message("No such account");
    }

    /** A company has at most one default account: a new default takes the flag from the others. */
    private static void keepOneDefault(JsonArray accounts, JsonObject changed) {
        if (!changed.get("default").getAsBoolean()) return;
        for (JsonElement account : accounts) {
            if (account != changed) account.getAsJsonObject().addProperty("default", false);
        }
    }

    private JsonObject limitationsOf(Store.User user) {
        JsonObject object = limitations.get(user.id());
        if (object == null) {
            object = new JsonObject();
            object.add("white", new JsonArray());
            object.add("black", new JsonArray());
            object.addProperty("whiteActive", false);
            limitations.put(user.id(), object);
        }
        return object;
    }

    /** A LimitationItem; a stored user with this address lends his id and name. */
    private JsonObject newItem(String email) {
        JsonObject item = new JsonObject();
        item.addProperty("_id", Store.newId());
        item.addProperty("addedAt", Store.now());
        item.addProperty("email", email);
        Store.User known = store.findUser(email);
        if (known != null) {
            item.addProperty("userId", known.id());
            item.addProperty("name", known.profile.get("name").getAsString() + " " + known.profile.get("surname").getAsString());
        }
        return item;
    }
}
