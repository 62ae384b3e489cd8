/*
 * Stand-in for the app's backend: the endpoints of ApiService that the vessel screens call. The
 * vessels are seeded from seed.json ("vessels"), each in the app's VesselDetails shape plus two
 * fields of the stub's own: "fleetOf" (the ids of the companies whose fleet holds it) and
 * "positions" (its open positions, the channels of the details screen; a client request's keeps
 * the "originalMail" it came in). Fleets, vessels, their positions, the users' selections and
 * ratings, and the uploaded files (seed "files", their bytes in base64) change in memory.
 */
package stubs.server;

import static stubs.server.StubServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the vessels, the received freight requests and the uploaded files in memory as JSON
 * objects copied from the seed, so changes made through the routes last until the server restarts
 * but never alter the seed itself; file bytes are decoded from base64 and held as an ISO-8859-1
 * string, which maps each byte to one char so download can turn them back unchanged. register
 * builds the single instance, puts it on store.vessel for the other routes (myVesselRequests in
 * turn reads store.cargo), and binds the handlers. Most handlers first require a live session,
 * find the vessel or position named in the path (404 otherwise) and change the stored object in
 * place. The read routes build the app's shapes from a copy through shown, channel or
 * fleetPosition, leaving out the stub's own fleetOf and positions.
 */
final class VesselApi {

    private final Store store;
    /** The vessels by their _id, in the stub's stored shape. */
    final Map<String, JsonObject> vessels = new LinkedHashMap<>();
    /** The ids of the vessels each user has selected, by user id. */
    private final Map<String, Set<String>> selected = new HashMap<>();
    /** Each user's RatingAddition {technicalCondition, operationResponse} by vessel id, by user id. */
    private final Map<String, Map<String, JsonObject>> ratings = new HashMap<>();

    /**
     * Freight requests received for vessels (seed "vesselFreightRequests", and those CargoApi stores
     * as cargo owners send them), each naming its "vessel" and the _id of its stored "cargoRequest".
     */
    final List<JsonObject> freightRequests = new ArrayList<>();
    /** Uploaded files by _id: a RemoteFile {_id, name, url} with the stub's "contentType" and "bytes". */
    private final Map<String, JsonObject> files = new HashMap<>();

    private VesselApi(Store store) {
        this.store = store;
        JsonArray seeded = store.reference.has("vessels") ? store.reference.getAsJsonArray("vessels") : new JsonArray();
        for (JsonElement vessel : seeded) {
            JsonObject copy = vessel.getAsJsonObject().deepCopy();
            vessels.put(copy.get("_id").getAsString(), copy);
        }
        if (store.reference.has("vesselFreightRequests")) {
            for (JsonElement request : store.reference.getAsJsonArray("vesselFreightRequests")) {
                freightRequests.add(request.getAsJsonObject().deepCopy());
            }
        }
        if (store.reference.has("files")) {
            for (JsonElement file : store.reference.getAsJsonArray("files")) {
                JsonObject copy = file.getAsJsonObject().deepCopy();
                byte[] bytes = Base64.getDecoder().decode(copy.remove("base64").getAsString());
                copy.addProperty("bytes", new String(bytes, StandardCharsets.ISO_8859_1));
                files.put(copy.get("_id").getAsString(), copy);
            }
        }
    }

    static void register(StubServer server, Store store) {
        VesselApi api = new VesselApi(store);
        store.vessel = api;
        server.route("POST", "/api/v1/vessels/fleet", api::fleet);
        server.route("DELETE", "/api/v1/vessels/fleet/{vesselId}", api::removeFromFleet);
        server.route("POST", "/api/v1/vessels/find", api::find);
        server.route("POST", "/api/v1/vessels", api::create);
        server.route("PUT", "/api/v1/vessels/{vesselId}", api::update);
        server.route("GET", "/api/v1/deck/vessel/{vesselId}", api::details);
        server.route("GET", "/api/v1/vessels/position/{vesselId}", api::positions);
        server.route("POST", "/api/v1/requests/vessel", api::createPosition);
        server.route("PUT", "/api/v1/vessels/position/{vesselId}/{positionId}", api::updatePosition);
        server.route("DELETE", "/api/v1/vessels/position/{vesselId}/{positionId}", api::deletePosition);
        server.route("PUT", "/api/v1/vessels/{vesselId}/exclusions", api::exclusions);
        server.route("PUT", "/api/v1/vessels/{vesselId}/speedConsumptions", api::speedConsumptions);
        server.route("PUT", "/api/v1/vessels/{vesselId}/additionalDescription", api::additionalDescription);
        server.route("PUT", "/api/v1/vessels/{vesselId}/hireidea", api::hireIdea);
        server.route("PUT", "/api/v1/vessels/{vesselId}/disponentOwner", api::disponentOwner);
        server.route("PUT", "/api/v1/vessels/{vesselId}/attachments", api::attachments);
        server.route("POST", "/api/v1/preferences/selectedVessels", api::select);
        server.route("POST", "/api/v1/vessel-changes/{vesselId}/set-as-seen/{version}", api::seen);
        server.route("GET", "/api/v1/rating/vessel/{vesselId}", api::ratingOf);
        server.route("POST", "/api/v1/rating/vessel", api::rate);
        server.route("GET", "/api/v2/vessels/{imo}/recent-ports", api::recentPorts);
        server.route("POST", "/api/v1/requests/my/vessels", api::myVesselRequests);
        server.route("POST", "/api/v2/vessels/{vesselId}/setGroups", api::setGroups);
        server.route("POST", "/api/v2/vessels/positions/{positionId}/setStatus", api::setStatus);
        server.route("GET", "/api/v1/requests/fetchOriginalMail/vessel/{positionId}", api::originalMail);
        server.route("GET", "/api/v1/vessels/location/{imo}", api::location);
        server.route("POST", "/api/v1/vessels/fleet/pdf", api::fleetPdf);
        server.route("POST", "/api/v1/vessels/printPdf", api::vesselPdf);
        server.route("POST", "/api/v1/file/upload", api::upload);
        server.route("GET", "/api/v1/file/{fileId}", api::download);
    }

