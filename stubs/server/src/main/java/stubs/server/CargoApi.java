/*
 * Stand-in for the app's backend: the endpoints of ApiService that the cargo request screens call.
 * A new cargo request is stored as the app sends it (NewCargoRequest) with the server's own fields
 * added, as are the seed's "cargoRequests"; the user's list, the details, the owner's changes
 * (delete, account name, freight idea), the comments of any entity and the user's voyage terms
 * sets work on that in-memory state. Freight requests go to the vessels' store (VesselApi).
 */
package stubs.server;

import static stubs.server.StubServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CargoApi {

    /** Items on one page of the user's cargo list. */
    private static final int PAGE_LIMIT = 50;
    /** How long a request stays open after it is added, and a freight request after it is sent. */
    private static final long OPEN_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private final Store store;
    /** The cargo requests by _id: the NewCargoRequest body with the server's fields added. */
    final Map<String, JsonObject> requests = new LinkedHashMap<>();
    /** The Comment objects of each commented entity, by the entity's id, oldest first. */
    final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();

    private CargoApi(Store store) {
        this.store = store;
        if (store.reference.has("cargoRequests")) {
            for (JsonElement cargo : store.reference.getAsJsonArray("cargoRequests")) {
                requests.put(cargo.getAsJsonObject().get("_id").getAsString(), cargo.getAsJsonObject().deepCopy());
            }
        }
    }

    static void register(StubServer server, Store store) {
        CargoApi api = new CargoApi(store);
        store.cargo = api;
        server.route("POST", "/api/v1/requests/cargo2", api::create);
        server.route("POST", "/api/v1/requests/my/cargo", api::myRequests);
        server.route("GET", "/api/v1/monitor/cargo/{id}", api::details);
        server.route("DELETE", "/api/v1/requests/cargo/{id}", api::delete);
        server.route("PUT", "/api/v1/requests/cargo/{id}/account", api::accountName);
        server.route("POST", "/api/v1/requests/cargo/{id}/freight-idea", api::freightIdea);
        server.route("POST", "/api/v1/requests/freight/{id}", api::freightRequest);
        server.route("GET", "/api/v1/comments", api::commentsOf);
        server.route("POST", "/api/v1/comments", api::addComment);
        server.route("POST", "/api/v1/users/terms", request -> api.saveTermsSet(request, false));
        server.route("PUT", "/api/v1/users/terms", request -> api.saveTermsSet(request, true));
    }

    /** Body: NewCargoRequest. Needs loading and discharging ports, cargo, rates and a known contract. */
    private JsonElement create(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject body = request.json != null && request.json.isJsonObject() ? request.json.getAsJsonObject() : new JsonObject();
        ApiError error = ApiError.badRequest();
        if (isEmptyArray(body.get("loading"))) error.field("loading", "A port of loading is required");
        if (isEmptyArray(body.get("unloading"))) error.field("unloading", "A port of discharging is required");
        if (isEmptyArray(body.get("cargo"))) error.field("cargo", "At least one cargo is required");
        if (!body.has("ldRates") || !body.get("ldRates").isJsonObject()) error.field("ldRates", "Loading and discharging rates are required");
        JsonObject contract = body.has("contract") && body.get("contract").isJsonPrimitive()
                ? store.find("voyageContracts", body.get("contract").getAsString()) : null;
        if (contract == null) error.field("contract", "Select a contract");
        if (error.hasErrors()) throw error;

        JsonObject cargo = body.deepCopy();
        String id = Store.newId();
        cargo.addProperty("_id", id);
        cargo.addProperty("refNo", String.format(Locale.ROOT, "C-%05d", requests.size() + 1));
        cargo.addProperty("ownerId", user.id());
        cargo.add("ownerName", user.profile.get("name"));
        cargo.add("ownerSurname", user.profile.get("surname"));
        cargo.addProperty("ownerCompanyId", user.companyId);
        cargo.addProperty("addedAt", Store.now());
        cargo.add("contract", contract.deepCopy());
        expandPorts(cargo.getAsJsonArray("loading"));
        expandPorts(cargo.getAsJsonArray("unloading"));
        cargo.addProperty("freightIdeaValue", (Number) null);
        cargo.add("account", JsonNull.INSTANCE);
        setStatus(cargo, "new", 1, System.currentTimeMillis() + OPEN_MILLIS);
        requests.put(id, cargo);
        return listItem(cargo);
    }

    /**
     * The app sends each port as its bare _id; the request keeps the port reference {_id, name, areaParent}.
     * An empty date (a port without dates) is stored as no date.
     */
    void expandPorts(JsonArray multiPorts) {
        for (JsonElement multi : multiPorts) {
            JsonArray oneOf = multi.getAsJsonObject().getAsJsonArray("oneOf");
            if (oneOf == null) continue;
            for (JsonElement one : oneOf) {
                for (String date : new String[]{"readinessDate", "cancellingDate"}) {
                    if ("".equals(text(one.getAsJsonObject(), date))) one.getAsJsonObject().remove(date);
                }
                JsonElement port = one.getAsJsonObject().get("port");
                if (port == null || !port.isJsonPrimitive()) continue;
                JsonObject known = store.find("ports", port.getAsString());
                JsonObject reference = new JsonObject();
                reference.addProperty("_id", port.getAsString());
                if (known != null) {
                    reference.add("name", known.get("name"));
                    reference.add("areaParent", known.get("areaParent"));
                }
                one.getAsJsonObject().add("port", reference);
            }
        }
    }

    /** Form page, sort {field, value} and filters (CargoFilterRequest): the user's own requests. */
    private JsonElement myRequests(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject filters = Request.jsonObject(request.field("filters"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cargo : requests.values()) {
            if (ownedBy(cargo, user) && matches(cargo, filters)) found.add(cargo);
        }
        JsonObject sort = Request.jsonObject(request.field("sort"));
        String field = text(sort, "field");
        if (field != null) {
            Comparator<JsonObject> order = Comparator.comparing(cargo -> sortKey(cargo, field), CargoApi::compareKeys);
            found.sort(text(sort, "value") != null && sort.get("value").getAsInt() < 0 ? order.reversed() : order);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject cargo : found) items.add(listItem(cargo));
        return new Paged(items, Request.parseInt(request.field("page"), 1), PAGE_LIMIT);
    }

    /** A MonitorCargoDetailsResponse of any stored request. */
    private JsonElement details(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject cargo = cargo(request);
        JsonObject details = new JsonObject();
        details.addProperty("_id", cargo.get("_id").getAsString());
        details.addProperty("refNo", cargo.get("refNo").getAsString());
        details.addProperty("computedChannel", "market");
        details.add("account", cargo.get("account"));
        details.add("contract", cargo.get("contract"));
        details.add("comm", cargo.has("comm") ? cargo.get("comm") : JsonNull.INSTANCE);
        details.add("terms", cargo.has("terms") ? cargo.get("terms") : new JsonObject());
        details.add("addedAt", cargo.get("addedAt"));
        details.add("addedBy", addedBy(cargo));
        details.add("totalValues", totalValues(cargo));
        details.add("ldRates", cargo.get("ldRates"));
        details.add("cargo", cargo.get("cargo"));
        details.addProperty("isDeductible", cargo.has("deductible") && cargo.get("deductible").getAsBoolean());
        details.add("attachments", cargo.has("attachments") ? cargo.get("attachments") : JsonNull.INSTANCE);
        details.add("loading", cargo.get("loading"));
        details.add("unloading", cargo.get("unloading"));
        details.addProperty("isClientRequest", false);
        details.add("cancellingDate", firstPort(cargo, "loading", "cancellingDate"));
        JsonObject idea = new JsonObject();
        idea.addProperty("canEdit", ownedBy(cargo, user));
        idea.add("value", cargo.get("freightIdeaValue"));
        details.add("freightIdea", idea);
        details.addProperty("canViewOriginalMail", false);
        details.addProperty("addedByUser", ownedBy(cargo, user));
        return details;
    }

    private JsonElement delete(Request request) {
        JsonObject cargo = ownCargo(request);
        requests.remove(cargo.get("_id").getAsString());
        comments.remove(cargo.get("_id").getAsString());
        return message("Request " + cargo.get("refNo").getAsString() + " deleted");
    }

    /** Body: SaveCargoAccountNameRequest {name}. */
    private JsonElement accountName(Request request) {
        JsonObject cargo = ownCargo(request);
        String name = request.field("name");
        if (name == null || name.trim().isEmpty()) throw ApiError.badRequest().field("name", "The account name is required");
        JsonObject account = new JsonObject();
        account.addProperty("_id", "");
        account.addProperty("name", name.trim());
        cargo.add("account", account);
        return message("Account name saved");
    }

    /** Body: FreightIdeaRequest {value}. */
    private JsonElement freightIdea(Request request) {
        JsonObject cargo = ownCargo(request);
        JsonElement value = request.jsonField("value");
        if (value == null || !value.isJsonPrimitive() || value.getAsDouble() < 0) {
            throw ApiError.badRequest().field("value", "The freight idea must be a positive number");
        }
        cargo.addProperty("freightIdeaValue", value.getAsDouble());
        return message("Freight idea saved");
    }

    /**
     * Body: FreightRequest {ids, message}: asks the vessels' channels (their positions' _ids) for
     * freight; each becomes a freight request in the vessels' store, naming the vessel and this request.
     */
    private JsonElement freightRequest(Request request) {
        store.signedIn(request);
        JsonObject cargo = cargo(request);
        JsonElement ids = request.jsonField("ids");
        if (isEmptyArray(ids)) throw ApiError.badRequest().field("ids", "Select at least one channel");
        long end = System.currentTimeMillis() + OPEN_MILLIS;
        for (JsonElement id : ids.getAsJsonArray()) {
            for (JsonObject vessel : store.vessel.vessels.values()) {
                JsonArray positions = vessel.has("positions") ? vessel.getAsJsonArray("positions") : new JsonArray();
                for (JsonElement position : positions) {
                    if (!id.getAsString().equals(text(position.getAsJsonObject(), "_id"))) continue;
                    JsonObject sent = new JsonObject();
                    sent.addProperty("_id", Store.newId());
                    sent.add("vessel", vessel.get("_id"));
                    sent.addProperty("refNo", String.format(Locale.ROOT, "FR-%04d", store.vessel.freightRequests.size() + 1));
                    sent.addProperty("addedAt", Store.now());
                    sent.add("cargoRequest", cargo.get("_id"));
                    sent.addProperty("message", request.field("message"));
                    sent.add("bidId", JsonNull.INSTANCE);
                    sent.add("freight", JsonNull.INSTANCE);
                    JsonObject status = new JsonObject();
                    status.addProperty("name", "freight");
                    status.addProperty("end", Store.date(end));
                    status.addProperty("value", 0);
                    status.addProperty("weight", 3);
                    sent.add("status", status);
                    sent.addProperty("isExpired", false);
                    store.vessel.freightRequests.add(sent);
                }
            }
        }
        setStatus(cargo, "freight", 3, end);
        return message("Freight request sent");
    }

    /** The stored request as a freight request shows it (its CargoRequest), or null once it is gone. */
    JsonObject freightSummary(String id) {
        JsonObject cargo = requests.get(id);
        if (cargo == null) return null;
        JsonObject item = listItem(cargo);
        JsonObject summary = new JsonObject();
        summary.add("_id", item.get("_id"));
        summary.add("loadingPort", firstPort(cargo, "loading", "port"));
        summary.add("unloadingPort", firstPort(cargo, "unloading", "port"));
        for (String name : new String[]{"totalValues", "cargo", "readinessDate", "cancellingDate"}) summary.add(name, item.get(name));
        return summary;
    }

    /** Query entityId, entityType, page, limit, sorted (1 oldest first) and isPrivate: a Comments page. */
    private JsonElement commentsOf(Request request) {
        Store.User user = store.signedIn(request);
        String entityId = request.query.get("entityId");
        boolean isPrivate = Boolean.parseBoolean(request.query.get("isPrivate"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : comments.getOrDefault(entityId, new ArrayList<JsonObject>())) {
            boolean visible = !comment.get("isPrivate").getAsBoolean() || sameCompany(comment, user);
            if (visible && comment.get("isPrivate").getAsBoolean() == isPrivate) found.add(comment);
        }
        if (Request.parseInt(request.query.get("sorted"), 1) != 1) Collections.reverse(found);
        int limit = Math.max(Request.parseInt(request.query.get("limit"), 30), 1);
        int from = (Math.max(Request.parseInt(request.query.get("page"), 1), 1) - 1) * limit;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + limit); i++) page.add(found.get(i));
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.addProperty("count", page.size());
        result.addProperty("total", found.size());
        return result;
    }

    /** Body: CommentRequest {entityId, entityType, isPrivate, text}; answers a CommentSent. */
    private JsonElement addComment(Request request) {
        Store.User user = store.signedIn(request);
        String entityId = request.field("entityId");
        String text = request.field("text");
        ApiError error = ApiError.badRequest();
        if (entityId == null || entityId.isEmpty()) error.field("entityId", "The commented item is required");
        if (text == null || text.trim().isEmpty()) error.field("text", "The comment is empty");
        if (error.hasErrors()) throw error;
        if ("cargo".equals(request.field("entityType")) && !requests.containsKey(entityId)) throw new ApiError(404, "Not Found");
        JsonObject comment = new JsonObject();
        comment.addProperty("_id", Store.newId());
        JsonObject author = new JsonObject();
        author.addProperty("_id", user.id());
        author.addProperty("name", user.profile.get("name").getAsString());
        author.addProperty("surname", user.profile.get("surname").getAsString());
        author.addProperty("email", user.email());
        author.add("company", companyRef(user.companyId));
        comment.add("addedBy", author);
        comment.addProperty("text", text.trim());
        comment.addProperty("isPrivate", Boolean.parseBoolean(request.field("isPrivate")));
        comment.addProperty("companyId", user.companyId == null ? "" : user.companyId);
        comment.addProperty("blurred", false);
        comment.addProperty("avatarName", initials(user));
        comment.addProperty("createdAt", Store.now());
        comments.computeIfAbsent(entityId, key -> new ArrayList<JsonObject>()).add(comment);
        JsonObject sent = new JsonObject();
        sent.addProperty("addedBy", author.get("_id").getAsString());
        sent.add("text", comment.get("text"));
        sent.add("isPrivate", comment.get("isPrivate"));
        sent.add("companyId", comment.get("companyId"));
        sent.addProperty("blurred", false);
        sent.add("avatarName", comment.get("avatarName"));
        return sent;
    }

    /**
     * Body: CreateTermsSetRequest {type, contract} or, to change one, UpdateTermsSetRequest with
     * query {termsSetName} naming the set to replace. Answers the user's SettingsResponse.
     */
    private JsonElement saveTermsSet(Request request, boolean update) {
        Store.User user = store.signedIn(request);
        String type = request.field("type");
        JsonElement contract = request.jsonField("contract");
        ApiError error = ApiError.badRequest();
        if (!"voyage".equals(type) && !"time".equals(type)) error.field("type", "The type of terms must be voyage or time");
        if (contract == null || !contract.isJsonObject() || !contract.getAsJsonObject().has("_id")) error.field("contract", "Select a contract");
        if (error.hasErrors()) throw error;
        JsonObject set = contract.getAsJsonObject().deepCopy();
        String name = text(set, "termsSetName");
        if (name == null || name.trim().isEmpty()) throw ApiError.badRequest().field("termsSetName", "The terms set needs a name");
        if (!user.profile.has("settings") || !user.profile.get("settings").isJsonObject()) user.profile.add("settings", new JsonObject());
        JsonObject settings = user.profile.getAsJsonObject("settings");
        if (!settings.has(type) || !settings.get(type).isJsonObject()) settings.add(type, new JsonObject());
        JsonObject ofType = settings.getAsJsonObject(type);
        if (!ofType.has("contracts")) ofType.add("contracts", new JsonArray());
        JsonArray sets = ofType.getAsJsonArray("contracts");
        int index = indexOfSet(sets, update ? queryName(request) : name);
        if (update && index < 0) throw new ApiError(404, "Not Found").message("No terms set of that name");
        if (!update && index >= 0) throw ApiError.conflict("A terms set of that name exists");
        if (set.has("default") && set.get("default").getAsBoolean()) {
            for (JsonElement other : sets) other.getAsJsonObject().addProperty("default", false);
        }
        if (update) sets.set(index, set); else sets.add(set);
        return settings.deepCopy();
    }

    private JsonObject cargo(Request request) {
        JsonObject cargo = requests.get(request.pathParam("id"));
        if (cargo == null) throw new ApiError(404, "Not Found").message("No such cargo request");
        return cargo;
    }

    /** The request of the path, which the signed-in user must have added. */
    private JsonObject ownCargo(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject cargo = cargo(request);
        if (!ownedBy(cargo, user)) throw new ApiError(403, "Forbidden").message("Only the owner can change this request");
        return cargo;
    }

    private static boolean ownedBy(JsonObject cargo, Store.User user) {
        return cargo.get("ownerId").getAsString().equals(user.id());
    }

    /** A MyCargoResponse. */
    JsonObject listItem(JsonObject cargo) {
        JsonObject item = new JsonObject();
        item.add("_id", cargo.get("_id"));
        item.add("refNo", cargo.get("refNo"));
        JsonArray names = new JsonArray();
        for (JsonElement one : cargo.getAsJsonArray("cargo")) names.add(String.valueOf(text(one.getAsJsonObject(), "cargoName")));
        item.add("cargo", names);
        JsonObject status = cargo.getAsJsonObject("status");
        boolean expired = status.get("end").getAsLong() < System.currentTimeMillis();
        item.add("endAt", status.get("end"));
        item.add("addedAt", cargo.get("addedAt"));
        item.add("totalValues", totalValues(cargo));
        item.add("readinessDate", firstPort(cargo, "loading", "readinessDate"));
        item.add("cancellingDate", firstPort(cargo, "loading", "cancellingDate"));
        item.add("status", status);
        item.addProperty("expired", expired);
        item.add("loading", cargo.get("loading"));
        item.add("unloading", cargo.get("unloading"));
        return item;
    }

    private static void setStatus(JsonObject cargo, String name, int weight, long end) {
        JsonObject status = new JsonObject();
        status.addProperty("end", end);
        status.addProperty("name", name);
        status.addProperty("weight", weight);
        status.add("value", JsonNull.INSTANCE);
        status.addProperty("count", 0);
        cargo.add("status", status);
    }

    /** TotalValuesResponse: the sums of the cargo items' unitsWeight (in kilograms, as the app reads it) and unitsVolume. */
    static JsonObject totalValues(JsonObject cargo) {
        double weight = 0;
        double volume = 0;
        for (JsonElement one : cargo.getAsJsonArray("cargo")) {
            JsonObject pack = object(object(one.getAsJsonObject(), "packing"), "pack");
            weight += number(object(pack, "unitsWeight"), "value") * kilograms(text(object(pack, "unitsWeight"), "unit"));
            volume += number(object(pack, "unitsVolume"), "value");
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("weight", weight);
        totals.addProperty("weightWithPercent", weight);
        totals.addProperty("volume", volume);
        totals.addProperty("volumeWithPercent", volume);
        return totals;
    }

    /** Kilograms in one unit of weight the app sends: kg, lb, lt (long tons), else mt (metric tonnes). */
    private static double kilograms(String unit) {
        if ("kg".equals(unit)) return 1;
        if ("lb".equals(unit)) return 0.45359237;
        return "lt".equals(unit) ? 1016.0469088 : 1000;
    }

    /** A field (a date, the port) of the first loading or discharging port, or null. */
    private static JsonElement firstPort(JsonObject cargo, String side, String name) {
        JsonArray ports = cargo.getAsJsonArray(side);
        if (ports == null || ports.size() == 0) return JsonNull.INSTANCE;
        JsonArray oneOf = ports.get(0).getAsJsonObject().getAsJsonArray("oneOf");
        if (oneOf == null || oneOf.size() == 0) return JsonNull.INSTANCE;
        JsonElement value = oneOf.get(0).getAsJsonObject().get(name);
        return value == null ? JsonNull.INSTANCE : value;
    }

    JsonObject addedBy(JsonObject cargo) {
        JsonObject addedBy = new JsonObject();
        addedBy.addProperty("_id", cargo.get("ownerId").getAsString());
        addedBy.add("name", cargo.get("ownerName"));
        addedBy.add("surname", cargo.get("ownerSurname"));
        addedBy.add("company", companyRef(text(cargo, "ownerCompanyId")));
        return addedBy;
    }

    private JsonElement companyRef(String companyId) {
        if (companyId == null || !store.companies.containsKey(companyId)) return JsonNull.INSTANCE;
        JsonObject ref = new JsonObject();
        ref.addProperty("_id", companyId);
        ref.add("name", store.companies.get(companyId).get("name"));
        return ref;
    }

    private static boolean sameCompany(JsonObject comment, Store.User user) {
        return user.companyId != null && user.companyId.equals(comment.get("companyId").getAsString());
    }

    private static String initials(Store.User user) {
        String name = user.profile.get("name").getAsString();
        String surname = user.profile.get("surname").getAsString();
        return (name.isEmpty() ? "" : name.substring(0, 1)) + (surname.isEmpty() ? "" : surname.substring(0, 1));
    }

    /** CargoFilterRequest: search text, cargo name, weight and volume ranges, loading and discharging ports. */
    static boolean matches(JsonObject cargo, JsonObject filters) {
        String search = lower(text(filters, "search"));
        if (search != null && !search.isEmpty() && !lower(cargo.toString()).contains(search)) return false;
        String cargoName = lower(text(filters, "cargoName"));
        if (cargoName != null && !cargoName.isEmpty() && !lower(cargo.getAsJsonArray("cargo").toString()).contains(cargoName)) return false;
        JsonObject totals = totalValues(cargo);
        if (!inRange(totals.get("weight").getAsDouble(), filters, "weightMin", "weightMax")) return false;
        if (!inRange(totals.get("volume").getAsDouble(), filters, "volumeMin", "volumeMax")) return false;
        return hasPort(cargo.getAsJsonArray("loading"), filters.get("loadingPort"))
                && hasPort(cargo.getAsJsonArray("unloading"), filters.get("unloadingPort"));
    }

    private static boolean inRange(double value, JsonObject filters, String min, String max) {
        if (text(filters, min) != null && filters.get(min).getAsDouble() > 0 && value < filters.get(min).getAsDouble()) return false;
        return text(filters, max) == null || filters.get(max).getAsDouble() <= 0 || value <= filters.get(max).getAsDouble();
    }

    /** Whether one of the ports has an _id in the filter's list; an absent or empty list matches all. */
    private static boolean hasPort(JsonArray ports, JsonElement ids) {
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) return true;
        for (JsonElement multi : ports) {
            for (JsonElement one : multi.getAsJsonObject().getAsJsonArray("oneOf")) {
                String id = text(object(one.getAsJsonObject(), "port"), "_id");
                for (JsonElement wanted : ids.getAsJsonArray()) if (wanted.getAsString().equals(id)) return true;
            }
        }
        return false;
    }

    private Object sortKey(JsonObject cargo, String path) {
        return keyAt(listItem(cargo), path);
    }

    /** The value at a dotted path, e.g. "status.weight", as text or a number. */
    static Object keyAt(JsonElement value, String path) {
        for (String part : path.split("\\.")) {
            value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(part) : null;
        }
        if (value == null || !value.isJsonPrimitive()) return null;
        return value.getAsJsonPrimitive().isNumber() ? (Object) value.getAsDouble() : value.getAsString();
    }

    /** Numbers by value, text alphabetically (ISO dates included), absent values first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareKeys(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a.getClass() != b.getClass()) return a.toString().compareTo(b.toString());
        return ((Comparable) a).compareTo(b);
    }

    private static int indexOfSet(JsonArray sets, String name) {
        for (int i = 0; i < sets.size(); i++) {
            String setName = text(sets.get(i).getAsJsonObject(), "termsSetName");
            if (setName != null && setName.equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    private static String queryName(Request request) {
        JsonElement query = request.jsonField("query");
        return query != null && query.isJsonObject() ? text(query.getAsJsonObject(), "termsSetName") : null;
    }

    private static boolean isEmptyArray(JsonElement element) {
        return element == null || !element.isJsonArray() || element.getAsJsonArray().size() == 0;
    }

    private static JsonObject object(JsonObject parent, String name) {
        JsonElement child = parent == null ? null : parent.get(name);
        return child != null && child.isJsonObject() ? child.getAsJsonObject() : null;
    }

    private static String text(JsonObject parent, String name) {
        JsonElement child = parent == null ? null : parent.get(name);
        return child != null && child.isJsonPrimitive() ? child.getAsString() : null;
    }

    private static double number(JsonObject parent, String name) {
        JsonElement child = parent == null ? null : parent.get(name);
        return child != null && child.isJsonPrimitive() && child.getAsJsonPrimitive().isNumber() ? child.getAsDouble() : 0;
    }

    private static String lower(String text) {
        return text == null ? null : text.toLowerCase(Locale.ROOT);
    }
}
