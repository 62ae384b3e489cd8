/*
 * Stand-in for the app's backend: the endpoints that the ports, regions and voyage calculator
 * screens call (ApiService.kt and CalculatorApi.kt). Ports are the seeded "ports" with their
 * "portDetails"; a created port joins the seeded list, so the port pickers find it too. Regions are
 * the seeded "areas" (public ones, and each user's own); a region holds the ports inside its
 * outline. A port's page lists the vessels (VesselApi's) and cargo requests (CargoApi's) there.
 * The calculator measures legs between ports and canals by great-circle distance and
 * prices ports from the seeded bunker prices, port costs and the DWT groups ("dwtGroups").
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PortsApi {

    /** Vessels whose last position lies this close to a port are "near" it. */
    private static final double NEAR_PORT_NM = 60;
    private static final double EARTH_RADIUS_NM = 3440.065;

    private final Store store;

    private PortsApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        PortsApi api = new PortsApi(store);
        server.route("GET", "/api/v1/ports", api::ports);
        server.route("GET", "/api/v1/ports/public/{portId}", api::portDetails);
        server.route("POST", "/api/v1/ports", api::createPort);
        server.route("GET", "/api/v1/ports/my/area", api::areas);
        server.route("GET", "/api/v1/ports/my/area/{areaId}", api::areaDetails);
        server.route("GET", "/api/v1.5/ports/channels", request -> api.store.reference.getAsJsonArray("canals").deepCopy());
        server.route("POST", "/api/v1.5/ports/distance/legs", api::legs);
        server.route("POST", "/api/v1/prices/priceByPorts", api::prices);
    }

    /** Query page, limit and query (part of the name or UN/LOCODE): the ports, areas left out, by name. */
    private JsonElement ports(Request request) {
        String query = request.query.get("query");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.reference.getAsJsonArray("ports")) {
            JsonObject port = element.getAsJsonObject();
            if (port.get("areaParent").getAsBoolean()) continue;
            if (isEmpty(query) || contains(text(port, "name"), query) || contains(text(port, "unLoCode"), query)) found.add(port);
        }
        found.sort((a, b) -> text(a, "name").compareToIgnoreCase(text(b, "name")));
        return new Paged(found, Request.parseInt(request.query.get("page"), 1), Request.parseInt(request.query.get("limit"), 50));
    }

    private JsonElement portDetails(Request request) {
        return portDetails(request.pathParam("portId"));
    }

    /**
     * A PortDetailsResponse: the port, its seeded details, the stored vessels near it or with an
     * open position there, and the stored cargo requests that load or discharge there.
     */
    private JsonObject portDetails(String portId) {
        JsonObject port = store.find("ports", portId);
        if (port == null || port.get("areaParent").getAsBoolean()) throw new ApiError(404, "Not Found").message("No such port");
        JsonObject details = port.deepCopy();
        details.remove("sub");
        details.remove("addedBy");
        JsonObject extra = store.reference.getAsJsonObject("portDetails").getAsJsonObject(text(port, "_id"));
        if (extra != null) {
            for (String key : new String[]{"timezone", "site", "facilities", "warehouses", "portLimitations", "liftsCranes", "serviceProviders", "additionalDescription"}) {
                if (extra.has(key)) details.add(key, extra.get(key).deepCopy());
            }
        }
        JsonArray near = new JsonArray();
        JsonArray bound = new JsonArray();
        for (JsonObject vessel : store.vessel.vessels.values()) {
            double[] position = lastPosition(vessel);
            if (position != null && port.get("coordinates").isJsonArray()
                    && distanceNm(position, coordinates(port)) <= NEAR_PORT_NM) {
                near.add(vesselNearPort(vessel, null));
            }
            for (JsonElement open : vessel.has("positions") ? vessel.getAsJsonArray("positions") : new JsonArray()) {
                JsonObject place = open.getAsJsonObject().getAsJsonObject("open");
                if (place != null && text(port, "_id").equals(text(place, "_id"))) bound.add(vesselNearPort(vessel, place));
            }
        }
        details.add("vesselsNearPort", near);
        details.add("vesselsDirectingToPort", bound);
        JsonArray cargoes = new JsonArray();
        for (JsonObject cargo : store.cargo.requests.values()) {
            if (!callsAt(cargo.getAsJsonArray("loading"), portId) && !callsAt(cargo.getAsJsonArray("unloading"), portId)) continue;
            JsonObject item = store.cargo.listItem(cargo);
            JsonObject planned = new JsonObject();
            for (String key : new String[]{"_id", "totalValues", "cargo", "readinessDate", "cancellingDate"}) planned.add(key, item.get(key));
            planned.add("unloadingPort", cargo.getAsJsonArray("unloading").get(0).getAsJsonObject().getAsJsonArray("oneOf").get(0).getAsJsonObject().get("port"));
            planned.addProperty("allowLink", true);
            cargoes.add(planned);
        }
        details.add("cargoes", cargoes);
        return details;
    }

    /** Whether one of a cargo request's multi-ports {oneOf: [{port {_id}}]} offers the port. */
    private static boolean callsAt(JsonArray multiPorts, String portId) {
        for (JsonElement multi : multiPorts) {
            for (JsonElement one : multi.getAsJsonObject().getAsJsonArray("oneOf")) {
                JsonElement port = one.getAsJsonObject().get("port");
                if (port != null && port.isJsonObject() && portId.equals(text(port.getAsJsonObject(), "_id"))) return true;
            }
        }
        return false;
    }

    /**
     * Session; JSON AddPortRequest {name, unLoCode, country, coordinates [lon, lat], ...}: stores the
     * port (400 for a missing name, an unknown country, a code that is not 5 characters or missing
     * coordinates; 409 for a code already taken) and answers its details.
     */
    private JsonElement createPort(Request request) {
        Store.User user = store.signedIn(request);
        String name = request.field("name");
        String code = request.field("unLoCode");
        JsonObject country = isEmpty(request.field("country")) ? null : store.find("countries", request.field("country"));
        JsonElement coordinates = request.jsonField("coordinates");
        ApiError error = ApiError.badRequest();
        if (isEmpty(name)) error.field("name", "Name is required");
        if (country == null) error.field("country", "Unknown country");
        if (!isEmpty(code) && code.trim().length() != 5) error.field("unLoCode", "UN/LOCODE has 5 characters");
        if (coordinates == null || !coordinates.isJsonArray() || coordinates.getAsJsonArray().size() != 2) error.field("coordinates", "Coordinates are required");
        if (error.hasErrors()) throw error;
        if (!isEmpty(code)) {
            for (JsonElement element : store.reference.getAsJsonArray("ports")) {
                if (code.trim().equalsIgnoreCase(text(element.getAsJsonObject(), "unLoCode"))) {
                    throw ApiError.conflict("A port with UN/LOCODE " + code.trim() + " exists");
                }
            }
        }
        JsonObject port = new JsonObject();
        port.addProperty("_id", Store.newId());
        port.addProperty("name", name.trim());
        port.addProperty("areaParent", false);
        port.addProperty("unLoCode", isEmpty(code) ? null : code.trim().toUpperCase(Locale.ROOT));
        JsonObject countryRef = new JsonObject();
        countryRef.add("_id", country.get("_id"));
        countryRef.add("name", country.get("name"));
        port.add("country", countryRef);
        port.add("coordinates", coordinates);
        port.add("sub", new JsonArray());
        port.add("addedBy", user.profile.get("_id"));
        store.reference.getAsJsonArray("ports").add(port);
        JsonObject extra = new JsonObject();
        for (String key : new String[]{"facilities", "warehouses", "portLimitations", "liftsCranes"}) {
            if (request.jsonField(key) != null) extra.add(key, request.jsonField(key));
        }
        store.reference.getAsJsonObject("portDetails").add(text(port, "_id"), extra);
        return portDetails(text(port, "_id"));
    }

    /** Query type "public" (every public region) or "my" (session: the user's own); onlyNames gives {_id, name}. */
    private JsonElement areas(Request request) {
        String type = request.query.get("type");
        String owner = "my".equals(type) ? text(store.signedIn(request).profile, "_id") : null;
        boolean onlyNames = Boolean.parseBoolean(request.query.get("onlyNames"));
        JsonArray found = new JsonArray();
        for (JsonElement element : store.reference.getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            boolean wanted = owner == null ? "public".equals(text(area, "type")) : owner.equals(text(area, "owner"));
            if (!wanted) continue;
            if (onlyNames) {
                JsonObject reference = new JsonObject();
                reference.add("_id", area.get("_id"));
                reference.add("name", area.get("name"));
                found.add(reference);
            } else {
                found.add(areaDetails(area));
            }
        }
        return found;
    }

    /** An AreaDetails of a public region or of one of the signed-in user's; 404 for any other. */
    private JsonElement areaDetails(Request request) {
        JsonObject area = null;
        for (JsonElement element : store.reference.getAsJsonArray("areas")) {
            if (request.pathParam("areaId").equals(text(element.getAsJsonObject(), "_id"))) area = element.getAsJsonObject();
        }
        if (area != null && !"public".equals(text(area, "type"))) {
            String token = request.cookie("token");
            Store.Session session = token == null ? null : store.sessions.get(token);
            if (session == null || !text(session.user.profile, "_id").equals(text(area, "owner"))) area = null;
        }
        if (area == null) throw new ApiError(404, "Not Found").message("No such region");
        return areaDetails(area);
    }

    /** {_id, name, areaCoordinates, childs}: the childs are the ports inside the outline. */
    private JsonObject areaDetails(JsonObject area) {
        JsonObject details = new JsonObject();
        details.add("_id", area.get("_id"));
        details.add("name", area.get("name"));
        details.add("areaCoordinates", area.get("areaCoordinates").deepCopy());
        JsonArray outline = area.getAsJsonArray("areaCoordinates");
        JsonArray ports = new JsonArray();
        for (JsonElement element : store.reference.getAsJsonArray("ports")) {
            JsonObject port = element.getAsJsonObject();
            if (port.get("areaParent").getAsBoolean() || !port.get("coordinates").isJsonArray()) continue;
            if (inside(coordinates(port), outline)) ports.add(port.deepCopy());
        }
        details.add("childs", ports);
        return details;
    }

    /**
     * JSON LegRequest {legs: [{port}], optimize}: a RotationsResponse with one leg per port or canal,
     * in the order given, each measured from the one before; its totals take all sailed since the last port, through
     * any canals. A leg's _id stays the same for the same places since the last port, place and position. A leg counts as low-sulphur (ECA)
     * distance in full when both its ends are in an ECA, half when one is. 400 for a region or an
     * unknown place.
     */
    private JsonElement legs(Request request) {
        JsonElement items = request.jsonField("legs");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest().field("legs", "At least one port is required");
        }
        JsonArray legs = new JsonArray();
        double total = 0;
        double totalLs = 0;
        double sinceDistance = 0;
        double sinceLs = 0;
        JsonObject previous = null;
        String from = "";
        for (JsonElement item : items.getAsJsonArray()) {
            if (previous != null) from += text(previous, "_id");
            JsonObject sent = item.getAsJsonObject().getAsJsonObject("port");
            String id = sent == null ? null : text(sent, "_id");
            JsonObject place = placeOf(id);
            if (place == null) throw ApiError.badRequest().field("legs", "Not a port or canal: " + id);
            double distance = 0;
            double lsDistance = 0;
            if (previous != null) {
                distance = round(distanceNm(coordinates(previous), coordinates(place)));
                int ecaEnds = (onLs(previous) ? 1 : 0) + (onLs(place) ? 1 : 0);
                lsDistance = round(distance * ecaEnds / 2);
            }
            sinceDistance = round(sinceDistance + distance);
            sinceLs = round(sinceLs + lsDistance);
            JsonObject leg = new JsonObject();
            leg.addProperty("_id", from + "-" + id + "-" + legs.size());
            leg.add("port", portOrCanal(place));
            leg.addProperty("distance", distance);
            leg.addProperty("lsDistance", lsDistance);
            leg.addProperty("totalDistance", sinceDistance);
            leg.addProperty("totalLsDistance", sinceLs);
            if (!leg.getAsJsonObject("port").get("isChannel").getAsBoolean()) {
                sinceDistance = sinceLs = 0;
                from = "";
            }
            legs.add(leg);
            total += distance;
            totalLs += lsDistance;
            previous = place;
        }
        JsonObject rotations = new JsonObject();
        rotations.addProperty("distance", round(total));
        rotations.addProperty("lsDistance", round(totalLs));
        rotations.add("legs", legs);
        return rotations;
    }

    /**
     * JSON PriceByPortsRequest {portList, shipParam {vesselId, dwtSummer}}: for each port its bunker
     * prices (where it sells bunkers), its average port costs and the time-charter rate, both for the
     * vessel's DWT group (the seeded vessel's summer DWT, else dwtSummer).
     */
    private JsonElement prices(Request request) {
        JsonElement list = request.jsonField("portList");
        if (list == null || !list.isJsonArray()) throw ApiError.badRequest().field("portList", "Ports are required");
        JsonObject group = dwtGroup(shipDwt(request.jsonField("shipParam")));
        String groupName = text(group, "name");
        JsonArray prices = new JsonArray();
        for (JsonElement id : list.getAsJsonArray()) {
            JsonObject port = id.isJsonNull() ? null : store.find("ports", id.getAsString());
            if (port == null) continue;
            JsonObject extra = store.reference.getAsJsonObject("portDetails").getAsJsonObject(text(port, "_id"));
            JsonObject price = new JsonObject();
            price.add("portId", port.get("_id"));
            price.addProperty("ourGroup", groupName);
            if (extra != null && extra.has("bunkers")) {
                JsonObject fuel = new JsonObject();
                fuel.add("_id", port.get("_id"));
                fuel.add("name", port.get("name"));
                fuel.add("fuel", extra.get("bunkers").deepCopy());
                price.add("fuel", fuel);
            }
            if (extra != null && extra.has("portCostUsdDay")) {
                JsonObject pda = new JsonObject();
                pda.addProperty("nameDwtGroup", groupName);
                pda.addProperty("averagePortCostsUsdDay", round(extra.get("portCostUsdDay").getAsDouble() * group.get("pdaFactor").getAsDouble()));
                price.add("pda", pda);
            }
            JsonObject tc = new JsonObject();
            tc.addProperty("nameDwtGroup", groupName);
            tc.add("price", group.get("tcUsdDay"));
            price.add("tc", tc);
            prices.add(price);
        }
        return prices;
    }

    private double shipDwt(JsonElement shipParam) {
        if (shipParam == null || !shipParam.isJsonObject()) return 0;
        JsonObject ship = shipParam.getAsJsonObject();
        String vesselId = text(ship, "vesselId");
        if (vesselId != null) {
            for (JsonElement element : store.reference.getAsJsonArray("vessels")) {
                JsonObject vessel = element.getAsJsonObject();
                if (vesselId.equals(text(vessel, "_id")) && vessel.has("deadWeight")) {
                    return vessel.getAsJsonObject("deadWeight").get("sDWT").getAsDouble();
                }
            }
        }
        return ship.has("dwtSummer") ? ship.get("dwtSummer").getAsDouble() : 0;
    }

    /** The smallest group the DWT fits in; the last group has no upper bound. */
    private JsonObject dwtGroup(double dwt) {
        JsonObject group = null;
        for (JsonElement element : store.reference.getAsJsonArray("dwtGroups")) {
            group = element.getAsJsonObject();
            if (group.get("maxDwt").isJsonNull() || dwt <= group.get("maxDwt").getAsDouble()) break;
        }
        return group;
    }

    /** A seeded port (not a region) or canal by its _id, or null. */
    private JsonObject placeOf(String id) {
        if (id == null) return null;
        JsonObject port = store.find("ports", id);
        if (port != null) return port.get("areaParent").getAsBoolean() || !port.get("coordinates").isJsonArray() ? null : port;
        return store.find("canals", id);
    }

    /** A PortOrCanalResponse of a port or canal. */
    private JsonObject portOrCanal(JsonObject place) {
        JsonObject result = new JsonObject();
        result.add("_id", place.get("_id"));
        result.add("name", place.get("name"));
        result.addProperty("areaParent", false);
        boolean canal = place.has("isChannel") && place.get("isChannel").getAsBoolean();
        result.addProperty("isChannel", canal);
        result.addProperty("onLs", onLs(place));
        if (canal) {
            result.add("days", place.get("days"));
            result.add("length", place.get("length"));
            result.add("speedLimit", place.get("speedLimit"));
        }
        return result;
    }

    private boolean onLs(JsonObject place) {
        if (place.has("onLs")) return place.get("onLs").getAsBoolean();
        JsonObject extra = store.reference.getAsJsonObject("portDetails").getAsJsonObject(text(place, "_id"));
        return extra != null && extra.has("onLs") && extra.get("onLs").getAsBoolean();
    }

    /** A VesselNearPort of a stored vessel; bound for a port when its open position is there. */
    private static JsonObject vesselNearPort(JsonObject vessel, JsonObject openAt) {
        JsonObject result = new JsonObject();
        result.add("_id", vessel.get("_id"));
        result.add("bribevanId", vessel.get("_id"));
        result.add("name", vessel.get("name"));
        result.add("imo", vessel.get("imoNumber"));
        result.add("typeString", vessel.get("typeByPurpose"));
        JsonObject details = new JsonObject();
        if (vessel.has("deadWeight")) details.add("dwt", vessel.getAsJsonObject("deadWeight").get("sDWT"));
        if (vessel.has("capacityV2")) details.add("capacity", vessel.getAsJsonObject("capacityV2").get("grain"));
        details.add("type", vessel.get("typeByPurpose"));
        if (vessel.has("gear")) details.addProperty("gears", String.join(", ", strings(vessel.getAsJsonArray("gear"))));
        details.add("blt", vessel.get("blt"));
        result.add("details", details);
        if (lastPosition(vessel) != null) {
            result.add("lastPos", vessel.getAsJsonObject("locationOnMap").get("lastPos").deepCopy());
        }
        if (openAt != null) {
            JsonObject to = new JsonObject();
            to.add("portId", openAt.get("_id"));
            to.add("name", openAt.get("name"));
            to.add("date", openAt.get("from"));
            JsonObject route = new JsonObject();
            route.addProperty("progress", 0);
            route.add("to", to);
            result.add("route", route);
        }
        return result;
    }

    private static double[] lastPosition(JsonObject vessel) {
        JsonElement location = vessel.get("locationOnMap");
        if (location == null || !location.isJsonObject()) return null;
        JsonElement lastPos = location.getAsJsonObject().get("lastPos");
        if (lastPos == null || !lastPos.isJsonObject() || !lastPos.getAsJsonObject().has("coords")) return null;
        JsonArray coords = lastPos.getAsJsonObject().getAsJsonArray("coords");
        return new double[]{coords.get(0).getAsDouble(), coords.get(1).getAsDouble()};
    }

    /** [longitude, latitude], the order the app reads. */
    private static double[] coordinates(JsonObject place) {
        JsonArray coords = place.getAsJsonArray("coordinates");
        return new double[]{coords.get(0).getAsDouble(), coords.get(1).getAsDouble()};
    }

    /** Great-circle distance in nautical miles between two [longitude, latitude] points. */
    static double distanceNm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_NM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Ray casting over the outline's [longitude, latitude] corners. */
    private static boolean inside(double[] point, JsonArray outline) {
        boolean in = false;
        for (int i = 0, j = outline.size() - 1; i < outline.size(); j = i++) {
            double xi = outline.get(i).getAsJsonArray().get(0).getAsDouble();
            double yi = outline.get(i).getAsJsonArray().get(1).getAsDouble();
            double xj = outline.get(j).getAsJsonArray().get(0).getAsDouble();
            double yj = outline.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > point[1]) != (yj > point[1]) && point[0] < (xj - xi) * (point[1] - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static List<String> strings(JsonArray array) {
        List<String> result = new ArrayList<>();
        for (JsonElement element : array) result.add(element.getAsString());
        return result;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
