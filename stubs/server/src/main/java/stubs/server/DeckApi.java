/*
 * Stand-in for the app's backend: the main deck's two lists (which the cargo and vessel pickers
 * call too) and the recommendations. The cargo rows are CargoApi's stored requests, the vessel
 * rows VesselApi's stored vessels' open positions, each as CargoResponse or VesselResponse for the
 * signed-in user, filtered by the form's filters, ordered by its sort {field, value} and paged.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class DeckApi {

    private static final int PAGE_LIMIT = 50;

    private final Store store;

    private DeckApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        DeckApi api = new DeckApi(store);
        server.route("POST", "/api/v1/deck/cargo", api::deckCargo);
        server.route("POST", "/api/v1/deck/vessel", api::deckVessels);
        server.route("GET", "/api/v1/deck/vessel/{id}/relevant", api::relevantCargo);
        server.route("GET", "/api/v1/deck/cargo/{id}/relevant", api::relevantVessels);
    }

    /** Session; form page, sort and filters (CargoFilterRequest of the deck): a page of cargo rows. */
    private JsonElement deckCargo(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject filters = Request.jsonObject(request.field("filters"));
        // The deck names its ports as PortOrRegion objects; CargoApi's filter reads their ids.
        filters.add("loadingPort", ids(filters.get("loadingPorts")));
        filters.add("unloadingPort", ids(filters.get("unloadingPorts")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cargo : store.cargo.requests.values()) {
            JsonObject row = cargoRow(cargo, user);
            if (CargoApi.matches(cargo, filters) && channelAllowed(filters, row)
                    && overlaps(row, "readinessDate", "cancellingDate", filters, "readinessDate", "cancellingDate")) rows.add(row);
        }
        return page(rows, request);
    }

    /** Session; form page, sort and filters (VesselFilterRequest): a page of vessel rows, one per open position. */
    private JsonElement deckVessels(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject filters = Request.jsonObject(request.field("filters"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vessel : store.vessel.vessels.values()) {
            for (JsonElement position : vessel.getAsJsonArray("positions")) {
                JsonObject row = vesselRow(vessel, position.getAsJsonObject(), user);
                if (matches(row, vessel, filters)) rows.add(row);
            }
        }
        return page(rows, request);
    }

    /** Session; query page: the cargo requests that fit an open position of the vessel (or of the position) of the path. */
    private JsonElement relevantCargo(Request request) {
        Store.User user = store.signedIn(request);
        String id = request.pathParam("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cargo : store.cargo.requests.values()) {
            JsonObject row = cargoRow(cargo, user);
            boolean fits = false;
            for (JsonObject vessel : store.vessel.vessels.values()) {
                for (JsonElement position : vessel.getAsJsonArray("positions")) {
                    boolean named = id.equals(vessel.get("_id").getAsString()) || id.equals(position.getAsJsonObject().get("_id").getAsString());
                    fits |= named && fits(row, cargo, vesselRow(vessel, position.getAsJsonObject(), user));
                }
            }
            if (fits) rows.add(row);
        }
        return new Paged(rows, Request.parseInt(request.query.get("page"), 1), PAGE_LIMIT);
    }

    /** Session; query page: the vessels' open positions that fit the cargo request of the path. */
    private JsonElement relevantVessels(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject cargo = store.cargo.requests.get(request.pathParam("id"));
        if (cargo == null) throw new ApiError(404, "Not Found").message("No such cargo request");
        JsonObject cargoRow = cargoRow(cargo, user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vessel : store.vessel.vessels.values()) {
            for (JsonElement position : vessel.getAsJsonArray("positions")) {
                JsonObject row = vesselRow(vessel, position.getAsJsonObject(), user);
                if (fits(cargoRow, cargo, row)) rows.add(row);
            }
        }
        return new Paged(rows, Request.parseInt(request.query.get("page"), 1), PAGE_LIMIT);
    }

    /**
     * A cargo fits an open position when its weight is within the vessel's DWT and it loads at the
     * open port or its laycan meets the open window.
     */
    private static boolean fits(JsonObject cargoRow, JsonObject cargo, JsonObject vesselRow) {
        Object dwt = CargoApi.keyAt(vesselRow, "dwt");
        Object weight = CargoApi.keyAt(cargoRow, "totalValues.weight");
        if (dwt instanceof Double && weight instanceof Double && (Double) weight / 1000 > (Double) dwt) return false;
        JsonArray openPort = new JsonArray();
        openPort.add(vesselRow.getAsJsonObject("open").get("_id"));
        JsonObject loadsAt = new JsonObject();
        loadsAt.add("loadingPort", openPort);
        JsonObject window = vesselRow.getAsJsonObject("open");
        return CargoApi.matches(cargo, loadsAt) || overlaps(cargoRow, "readinessDate", "cancellingDate", window, "from", "until");
    }

    /** A CargoResponse: CargoApi's list item with the owner, his company and the channel the user sees it by. */
    private JsonObject cargoRow(JsonObject cargo, Store.User user) {
        JsonObject row = store.cargo.listItem(cargo);
        String owner = cargo.get("ownerId").getAsString();
        String company = cargo.has("ownerCompanyId") && !cargo.get("ownerCompanyId").isJsonNull() ? cargo.get("ownerCompanyId").getAsString() : "";
        row.add("account", cargo.get("account"));
        row.addProperty("addedByUserId", owner);
        row.addProperty("addedByUser", owner.equals(user.id()));
        if (store.companies.containsKey(company)) row.add("company", companyRef(company));
        row.addProperty("computedChannel", company.equals(user.companyId) ? "company" : "market");
        StringBuilder text = new StringBuilder(row.get("refNo").getAsString());
        for (JsonElement name : row.getAsJsonArray("cargo")) text.append(' ').append(name.getAsString());
        for (String side : new String[]{"loading", "unloading"}) {
            for (JsonElement multi : row.getAsJsonArray(side)) {
                for (JsonElement one : multi.getAsJsonObject().getAsJsonArray("oneOf")) text.append(' ').append(CargoApi.keyAt(one, "port.name"));
            }
        }
        row.addProperty("fullTextSearch", text.toString());
        return row;
    }

    /** A VesselResponse: one open position of the vessel, as the user sees it. */
    private JsonObject vesselRow(JsonObject vessel, JsonObject position, Store.User user) {
        JsonObject row = new JsonObject();
        row.add("_id", position.get("_id"));
        row.add("vessel", vessel.get("_id"));
        row.add("vesselRequestId", position.get("_id"));
        for (String name : new String[]{"name", "imoNumber", "typeByPurpose", "typeByConstruction", "gear", "disponentOwner"}) {
            if (vessel.has(name)) row.add(name, vessel.get(name));
        }
        row.add("dwt", vessel.has("deadWeight") ? vessel.getAsJsonObject("deadWeight").get("sDWT") : null);
        row.add("capacity", vessel.has("capacityV2") ? vessel.getAsJsonObject("capacityV2").get("grain") : null);
        row.add("refNo", position.get("refNo"));
        row.add("open", position.get("open"));
        row.add("maintenance", position.get("maintenance"));
        row.add("addedAt", position.get("addedAt"));
        row.add("updateAt", position.has("updatedAt") ? position.get("updatedAt") : position.get("addedAt"));
        String addedBy = position.has("addedBy") && !position.get("addedBy").isJsonNull() ? position.get("addedBy").getAsString() : "";
        row.addProperty("addedByUserId", addedBy);
        row.addProperty("addedByUser", addedBy.equals(user.id()));
        row.addProperty("isClientRequest", position.has("isClientRequest") && position.get("isClientRequest").getAsBoolean());
        row.addProperty("computedChannel", VesselApi.computedChannel(vessel, position, user));
        JsonObject status = new JsonObject();
        status.add("status", position.get("userStatus"));
        row.add("channelUserStatus", status);
        row.add("vesselUserGroups", vessel.get("userGroups"));
        row.addProperty("fullTextSearch", row.get("name").getAsString() + " " + CargoApi.keyAt(vessel, "imoNumber") + " "
                + row.get("refNo").getAsString() + " " + CargoApi.keyAt(row, "open.name"));
        return row;
    }

    /** VesselFilterRequest: the fields whose values the stored vessels and positions hold. */
    private static boolean matches(JsonObject row, JsonObject vessel, JsonObject filters) {
        String search = text(filters, "search");
        if (filters.has("vesselId") && !filters.get("vesselId").getAsString().equals(row.get("vessel").getAsString())) return false;
        if (search != null && !lower(row.get("fullTextSearch").getAsString()).contains(lower(search))) return false;
        for (String type : new String[]{"typeByPurpose", "typeByConstruction"}) {
            if (text(filters, type) != null && !text(filters, type).equalsIgnoreCase(String.valueOf(text(row, type)))) return false;
        }
        Object built = CargoApi.keyAt(vessel, "blt");
        Double age = built instanceof Double ? Year.now().getValue() - (Double) built : null;
        if (!inRange(CargoApi.keyAt(row, "dwt"), filters, "minDWT", "maxDWT") || !inRange(age, filters, "minAge", "maxAge")
                || !inRange(CargoApi.keyAt(vessel, "dimensions.loa"), filters, null, "maxLoa")
                || !inRange(CargoApi.keyAt(vessel, "dimensions.beam"), filters, null, "maxBeam")) return false;
        if (filters.has("gear") && filters.get("gear").getAsBoolean() && (!row.has("gear") || row.getAsJsonArray("gear").size() == 0)) return false;
        JsonArray ports = ids(filters.get("openPorts"));
        if (filters.has("openPort")) ports.addAll(filters.getAsJsonArray("openPort"));
        if (ports.size() > 0 && !ports.contains(row.getAsJsonObject("open").get("_id"))) return false;
        JsonArray included = new JsonArray();
        JsonArray excluded = new JsonArray();
        for (JsonElement flag : filters.has("flags") ? filters.getAsJsonArray("flags") : new JsonArray()) {
            JsonObject one = flag.getAsJsonObject();
            (one.has("exclude") && one.get("exclude").getAsBoolean() ? excluded : included).add(one.getAsJsonObject("country").get("_id"));
        }
        JsonElement flagId = vessel.has("flag") ? vessel.getAsJsonObject("flag").get("_id") : null;
        if (included.size() > 0 && !included.contains(flagId) || excluded.contains(flagId)) return false;
        return channelAllowed(filters, row) && overlaps(row.getAsJsonObject("open"), "from", "until", filters, "openFrom", "openUntil");
    }

    /** MainDeckChannelsFilter {mine, broker, market}: whether the row's channel is among those ticked; no filter allows all. */
    private static boolean channelAllowed(JsonObject filters, JsonObject row) {
        if (!filters.has("channels") || !filters.get("channels").isJsonObject()) return true;
        String channel = row.get("computedChannel").getAsString();
        String key = "company".equals(channel) ? "mine" : channel;
        JsonElement ticked = filters.getAsJsonObject("channels").get(key);
        return ticked != null && ticked.getAsBoolean();
    }

    /** Whether the item's dates [from, until] meet the filter's [from, until]; an absent filter date leaves that side open. */
    private static boolean overlaps(JsonObject item, String from, String until, JsonObject filters, String filterFrom, String filterUntil) {
        String start = text(item, from);
        String end = text(item, until);
        String wantedStart = text(filters, filterFrom);
        String wantedEnd = text(filters, filterUntil);
        if (wantedStart != null && (end == null || end.compareTo(wantedStart) < 0)) return false;
        return wantedEnd == null || start != null && start.compareTo(wantedEnd) <= 0;
    }

    private static boolean inRange(Object value, JsonObject filters, String min, String max) {
        boolean limited = min != null && filters.has(min) || filters.has(max);
        if (!limited) return true;
        if (!(value instanceof Double)) return false;
        double number = (Double) value;
        return (min == null || !filters.has(min) || number >= filters.get(min).getAsDouble())
                && (!filters.has(max) || number <= filters.get(max).getAsDouble());
    }

    /** The rows ordered by the form's sort {field, value: 1 ascending, -1 descending}, then paged. */
    private static Paged page(List<JsonObject> rows, Request request) {
        JsonObject sort = Request.jsonObject(request.field("sort"));
        String field = text(sort, "field");
        if (field != null) {
            Comparator<JsonObject> order = Comparator.comparing(row -> CargoApi.keyAt(row, field), CargoApi::compareKeys);
            rows.sort(sort.has("value") && sort.get("value").getAsInt() < 0 ? order.reversed() : order);
        }
        return new Paged(rows, Request.parseInt(request.field("page"), 1), PAGE_LIMIT);
    }

    /** The _ids of a list of PortOrRegion objects. */
    private static JsonArray ids(JsonElement places) {
        JsonArray ids = new JsonArray();
        if (places == null || !places.isJsonArray()) return ids;
        for (JsonElement place : places.getAsJsonArray()) ids.add(place.getAsJsonObject().get("_id"));
        return ids;
    }

    private JsonObject companyRef(String companyId) {
        JsonObject ref = new JsonObject();
        ref.addProperty("_id", companyId);
        ref.add("name", store.companies.get(companyId).get("name"));
        return ref;
    }

    private static String text(JsonObject parent, String name) {
        JsonElement child = parent.get(name);
        return child != null && child.isJsonPrimitive() ? child.getAsString() : null;
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }
}