    /** Session; body SetVesselGroupsRequest {groups}: the vessel's groups become these. */
    private JsonElement setGroups(Request request) {
        store.signedIn(request);
        JsonObject vessel = vessel(request);
        JsonElement groups = request.jsonField("groups");
        if (groups == null || !groups.isJsonArray()) throw ApiError.badRequest().field("groups", "The groups are required");
        JsonObject userGroups = new JsonObject();
        userGroups.add("groups", groups.deepCopy());
        vessel.add("userGroups", userGroups);
        return message("The vessel's groups have been saved");
    }

    /** The vessel holding the open position of the path, as {vessel, position}; 404 when none does. */
    private JsonObject[] positionOf(Request request) {
        for (JsonObject vessel : vessels.values()) {
            for (JsonElement position : vessel.getAsJsonArray("positions")) {
                if (position.getAsJsonObject().get("_id").getAsString().equals(request.pathParam("positionId"))) {
                    return new JsonObject[]{vessel, position.getAsJsonObject()};
                }
            }
        }
        throw new ApiError(404, "Not Found").message("No such open position");
    }

    /** Session; body SetChannelStatusRequest {status}: the position's status. */
    private JsonElement setStatus(Request request) {
        store.signedIn(request);
        JsonObject position = positionOf(request)[1];
        String status = request.field("status");
        if (isEmpty(status)) throw ApiError.badRequest().field("status", "Choose a status");
        position.addProperty("userStatus", status);
        position.addProperty("updatedAt", Store.now());
        return message("The status has been changed");
    }

    /** Session: the OriginalMail of a client request's position (the app reads the answer's data); 404 for another position. */
    private JsonElement originalMail(Request request) {
        store.signedIn(request);
        JsonObject position = positionOf(request)[1];
        if (!position.has("originalMail")) throw new ApiError(404, "Not Found").message("This position came in no e-mail");
        JsonObject mail = position.getAsJsonObject("originalMail").deepCopy();
        mail.add("refNo", position.get("refNo"));
        return mail;
    }

    /** Session: VesselLocation {name, imo, lastPosUpdatedAt, lastPos, route} of the vessel with this IMO, not enveloped. */
    private JsonElement location(Request request) {
        store.signedIn(request);
        for (JsonObject vessel : vessels.values()) {
            if (!vessel.has("imoNumber") || !vessel.get("imoNumber").getAsString().equals(request.pathParam("imo"))) continue;
            if (!vessel.has("locationOnMap")) break;
            JsonObject location = vessel.getAsJsonObject("locationOnMap").deepCopy();
            location.add("name", vessel.get("name"));
            location.add("imo", vessel.get("imoNumber"));
            return new Raw("application/json", StubServer.GSON.toJson(location));
        }
        throw new ApiError(404, "Not Found").message("No position known for this vessel");
    }

    /** Session; body {fleet: the app's MyVessel list as JSON text, showTcRate}: the listed stored vessels as a PDF. */
    private JsonElement fleetPdf(Request request) {
        Store.User user = store.signedIn(request);
        JsonElement fleet = JsonParser.parseString(String.valueOf(request.field("fleet")));
        List<String> lines = new ArrayList<>();
        lines.add("Fleet of " + store.companies.get(user.companyId).get("name").getAsString());
        for (JsonElement listed : fleet.isJsonArray() ? fleet.getAsJsonArray() : new JsonArray()) {
            JsonObject vessel = vessels.get(listed.getAsJsonObject().get("_id").getAsString());
            if (vessel != null) lines.add(particulars(vessel));
        }
        if (lines.size() == 1) throw ApiError.badRequest().field("fleet", "The fleet is empty");
        return new Raw("application/pdf", SubscriptionApi.pdf(lines));
    }

