/*
 * Stand-in for the app's backend: the endpoints of ApiService that the offers, contracts and terms
 * screens call. Time charter offers and voyage bids are traded between the two sides of a deal,
 * each answer replacing the request it answers; fixing an offer or a bid makes a contract, whose
 * sides then lift their subjects (fix), reject, cancel, extend the counterpart's time or reopen.
 * Offers name the cargo requests of CargoApi and the vessels of VesselApi. The state lives here,
 * seeded from the "offers" section of seed.json; the terms' detail pages from "termDetails".
 */
package stubs.server;

import static stubs.server.StubServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OffersApi {

    private static final long HOUR = 3600_000L;

    /** One contract between a charterer side and an owner side, voyage or time charter. */
    static final class Contract {
        final String id;
        final boolean voyage;
        final String chartererUser;
        final String ownerUser;
        /** Voyage: {cargoRequest, vesselRequest}; time charter: the agreed BidRequestResponse plus the vessel fields. */
        final JsonObject deal;
        final String addedAt;
        /** Each side's Subject {value, locked, endAt, status}; status is bid, fix, reject, cancel. */
        final JsonObject chartererSide;
        final JsonObject ownerSide;
        boolean cargoReopen;
        boolean vesselReopen;
        /** The bill of lading made from this voyage contract, once one is. */
        String billOfLadingId;

        Contract(String id, boolean voyage, String chartererUser, String ownerUser, JsonObject deal, String addedAt,
                 JsonObject chartererSide, JsonObject ownerSide) {
            this.id = id;
            this.voyage = voyage;
            this.chartererUser = chartererUser;
            this.ownerUser = ownerUser;
            this.deal = deal;
            this.addedAt = addedAt;
            this.chartererSide = chartererSide;
            this.ownerSide = ownerSide;
        }
    }

    private final Store store;
    /** OfferResponse objects by _id; status is offer, bid, fix or reject as stored. */
    final Map<String, JsonObject> timeCharterOffers = new LinkedHashMap<>();
    /** BidsResponse objects by _id, with the users of both sides kept apart. */
    final Map<String, JsonObject> voyageBids = new LinkedHashMap<>();
    final Map<String, String[]> bidSides = new LinkedHashMap<>();
    final Map<String, Contract> contracts = new LinkedHashMap<>();

    private OffersApi(Store store) {
        this.store = store;
        JsonObject seed = store.reference.getAsJsonObject("offers");
        if (seed == null) return;
        for (JsonElement element : seed.getAsJsonArray("timeCharterOffers")) {
            JsonObject offer = element.getAsJsonObject().deepCopy();
            long hours = offer.remove("hoursToAnswer").getAsLong();
            String endAt = Store.date(System.currentTimeMillis() + hours * HOUR);
            offer.addProperty("endAt", endAt);
            offer.getAsJsonObject("bids").addProperty("endAt", endAt);
            timeCharterOffers.put(offer.get("_id").getAsString(), offer);
        }
        for (JsonElement element : seed.getAsJsonArray("voyageBids")) {
            JsonObject bid = element.getAsJsonObject().deepCopy();
            long hours = bid.remove("hoursToAnswer").getAsLong();
            bidSides.put(bid.get("_id").getAsString(), new String[]{
                    bid.remove("cargoUser").getAsString(), bid.remove("vesselUser").getAsString()});
            bid.addProperty("endAt", Store.date(System.currentTimeMillis() + hours * HOUR));
            voyageBids.put(bid.get("_id").getAsString(), bid);
        }
        for (JsonElement element : seed.getAsJsonArray("contracts")) {
            JsonObject item = element.getAsJsonObject();
            long hours = item.get("hoursToFix").getAsLong();
            Contract contract = new Contract(item.get("_id").getAsString(), item.get("voyage").getAsBoolean(),
                    item.get("chartererUser").getAsString(), item.get("ownerUser").getAsString(),
                    item.getAsJsonObject("deal").deepCopy(), item.get("addedAt").getAsString(),
                    side(item.get("chartererSubject").getAsInt(), hours), side(item.get("ownerSubject").getAsInt(), hours));
            contracts.put(contract.id, contract);
        }
    }

    static void register(StubServer server, Store store) {
        OffersApi api = new OffersApi(store);
        store.offers = api;
        server.route("POST", "/api/v1/timecharts", api::createTimeCharterOffer);
        server.route("POST", "/api/v1/timecharts/offers", request -> api.listTimeCharterOffers(request, true));
        server.route("POST", "/api/v1/timecharts/requests", request -> api.listTimeCharterOffers(request, false));
        server.route("POST", "/api/v1/timecharts/counter/{id}", api::counterTimeCharterOffer);
        server.route("POST", "/api/v1/timecharts/fix/{id}", api::fixTimeCharterOffer);
        server.route("POST", "/api/v1/timecharts/reject/{id}", api::rejectTimeCharterOffer);
        server.route("GET", "/api/v1/timecharts/{id}", api::timeCharterOffer);
        server.route("POST", "/api/v1/bids/offer/{cargoRequestId}", api::createBid);
        server.route("GET", "/api/v1/bids/{id}", api::bid);
        server.route("POST", "/api/v1/bids/{id}", api::counterBid);
        server.route("POST", "/api/v1/bids/{id}/fix", api::fixBid);
        server.route("POST", "/api/v1/bids/{id}/reject", api::rejectBid);
        server.route("GET", "/api/v1/terms/details/{id}", api::termDetails);
        for (final boolean voyage : new boolean[]{true, false}) {
            String base = voyage ? "/api/v1/contracts/voyage" : "/api/v1/contracts/time";
            server.route("GET", base, request -> api.contracts(request, voyage));
            server.route("GET", base + "/{id}", request -> api.contract(request, voyage));
            for (final String action : new String[]{"fix", "reject", "cancel", "extend", "reopen"}) {
                server.route("PUT", base + "/{id}/" + action, request -> api.contractAction(request, voyage, action));
            }
        }
    }

    // ---- time charter offers

    /** Session; body TimeCharterRequest: one offer to each vessel request named in vesselRequests. */
    private JsonElement createTimeCharterOffer(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject body = request.body();
        JsonElement vesselRequests = body.get("vesselRequests");
        if (vesselRequests == null || !vesselRequests.isJsonArray() || vesselRequests.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest().field("vesselRequests", "Please select a channel");
        }
        require(body, "readinessDate", "cancellingDate", "duration", "cargo");
        int created = 0;
        for (JsonElement id : vesselRequests.getAsJsonArray()) {
            JsonObject channel = vesselRequest(id.getAsString(), null, "vesselRequests");
            JsonObject offer = new JsonObject();
            String endAt = Store.date(System.currentTimeMillis() + replyMillis(body));
            offer.addProperty("_id", Store.newId());
            offer.addProperty("endAt", endAt);
            offer.addProperty("addedAt", Store.now());
            offer.addProperty("offerCreator", user.id());
            offer.add("vessel", channel.get("vessel"));
            offer.add("name", channel.get("name"));
            offer.add("imoNumber", channel.get("imoNumber"));
            offer.add("vesselRequest", channel.get("_id"));
            offer.add("refNo", channel.get("refNo"));
            offer.add("requestCreator", channel.get("addedBy"));
            offer.addProperty("status", "offer");
            offer.addProperty("servantsSupercargoMeals", number(body, "servantsSupercargoMeals"));
            JsonObject requestResponse = timeCharterRequest(body, user, channel.get("addedBy").getAsString());
            JsonObject bids = new JsonObject();
            bids.addProperty("initiator", user.id());
            bids.addProperty("addedAt", offer.get("addedAt").getAsString());
            bids.addProperty("endAt", endAt);
            bids.add("changedRequest", requestResponse);
            bids.add("originalRequest", JsonNull.INSTANCE);
            offer.add("bids", bids);
            timeCharterOffers.put(offer.get("_id").getAsString(), offer);
            created++;
        }
        return message(created == 1 ? "Your offer has been sent" : "Your offers have been sent");
    }

    /**
     * Session; form page, limit, sort {field, value} and filters {search}. Own offers are the ones
     * the user sent; the others are the ones sent to the user's vessel requests.
     */
    private JsonElement listTimeCharterOffers(Request request, boolean own) {
        Store.User user = store.signedIn(request);
        String me = user.id();
        String search = jsonText(request.field("filters"), "search");
        String sortField = jsonText(request.field("sort"), "field");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject offer : timeCharterOffers.values()) {
            String side = own ? offer.get("offerCreator").getAsString() : offer.get("requestCreator").getAsString();
            if (!me.equals(side)) continue;
            if (search != null && !contains(offer, search, "name", "refNo", "imoNumber")
                    && !contains(offer.getAsJsonObject("bids").getAsJsonObject("changedRequest"), search, "cargo")) continue;
            found.add(offer);
        }
        final String key = "addedAt".equals(sortField) ? "addedAt" : "lastUpdate";
        found.sort(Comparator.comparing((JsonObject offer) -> "addedAt".equals(key)
                ? offer.get("addedAt").getAsString() : offer.getAsJsonObject("bids").get("addedAt").getAsString()).reversed());
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject offer : found) items.add(offerListItem(offer, me));
        return page(request, items);
    }

    /** Session, either side: the OfferResponse with its status as this user sees it. */
    private JsonElement timeCharterOffer(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject offer = ownTimeCharterOffer(request, user);
        return viewOf(offer, user.id());
    }

    /** Session, the side whose answer is awaited; body TimeCharterCounteroffer: the new request. */
    private JsonElement counterTimeCharterOffer(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject offer = openTimeCharterOffer(request, user);
        JsonObject body = request.body();
        require(body, "readinessDate", "cancellingDate", "duration", "cargo");
        JsonObject bids = offer.getAsJsonObject("bids");
        JsonObject previous = bids.getAsJsonObject("changedRequest");
        JsonObject changed = timeCharterRequest(body, user, offer.get("requestCreator").getAsString());
        if (body.has("owner")) changed.add("owner", company(body.get("owner")));
        if (!body.has("owner")) changed.add("owner", previous.get("owner"));
        if (body.has("ownerSubject")) changed.add("ownerSubject", body.get("ownerSubject"));
        String endAt = Store.date(System.currentTimeMillis() + replyMillis(body));
        bids.addProperty("initiator", user.id());
        bids.addProperty("addedAt", Store.now());
        bids.addProperty("endAt", endAt);
        bids.add("originalRequest", previous);
        bids.add("changedRequest", changed);
        offer.addProperty("endAt", endAt);
        offer.addProperty("status", "bid");
        return message("Your counter offer has been sent");
    }

    /** Session, the side whose answer is awaited: fixes the offer and makes the contract. */
    private JsonElement fixTimeCharterOffer(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject offer = openTimeCharterOffer(request, user);
        offer.addProperty("status", "fix");
        JsonObject deal = offer.getAsJsonObject("bids").getAsJsonObject("changedRequest").deepCopy();
        for (String key : new String[]{"vessel", "name", "imoNumber", "vesselRequest", "refNo", "offerCreator", "requestCreator"}) {
            deal.add(key, offer.get(key));
        }
        String creator = offer.get("offerCreator").getAsString();
        String owner = offer.get("requestCreator").getAsString();
        addContract(false, creator, owner, deal, deal.get("chartererSubject"), deal.get("ownerSubject"));
        return message("The offer is fixed, a contract is made");
    }

    /** Session, the side whose answer is awaited. */
    private JsonElement rejectTimeCharterOffer(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject offer = openTimeCharterOffer(request, user);
        offer.addProperty("status", "reject");
        return message("The offer is rejected");
    }

    private JsonObject ownTimeCharterOffer(Request request, Store.User user) {
        JsonObject offer = timeCharterOffers.get(request.pathParam("id"));
        String me = user.id();
        if (offer == null || !(me.equals(offer.get("offerCreator").getAsString()) || me.equals(offer.get("requestCreator").getAsString()))) {
            throw new ApiError(404, "Not Found").message("No such offer");
        }
        return offer;
    }

    /** An offer still open, expecting this user's answer. */
    private JsonObject openTimeCharterOffer(Request request, Store.User user) {
        JsonObject offer = ownTimeCharterOffer(request, user);
        String status = offer.get("status").getAsString();
        if ("fix".equals(status) || "reject".equals(status)) throw ApiError.conflict("The offer is closed");
        if (expired(offer.get("endAt").getAsString())) throw ApiError.conflict("The time for an answer has run out");
        if (user.id().equals(offer.getAsJsonObject("bids").get("initiator").getAsString())) {
            throw ApiError.conflict("The counterpart has not answered yet");
        }
        return offer;
    }

    /** The OfferResponse as a side sees it: a bid awaiting the counterpart is "waiting". */
    private static JsonObject viewOf(JsonObject offer, String me) {
        JsonObject view = offer.deepCopy();
        boolean mine = me.equals(offer.getAsJsonObject("bids").get("initiator").getAsString());
        if ("bid".equals(offer.get("status").getAsString()) && mine) view.addProperty("status", "waiting");
        return view;
    }

    private static JsonObject offerListItem(JsonObject offer, String me) {
        JsonObject request = offer.getAsJsonObject("bids").getAsJsonObject("changedRequest");
        JsonObject item = new JsonObject();
        for (String key : new String[]{"_id", "addedAt", "vessel", "name", "imoNumber", "refNo", "endAt", "servantsSupercargoMeals"}) {
            item.add(key, offer.get(key));
        }
        for (String key : new String[]{"readinessDate", "cancellingDate", "duration", "cargo", "quantityOfIMO", "hirePerDay", "redeliveryPlace", "deliveryPlace"}) {
            item.add(key, request.get(key));
        }
        item.add("isDryDocking", request.get("dryDocking"));
        item.add("status", viewOf(offer, me).get("status"));
        return item;
    }

    /** A BidRequestResponse from a TimeCharterRequest body, names resolved from the seed. */
    private JsonObject timeCharterRequest(JsonObject body, Store.User user, String ownerUserId) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"message", "readinessDate", "cancellingDate", "duration", "cargo", "quantityOfIMO", "comm",
                "redeliveryNotices", "tradingExclusions", "countriesAffectedByWar", "tradingLimits", "requisitionPeriod", "gracePeriod",
                "cleaningOfHolds", "servantsSupercargoMeals", "bankingDetails", "bunkers", "terms", "chartererSubject", "ownerSubject",
                "hirePerDay", "ilhoc", "cve", "imdgClass", "dryDocking"}) {
            if (body.has(key)) result.add(key, body.get(key));
        }
        result.add("charterer", company(body.has("charterer") ? body.get("charterer") : new JsonPrimitive(user.companyId)));
        result.add("owner", companyOf(ownerUserId));
        result.add("contract", reference("timeContracts", body.get("contract")));
        result.add("deliveryPlace", place(body.getAsJsonObject("deliveryPlace")));
        result.add("redeliveryPlace", place(body.getAsJsonObject("redeliveryPlace")));
        return result;
    }

    // ---- voyage bids

    /**
     * Session; body OfferRequest: a bid on the stored cargo request {cargoRequestId} for the vessel request named,
     * or for the vessel named when there is none.
     */
    private JsonElement createBid(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject body = request.body();
        JsonObject cargo = store.cargo.requests.get(request.pathParam("cargoRequestId"));
        if (cargo == null) throw new ApiError(404, "Not Found").message("No such cargo request");
        JsonObject cargoRequest = new JsonObject();
        for (String key : new String[]{"_id", "refNo", "addedAt", "cargo"}) cargoRequest.add(key, cargo.get(key));
        cargoRequest.add("addedBy", store.cargo.addedBy(cargo));
        cargoRequest.add("totalValues", CargoApi.totalValues(cargo));
        String vesselId = body.has("vessel") ? body.get("vessel").getAsString() : null;
        JsonObject channel = vesselRequest(body.has("vesselRequest") ? body.get("vesselRequest").getAsString() : null, vesselId, "vesselRequest");
        JsonObject vesselRequest = new JsonObject();
        for (String key : new String[]{"_id", "refNo", "vessel", "name", "imoNumber", "type", "dwt", "capacity", "open"}) {
            vesselRequest.add(key, channel.get(key));
        }
        JsonObject changed = voyageRequest(body.getAsJsonObject("changedRequest"));
        JsonObject trading = new JsonObject();
        trading.addProperty("_id", Store.newId());
        trading.addProperty("initiator", user.id());
        trading.addProperty("status", "bid");
        trading.addProperty("addedAt", Store.now());
        trading.add("changedRequest", changed);
        trading.add("originalRequest", changed.deepCopy());
        JsonObject bid = new JsonObject();
        bid.addProperty("_id", Store.newId());
        bid.add("cargoRequest", cargoRequest);
        bid.add("vesselRequest", vesselRequest);
        bid.addProperty("endAt", Store.date(System.currentTimeMillis() + replyMillis(body)));
        bid.addProperty("status", "bid");
        bid.add("trading", trading);
        bidSides.put(bid.get("_id").getAsString(), new String[]{cargo.get("ownerId").getAsString(), user.id()});
        voyageBids.put(bid.get("_id").getAsString(), bid);
        // A bid on a stored freight request answers it: the owner's Freight offers row shows the bid.
        for (JsonObject freightRequest : store.vessel.freightRequests) {
            if (!freightRequest.get("_id").equals(vesselRequest.get("_id"))) continue;
            JsonObject offered = changed.getAsJsonObject("freight");
            JsonObject freight = new JsonObject();
            freight.add("value", offered.get("value"));
            freight.addProperty("term", text(offered.get("term")));
            freight.addProperty("method", text(offered.get("method")));
            freightRequest.add("freight", freight);
            freightRequest.add("bidId", bid.get("_id"));
            freightRequest.getAsJsonObject("status").addProperty("name", "bid");
            freightRequest.getAsJsonObject("status").add("end", bid.get("endAt"));
        }
        return message("Your offer has been sent");
    }

    /** Session, either side. */
    private JsonElement bid(Request request) {
        return ownBid(request, store.signedIn(request));
    }

    /** Session, the side whose answer is awaited; body CounterOfferRequest. */
    private JsonElement counterBid(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject bid = openBid(request, user);
        JsonObject body = request.body();
        JsonObject trading = bid.getAsJsonObject("trading");
        trading.add("originalRequest", trading.get("changedRequest"));
        trading.add("changedRequest", voyageRequest(body.getAsJsonObject("changedRequest")));
        trading.addProperty("initiator", user.id());
        trading.addProperty("addedAt", Store.now());
        bid.addProperty("endAt", Store.date(System.currentTimeMillis() + replyMillis(body)));
        return message("Your counter offer has been sent");
    }

    /** Session, the side whose answer is awaited: fixes the bid and makes the voyage contract. */
    private JsonElement fixBid(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject bid = openBid(request, user);
        bid.addProperty("status", "fix");
        bid.getAsJsonObject("trading").addProperty("status", "fix");
        String[] sides = bidSides.get(bid.get("_id").getAsString());
        JsonObject deal = new JsonObject();
        deal.add("cargoRequest", contractCargoRequest(bid));
        JsonObject vessel = bid.getAsJsonObject("vesselRequest");
        JsonObject vesselRequest = new JsonObject();
        for (String key : new String[]{"_id", "refNo", "name", "imoNumber"}) vesselRequest.add(key, vessel.get(key));
        deal.add("vesselRequest", vesselRequest);
        JsonObject changed = bid.getAsJsonObject("trading").getAsJsonObject("changedRequest");
        addContract(true, sides[0], sides[1], deal, changed.get("chartererSubject"), changed.get("ownerSubject"));
        return message("The offer is fixed, a contract is made");
    }

    /** Session, the side whose answer is awaited. */
    private JsonElement rejectBid(Request request) {
        Store.User user = store.signedIn(request);
        JsonObject bid = openBid(request, user);
        bid.addProperty("status", "reject");
        bid.getAsJsonObject("trading").addProperty("status", "reject");
        return message("The offer is rejected");
    }

    private JsonObject ownBid(Request request, Store.User user) {
        JsonObject bid = voyageBids.get(request.pathParam("id"));
        String[] sides = bid == null ? null : bidSides.get(request.pathParam("id"));
        String me = user.id();
        if (bid == null || !(me.equals(sides[0]) || me.equals(sides[1]))) throw new ApiError(404, "Not Found").message("No such offer");
        return bid;
    }

    private JsonObject openBid(Request request, Store.User user) {
        JsonObject bid = ownBid(request, user);
        String status = bid.get("status").getAsString();
        if ("fix".equals(status) || "reject".equals(status)) throw ApiError.conflict("The offer is closed");
        if (expired(bid.get("endAt").getAsString())) throw ApiError.conflict("The time for an answer has run out");
        if (user.id().equals(bid.getAsJsonObject("trading").get("initiator").getAsString())) {
            throw ApiError.conflict("The counterpart has not answered yet");
        }
        return bid;
    }

    /**
     * A RequestResponse from the ChangedRequest of an offer, with the names the app shows: ports as their
     * references, each remark with an _id.
     */
    private JsonObject voyageRequest(JsonObject changed) {
        if (changed == null) throw ApiError.badRequest().message("The offer is missing");
        JsonObject result = changed.deepCopy();
        for (String ports : new String[]{"loading", "unloading"}) if (result.has(ports)) store.cargo.expandPorts(result.getAsJsonArray(ports));
        JsonElement remarks = result.get("billOfLading");
        for (JsonElement remark : remarks != null && remarks.isJsonArray() ? remarks.getAsJsonArray() : new JsonArray()) {
            if (!remark.getAsJsonObject().has("_id")) remark.getAsJsonObject().addProperty("_id", Store.newId());
        }
        result.add("charterer", company(changed.get("charterer")));
        result.add("owner", company(changed.get("owner")));
        result.add("contract", reference("voyageContracts", changed.get("contract")));
        result.add("isDeductible", changed.get("deductible"));
        result.remove("deductible");
        return result;
    }

    /** The contract's CargoRequest: the cargo request with the agreed terms of the bid. */
    private static JsonObject contractCargoRequest(JsonObject bid) {
        JsonObject cargo = bid.getAsJsonObject("cargoRequest");
        JsonObject changed = bid.getAsJsonObject("trading").getAsJsonObject("changedRequest");
        JsonObject result = new JsonObject();
        for (String key : new String[]{"_id", "refNo", "addedAt", "totalValues", "cargo"}) result.add(key, cargo.get(key));
        result.add("addedBy", cargo.getAsJsonObject("addedBy").get("_id"));
        for (String key : new String[]{"comm", "charterer", "owner", "contract", "terms", "billOfLading", "isDeductible", "ldRates"}) {
            result.add(key, changed.get(key));
        }
        result.addProperty("demurrage", changed.has("demurrage") && !changed.get("demurrage").isJsonNull() ? changed.get("demurrage").getAsDouble() : 0);
        result.addProperty("detention", changed.has("detention") && !changed.get("detention").isJsonNull() ? changed.get("detention").getAsDouble() : 0);
        JsonObject freight = changed.has("freight") && changed.get("freight").isJsonObject() ? changed.getAsJsonObject("freight") : new JsonObject();
        JsonObject contractFreight = new JsonObject();
        contractFreight.add("value", freight.has("value") ? freight.get("value") : new JsonPrimitive(0));
        contractFreight.add("term", freight.get("term"));
        contractFreight.addProperty("method", freight.has("method") && !freight.get("method").isJsonNull() ? freight.get("method").getAsString() : "");
        result.add("freight", contractFreight);
        JsonObject loading = chosenPort(changed.getAsJsonArray("loading"));
        JsonObject unloading = chosenPort(changed.getAsJsonArray("unloading"));
        result.add("loadingPort", loading.get("port"));
        result.addProperty("loadingPortDetails", text(loading.get("details")));
        result.add("readinessDate", loading.get("readinessDate"));
        result.add("cancellingDate", loading.get("cancellingDate"));
        result.add("unloadingPort", unloading.get("port"));
        result.addProperty("unloadingPortDetails", text(unloading.get("details")));
        return result;
    }

    /** The checked alternative of the first port, else its first alternative. */
    private static JsonObject chosenPort(JsonArray ports) {
        if (ports == null || ports.size() == 0) return new JsonObject();
        JsonArray oneOf = ports.get(0).getAsJsonObject().getAsJsonArray("oneOf");
        for (JsonElement one : oneOf) {
            JsonElement checked = one.getAsJsonObject().get("isChecked");
            if (checked != null && checked.getAsBoolean()) return one.getAsJsonObject();
        }
        return oneOf.size() == 0 ? new JsonObject() : oneOf.get(0).getAsJsonObject();
    }

    // ---- terms

    /** A TermDetailsNewResponse from the seed's "termDetails", as the terms' termsLink options name them. */
    private JsonElement termDetails(Request request) {
        JsonObject details = store.find("termDetails", request.pathParam("id"));
        if (details == null) throw new ApiError(404, "Not Found").message("No such term");
        return details;
    }

    // ---- contracts

    private void addContract(boolean voyage, String chartererUser, String ownerUser, JsonObject deal,
                             JsonElement chartererSubject, JsonElement ownerSubject) {
        Contract contract = new Contract(Store.newId(), voyage, chartererUser, ownerUser, deal, Store.now(),
                side(subjectValue(chartererSubject), 24), side(subjectValue(ownerSubject), 24));
        contracts.put(contract.id, contract);
    }

    /** Session: the user's contracts of this kind, newest first, with their status as he sees it. */
    private JsonElement contracts(Request request, boolean voyage) {
        String me = store.signedIn(request).id();
        JsonArray found = new JsonArray();
        List<Contract> mine = new ArrayList<>();
        for (Contract contract : contracts.values()) {
            if (contract.voyage == voyage && (me.equals(contract.chartererUser) || me.equals(contract.ownerUser))) mine.add(contract);
        }
        mine.sort(Comparator.comparing((Contract contract) -> contract.addedAt).reversed());
        for (Contract contract : mine) found.add(voyage ? voyageListItem(contract, me) : timeListItem(contract, me));
        return found;
    }

    /** Session, either side. */
    private JsonElement contract(Request request, boolean voyage) {
        String me = store.signedIn(request).id();
        Contract contract = ownContract(request, voyage, me);
        return voyage ? voyageContract(contract, me) : timeContract(contract, me);
    }

    /**
     * Session, either side. fix lifts the user's subjects while the contract waits for them;
     * reject refuses them; cancel withdraws a fixture or a fixed contract; extend gives a
     * counterpart whose time ran out more hours (body ExtendTimeForContract); reopen asks
     * for a closed contract to start again: a voyage one once both sides asked, a time charter
     * one when its owner asks.
     */
    private JsonElement contractAction(Request request, boolean voyage, String action) {
        String me = store.signedIn(request).id();
        Contract contract = ownContract(request, voyage, me);
        boolean charterer = me.equals(contract.chartererUser);
        JsonObject mine = charterer ? contract.chartererSide : contract.ownerSide;
        JsonObject other = charterer ? contract.ownerSide : contract.chartererSide;
        String status = statusFor(contract, me);
        switch (action) {
            case "fix":
                if (!"bid".equals(status)) throw ApiError.conflict("The contract does not wait for your fixing");
                mine.addProperty("status", "fix");
                return message("The contract is fixed on your side");
            case "reject":
                if (!"bid".equals(status)) throw ApiError.conflict("The contract can't be rejected now");
                mine.addProperty("status", "reject");
                return message("The contract is rejected");
            case "cancel":
                if (!"wait".equals(status) && !"fixed".equals(status)) throw ApiError.conflict("The contract can't be cancelled now");
                mine.addProperty("status", "cancel");
                return message("The contract is cancelled");
            case "extend":
                if (!"counterPartTimeout".equals(status)) throw ApiError.conflict("The counterpart's time has not run out");
                // ExtendTimeForContract carries the hours as its one number.
                JsonElement hours = null;
                for (Map.Entry<String, JsonElement> member : request.body().entrySet()) {
                    if (member.getValue().isJsonPrimitive() && member.getValue().getAsJsonPrimitive().isNumber()) hours = member.getValue();
                }
                if (hours == null || hours.getAsInt() <= 0) throw ApiError.badRequest().message("Please choose the time");
                other.addProperty("endAt", Store.date(System.currentTimeMillis() + hours.getAsInt() * HOUR));
                other.addProperty("status", "bid");
                return message("The counterpart's time is extended");
            default:
                if (!isClosed(status)) throw ApiError.conflict("The contract is not closed");
                if (!contract.voyage && charterer) throw ApiError.conflict("The owner reopens a time charter contract");
                if (charterer) contract.cargoReopen = true; else contract.vesselReopen = true;
                // A voyage contract waits for both sides; a time charter one for the owner alone.
                if (contract.vesselReopen && (contract.cargoReopen || !contract.voyage)) {
                    contract.cargoReopen = false;
                    contract.vesselReopen = false;
                    for (JsonObject side : new JsonObject[]{contract.chartererSide, contract.ownerSide}) {
                        side.addProperty("status", "bid");
                        side.addProperty("endAt", Store.date(System.currentTimeMillis() + 24 * HOUR));
                    }
                    return message("The contract is open again");
                }
                return message("Your approval is sent to the counterpart");
        }
    }

    private Contract ownContract(Request request, boolean voyage, String me) {
        Contract contract = contracts.get(request.pathParam("id"));
        if (contract == null || contract.voyage != voyage || !(me.equals(contract.chartererUser) || me.equals(contract.ownerUser))) {
            throw new ApiError(404, "Not Found").message("No such contract");
        }
        return contract;
    }

    /** The contract's status for one side, from both sides' states and deadlines. */
    private static String statusFor(Contract contract, String me) {
        boolean charterer = me.equals(contract.chartererUser);
        String mine = state(charterer ? contract.chartererSide : contract.ownerSide);
        String other = state(charterer ? contract.ownerSide : contract.chartererSide);
        if ("cancel".equals(mine)) return "canceled";
        if ("cancel".equals(other)) return "counterPartCanceled";
        if ("reject".equals(mine)) return "rejected";
        if ("reject".equals(other)) return "counterPartReject";
        if ("timeout".equals(mine)) return "timeout";
        if ("fix".equals(mine) && "fix".equals(other)) return "fixed";
        if ("timeout".equals(other)) return "counterPartTimeout";
        return "fix".equals(mine) ? "wait" : "bid";
    }

    /** A side's state; an unfixed side past its deadline has timed out. */
    private static String state(JsonObject side) {
        String status = side.get("status").getAsString();
        return "bid".equals(status) && expired(side.get("endAt").getAsString()) ? "timeout" : status;
    }

    private static boolean isClosed(String status) {
        return status.equals("timeout") || status.equals("rejected") || status.equals("canceled")
                || status.equals("counterPartTimeout") || status.equals("counterPartReject") || status.equals("counterPartCanceled");
    }

    private static JsonObject status(Contract contract, String me) {
        JsonObject status = new JsonObject();
        String name = statusFor(contract, me);
        status.addProperty("name", name);
        JsonObject mine = me.equals(contract.chartererUser) ? contract.chartererSide : contract.ownerSide;
        status.add("endAt", mine.get("endAt"));
        return status;
    }

    private static JsonObject subjectView(JsonObject side) {
        JsonObject subject = side.deepCopy();
        subject.addProperty("status", state(side));
        return subject;
    }

    private JsonObject voyageListItem(Contract contract, String me) {
        JsonObject cargo = contract.deal.getAsJsonObject("cargoRequest");
        JsonObject vessel = contract.deal.getAsJsonObject("vesselRequest");
        JsonObject item = new JsonObject();
        item.addProperty("_id", contract.id);
        item.addProperty("addedAt", contract.addedAt);
        JsonObject changed = new JsonObject();
        changed.add("loadingPort", cargo.get("loadingPort"));
        changed.add("unloadingPort", cargo.get("unloadingPort"));
        changed.add("freight", cargo.get("freight"));
        changed.add("readinessDate", cargo.get("readinessDate"));
        changed.add("cancellingDate", cargo.get("cancellingDate"));
        item.add("changedRequest", changed);
        JsonObject vesselLite = new JsonObject();
        vesselLite.add("vessel", vessel.get("_id"));
        vesselLite.add("name", vessel.get("name"));
        vesselLite.addProperty("addedBy", contract.ownerUser);
        item.add("vesselRequest", vesselLite);
        JsonObject cargoLite = new JsonObject();
        JsonArray names = new JsonArray();
        for (JsonElement cargoItem : cargo.getAsJsonArray("cargo")) names.add(cargoItem.getAsJsonObject().get("cargoName"));
        cargoLite.add("cargo", names);
        cargoLite.add("totalValues", cargo.get("totalValues"));
        cargoLite.addProperty("addedBy", contract.chartererUser);
        cargoLite.add("cargoType", store.reference.getAsJsonArray("cargoTypes").get(0));
        item.add("cargoRequest", cargoLite);
        item.add("status", status(contract, me));
        return item;
    }

    private JsonObject voyageContract(Contract contract, String me) {
        JsonObject result = new JsonObject();
        result.addProperty("_id", contract.id);
        result.addProperty("addedAt", contract.addedAt);
        result.add("chartererSubject", subjectView(contract.chartererSide));
        result.add("ownerSubject", subjectView(contract.ownerSide));
        result.addProperty("isVesselReopen", contract.vesselReopen);
        result.addProperty("isCargoReopen", contract.cargoReopen);
        result.add("vesselRequest", contract.deal.get("vesselRequest"));
        result.add("cargoRequest", contract.deal.get("cargoRequest"));
        result.addProperty("role", me.equals(contract.chartererUser) ? "chartererSubject" : "ownerSubject");
        result.add("status", status(contract, me));
        result.addProperty("bl", contract.billOfLadingId);
        return result;
    }

    private JsonObject timeListItem(Contract contract, String me) {
        JsonObject item = new JsonObject();
        item.addProperty("_id", contract.id);
        item.addProperty("addedAt", contract.addedAt);
        for (String key : new String[]{"vessel", "name", "readinessDate", "cancellingDate", "duration", "cargo", "hirePerDay",
                "redeliveryPlace", "deliveryPlace", "offerCreator"}) {
            item.add(key, contract.deal.get(key));
        }
        item.add("status", status(contract, me));
        return item;
    }

    private JsonObject timeContract(Contract contract, String me) {
        JsonObject result = contract.deal.deepCopy();
        result.addProperty("_id", contract.id);
        result.addProperty("addedAt", contract.addedAt);
        result.add("chartererSubject", subjectView(contract.chartererSide));
        result.add("ownerSubject", subjectView(contract.ownerSide));
        result.addProperty("isVesselReopen", contract.vesselReopen);
        result.addProperty("role", me.equals(contract.chartererUser) ? "chartererSubject" : "ownerSubject");
        result.add("status", status(contract, me));
        return result;
    }

    private static JsonObject side(int subjectHours, long hoursToFix) {
        JsonObject side = new JsonObject();
        side.addProperty("value", subjectHours);
        side.addProperty("locked", false);
        side.addProperty("endAt", Store.date(System.currentTimeMillis() + hoursToFix * HOUR));
        side.addProperty("status", "bid");
        return side;
    }

    private static int subjectValue(JsonElement subject) {
        return subject != null && subject.isJsonObject() && subject.getAsJsonObject().has("value")
                ? subject.getAsJsonObject().get("value").getAsInt() : 0;
    }

    // ---- helpers

    /**
     * A vessel request (channel) as offers name it, {_id, refNo, open, addedBy, vessel, name, imoNumber, type, dwt,
     * capacity}: the open position or the freight request {id} of a stored vessel; without an id, the first open
     * position of the stored vessel {vesselId}. 400 on the field given when there is none.
     */
    private JsonObject vesselRequest(String id, String vesselId, String field) {
        for (JsonObject vessel : store.vessel.vessels.values()) {
            List<JsonElement> requests = new ArrayList<>();
            vessel.getAsJsonArray("positions").forEach(requests::add);
            for (JsonObject freight : store.vessel.freightRequests) if (freight.get("vessel").equals(vessel.get("_id"))) requests.add(freight);
            for (JsonElement element : requests) {
                JsonObject request = element.getAsJsonObject();
                if (id == null ? !vessel.get("_id").getAsString().equals(vesselId) : !id.equals(request.get("_id").getAsString())) continue;
                JsonObject channel = new JsonObject();
                for (String key : new String[]{"_id", "refNo", "open", "addedBy"}) channel.add(key, request.get(key));
                channel.add("vessel", vessel.get("_id"));
                channel.add("name", vessel.get("name"));
                channel.add("imoNumber", vessel.get("imoNumber"));
                channel.addProperty("type", text(vessel.get("typeByPurpose")));
                channel.add("dwt", vessel.has("deadWeight") ? vessel.getAsJsonObject("deadWeight").get("sDWT") : null);
                channel.add("capacity", vessel.has("capacityV2") ? vessel.getAsJsonObject("capacityV2").get("grain") : null);
                return channel;
            }
        }
        throw ApiError.badRequest().field(field, id == null ? "Please select a vessel" : "No such channel: " + id);
    }

    /** A SimpleReference {_id, name} for a company id, or a typed name with no id. */
    private JsonElement company(JsonElement idOrName) {
        if (idOrName == null || idOrName.isJsonNull()) return JsonNull.INSTANCE;
        if (idOrName.isJsonObject()) return idOrName;
        String text = idOrName.getAsString();
        JsonObject reference = new JsonObject();
        JsonObject company = store.companies.get(text);
        reference.addProperty("_id", company == null ? null : text);
        reference.addProperty("name", company == null ? text : company.get("name").getAsString());
        return reference;
    }

    /** The company of a user as a SimpleReference. */
    private JsonElement companyOf(String userId) {
        for (JsonElement element : store.reference.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("_id").getAsString().equals(userId)) return company(user.get("company"));
        }
        return JsonNull.INSTANCE;
    }

    /** An item of a reference list as {_id, name}; null for a missing id. */
    private JsonElement reference(String list, JsonElement id) {
        if (id == null || id.isJsonNull()) return JsonNull.INSTANCE;
        if (id.isJsonObject()) return id;
        JsonObject item = store.find(list, id.getAsString());
        if (item == null) throw ApiError.badRequest().field("contract", "No such contract");
        JsonObject reference = new JsonObject();
        reference.add("_id", item.get("_id"));
        reference.add("name", item.get("name"));
        return reference;
    }

    /** A PlaceResponse {region: SimplePortReference, term} from a PlaceObject {region: id, term}. */
    private JsonElement place(JsonObject place) {
        if (place == null || !place.has("region") || place.get("region").isJsonNull()) return JsonNull.INSTANCE;
        JsonObject port = store.find("ports", place.get("region").getAsString());
        if (port == null) throw ApiError.badRequest().field("region", "No such port or region");
        JsonObject region = new JsonObject();
        region.add("_id", port.get("_id"));
        region.add("name", port.get("name"));
        region.add("areaParent", port.get("areaParent"));
        JsonObject result = new JsonObject();
        result.add("region", region);
        result.add("term", place.get("term"));
        return result;
    }

    private static void require(JsonObject body, String... keys) {
        ApiError error = ApiError.badRequest();
        for (String key : keys) {
            JsonElement value = body.get(key);
            if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) error.field(key, "This field is required");
        }
        if (error.hasErrors()) throw error;
    }

    /** timeForReply is in hours; without it the counterpart has a day. */
    private static long replyMillis(JsonObject body) {
        JsonElement hours = body.get("timeForReply");
        double value = hours == null || hours.isJsonNull() ? 24 : hours.getAsDouble();
        return (long) (value * HOUR);
    }

    private static double number(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A member of a JSON text sent as a form field, or null. */
    private static String jsonText(String json, String key) {
        JsonElement value = Request.jsonObject(json).get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean contains(JsonObject object, String part, String... keys) {
        for (String key : keys) {
            JsonElement value = object.get(key);
            if (value != null && !value.isJsonNull() && value.getAsString().toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /** One page of the items, by the form fields page and limit. */
    private static JsonElement page(Request request, List<JsonElement> items) {
        return new Paged(items, Request.parseInt(request.field("page"), 1), Math.max(1, Request.parseInt(request.field("limit"), 50)));
    }

    private static boolean expired(String date) {
        return Instant.parse(date).toEpochMilli() < System.currentTimeMillis();
    }
}
