/*
 * Stand-in for the app's backend: the endpoints of ApiService that the pickers and filters call.
 * The search pickers (cities, companies, cargo names, ports) search the seed by name, the ship
 * picker the stored vessels by name or IMO number; the deck filter templates are kept per
 * signed-in user.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class PickersApi {

    private final Store store;
    /** The saved PreferencesTemplate objects by their _id. */
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();

    private PickersApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        PickersApi api = new PickersApi(store);
        server.route("POST", "/api/v1/cities/find", api::findCities);
        server.route("POST", "/api/v1/companies/find", api::findCompanies);
        server.route("POST", "/api/v1/cargo/find", api::findCargos);
        server.route("POST", "/api/v1/ports/find", api::findPorts);
        server.route("GET", "/api/v1/vessels/findContextual", api::findShips);
        for (final String type : new String[]{"deckCargoFilter", "deckVesselFilter"}) {
            server.route("GET", "/api/v1/preferences/byType/" + type, request -> api.templatesOf(request, type));
            server.route("POST", "/api/v1/preferences/" + type, request -> api.createTemplate(request, type));
        }
        server.route("PUT", "/api/v1/preferences/{id}", api::updateTemplate);
        server.route("DELETE", "/api/v1/preferences/{id}", api::deleteTemplate);
    }

    /** Form city (part of the name) and country (its _id); an empty field matches all. */
    private JsonElement findCities(Request request) {
        String country = request.field("country");
        JsonArray found = new JsonArray();
        for (JsonElement city : store.reference.getAsJsonArray("cities")) {
            JsonObject item = city.getAsJsonObject();
            boolean inCountry = isEmpty(country) || country.equals(item.getAsJsonObject("country").get("_id").getAsString());
            if (inCountry && nameContains(item, request.field("city"))) found.add(item);
        }
        return found;
    }

    /** Form query (part of the name) and onlyWithOwner: then only companies that have an owner. */
    private JsonElement findCompanies(Request request) {
        boolean onlyWithOwner = Boolean.parseBoolean(request.field("onlyWithOwner"));
        JsonArray found = new JsonArray();
        for (String id : store.companies.keySet()) {
            JsonObject company = store.company(id);
            if (!nameContains(company, request.field("query"))) continue;
            if (onlyWithOwner && !hasOwner(company)) continue;
            JsonObject item = new JsonObject();
            item.add("_id", company.get("_id"));
            item.add("name", company.get("name"));
            found.add(item);
        }
        return found;
    }

    /** Form name: the seeded cargo types whose name holds it. */
    private JsonElement findCargos(Request request) {
        return byName(store.reference.getAsJsonArray("cargoTypes"), request.field("name"));
    }

    /** Form name, withAreas (areas are left out unless true) and withWWR. */
    private JsonElement findPorts(Request request) {
        boolean withAreas = Boolean.parseBoolean(request.field("withAreas"));
        JsonArray found = new JsonArray();
        for (JsonElement port : byName(store.reference.getAsJsonArray("ports"), request.field("name"))) {
            if (withAreas || !port.getAsJsonObject().get("areaParent").getAsBoolean()) found.add(port);
        }
        return found;
    }

    /**
     * Session; query "query" (part of the name or of the IMO number, empty for all): the stored
     * vessels as FoundShip, those in the fleet of the user's company (isMine) first.
     */
    private JsonElement findShips(Request request) {
        Store.User user = store.signedIn(request);
        String part = request.query.get("query");
        JsonArray mine = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonObject vessel : store.vessel.vessels.values()) {
            JsonElement imo = vessel.get("imoNumber");
            boolean imoMatches = !isEmpty(part) && imo != null && !imo.isJsonNull() && imo.getAsString().contains(part.trim());
            if (!imoMatches && !nameContains(vessel, part)) continue;
            boolean isMine = user.companyId != null && vessel.getAsJsonArray("fleetOf").contains(new JsonPrimitive(user.companyId));
            JsonObject ship = new JsonObject();
            ship.add("_id", vessel.get("_id"));
            ship.add("name", vessel.get("name"));
            ship.add("imoNumber", imo);
            if (vessel.has("deadWeight")) ship.add("dwt", vessel.getAsJsonObject("deadWeight").get("sDWT"));
            ship.addProperty("isMine", isMine);
            (isMine ? mine : others).add(ship);
        }
        mine.addAll(others);
        return mine;
    }

    /** Session: the user's templates of this type, oldest first. */
    private JsonElement templatesOf(Request request, String type) {
        String userId = store.signedIn(request).id();
        JsonArray found = new JsonArray();
        for (JsonObject template : templates.values()) {
            if (type.equals(template.get("type").getAsString()) && userId.equals(template.get("userId").getAsString())) {
                found.add(template);
            }
        }
        return found;
    }

    /**
     * Session; body: the filter (DeckCargoFilter or DeckVesselFilter), named by its filterName and
     * kept under the key of its type, where the app reads it.
     */
    private JsonElement createTemplate(Request request, String type) {
        String userId = store.signedIn(request).id();
        JsonObject value = filterBody(request);
        JsonObject template = new JsonObject();
        template.addProperty("shared", false);
        template.addProperty("_id", Store.newId());
        template.addProperty("type", type);
        template.addProperty("userId", userId);
        template.add("name", value.get("filterName"));
        template.add(type, value);
        templates.put(template.get("_id").getAsString(), template);
        return template;
    }

    /** Session; body: the new filter of the user's template {id}. */
    private JsonElement updateTemplate(Request request) {
        JsonObject template = ownTemplate(request);
        JsonObject value = filterBody(request);
        template.add("name", value.get("filterName"));
        template.add(template.get("type").getAsString(), value);
        return template;
    }

    /** Session: removes the user's template {id} and answers it. */
    private JsonElement deleteTemplate(Request request) {
        JsonObject template = ownTemplate(request);
        templates.remove(template.get("_id").getAsString());
        return template;
    }

    private JsonObject ownTemplate(Request request) {
        String userId = store.signedIn(request).id();
        JsonObject template = templates.get(request.pathParam("id"));
        if (template == null || !userId.equals(template.get("userId").getAsString())) {
            throw new ApiError(404, "Not Found").message("No such filter");
        }
        return template;
    }

    private static JsonObject filterBody(Request request) {
        if (request.json == null || !request.json.isJsonObject()) throw ApiError.badRequest().message("A filter is required");
        JsonObject value = request.json.getAsJsonObject();
        if (isEmpty(request.field("filterName"))) throw ApiError.badRequest().field("filterName", "Please specify a filter name");
        return value;
    }

    private static boolean hasOwner(JsonObject company) {
        for (JsonElement participant : company.getAsJsonArray("participants")) {
            if ("owner".equals(participant.getAsJsonObject().get("role").getAsString())) return true;
        }
        return false;
    }

    private static JsonArray byName(JsonArray items, String part) {
        JsonArray found = new JsonArray();
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            JsonElement item = it.next();
            if (nameContains(item.getAsJsonObject(), part)) found.add(item);
        }
        return found;
    }

    private static boolean nameContains(JsonObject item, String part) {
        if (isEmpty(part)) return true;
        JsonElement name = item.get("name");
        return name != null && !name.isJsonNull()
                && name.getAsString().toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