    /** Session; body {vessel: VesselDetails, route}: the stored vessel's particulars and open positions as a PDF. */
    private JsonElement vesselPdf(Request request) {
        store.signedIn(request);
        JsonElement sent = request.jsonField("vessel");
        JsonObject vessel = sent != null && sent.isJsonObject() ? vessels.get(sent.getAsJsonObject().get("_id").getAsString()) : null;
        if (vessel == null) throw new ApiError(404, "Not Found").message("No such vessel");
        List<String> lines = new ArrayList<>();
        lines.add(particulars(vessel));
        for (JsonElement element : vessel.getAsJsonArray("positions")) {
            JsonObject open = element.getAsJsonObject().getAsJsonObject("open");
            lines.add("Open " + open.get("name").getAsString() + " " + open.get("from").getAsString().substring(0, 10)
                    + " - " + open.get("until").getAsString().substring(0, 10));
        }
        return new Raw("application/pdf", SubscriptionApi.pdf(lines));
    }

    private static String particulars(JsonObject vessel) {
        Object dwt = CargoApi.keyAt(vessel, "deadWeight.sDWT");
        return "M/V " + text(vessel, "name") + ", IMO " + text(vessel, "imoNumber") + ", " + text(vessel, "typeByPurpose")
                + ", built " + text(vessel, "blt") + ", DWT " + (dwt == null ? "---" : String.format(Locale.ROOT, "%.0f", dwt));
    }

    private static String text(JsonObject parent, String name) {
        JsonElement value = parent.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "---";
    }

    /** Session; multipart "type" (attachment or image) and "file": stores the file and answers its RemoteFile. */
    private JsonElement upload(Request request) {
        store.signedIn(request);
        JsonObject part = request.part("file");
        if (part == null || part.get("content").getAsString().isEmpty()) throw ApiError.badRequest().field("file", "The file is empty");
        JsonObject file = new JsonObject();
        String id = Store.newId();
        file.addProperty("_id", id);
        file.addProperty("name", part.has("filename") ? part.get("filename").getAsString() : id);
        file.addProperty("url", "/api/v1/file/" + id);
        file.addProperty("contentType", part.has("contentType") ? part.get("contentType").getAsString() : "application/octet-stream");
        file.add("bytes", part.get("content"));
        files.put(id, file);
        return remoteFile(file, request);
    }

    /** The file's bytes, for its url. */
    private JsonElement download(Request request) {
        JsonObject file = files.get(request.pathParam("fileId"));
        if (file == null) throw new ApiError(404, "Not Found").message("No such file");
        return new Raw(file.get("contentType").getAsString(), file.get("bytes").getAsString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A RemoteFile {_id, name, url} with the url on the host the request came to. */
    private static JsonObject remoteFile(JsonObject file, Request request) {
        JsonObject shown = new JsonObject();
        shown.add("_id", file.get("_id"));
        shown.add("name", file.get("name"));
        shown.addProperty("url", "http://" + request.header("Host") + file.get("url").getAsString());
        shown.addProperty("belongsToOwner", true);
        shown.addProperty("canEdit", true);
        return shown;
    }

    /** The stored files of these ids, as the vessel keeps them: {_id, name, url}. */
    private JsonArray filesOf(JsonElement ids) {
        JsonArray found = new JsonArray();
        if (ids == null || !ids.isJsonArray()) return found;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject file = files.get(id.getAsString());
            if (file == null) continue;
            JsonObject kept = new JsonObject();
            kept.add("_id", file.get("_id"));
            kept.add("name", file.get("name"));
            kept.add("url", file.get("url"));
            found.add(kept);
        }
        return found;
    }

    /**
     * Form fields page, sort {field, value} and filters {name, ...}: a page of 50 of the freight
     * requests received for the vessels in the user's company fleet, as MyVesselFreightRequest.
     * Only the search text (filters.search, matched in vessel name, IMO and reference) filters.
     */
    private JsonElement myVesselRequests(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject filters = Request.jsonObject(request.field("filters"));
        String search = filters.has("search") && filters.get("search").isJsonPrimitive()
                ? filters.get("search").getAsString().toLowerCase(Locale.ROOT) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject stored : freightRequests) {
            JsonObject vessel = vessels.get(stored.get("vessel").getAsString());
            if (vessel == null || user.companyId == null || !inFleetOf(vessel, user.companyId)) continue;
            JsonObject cargo = store.cargo.freightSummary(stored.get("cargoRequest").getAsString());
            if (cargo == null) continue;
            JsonObject item = stored.deepCopy();
            item.add("cargoRequest", cargo);
            item.add("name", vessel.get("name"));
            item.add("imoNumber", vessel.get("imoNumber"));
            if (search != null && !search.isEmpty()) {
                String haystack = (item.get("name").getAsString() + " " + item.get("imoNumber").getAsString()
                        + " " + item.get("refNo").getAsString()).toLowerCase(Locale.ROOT);
                if (!haystack.contains(search)) continue;
            }
            found.add(item);
        }
        JsonObject sort = Request.jsonObject(request.field("sort"));
        JsonElement field = sort.get("field");
        if (field != null && field.isJsonPrimitive()) {
            Comparator<JsonObject> order = "status.weight".equals(field.getAsString())
                    ? Comparator.comparingInt(item -> item.getAsJsonObject("status").get("weight").getAsInt())
                    : Comparator.comparing(item -> item.has("addedAt") ? item.get("addedAt").getAsString() : "");
            JsonElement value = sort.get("value");
            found.sort(value != null && value.isJsonPrimitive() && value.getAsInt() < 0 ? order.reversed() : order);
        }
        return new Paged(found, Request.parseInt(request.field("page"), 1), 50);
    }

