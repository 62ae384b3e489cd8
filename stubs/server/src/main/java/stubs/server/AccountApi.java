/*
 * Stand-in for the app's backend: the account endpoints of ApiService (sign-up, e-mail check,
 * sign-in, sign-out, password reset and change, confirmation e-mail resend, profile read and
 * update, accepting the privacy terms, the push token of a device). Sign-in and sign-up start a session and set it as the "token" cookie; the profile
 * carries the approval state. A new user has no subscription and no active product: plans come
 * only from payments, which this server never takes.
 */
package stubs.server;

import static stubs.server.StubServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

final class AccountApi {

    private static final long SESSION_SECONDS = TimeUnit.DAYS.toSeconds(30);
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        AccountApi api = new AccountApi(store);
        server.route("POST", "/api/v1/auth/sign_up", api::signUp);
        server.route("POST", "/api/v1/auth/validate", api::validateEmail);
        server.route("POST", "/api/v1/auth/sign_in", api::signIn);
        server.route("GET", "/api/v1/users/logout", api::logout);
        server.route("POST", "/api/v1/auth/forgot-password", api::forgotPassword);
        server.route("POST", "/api/v1/users/password", api::changePassword);
        server.route("GET", "/api/v1/auth/confirm-email", api::resendConfirmation);
        server.route("GET", "/api/v1/users/profile", api::profile);
        server.route("PUT", "/api/v1/users/profile", api::updateProfile);
        server.route("PUT", "/api/v1/users/acceptGDPR", api::acceptGdpr);
        server.route("POST", "/api/v1/userDevice/addDeviceToken", api::addDeviceToken);
    }

    /** Body: AuthorizationRequest. Answers an AuthorizationResponse and signs the new user in. */
    private JsonElement signUp(Request request) {
        ApiError invalid = ApiError.badRequest();
        String name = required(request, invalid, "name", "Name");
        String surname = required(request, invalid, "surname", "Surname");
        String email = email(request, invalid);
        String password = password(request, invalid, "password");
        String company = required(request, invalid, "company", "Company");
        JsonObject companyFields = companyFields(request, invalid);
        if (invalid.hasErrors()) throw invalid;
        if (store.findUser(email) != null) throw taken();

        String id = Store.newId();
        JsonObject profile = new JsonObject();
        profile.addProperty("_id", id);
        profile.addProperty("name", name);
        profile.addProperty("surname", surname);
        profile.addProperty("email", email);
        profile.addProperty("role", "user");
        profile.add("phones", phones(request.jsonField("phones")));
        profile.add("subscriptions", new JsonArray());
        profile.add("activeProducts", new JsonArray());
        profile.addProperty("approved", false);
        profile.addProperty("emailVerified", false);
        profile.addProperty("gdprComplained", "true".equals(request.field("gdprComplained")));
        Store.User user = new Store.User(profile, password, Store.now());
        // "company" names a company already stored (the user joins it), else a new one he owns.
        if (store.companies.containsKey(company)) {
            user.companyId = company;
            user.companyRole = "pending";
        } else {
            JsonObject newCompany = new JsonObject();
            newCompany.addProperty("_id", Store.newId());
            newCompany.addProperty("name", company);
            merge(newCompany, companyFields);
            store.companies.put(newCompany.get("_id").getAsString(), newCompany);
            user.companyId = newCompany.get("_id").getAsString();
            user.companyRole = "owner";
        }
        store.add(user);
        return startSession(user, request);
    }

    /** Form: email. Whether an address can still sign up. */
    private JsonElement validateEmail(Request request) {
        ApiError invalid = ApiError.badRequest();
        String email = email(request, invalid);
        if (invalid.hasErrors()) throw invalid;
        if (store.findUser(email) != null) throw taken();
        return message("Email is available");
    }

    /** Form: email, password. Answers an AuthorizationResponse. */
    private JsonElement signIn(Request request) {
        ApiError invalid = ApiError.badRequest();
        String email = required(request, invalid, "email", "Email");
        String password = required(request, invalid, "password", "Password");
        if (invalid.hasErrors()) throw invalid;
        Store.User user = store.findUser(email);
        if (user == null || !user.password.equals(password)) {
            throw ApiError.badRequest().field("password", "Wrong email or password");
        }
        return startSession(user, request);
    }

    private JsonElement logout(Request request) {
        store.signedIn(request);
        store.sessions.remove(request.cookie("token"));
        request.setCookie("token=; Path=/; Max-Age=0; HttpOnly");
        return message("Signed out");
    }

    /** Form: email. */
    private JsonElement forgotPassword(Request request) {
        ApiError invalid = ApiError.badRequest();
        String email = email(request, invalid);
        if (invalid.hasErrors()) throw invalid;
        if (store.findUser(email) == null) throw ApiError.badRequest().field("email", "No account with this email");
        return message("A link to reset the password has been sent to " + email);
    }

    /** Form: oldPassword, newPassword. */
    private JsonElement changePassword(Request request) {
        Store.User user = store.signedIn(request);
        ApiError invalid = ApiError.badRequest();
        String oldPassword = required(request, invalid, "oldPassword", "Old password");
        String newPassword = password(request, invalid, "newPassword");
        if (invalid.hasErrors()) throw invalid;
        if (!user.password.equals(oldPassword)) throw ApiError.badRequest().field("oldPassword", "Old password is wrong");
        user.password = newPassword;
        return message("Password changed");
    }

    private JsonElement resendConfirmation(Request request) {
        Store.User user = store.signedIn(request);
        if (user.profile.get("emailVerified").getAsBoolean()) {
            throw ApiError.badRequest().message("Email is already confirmed");
        }
        return message("A confirmation link has been sent to " + user.email());
    }

    private JsonElement profile(Request request) {
        return store.profile(store.signedIn(request));
    }

    /** Body: UpdateProfileRequest; a field left out stays as it is. */
    private JsonElement updateProfile(Request request) {
        Store.User user = store.signedIn(request);
        ApiError invalid = ApiError.badRequest();
        for (String field : new String[] {"name", "surname"}) {
            String value = request.field(field);
            if (value != null && value.trim().isEmpty()) invalid.field(field, capitalized(field) + " is required");
        }
        // "company" names the company by its id: the user's own.
        if (request.field("company") != null && !request.field("company").equals(user.companyId)) {
            invalid.field("company", "Unknown company");
        }
        JsonObject companyFields = companyFields(request, invalid);
        if (invalid.hasErrors()) throw invalid;
        if (companyFields.size() > 0 && !"owner".equals(user.companyRole)) {
            throw new ApiError(403, "Forbidden").message("Only the company owner can change the company");
        }

        if (request.field("name") != null) user.profile.addProperty("name", request.field("name").trim());
        if (request.field("surname") != null) user.profile.addProperty("surname", request.field("surname").trim());
        if (isArray(request.jsonField("phones"))) user.profile.add("phones", phones(request.jsonField("phones")));
        JsonObject company = store.companies.get(user.companyId);
        merge(company, companyFields);
        store.socket.profileUpdated(user);
        return message("Profile updated");
    }

    /** The user accepts the privacy terms: his profile's gdprComplained. */
    private JsonElement acceptGdpr(Request request) {
        Store.User user = store.signedIn(request);
        user.profile.addProperty("gdprComplained", true);
        store.socket.profileUpdated(user);
        return message("Privacy terms accepted");
    }

    /** Form: deviceToken, userId (the signed-in user's id). Keeps the token for pushes to him. */
    private JsonElement addDeviceToken(Request request) {
        Store.User user = store.signedIn(request);
        ApiError invalid = ApiError.badRequest();
        String token = required(request, invalid, "deviceToken", "Device token");
        String userId = required(request, invalid, "userId", "User");
        if (userId != null && !userId.equals(user.id())) invalid.field("userId", "Not the signed-in user");
        if (invalid.hasErrors()) throw invalid;
        user.deviceTokens.add(token);
        return message("Device token added");
    }

    private JsonObject startSession(Store.User user, Request request) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiresAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(SESSION_SECONDS);
        store.sessions.put(token, new Store.Session(user, expiresAt));
        request.setCookie("token=" + token + "; Path=/; Max-Age=" + SESSION_SECONDS + "; HttpOnly");
        JsonObject authorization = store.profile(user);
        authorization.addProperty("token", token);
        authorization.addProperty("exp", Instant.ofEpochMilli(expiresAt).toString());
        return authorization;
    }

    /** The company fields of a sign-up or profile body, checked; those left out stay out. */
    private JsonObject companyFields(Request request, ApiError invalid) {
        JsonObject fields = new JsonObject();
        for (String field : new String[] {"address", "site"}) {
            if (request.field(field) != null) fields.addProperty(field, request.field(field).trim());
        }
        String[][] references = {
            {"sector", "sectors"}, {"organization", "organizations"}, {"country", "countries"}, {"city", "cities"}};
        for (String[] reference : references) {
            String id = request.field(reference[0]);
            if (id == null || id.isEmpty()) continue;
            JsonObject item = store.find(reference[1], id);
            if (item == null) {
                invalid.field(reference[0], "Unknown " + reference[0]);
            } else {
                fields.add(reference[0], item);
            }
        }
        if (isArray(request.jsonField("emailAddresses"))) fields.add("emailAddresses", request.jsonField("emailAddresses"));
        if (isArray(request.jsonField("phonesCompany"))) fields.add("phones", phones(request.jsonField("phonesCompany")));
        return fields;
    }

    /** PhoneAndCodeModel items as PhoneResponse items, each with an id of its own. */
    private static JsonArray phones(JsonElement requested) {
        JsonArray phones = new JsonArray();
        if (!isArray(requested)) return phones;
        for (JsonElement element : requested.getAsJsonArray()) {
            JsonObject phone = element.getAsJsonObject().deepCopy();
            phone.addProperty("_id", Store.newId());
            phones.add(phone);
        }
        return phones;
    }

    private static void merge(JsonObject target, JsonObject fields) {
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) target.add(field.getKey(), field.getValue());
    }

    private static boolean isArray(JsonElement element) {
        return element != null && element.isJsonArray();
    }

    private static String required(Request request, ApiError invalid, String field, String label) {
        String value = request.field(field);
        if (value == null || value.trim().isEmpty()) {
            invalid.field(field, label + " is required");
            return null;
        }
        return value.trim();
    }

    private static String email(Request request, ApiError invalid) {
        String email = required(request, invalid, "email", "Email");
        if (email != null && !EMAIL.matcher(email).matches()) {
            invalid.field("email", "Email is not valid");
            return null;
        }
        return email;
    }

    /** Passwords have at least 6 characters, as the app's forms ask. */
    private static String password(Request request, ApiError invalid, String field) {
        String password = required(request, invalid, field, "Password");
        if (password != null && password.length() < 6) {
            invalid.field(field, "Password must have at least 6 characters");
            return null;
        }
        return password;
    }

    private static ApiError taken() {
        return new ApiError(409, "Conflict").field("email", "This email is already taken");
    }

    private static String capitalized(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }
}
