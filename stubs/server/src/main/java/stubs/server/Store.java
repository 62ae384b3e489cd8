/*
 * Stand-in for the app's backend: the stub server's in-memory state, seeded from the classpath
 * resource stubs/server/seed.json on each start: reference data (read-only), users, companies and
 * the signed-in sessions keyed by their "token" cookie.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final class User {
        /** The ProfileResponse fields but the company, which is kept apart and shared. */
        final JsonObject profile;
        String password;
        String companyId;
        String companyRole;
        final String addedAt;
        /** The push tokens of his devices. */
        final Set<String> deviceTokens = new LinkedHashSet<>();

        User(JsonObject profile, String password, String addedAt) {
            this.profile = profile;
            this.password = password;
            this.addedAt = addedAt;
        }

        String id() {
            return profile.get("_id").getAsString();
        }

        String email() {
            return profile.get("email").getAsString();
        }
    }

    static final class Session {
        final User user;
        final long expiresAt;

        Session(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    /** The seed: reference lists under their names, handed out as they are. */
    final JsonObject reference;
    private final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> companies = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** The routes' own stores, which the other routes read too (set as each registers), and the chat socket. */
    CargoApi cargo;
    VesselApi vessel;
    OffersApi offers;
    ChatSocket socket;

    private Store(JsonObject seed) {
        reference = seed;
        for (JsonElement company : seed.getAsJsonArray("companies")) {
            companies.put(company.getAsJsonObject().get("_id").getAsString(), company.getAsJsonObject().deepCopy());
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject profile = element.getAsJsonObject().deepCopy();
            User user = new User(profile, profile.remove("password").getAsString(), profile.remove("addedAt").getAsString());
            user.companyId = profile.remove("company").getAsString();
            user.companyRole = profile.remove("companyRole").getAsString();
            add(user);
        }
    }

    static Store seeded() throws IOException {
        try (Reader reader = new InputStreamReader(
                Store.class.getResourceAsStream("/stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** A time as the app writes and reads it: ISO UTC with milliseconds. */
    static String date(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(millis));
    }

    static String now() {
        return date(System.currentTimeMillis());
    }

    User findUser(String email) {
        return users.get(email.toLowerCase(Locale.ROOT));
    }

    void add(User user) {
        users.put(user.email().toLowerCase(Locale.ROOT), user);
    }

    void remove(User user) {
        users.remove(user.email().toLowerCase(Locale.ROOT));
    }

    /** The user of the request's session cookie; 401 without a live session. */
    User signedIn(Request request) {
        User user = userOf(request.cookie("token"));
        if (user == null) throw new ApiError(401, "Unauthorized").message("Please sign in");
        return user;
    }

    /** The user of a live session token, or null. */
    User userOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session == null || session.expiresAt < System.currentTimeMillis() ? null : session.user;
    }

    /** An item of a reference list by its _id, or null. */
    JsonObject find(String list, String id) {
        for (JsonElement item : reference.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("_id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        return null;
    }

    /** The user's ProfileResponse, with the company and its participants. */
    JsonObject profile(User user) {
        JsonObject profile = user.profile.deepCopy();
        if (user.companyId != null) profile.add("company", company(user.companyId));
        return profile;
    }

    /** A CompanyInfoResponse: the stored company with one participant per user in it. */
    JsonObject company(String id) {
        JsonObject company = companies.get(id).deepCopy();
        JsonArray participants = new JsonArray();
        for (User user : users.values()) {
            if (!id.equals(user.companyId)) continue;
            JsonObject member = new JsonObject();
            member.addProperty("_id", user.id());
            member.addProperty("name", user.profile.get("name").getAsString());
            member.addProperty("surname", user.profile.get("surname").getAsString());
            member.addProperty("email", user.email());
            JsonObject participant = new JsonObject();
            participant.addProperty("_id", id + "-" + user.id());
            participant.add("user", member);
            participant.addProperty("email", user.email());
            participant.addProperty("role", user.companyRole);
            participant.addProperty("addedAt", user.addedAt);
            participants.add(participant);
        }
        company.add("participants", participants);
        return company;
    }
}