    private JsonObject vessel(Request request) {
        JsonObject vessel = vessels.get(request.pathParam("vesselId"));
        if (vessel == null) throw new ApiError(404, "Not Found").message("No such vessel");
        return vessel;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean inFleetOf(JsonObject vessel, String companyId) {
        for (JsonElement id : vessel.getAsJsonArray("fleetOf")) {
            if (id.getAsString().equals(companyId)) return true;
        }
        return false;
    }

    /** The vessel as the app reads it (VesselDetails): the stored fields less the stub's own. */
    private JsonObject shown(JsonObject vessel, Store.User user, Request request) {
        JsonObject shown = vessel.deepCopy();
        shown.remove("fleetOf");
        shown.remove("positions");
        for (String list : new String[]{"images", "attachments"}) {
            JsonArray remote = new JsonArray();
            for (JsonElement file : vessel.has(list) ? vessel.getAsJsonArray(list) : new JsonArray()) remote.add(remoteFile(file.getAsJsonObject(), request));
            shown.add(list, remote);
        }
        String id = vessel.get("_id").getAsString();
        shown.addProperty("inSelectedVessels", selected.getOrDefault(user.id(), new HashSet<String>()).contains(id));
        JsonElement owner = vessel.get("owner");
        shown.addProperty("isUserOwner", owner != null && owner.isJsonObject()
                && owner.getAsJsonObject().get("_id").getAsString().equals(user.companyId));
        shown.add("rating", rating(id));
        return shown;
    }

    /** A Position of MyVessel: {_id, refNo, status, open}. */
    private static JsonObject fleetPosition(JsonObject position) {
        JsonObject shown = new JsonObject();
        shown.add("_id", position.get("_id"));
        shown.add("refNo", position.get("refNo"));
        shown.add("status", position.get("userStatus"));
        shown.add("open", position.get("open"));
        return shown;
    }

    /** Session: the vessels in the fleet of the user's company, as MyVessel. */
    private JsonElement fleet(Request request) {
        Store.User user = store.signedIn(request);
        JsonArray fleet = new JsonArray();
        for (JsonObject vessel : vessels.values()) {
            if (user.companyId == null || !inFleetOf(vessel, user.companyId)) continue;
            JsonObject shown = shown(vessel, user, request);
            JsonArray positions = new JsonArray();
            for (JsonElement position : vessel.getAsJsonArray("positions")) positions.add(fleetPosition(position.getAsJsonObject()));
            shown.add("positions", positions);
            fleet.add(shown);
        }
        return fleet;
    }

    /** Session: takes the vessel out of the fleet of the user's company; the vessel stays. */
    private JsonElement removeFromFleet(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject vessel = vessel(request);
        if (!inFleetOf(vessel, user.companyId)) throw ApiError.badRequest().message("The vessel is not in your fleet");
        JsonArray fleetOf = new JsonArray();
        for (JsonElement id : vessel.getAsJsonArray("fleetOf")) {
            if (!id.getAsString().equals(user.companyId)) fleetOf.add(id);
        }
        vessel.add("fleetOf", fleetOf);
        return message("The vessel has been removed from your fleet");
    }

    /** Session; body QueryRequest {query}: vessels whose name or IMO number holds the query. */
    private JsonElement find(Request request) {
        store.signedIn(request);
        String query = request.field("query");
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject vessel : vessels.values()) {
            String name = vessel.get("name").getAsString().toLowerCase(Locale.ROOT);
            String imo = vessel.has("imoNumber") ? vessel.get("imoNumber").getAsString() : "";
            if (!needle.isEmpty() && !name.contains(needle) && !imo.contains(needle)) continue;
            JsonObject item = new JsonObject();
            item.add("_id", vessel.get("_id"));
            item.add("name", vessel.get("name"));
            item.add("imoNumber", vessel.get("imoNumber"));
            item.add("built", vessel.get("blt"));
            item.add("type", vessel.get("typeByPurpose"));
            found.add(item);
        }
        return found;
    }

    /**
     * Session; body NewVesselRequest: a new vessel owned by and in the fleet of the user's
     * company. 400 without a name or with an IMO number another vessel has.
     */
    private JsonElement create(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject body = request.json != null && request.json.isJsonObject() ? request.json.getAsJsonObject() : new JsonObject();
        validate(body, null);
        JsonObject vessel = new JsonObject();
        vessel.addProperty("_id", Store.newId());
        JsonObject status = new JsonObject();
        status.addProperty("name", "confirmed");
        status.addProperty("addedAt", Store.now());
        vessel.add("status", status);
        JsonArray fleetOf = new JsonArray();
        fleetOf.add(user.companyId);
        vessel.add("fleetOf", fleetOf);
        vessel.add("positions", new JsonArray());
        apply(vessel, body);
        if (!vessel.has("owner") && user.companyId != null) vessel.add("owner", companyRef(user.companyId));
        vessels.put(vessel.get("_id").getAsString(), vessel);
        return message("The vessel has been created");
    }

