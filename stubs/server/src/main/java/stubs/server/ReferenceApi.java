/*
 * Stand-in for the app's backend: what the launch loads (the version notice of
 * SplashScreenViewModel), the reference lists that SynchronizationManager stores and the pages
 * of GraphqlFragment (copyright, legal, rules), each read from the seed. None needs a session:
 * the app loads them before anyone signs in.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReferenceApi {

    /** The app's User-Agent: "CargoPortal/1.2.9 (Android 15)". */
    private static final Pattern USER_AGENT = Pattern.compile("/([\\d.]+) \\((\\S+) ([^)]*)\\)");
    /** GraphqlRequest's query: {content(path:"/legal"){title,content}}. */
    private static final Pattern CONTENT_QUERY = Pattern.compile("\\{content\\(path:\"/([^\"]*)\"\\)\\{title,content\\}\\}");

    private ReferenceApi() {
    }

    static void register(StubServer server, final Store store) {
        server.route("GET", "/api/v1/notification", request -> notification(store, request));
        server.route("POST", "/graphql", request -> page(store, request));
        String[][] lists = {
            {"/api/v1/countries", "countries"},
            {"/api/v1/sectors", "sectors"},
            {"/api/v1/organization", "organizations"},
            {"/api/v1/cargo/types", "cargoTypes"},
            {"/api/v1/terms/entities", "termsEntities"},
            {"/api/v1/terms/voyage", "voyageTerms"},
            {"/api/v1/terms/time", "timeTerms"},
            {"/api/v1/contracts/voyage/names", "voyageContracts"},
            {"/api/v1/contracts/time/names", "timeContracts"},
            {"/api/v1/subscribe/packages", "subscribePackages"}};
        for (final String[] list : lists) {
            server.route("GET", list[0], request -> store.reference.get(list[1]));
        }
    }

    /**
     * NotificationData for the calling app: an update is required when its version is below the
     * seed's minimalVersion.
     */
    private static JsonElement notification(Store store, Request request) {
        JsonObject app = store.reference.getAsJsonObject("app");
        Matcher agent = USER_AGENT.matcher(String.valueOf(request.header("User-Agent")));
        boolean known = agent.find();
        boolean updateRequired = known && compareVersions(agent.group(1), app.get("minimalVersion").getAsString()) < 0;
        JsonObject data = new JsonObject();
        data.addProperty("platform", known ? agent.group(2).toLowerCase(Locale.ROOT) : "unknown");
        data.addProperty("os", known ? agent.group(3) : "unknown");
        data.addProperty("requiredUpdate", updateRequired);
        data.addProperty("actualVersion", app.get("actualVersion").getAsString());
        if (updateRequired) data.addProperty("message", app.get("updateMessage").getAsString());
        return data;
    }

    /**
     * Body: GraphqlRequest. A GraphqlResponse, outside the envelope: the stored page of the query's
     * path as {data: {content: {title, content}}}, content null for a path with no page.
     */
    private static JsonElement page(Store store, Request request) {
        Matcher query = CONTENT_QUERY.matcher(String.valueOf(request.field("query")));
        if (!query.matches()) throw ApiError.badRequest().field("query", "Only the content query is served");
        JsonObject data = new JsonObject();
        data.add("content", store.reference.getAsJsonObject("pages").get(query.group(1)));
        JsonObject response = new JsonObject();
        response.add("data", data);
        return new Raw("application/json", StubServer.GSON.toJson(response));
    }

    private static int compareVersions(String left, String right) {
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (difference != 0) return difference;
        }
        return 0;
    }
}