    /** Session; body NewVesselRequest: changes the vessel's particulars. */
    private JsonElement update(Request request) {
        store.signedIn(request);
        JsonObject vessel = vessel(request);
        JsonObject body = request.json != null && request.json.isJsonObject() ? request.json.getAsJsonObject() : new JsonObject();
        validate(body, vessel.get("_id").getAsString());
        apply(vessel, body);
        return message("The vessel has been updated");
    }

    private void validate(JsonObject body, String ownId) {
        ApiError error = ApiError.badRequest();
        boolean failed = false;
        if (!body.has("name") || isEmpty(body.get("name").getAsString())) {
            error.field("name", "The vessel name is required");
            failed = true;
        }
        String imo = body.has("imoNumber") && !body.get("imoNumber").isJsonNull() ? body.get("imoNumber").getAsString() : null;
        if (!isEmpty(imo)) {
            for (JsonObject other : vessels.values()) {
                if (other.get("_id").getAsString().equals(ownId)) continue;
                if (other.has("imoNumber") && imo.equals(other.get("imoNumber").getAsString())) {
                    error.field("imoNumber", "A vessel with this IMO number already exists");
                    failed = true;
                }
            }
        }
        if (failed) throw error;
    }

    private JsonObject companyRef(String companyId) {
        JsonObject company = store.companies.get(companyId);
        if (company == null) return null;
        JsonObject ref = new JsonObject();
        ref.add("_id", company.get("_id"));
        ref.add("name", company.get("name"));
        return ref;
    }

    /** Copies the NewVesselRequest fields into the stored VesselDetails fields. */
    private void apply(JsonObject vessel, JsonObject body) {
        copy(body, "name", vessel, "name");
        copy(body, "imoNumber", vessel, "imoNumber");
        copy(body, "blt", vessel, "blt");
        copy(body, "type", vessel, "typeByPurpose");
        copy(body, "description", vessel, "description");
        copy(body, "engineLocation", vessel, "engineLocation");
        copy(body, "dimensions", vessel, "dimensions");
        copy(body, "holds", vessel, "holds");
        copy(body, "hatches", vessel, "hatches");
        copy(body, "areas", vessel, "areas");
        copy(body, "rt", vessel, "rt");
        copy(body, "bunkers", vessel, "bunkers");
        copy(body, "strength", vessel, "strength");
        copy(body, "stackWeight", vessel, "stackWeight");
        copy(body, "capacity", vessel, "capacityV2");
        if (body.has("images")) vessel.add("images", filesOf(body.get("images")));
        if (body.has("attachments")) vessel.add("attachments", filesOf(body.get("attachments")));
        if (body.has("flag") && !body.get("flag").isJsonNull()) {
            JsonObject country = store.find("countries", body.get("flag").getAsString());
            if (country != null) {
                JsonObject flag = new JsonObject();
                flag.add("_id", country.get("_id"));
                flag.add("name", country.get("name"));
                vessel.add("flag", flag);
            }
        }
        if (body.has("owner") && !body.get("owner").isJsonNull()) {
            JsonObject owner = companyRef(body.get("owner").getAsString());
            if (owner != null) vessel.add("owner", owner);
        }
        if (body.has("manager") && !body.get("manager").isJsonNull()) {
            JsonObject manager = companyRef(body.get("manager").getAsString());
            if (manager != null) vessel.add("manager", manager);
        }
        if (body.has("dw") && body.get("dw").isJsonObject()) {
            JsonObject dw = body.getAsJsonObject("dw");
            JsonObject deadWeight = new JsonObject();
            if (dw.has("summer")) deadWeight.add("sDWT", dw.get("summer"));
            if (dw.has("tropical")) deadWeight.add("tDWT", dw.get("tropical"));
            if (dw.has("dwcc")) deadWeight.add("sDWCC", dw.get("dwcc"));
            vessel.add("deadWeight", deadWeight);
        }
    }

    private static void copy(JsonObject from, String fromName, JsonObject to, String toName) {
        if (from.has(fromName) && !from.get(fromName).isJsonNull()) to.add(toName, from.get(fromName).deepCopy());
    }

    /** The _id of the company of a stored reference such as a vessel's "owner", or "". */
    private static String companyId(JsonElement reference) {
        return reference != null && reference.isJsonObject() ? reference.getAsJsonObject().get("_id").getAsString() : "";
    }

    /** The id of the company that put the position up: its "company", else the vessel's owner. */
    static String companyOf(JsonObject vessel, JsonObject position) {
        return position.has("company") ? position.get("company").getAsString() : companyId(vessel.get("owner"));
    }

    /** The channel a position reaches the user by: "broker" for a client request, "company" for his company's, else "market". */
    static String computedChannel(JsonObject vessel, JsonObject position, Store.User user) {
        if (position.has("isClientRequest") && position.get("isClientRequest").getAsBoolean()) return "broker";
        return companyOf(vessel, position).equals(user.companyId) ? "company" : "market";
    }

    /** A VesselChannelDetails: one open position of the vessel. */
    private JsonObject channel(JsonObject vessel, JsonObject position, Store.User user) {
        JsonObject channel = new JsonObject();
        channel.add("_id", position.get("_id"));
        channel.add("refNo", position.get("refNo"));
        channel.add("vessel", vessel.get("_id"));
        String company = companyOf(vessel, position);
        channel.addProperty("role", company.equals(companyId(vessel.get("owner"))) ? "owner"
                : company.equals(companyId(vessel.get("manager"))) ? "manager" : "broker");
        channel.add("open", position.get("open"));
        String addedBy = position.has("addedBy") && !position.get("addedBy").isJsonNull() ? position.get("addedBy").getAsString() : "";
        channel.addProperty("addedBy", addedBy);
        channel.addProperty("isClientRequest", position.has("isClientRequest") && position.get("isClientRequest").getAsBoolean());
        channel.add("realUser", position.get("realUser"));
        channel.addProperty("addedByUser", addedBy.equals(user.id()));
        JsonObject ref = companyRef(company);
        channel.add("company", ref == null ? JsonNull.INSTANCE : ref);
        channel.add("maintenance", position.get("maintenance"));
        channel.add("preferredCargo", position.get("preferredCargo"));
        channel.addProperty("computedChannel", computedChannel(vessel, position, user));
        JsonObject userStatus = new JsonObject();
        userStatus.add("status", position.get("userStatus"));
        channel.add("userStatus", userStatus);
        return channel;
    }

    /** Session: VesselDetailsWithChannels {_id, vessel, channels} of the vessel. */
    private JsonElement details(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject vessel = vessel(request);
        JsonObject details = new JsonObject();
        details.add("_id", vessel.get("_id"));
        details.add("vessel", shown(vessel, user, request));
        JsonArray channels = new JsonArray();
        for (JsonElement position : vessel.getAsJsonArray("positions")) {
            channels.add(channel(vessel, position.getAsJsonObject(), user));
        }
        details.add("channels", channels);
        return details;
    }

    /** Session: the vessel's open positions as VesselPosition {_id, refNo, open, preferredCargo}. */
    private JsonElement positions(Request request) {
        store.signedIn(request);
        JsonArray positions = new JsonArray();
        for (JsonElement element : vessel(request).getAsJsonArray("positions")) {
            JsonObject position = element.getAsJsonObject();
            JsonObject shown = new JsonObject();
            shown.add("_id", position.get("_id"));
            shown.add("refNo", position.get("refNo"));
            shown.add("open", position.get("open"));
            shown.add("preferredCargo", position.get("preferredCargo"));
            positions.add(shown);
        }
        return positions;
    }

    /** The "open" of a position from a VesselOpenPositionRequest {where, from, until}; 400 for a bad one. */
    private JsonObject openOf(JsonElement request) {
        if (request == null || !request.isJsonObject()) throw ApiError.badRequest().field("open", "The open position is required");
        JsonObject body = request.getAsJsonObject();
        String where = body.has("where") && !body.get("where").isJsonNull() ? body.get("where").getAsString() : null;
        JsonObject port = where == null ? null : store.find("ports", where);
        ApiError error = ApiError.badRequest();
        boolean failed = false;
        if (port == null) {
            error.field("where", "Choose a port or region");
            failed = true;
        }
        if (!body.has("from") || !body.has("until")) {
            error.field("from", "The opening dates are required");
            failed = true;
        } else if (body.get("from").getAsString().compareTo(body.get("until").getAsString()) > 0) {
            error.field("until", "The end date can't be before the start date");
            failed = true;
        }
        if (failed) throw error;
        JsonObject open = new JsonObject();
        open.add("_id", port.get("_id"));
        open.add("name", port.get("name"));
        open.add("areaParent", port.get("areaParent"));
        open.add("from", body.get("from"));
        open.add("until", body.get("until"));
        return open;
    }

    /** Session; body NewVesselOpenPositionRequest {vessel, user, preferredCargo, maintenance, userStatus, open}. */
    private JsonElement createPosition(Request request) {
        Store.User user = store.signedIn(request);
        String vesselId = request.field("vessel");
        JsonObject vessel = vesselId == null ? null : vessels.get(vesselId);
        if (vessel == null) throw ApiError.badRequest().field("vessel", "Choose a vessel");
        JsonObject position = new JsonObject();
        String id = Store.newId();
        position.addProperty("_id", id);
        position.addProperty("refNo", "VP-" + id.substring(id.length() - 6).toUpperCase(Locale.ROOT));
        position.add("open", openOf(request.jsonField("open")));
        position.addProperty("preferredCargo", request.field("preferredCargo"));
        position.addProperty("maintenance", request.field("maintenance"));
        String status = request.field("userStatus");
        position.addProperty("userStatus", isEmpty(status) ? "open" : status);
        position.add("addedBy", user.profile.get("_id"));
        position.addProperty("company", user.companyId);
        position.addProperty("addedAt", Store.now());
        vessel.getAsJsonArray("positions").add(position);
        return message("The open position has been added");
    }

    private JsonObject position(JsonObject vessel, Request request) {
        for (JsonElement position : vessel.getAsJsonArray("positions")) {
            if (position.getAsJsonObject().get("_id").getAsString().equals(request.pathParam("positionId"))) {
                return position.getAsJsonObject();
            }
        }
        throw new ApiError(404, "Not Found").message("No such open position");
    }

    /** Session; body VesselOpenPositionRequest {where, from, until, preferredCargo}. */
    private JsonElement updatePosition(Request request) {
        store.signedIn(request);
        JsonObject position = position(vessel(request), request);
        position.add("open", openOf(request.json));
        position.addProperty("preferredCargo", request.field("preferredCargo"));
        position.addProperty("updatedAt", Store.now());
        return message("The open position has been updated");
    }

    private JsonElement deletePosition(Request request) {
        store.signedIn(request);
        JsonObject vessel = vessel(request);
        JsonObject position = position(vessel, request);
        vessel.getAsJsonArray("positions").remove(position);
        return message("The open position has been deleted");
    }

    /** Session; body UpdateExclusionsRequest {cargoExclusions, tradingRestrictions} of ExclusionRequest. */
    private JsonElement exclusions(Request request) {
        store.signedIn(request);
        JsonObject vessel = vessel(request);
        vessel.add("cargoExclusionsV2", exclusionsOf(request.jsonField("cargoExclusions")));
        vessel.add("tradingRestrictions", exclusionsOf(request.jsonField("tradingRestrictions")));
        return message("The exclusions have been saved");
    }

    /** Exclusions {_id, name, role} named after the cargo types and ports they point at. */
    private JsonArray exclusionsOf(JsonElement requested) {
        JsonArray exclusions = new JsonArray();
        if (requested == null || !requested.isJsonArray()) return exclusions;
        for (JsonElement element : requested.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("id").getAsString();
            JsonObject named = store.find("cargoTypes", id);
            if (named == null) named = store.find("ports", id);
            JsonObject exclusion = new JsonObject();
            exclusion.addProperty("_id", id);
            exclusion.add("name", named == null ? JsonNull.INSTANCE : named.get("name"));
            exclusion.add("role", item.get("role"));
            exclusions.add(exclusion);
        }
        return exclusions;
    }

    /** Session; body SpeedConsumptionRequest {speedConsumption, windScale, isPrivate}. */
    private JsonElement speedConsumptions(Request request) {
        store.signedIn(request);
        JsonObject vessel = vessel(request);
        boolean isPrivate = Boolean.parseBoolean(request.field("isPrivate"));
        JsonElement table = request.jsonField("speedConsumption");
        vessel.add(isPrivate ? "speedConsumptionV2Private" : "speedConsumptionV2", table == null ? new JsonArray() : table.deepCopy());
        JsonElement windScale = request.jsonField("windScale");
        if (windScale != null) vessel.add("windScale", windScale);
        return message("The speed and consumption have been saved");
    }

    /** Session; body AdditionalDescriptionRequest {status: "update" or "delete", value}. */
    private JsonElement additionalDescription(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject vessel = vessel(request);
        String status = request.field("status");
        if (!"update".equals(status) && !"delete".equals(status)) throw ApiError.badRequest().field("status", "Unknown action");
        JsonObject description = new JsonObject();
        description.addProperty("value", "delete".equals(status) ? "" : request.field("value"));
        JsonObject lastUpdate = new JsonObject();
        lastUpdate.addProperty("status", status);
        lastUpdate.addProperty("date", Store.now());
        JsonObject by = new JsonObject();
        by.add("name", user.profile.get("name"));
        by.add("surname", user.profile.get("surname"));
        lastUpdate.add("user", by);
        description.add("lastUpdate", lastUpdate);
        vessel.add("additionalDescription", description);
        return message("The additional description has been saved");
    }

    /** Session; body HireIdeaRequest {hireIdea}: the user's daily hire idea for the vessel. */
    private JsonElement hireIdea(Request request) {
        store.signedIn(request);
        JsonObject vessel = vessel(request);
        JsonElement value = request.jsonField("hireIdea");
        if (value == null || value.isJsonNull()) {
            vessel.remove("hireIdea");
        } else {
            if (value.getAsDouble() < 0) throw ApiError.badRequest().field("hireIdea", "The hire idea can't be negative");
            JsonObject hireIdea = new JsonObject();
            hireIdea.add("value", value);
            vessel.add("hireIdea", hireIdea);
        }
        return message("The hire idea has been saved");
    }

    /** Session; body DisponentOwnerRequest {name, id}: a seeded company by its id, else the typed name. */
    private JsonElement disponentOwner(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject vessel = vessel(request);
        String id = request.field("id");
        String name = request.field("name");
        JsonObject company = id == null ? null : companyRef(id);
        if (company == null && isEmpty(name)) throw ApiError.badRequest().field("name", "The disponent owner is required");
        JsonObject owner = new JsonObject();
        owner.addProperty("_id", company != null ? company.get("_id").getAsString() : Store.newId());
        owner.addProperty("name", company != null ? company.get("name").getAsString() : name.trim());
        vessel.add("disponentOwner", owner);
        JsonObject addedBy = new JsonObject();
        addedBy.add("_id", user.profile.get("_id"));
        addedBy.add("name", user.profile.get("name"));
        addedBy.add("surname", user.profile.get("surname"));
        vessel.add("disponentOwnerAddedBy", addedBy);
        return message("The disponent owner has been changed");
    }

    /** Session; body AttachmentsRequest {attachments: file ids}: the attachments become the uploaded files named. */
    private JsonElement attachments(Request request) {
        store.signedIn(request);
        vessel(request).add("attachments", filesOf(request.jsonField("attachments")));
        return message("The attachments have been saved");
    }

    /** Session; body SelectedVesselRequest {delete, selectedVessels}: removes or adds them. */
    private JsonElement select(Request request) {
        Store.User user = store.signedIn(request);
        boolean delete = Boolean.parseBoolean(request.field("delete"));
        Set<String> mine = selected.computeIfAbsent(user.id(), key -> new HashSet<>());
        JsonElement ids = request.jsonField("selectedVessels");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest().field("selectedVessels", "Choose at least one vessel");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!vessels.containsKey(id.getAsString())) throw new ApiError(404, "Not Found").message("No such vessel");
            if (delete) mine.remove(id.getAsString());
            else mine.add(id.getAsString());
        }
        return message(delete ? "The vessels have been removed from selected" : "The vessels have been added to selected");
    }

    /** Session: the user has seen the vessel's changes up to this version. */
    private JsonElement seen(Request request) {
        store.signedIn(request);
        JsonObject vessel = vessel(request);
        JsonObject changes = vessel.has("changes") ? vessel.getAsJsonObject("changes") : new JsonObject();
        changes.addProperty("lastSeenVersion", Integer.parseInt(request.pathParam("version")));
        vessel.add("changes", changes);
        return message("OK");
    }

    /** Session: the user's own RatingAddition for the vessel; zeros when he has not rated it. */
    private JsonElement ratingOf(Request request) {
        Store.User user = store.signedIn(request);
        String vesselId = vessel(request).get("_id").getAsString();
        JsonObject mine = ratings.getOrDefault(user.id(), new HashMap<String, JsonObject>()).get(vesselId);
        if (mine != null) return mine.deepCopy();
        JsonObject none = new JsonObject();
        none.addProperty("technicalCondition", 0);
        none.addProperty("operationResponse", 0);
        return none;
    }

    /** Session; body RatingRequest {id, type, technicalCondition, operationResponse}, each 0..1: the new Rating. */
    private JsonElement rate(Request request) {
        Store.User user = store.signedIn(request);
        String vesselId = request.field("id");
        if (vesselId == null || !vessels.containsKey(vesselId)) throw ApiError.badRequest().field("id", "No such vessel");
        double technical = parse(request.field("technicalCondition"));
        double operation = parse(request.field("operationResponse"));
        if (technical < 0 || technical > 1 || operation < 0 || operation > 1) {
            throw ApiError.badRequest().field("technicalCondition", "A rating is between 0 and 1");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("technicalCondition", technical);
        mine.addProperty("operationResponse", operation);
        ratings.computeIfAbsent(user.id(), key -> new HashMap<>()).put(vesselId, mine);
        return rating(vesselId);
    }

    private static double parse(String value) {
        try {
            return value == null ? -1 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The vessel's Rating: the averages of its users' ratings, each 0..1. */
    private JsonObject rating(String vesselId) {
        double technical = 0;
        double operation = 0;
        int count = 0;
        for (Map<String, JsonObject> byVessel : ratings.values()) {
            JsonObject one = byVessel.get(vesselId);
            if (one == null) continue;
            technical += one.get("technicalCondition").getAsDouble();
            operation += one.get("operationResponse").getAsDouble();
            count++;
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("reviews", count);
        rating.addProperty("countTechnicalCondition", count);
        rating.addProperty("countOperationResponse", count);
        if (count > 0) {
            rating.addProperty("averageTechnicalCondition", technical / count);
            rating.addProperty("averageOperationResponse", operation / count);
            rating.addProperty("average", (technical + operation) / (2 * count));
        }
        return rating;
    }

    /** Session: the ports a vessel called at lately, newest first; here the ports of its open positions. */
    private JsonElement recentPorts(Request request) {
        store.signedIn(request);
        String imo = request.pathParam("imo");
        JsonArray ports = new JsonArray();
        for (JsonObject vessel : vessels.values()) {
            if (!vessel.has("imoNumber") || !imo.equals(vessel.get("imoNumber").getAsString())) continue;
            for (JsonElement element : vessel.getAsJsonArray("positions")) {
                JsonObject open = element.getAsJsonObject().getAsJsonObject("open");
                JsonObject port = new JsonObject();
                port.add("_id", open.get("_id"));
                port.add("name", open.get("name"));
                JsonObject visit = new JsonObject();
                visit.add("_id", element.getAsJsonObject().get("_id"));
                visit.add("firstRegisteredTimestamp", open.get("from"));
                visit.addProperty("minutesOfStay", 0);
                visit.add("port", port);
                ports.add(visit);
            }
        }
        return ports;
    }
}
