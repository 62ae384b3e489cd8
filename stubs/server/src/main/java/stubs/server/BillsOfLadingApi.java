/*
 * Stand-in for the app's backend: the bills of lading endpoints of ApiService and the user lookup
 * by e-mail. A bill is made from a voyage contract; its participants are invited to roles, accept
 * or reject them, and both sides (the shipper's and the carrier's) approve the participants. Then
 * every field is signed by its signer roles, may be amended or commented (which asks for new
 * signatures), and once all is signed both sides approve the issue. Each participant and role claim
 * change bumps participantsVersion, each signature or change bumps signsVersion; an approval counts
 * only for the version it was given for. Its participants download an issued bill as a PDF.
 */
package stubs.server;

import static stubs.server.StubServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BillsOfLadingApi {

    private static final long REMINDER_INTERVAL = 3600_000L;
    private static final List<String> SHIPPER_SIDE = Arrays.asList("shipper", "shipperAgent");
    private static final List<String> CARRIER_SIDE = Arrays.asList("carrier", "carrierAgent");
    private static final String[] FIELDS = {"shipName", "POL", "POD", "laycan", "freight", "cargo", "remarks",
            "shipperCompany", "consigneeCompany", "notifyCompanies", "dateShippedOnBoard"};

    private final Store store;
    /** The bills by _id, each in the BillOfLadingDetails shape plus its hidden state (see newBill). */
    private final Map<String, JsonObject> bills = new LinkedHashMap<>();
    /** UserResponse of every user a bill names, by _id: known users and those invited by e-mail only. */
    private final Map<String, JsonObject> users = new HashMap<>();

    private BillsOfLadingApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        BillsOfLadingApi api = new BillsOfLadingApi(store);
        server.route("GET", "/api/v1/users/byEmail", api::userByEmail);
        server.route("POST", "/api/v1/bl", api::create);
        server.route("GET", "/api/v1/bl", api::list);
        server.route("GET", "/api/v1/bl/{id}", api::details);
        server.route("GET", "/api/v1/bl/{id}/pdf", api::pdf);
        server.route("PUT", "/api/v1/bl/{id}/approveParticipants", api::approveParticipants);
        server.route("PUT", "/api/v1/bl/{id}/issue", api::issue);
        server.route("PUT", "/api/v1/bl/{id}/processRoleDecision", api::roleDecision);
        server.route("PUT", "/api/v1/bl/{id}/setEntrust", api::entrust);
        server.route("PUT", "/api/v1/bl/{id}/addParticipant", api::addParticipant);
        server.route("PUT", "/api/v1/bl/{id}/disbandParticipant", api::disband);
        server.route("PUT", "/api/v1/bl/{id}/sign", api::sign);
        server.route("PUT", "/api/v1/bl/{id}/changeField", api::changeField);
        server.route("POST", "/api/v1/bl/{id}/resendInviteNotification", api::resendInvite);
        server.route("POST", "/api/v1/bl/{id}/resendApproveRequest", api::resendApproval);
    }

    // ---- users

    /** Session; query email: the user as a UserResponse, 404 for an unknown address. */
    private JsonElement userByEmail(Request request) {
        store.signedIn(request);
        String email = request.query.get("email");
        Store.User user = email == null ? null : store.findUser(email.trim());
        if (user == null) throw new ApiError(404, "Not Found").message("No user with this e-mail");
        return userResponse(user);
    }

    private JsonObject userResponse(Store.User user) {
        JsonObject response = new JsonObject();
        for (String key : new String[]{"_id", "name", "surname", "email", "phones"}) response.add(key, user.profile.get(key));
        if (user.companyId != null) response.add("company", store.company(user.companyId));
        users.put(response.get("_id").getAsString(), response);
        return response;
    }

    /** A user by _id (one this server handed out) or by e-mail; an unknown e-mail gets a user of its own. */
    private JsonObject resolveUser(String idOrEmail) {
        if (idOrEmail == null || idOrEmail.trim().isEmpty()) return null;
        if (users.containsKey(idOrEmail)) return users.get(idOrEmail);
        if (!idOrEmail.contains("@")) throw ApiError.badRequest().field("user", "No such user");
        Store.User user = store.findUser(idOrEmail.trim());
        if (user != null) return userResponse(user);
        for (JsonObject known : users.values()) {
            if (idOrEmail.trim().equalsIgnoreCase(known.get("email").getAsString())) return known;
        }
        JsonObject invited = new JsonObject();
        invited.addProperty("_id", Store.newId());
        invited.addProperty("email", idOrEmail.trim());
        invited.addProperty("userNotFound", true);
        users.put(invited.get("_id").getAsString(), invited);
        return invited;
    }

    // ---- creating and reading

    /** Session, a side of the voyage contract; JSON CreateBillOfLadingRequest: the new bill's _id, recorded on the contract. */
    private JsonElement create(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject body = request.body();
        String contractId = text(body.get("contract"));
        OffersApi.Contract contract = contract(contractId);
        String myId = me.id();
        if (!myId.equals(contract.chartererUser) && !myId.equals(contract.ownerUser)) {
            throw new ApiError(403, "Forbidden").message("This is not your contract");
        }
        for (JsonObject bill : bills.values()) {
            if (contractId.equals(text(bill.get("contractId")))) throw ApiError.conflict("The contract has a bill of lading already");
        }
        userResponse(me);
        JsonObject shipper = resolveUser(text(body.get("shipper")));
        if (shipper == null) throw ApiError.badRequest().field("shipper", "This field is required");
        String freight = body.has("fields") ? text(body.getAsJsonObject("fields").get("freight")) : "";
        JsonObject bill = newBill(contract, myId, freight.isEmpty() ? "prepaid" : freight);
        claim(bill, shipper, "shipper", myId);
        Store.User owner = null;
        for (JsonElement user : store.reference.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("_id").getAsString().equals(contract.ownerUser)) {
                owner = store.findUser(user.getAsJsonObject().get("email").getAsString());
            }
        }
        if (owner != null) claim(bill, userResponse(owner), "carrier", myId);
        JsonObject receiver = resolveUser(text(body.get("receiver")));
        if (receiver != null) claim(bill, receiver, "receiver", myId);
        JsonObject agent = resolveUser(text(body.get("shipperAgent")));
        if (agent != null) claim(bill, agent, "shipperAgent", myId);
        bills.put(bill.get("_id").getAsString(), bill);
        contract.billOfLadingId = bill.get("_id").getAsString();
        JsonObject result = message("The bill of lading is created");
        result.add("_id", bill.get("_id"));
        return result;
    }

    /** A voyage contract of the offers' store, its deal {cargoRequest, vesselRequest}. */
    private OffersApi.Contract contract(String id) {
        OffersApi.Contract contract = store.offers.contracts.get(id);
        if (contract == null || !contract.voyage) throw ApiError.badRequest().field("contract", "No such voyage contract");
        return contract;
    }

    /**
     * A bill in the collecting stage whose contract info comes from the contract's deal. Hidden
     * members (taken out of every answer): contractId, participantsVersion, signsVersion, approvals
     * {shipperParty, carrierParty, shipperIssue, carrierIssue} and lastPartyApprover.
     */
    private JsonObject newBill(OffersApi.Contract contract, String creator, String freight) {
        JsonObject cargoRequest = contract.deal.getAsJsonObject("cargoRequest");
        JsonObject vessel = contract.deal.getAsJsonObject("vesselRequest");
        String refNo = "BL-" + String.format(Locale.ROOT, "%04d", bills.size() + 1);
        JsonObject bill = new JsonObject();
        bill.addProperty("_id", Store.newId());
        bill.addProperty("createdBy", creator);
        bill.addProperty("refNo", refNo);
        bill.addProperty("contractRefNo", text(cargoRequest.get("refNo")));
        bill.addProperty("endAt", Store.date(System.currentTimeMillis() + 30L * 24 * REMINDER_INTERVAL));
        bill.addProperty("stage", "collecting");
        bill.addProperty("createdAt", Store.now());
        bill.addProperty("updatedAt", Store.now());
        bill.add("participants", new JsonArray());
        JsonObject info = new JsonObject();
        JsonObject ship = new JsonObject();
        ship.addProperty("_id", vesselOf(vessel));
        ship.add("name", vessel.get("name"));
        info.add("shipName", field(ship.get("_id"), ship));
        info.add("POL", field(cargoRequest.getAsJsonObject("loadingPort").get("_id"), cargoRequest.get("loadingPort")));
        info.add("POD", field(cargoRequest.getAsJsonObject("unloadingPort").get("_id"), cargoRequest.get("unloadingPort")));
        JsonObject laycan = new JsonObject();
        laycan.add("from", cargoRequest.get("readinessDate"));
        laycan.add("to", cargoRequest.get("cancellingDate"));
        info.add("laycan", field(laycan, laycan));
        info.add("freight", field(new JsonPrimitive(freight), new JsonPrimitive(freight)));
        info.add("remarks", field(new JsonArray(), new JsonArray()));
        JsonObject totals = cargoRequest.getAsJsonObject("totalValues");
        JsonObject qty = new JsonObject();
        qty.add("weight", totals.get("weight"));
        qty.add("volume", totals.get("volume"));
        info.add("qty", field(qty, qty));
        JsonArray cargo = new JsonArray();
        JsonObject cargoView = new JsonObject();
        cargoView.add("_id", cargoRequest.get("_id"));
        JsonArray names = new JsonArray();
        int index = 0;
        for (JsonElement element : cargoRequest.getAsJsonArray("cargo")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("refNo", text(cargoRequest.get("refNo")) + "-" + (++index));
            item.addProperty("_id", Store.newId());
            if (!item.has("packing") || item.get("packing").isJsonNull()) {
                JsonObject weight = new JsonObject();
                weight.addProperty("value", totals.get("weight").getAsDouble() / 1000);
                weight.addProperty("unit", "mt");
                JsonObject pack = new JsonObject();
                pack.add("unitsWeight", weight);
                JsonObject packing = new JsonObject();
                packing.addProperty("category", "bulk");
                packing.add("pack", pack);
                item.add("packing", packing);
            }
            cargo.add(item);
            names.add(item.get("cargoName"));
        }
        cargoView.add("name", names);
        info.add("cargo", field(cargo, cargoView));
        info.add("shipperCompany", field(company(cargoRequest.get("charterer")), company(cargoRequest.get("charterer"))));
        info.add("consigneeCompany", field(new JsonObject(), new JsonObject()));
        info.add("notifyCompanies", field(new JsonArray(), new JsonArray()));
        info.add("dateShippedOnBoard", field(JsonNull.INSTANCE, JsonNull.INSTANCE));
        bill.add("contractInfo", info);
        JsonObject roles = new JsonObject();
        roles.add("shipper", rule(1, 1, "receiver", "shipperAgent", "notify"));
        roles.add("receiver", rule(0, 1));
        roles.add("shipperAgent", rule(0, 1));
        roles.add("notify", rule(0, 1));
        roles.add("carrier", rule(1, 1, "carrierAgent", "captain"));
        roles.add("carrierAgent", rule(0, 1));
        roles.add("captain", rule(0, 1));
        bill.add("roles", roles);
        JsonArray fields = new JsonArray();
        for (String name : FIELDS) {
            JsonObject field = new JsonObject();
            field.addProperty("name", name);
            field.addProperty("editable", !"shipName".equals(name));
            JsonArray signers = new JsonArray();
            signers.add("shipper");
            signers.add("carrier");
            field.add("signerRoles", signers);
            fields.add(field);
        }
        bill.add("fields", fields);
        bill.addProperty("contractId", contract.id);
        bill.addProperty("participantsVersion", 0);
        bill.addProperty("signsVersion", 0);
        bill.add("approvals", new JsonObject());
        bill.add("lastPartyApprover", JsonNull.INSTANCE);
        return bill;
    }

    /** The _id of the vessel whose open position (the channel) the vessel request is. */
    private String vesselOf(JsonObject vesselRequest) {
        for (JsonObject vessel : store.vessel.vessels.values()) {
            for (JsonElement position : vessel.getAsJsonArray("positions")) {
                if (text(position.getAsJsonObject().get("_id")).equals(text(vesselRequest.get("_id")))) return vessel.get("_id").getAsString();
            }
        }
        return text(vesselRequest.get("vessel"));
    }

    private static JsonObject field(JsonElement value, JsonElement view) {
        JsonObject field = new JsonObject();
        field.addProperty("version", 0);
        field.add("changes", new JsonArray());
        field.add("value", value);
        field.add("view", view);
        return field;
    }

    private static JsonObject company(JsonElement reference) {
        JsonObject company = new JsonObject();
        company.add("name", reference != null && reference.isJsonObject() ? reference.getAsJsonObject().get("name") : JsonNull.INSTANCE);
        company.addProperty("details", "");
        return company;
    }

    private static JsonObject rule(int min, int max, String... canAdd) {
        JsonObject rule = new JsonObject();
        rule.addProperty("min", min);
        rule.addProperty("max", max);
        JsonArray roles = new JsonArray();
        for (String role : canAdd) roles.add(role);
        rule.add("canAdd", roles);
        return rule;
    }

    /** Session, a participant: one page of the user's bills, newest changed or added first, searched by query. */
    private JsonElement list(Request request) {
        Store.User me = store.signedIn(request);
        String myId = me.id();
        String query = request.query.get("query");
        JsonObject sort = Request.jsonObject(request.query.get("sort"));
        String sortField = sort.has("field") ? sort.get("field").getAsString() : "updatedAt";
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject bill : bills.values()) {
            if (participant(bill, myId) == null) continue;
            if (query != null && !query.isEmpty() && !matches(bill, query)) continue;
            mine.add(bill);
        }
        final String key = "createdAt".equals(sortField) ? "createdAt" : "updatedAt";
        mine.sort((a, b) -> b.get(key).getAsString().compareTo(a.get(key).getAsString()));
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject bill : mine) {
            JsonObject item = new JsonObject();
            for (String member : new String[]{"_id", "refNo", "updatedAt", "endAt", "stage", "contractInfo"}) item.add(member, bill.get(member));
            item.add("personalizedStatus", personalizedStatus(bill, myId));
            items.add(item);
        }
        return new Paged(items, Request.parseInt(request.query.get("page"), 1), 50);
    }

    private static boolean matches(JsonObject bill, String query) {
        String text = (text(bill.get("refNo")) + " " + text(bill.get("contractRefNo")) + " "
                + text(bill.getAsJsonObject("contractInfo").getAsJsonObject("shipName").getAsJsonObject("view").get("name")))
                .toLowerCase(Locale.ROOT);
        return text.contains(query.toLowerCase(Locale.ROOT));
    }

    /** What the user should do now: PersonalizedStatus {should, roles}. */
    private JsonObject personalizedStatus(JsonObject bill, String myId) {
        JsonObject status = new JsonObject();
        JsonArray roles = new JsonArray();
        String should;
        String stage = text(bill.get("stage"));
        if ("collecting".equals(stage)) {
            for (JsonObject claim : claims(bill, myId)) if ("pending".equals(text(claim.get("status")))) roles.add(claim.get("role"));
            if (roles.size() > 0) {
                should = "acceptParticipation";
            } else {
                for (String role : missingRoles(bill)) if (canAdd(bill, myId).contains(role)) roles.add(role);
                should = roles.size() > 0 ? "inviteParticipants" : canBeApproved(bill, myId) ? "approveParticipants" : "waitParticipants";
            }
        } else if ("signing".equals(stage)) {
            boolean mineToSign = false;
            for (String field : FIELDS) mineToSign |= !unsignedRoles(bill, field, acceptedRoles(bill, myId)).isEmpty();
            should = mineToSign ? "signFields" : canBeIssued(bill, myId) ? "approveSigns" : allSigned(bill) ? "waitApproveSigns" : "waitSigns";
        } else {
            should = stage;
        }
        status.addProperty("should", should);
        status.add("roles", roles);
        return status;
    }

    /** Session, a participant: the bill as BillOfLadingDetails, its status as the user sees it. */
    private JsonElement details(Request request) {
        Store.User me = store.signedIn(request);
        return view(bill(request, me.id()), me.id());
    }

    private JsonObject view(JsonObject bill, String myId) {
        JsonObject view = bill.deepCopy();
        for (String hidden : new String[]{"contractId", "participantsVersion", "signsVersion", "approvals", "lastPartyApprover", "createdAt", "updatedAt"}) {
            view.remove(hidden);
        }
        JsonObject approvals = bill.getAsJsonObject("approvals");
        JsonObject status = new JsonObject();
        status.add("signsVersion", bill.get("signsVersion"));
        status.add("participantsVersion", bill.get("participantsVersion"));
        status.addProperty("canBeIssued", canBeIssued(bill, myId));
        status.addProperty("canBeApproved", canBeApproved(bill, myId));
        status.add("lastPartyApprover", bill.get("lastPartyApprover"));
        status.add("shipperPartyApproval", approvals.get("shipperParty"));
        status.add("carrierPartyApproval", approvals.get("carrierParty"));
        status.add("shipperIssueApproval", approvals.get("shipperIssue"));
        status.add("carrierIssueApproval", approvals.get("carrierIssue"));
        view.add("status", status);
        return view;
    }

    /** Session, a participant of an issued bill: the bill as a one-page PDF of its fields and participants. */
    private JsonElement pdf(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        if (!"issued".equals(text(bill.get("stage")))) throw ApiError.conflict("The bill of lading is not issued yet");
        List<String> lines = new ArrayList<>();
        lines.add("Bill of lading " + text(bill.get("refNo")) + " (contract " + text(bill.get("contractRefNo")) + ")");
        for (String name : FIELDS) lines.add(name + ": " + plain(contractField(bill, name).get("view")));
        for (JsonElement participant : bill.getAsJsonArray("participants")) {
            List<String> roles = acceptedRoles(bill, text(participant.getAsJsonObject().getAsJsonObject("user").get("_id")));
            if (!roles.isEmpty()) lines.add(String.join(", ", roles) + ": " + text(participant.getAsJsonObject().getAsJsonObject("user").get("email")));
        }
        return new Raw("application/pdf", SubscriptionApi.pdf(lines));
    }

    /** A field's view as text: a name, a value, or its parts joined. */
    private static String plain(JsonElement view) {
        if (isNull(view)) return "";
        if (view.isJsonPrimitive()) return view.getAsString();
        JsonArray parts = new JsonArray();
        if (view.isJsonArray()) parts = view.getAsJsonArray();
        else if (view.getAsJsonObject().has("name")) return plain(view.getAsJsonObject().get("name"));
        else for (Map.Entry<String, JsonElement> part : view.getAsJsonObject().entrySet()) parts.add(part.getValue());
        List<String> texts = new ArrayList<>();
        for (JsonElement part : parts) if (!plain(part).isEmpty()) texts.add(plain(part));
        return String.join(view.isJsonArray() ? ", " : " - ", texts);
    }

    // ---- participants

    /** Session; JSON {decision, roles}: accepts or rejects the user's pending claims for these roles. */
    private JsonElement roleDecision(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        collecting(bill);
        JsonObject body = request.body();
        boolean accept = body.has("decision") && body.get("decision").getAsBoolean();
        int changed = 0;
        for (JsonElement role : body.getAsJsonArray("roles")) {
            for (JsonObject claim : claims(bill, me.id())) {
                if (claim.get("role").getAsString().equals(role.getAsString()) && "pending".equals(text(claim.get("status")))) {
                    claim.addProperty("status", accept ? "accepted" : "rejected");
                    changed++;
                }
            }
        }
        if (changed == 0) throw ApiError.conflict("You have no invitation to this role");
        participantsChanged(bill);
        return message(accept ? "You take part in the bill of lading" : "The invitation is rejected");
    }

    /** Session, who may add the role; JSON {user: id or e-mail, role}: invites the user to the role. */
    private JsonElement addParticipant(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        collecting(bill);
        JsonObject body = request.body();
        String role = text(body.get("role"));
        if (!canAdd(bill, me.id()).contains(role)) throw new ApiError(403, "Forbidden").message("You can't add this role");
        int max = bill.getAsJsonObject("roles").getAsJsonObject(role).get("max").getAsInt();
        if (holders(bill, role).size() >= max) throw ApiError.conflict("This role is taken; disband its participant first");
        JsonObject user = resolveUser(text(body.get("user")));
        if (user == null) throw ApiError.badRequest().field("user", "This field is required");
        claim(bill, user, role, me.id());
        participantsChanged(bill);
        return message("The participant is invited");
    }

    /** Session, who may add the role; JSON {role, userId}: the user's claim to the role is removed. */
    private JsonElement disband(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        collecting(bill);
        JsonObject body = request.body();
        String role = text(body.get("role"));
        if (!canAdd(bill, me.id()).contains(role)) throw new ApiError(403, "Forbidden").message("You can't change this role");
        JsonObject claim = liveClaim(bill, text(body.get("userId")), role);
        claim.addProperty("status", "removed");
        claim.addProperty("isEntrusted", false);
        participantsChanged(bill);
        return message("The participant is disbanded");
    }

    /**
     * Session, who may add the other agent role; JSON {role, userId, entrust}: the user's agent claim
     * for role is entrusted (or no longer) with the other side's agent role.
     */
    private JsonElement entrust(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        collecting(bill);
        JsonObject body = request.body();
        String role = text(body.get("role"));
        String other = "carrierAgent".equals(role) ? "shipperAgent" : "carrierAgent";
        if (!canAdd(bill, me.id()).contains(other)) throw new ApiError(403, "Forbidden").message("You can't change this role");
        JsonObject claim = liveClaim(bill, text(body.get("userId")), role);
        claim.addProperty("isEntrusted", body.has("entrust") && body.get("entrust").getAsBoolean());
        participantsChanged(bill);
        return message("The trustee is changed");
    }

    /** Session, who added the claim; JSON {userId, role}: reminds an invited user, at most once an hour. */
    private JsonElement resendInvite(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        JsonObject body = request.body();
        JsonObject claim = liveClaim(bill, text(body.get("userId")), text(body.get("role")));
        if (!"pending".equals(text(claim.get("status"))) || !me.id().equals(text(claim.get("addedBy")))) {
            throw ApiError.conflict("There is no invitation of yours to remind of");
        }
        if (claim.has("lastNotified") && !claim.get("lastNotified").isJsonNull()
                && millis(claim.get("lastNotified").getAsString()) + REMINDER_INTERVAL > System.currentTimeMillis()) {
            throw ApiError.conflict("The participant was reminded less than an hour ago");
        }
        claim.addProperty("lastNotified", Store.now());
        touch(bill);
        return message("The reminder is sent");
    }

    /** Session, whose side has approved; JSON {userId}: reminds a participant of the other side to approve. */
    private JsonElement resendApproval(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        if (!me.id().equals(text(bill.get("lastPartyApprover")))) throw ApiError.conflict("No approval of yours awaits the other side");
        JsonObject participant = participant(bill, text(request.body().get("userId")));
        if (participant == null) throw ApiError.badRequest().field("userId", "No such participant");
        participant.addProperty("collecting".equals(text(bill.get("stage"))) ? "lastPartyApprovalRequested" : "lastIssueApprovalRequested",
                Store.now());
        touch(bill);
        return message("The reminder is sent");
    }

    /** Session, a side whose approval is missing; form version: approves the participants of that version. */
    private JsonElement approveParticipants(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        collecting(bill);
        checkVersion(request, bill, "participantsVersion");
        if (!canBeApproved(bill, me.id())) throw ApiError.conflict("The participants can't be approved by you now");
        boolean both = approve(bill, me.id(), "Party", "participantsVersion");
        if (both) bill.addProperty("stage", "signing");
        touch(bill);
        return message(both ? "The participants are approved, the fields can be signed" : "The participants are approved by your side");
    }

    /** Session, a side whose approval is missing once all is signed; form version: issues on both approvals. */
    private JsonElement issue(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        if (!"signing".equals(text(bill.get("stage")))) throw ApiError.conflict("The bill of lading is not being signed");
        checkVersion(request, bill, "signsVersion");
        if (!canBeIssued(bill, me.id())) throw ApiError.conflict("The bill of lading can't be issued by you now");
        boolean both = approve(bill, me.id(), "Issue", "signsVersion");
        if (both) bill.addProperty("stage", "issued");
        touch(bill);
        return message(both ? "The bill of lading is issued" : "The issue is approved by your side");
    }

    /** Records the user's side's approval; true when the other side's one for the same version is there. */
    private boolean approve(JsonObject bill, String myId, String kind, String versionKey) {
        String side = side(bill, myId);
        String other = "shipper".equals(side) ? "carrier" : "shipper";
        JsonObject approval = new JsonObject();
        approval.add("version", bill.get(versionKey));
        approval.addProperty("approvedAt", Store.now());
        JsonObject approvals = bill.getAsJsonObject("approvals");
        approvals.add(side + kind, approval);
        boolean both = approvedNow(bill, other + kind, versionKey);
        bill.add("lastPartyApprover", both ? JsonNull.INSTANCE : new JsonPrimitive(myId));
        return both;
    }

    private static boolean approvedNow(JsonObject bill, String key, String versionKey) {
        JsonElement approval = bill.getAsJsonObject("approvals").get(key);
        return approval != null && approval.isJsonObject() && approval.getAsJsonObject().get("version").getAsInt() == bill.get(versionKey).getAsInt();
    }

    private boolean canBeApproved(JsonObject bill, String myId) {
        String side = side(bill, myId);
        return "collecting".equals(text(bill.get("stage"))) && side != null && missingRoles(bill).isEmpty()
                && !approvedNow(bill, side + "Party", "participantsVersion");
    }

    private boolean canBeIssued(JsonObject bill, String myId) {
        String side = side(bill, myId);
        return "signing".equals(text(bill.get("stage"))) && side != null && allSigned(bill)
                && !approvedNow(bill, side + "Issue", "signsVersion");
    }

    /** "shipper" or "carrier" by the user's accepted roles (an entrusted agent acts for both), else null. */
    private String side(JsonObject bill, String myId) {
        List<String> roles = acceptedRoles(bill, myId);
        for (String role : roles) if (SHIPPER_SIDE.contains(role)) return "shipper";
        for (String role : roles) if (CARRIER_SIDE.contains(role)) return "carrier";
        return null;
    }

    // ---- signing

    /** Session, a signer of the field; JSON {field}: signs its current version for each of the user's signer roles. */
    private JsonElement sign(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        signing(bill);
        String name = text(request.body().get("field"));
        List<String> roles = unsignedRoles(bill, name, acceptedRoles(bill, me.id()));
        if (roles.isEmpty()) throw ApiError.conflict("Nothing of yours to sign in this field");
        JsonObject participant = participant(bill, me.id());
        if (!participant.has("signs") || participant.get("signs").isJsonNull()) participant.add("signs", new JsonObject());
        JsonObject signs = participant.getAsJsonObject("signs");
        if (!signs.has(name)) signs.add(name, new JsonObject());
        for (String role : roles) {
            JsonObject item = new JsonObject();
            item.add("version", contractField(bill, name).get("version"));
            item.addProperty("isVerified", true);
            item.addProperty("submittedAt", Store.now());
            signs.getAsJsonObject(name).add(role, item);
        }
        signsChanged(bill);
        return message("The field is signed");
    }

    /**
     * Session, a signer of the field; JSON {name, version, value, comment}: with a value the field
     * takes it as a new version (asking for new signatures) and the change lists what it changed;
     * without one only the comment is added. 409 when the field changed since that version.
     */
    private JsonElement changeField(Request request) {
        Store.User me = store.signedIn(request);
        JsonObject bill = bill(request, me.id());
        signing(bill);
        JsonObject body = request.body();
        String name = text(body.get("name"));
        JsonObject field = contractField(bill, name);
        List<String> signers = signerRoles(bill, name);
        signers.retainAll(acceptedRoles(bill, me.id()));
        if (signers.isEmpty()) throw new ApiError(403, "Forbidden").message("You don't sign this field");
        if (!body.has("version") || body.get("version").getAsInt() != field.get("version").getAsInt()) {
            throw ApiError.conflict("The field was changed meanwhile; please reload it");
        }
        JsonElement value = body.get("value");
        JsonObject change = new JsonObject();
        JsonObject comments = new JsonObject();
        JsonArray markers = new JsonArray();
        if (value != null && !value.isJsonNull()) {
            if (!editable(bill, name)) throw ApiError.conflict("This field can't be amended");
            JsonElement[] next = newValue(name, value);
            if ("cargo".equals(name)) next[1].getAsJsonObject().add("_id", field.getAsJsonObject("view").get("_id"));
            diff(name, field.get("value"), next[0], markers);
            field.add("value", next[0]);
            field.add("view", next[1]);
            field.addProperty("version", field.get("version").getAsInt() + 1);
            comments.addProperty("generated", "Amended");
        } else {
            comments.addProperty("generated", "Commented");
        }
        comments.addProperty("custom", text(body.get("comment")));
        change.add("version", field.get("version"));
        change.addProperty("user", me.id());
        change.addProperty("date", Store.now());
        change.add("markers", markers);
        change.add("comments", comments);
        field.getAsJsonArray("changes").add(change);
        signsChanged(bill);
        return message(markers.size() > 0 ? "The field is amended" : "The comment is added");
    }

    /** The stored value and view for a value the app sends (LaycanRequest, port id, company list...). */
    private JsonElement[] newValue(String name, JsonElement value) {
        switch (name) {
            case "POL":
            case "POD": {
                JsonObject port = store.find("ports", value.getAsString());
                if (port == null) throw ApiError.badRequest().field("value", "No such port");
                JsonObject view = new JsonObject();
                view.add("_id", port.get("_id"));
                view.add("name", port.get("name"));
                view.add("areaParent", port.get("areaParent"));
                return new JsonElement[]{value, view};
            }
            case "cargo": {
                JsonObject view = new JsonObject();
                JsonArray names = new JsonArray();
                for (JsonElement item : value.getAsJsonArray()) names.add(item.getAsJsonObject().get("cargoName"));
                view.add("name", names);
                return new JsonElement[]{value, view};
            }
            default:
                return new JsonElement[]{value, value};
        }
    }

    /** The paths (field.member.index...) at which the new value differs from the old, or the field's name for a changed list size. */
    private static void diff(String path, JsonElement before, JsonElement after, JsonArray markers) {
        if (before != null && after != null && before.isJsonObject() && after.isJsonObject()) {
            List<String> keys = new ArrayList<>(before.getAsJsonObject().keySet());
            for (String key : after.getAsJsonObject().keySet()) if (!keys.contains(key)) keys.add(key);
            for (String key : keys) diff(path + "." + key, before.getAsJsonObject().get(key), after.getAsJsonObject().get(key), markers);
        } else if (before != null && after != null && before.isJsonArray() && after.isJsonArray()
                && before.getAsJsonArray().size() == after.getAsJsonArray().size()) {
            for (int i = 0; i < before.getAsJsonArray().size(); i++) {
                diff(path + "." + i, before.getAsJsonArray().get(i), after.getAsJsonArray().get(i), markers);
            }
        } else if (!String.valueOf(before).equals(String.valueOf(after)) && !(isNull(before) && isNull(after))) {
            markers.add(path);
        }
    }

    private static boolean isNull(JsonElement value) {
        return value == null || value.isJsonNull();
    }

    private boolean allSigned(JsonObject bill) {
        for (String field : FIELDS) if (!unsignedRoles(bill, field, signerRoles(bill, field)).isEmpty()) return false;
        return true;
    }

    /** Those of the roles that sign the field, have a participant, and lack a signature of its current version. */
    private List<String> unsignedRoles(JsonObject bill, String field, List<String> roles) {
        List<String> unsigned = new ArrayList<>();
        int version = contractField(bill, field).get("version").getAsInt();
        for (String role : roles) {
            if (!signerRoles(bill, field).contains(role)) continue;
            for (JsonObject participant : holders(bill, role)) {
                if (!acceptedRoles(bill, text(participant.getAsJsonObject("user").get("_id"))).contains(role)) continue;
                JsonElement signs = participant.get("signs");
                JsonElement item = signs == null || signs.isJsonNull() || !signs.getAsJsonObject().has(field)
                        ? null : signs.getAsJsonObject().getAsJsonObject(field).get(role);
                if (item == null || item.getAsJsonObject().get("version").getAsInt() != version) unsigned.add(role);
            }
        }
        return unsigned;
    }

    private static List<String> signerRoles(JsonObject bill, String field) {
        for (JsonElement element : bill.getAsJsonArray("fields")) {
            if (element.getAsJsonObject().get("name").getAsString().equals(field)) {
                List<String> roles = new ArrayList<>();
                for (JsonElement role : element.getAsJsonObject().getAsJsonArray("signerRoles")) roles.add(role.getAsString());
                return roles;
            }
        }
        throw ApiError.badRequest().field("field", "No such field");
    }

    private static boolean editable(JsonObject bill, String field) {
        for (JsonElement element : bill.getAsJsonArray("fields")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("name").getAsString().equals(field)) return item.get("editable").getAsBoolean();
        }
        return false;
    }

    private static JsonObject contractField(JsonObject bill, String name) {
        JsonElement field = bill.getAsJsonObject("contractInfo").get(name);
        if (field == null || !field.isJsonObject()) throw ApiError.badRequest().field("field", "No such field");
        return field.getAsJsonObject();
    }

    // ---- helpers

    /** The bill of the path's id, for one of its participants only. */
    private JsonObject bill(Request request, String myId) {
        JsonObject bill = bills.get(request.pathParam("id"));
        if (bill == null) throw new ApiError(404, "Not Found").message("No such bill of lading");
        if (participant(bill, myId) == null) throw new ApiError(403, "Forbidden").message("You don't take part in this bill of lading");
        return bill;
    }

    private static void collecting(JsonObject bill) {
        if (!"collecting".equals(text(bill.get("stage")))) throw ApiError.conflict("The participants can't be changed any more");
    }

    private static void signing(JsonObject bill) {
        if (!"signing".equals(text(bill.get("stage")))) throw ApiError.conflict("The bill of lading is not being signed");
    }

    /** Adds a pending claim of the user to the role (accepted when he adds himself). */
    private void claim(JsonObject bill, JsonObject user, String role, String addedBy) {
        String id = user.get("_id").getAsString();
        JsonObject participant = participant(bill, id);
        String now = Store.now();
        if (participant == null) {
            participant = new JsonObject();
            participant.addProperty("addedBy", addedBy);
            participant.add("user", user);
            participant.addProperty("status", "active");
            participant.addProperty("addedAt", now);
            participant.add("roleClaims", new JsonArray());
            bill.getAsJsonArray("participants").add(participant);
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("role", role);
        claim.addProperty("status", id.equals(addedBy) ? "accepted" : "pending");
        claim.addProperty("addedAt", now);
        claim.addProperty("addedBy", addedBy);
        claim.addProperty("isEntrusted", false);
        participant.getAsJsonArray("roleClaims").add(claim);
    }

    private static JsonObject participant(JsonObject bill, String userId) {
        for (JsonElement element : bill.getAsJsonArray("participants")) {
            JsonObject user = element.getAsJsonObject().getAsJsonObject("user");
            if (user != null && text(user.get("_id")).equals(userId)) return element.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> claims(JsonObject bill, String userId) {
        List<JsonObject> claims = new ArrayList<>();
        JsonObject participant = participant(bill, userId);
        if (participant != null) for (JsonElement claim : participant.getAsJsonArray("roleClaims")) claims.add(claim.getAsJsonObject());
        return claims;
    }

    /** The user's claim to the role that is neither rejected nor removed. */
    private static JsonObject liveClaim(JsonObject bill, String userId, String role) {
        for (JsonObject claim : claims(bill, userId)) {
            String status = text(claim.get("status"));
            if (role.equals(text(claim.get("role"))) && !"rejected".equals(status) && !"removed".equals(status)) return claim;
        }
        throw ApiError.badRequest().field("userId", "The user has no such role");
    }

    /** The user's accepted roles; an entrusted agent also holds the other side's agent role. */
    private static List<String> acceptedRoles(JsonObject bill, String userId) {
        List<String> roles = new ArrayList<>();
        for (JsonObject claim : claims(bill, userId)) {
            if (!"accepted".equals(text(claim.get("status")))) continue;
            String role = text(claim.get("role"));
            roles.add(role);
            if (claim.get("isEntrusted").getAsBoolean()) roles.add("carrierAgent".equals(role) ? "shipperAgent" : "carrierAgent");
        }
        return roles;
    }

    /** Participants with a live claim to the role (pending or accepted), entrusted agents included. */
    private static List<JsonObject> holders(JsonObject bill, String role) {
        List<JsonObject> holders = new ArrayList<>();
        for (JsonElement element : bill.getAsJsonArray("participants")) {
            for (JsonElement claim : element.getAsJsonObject().getAsJsonArray("roleClaims")) {
                JsonObject item = claim.getAsJsonObject();
                String status = text(item.get("status"));
                boolean entrusted = item.get("isEntrusted").getAsBoolean()
                        && ("carrierAgent".equals(role) ? "shipperAgent" : "shipperAgent".equals(role) ? "carrierAgent" : "").equals(text(item.get("role")));
                if ((role.equals(text(item.get("role"))) || entrusted) && !"rejected".equals(status) && !"removed".equals(status)) {
                    holders.add(element.getAsJsonObject());
                    break;
                }
            }
        }
        return holders;
    }

    /** Roles the user's accepted roles allow him to add. */
    private static List<String> canAdd(JsonObject bill, String userId) {
        List<String> roles = new ArrayList<>();
        for (String role : acceptedRoles(bill, userId)) {
            JsonObject rule = bill.getAsJsonObject("roles").getAsJsonObject(role);
            if (rule != null) for (JsonElement added : rule.getAsJsonArray("canAdd")) roles.add(added.getAsString());
        }
        return roles;
    }

    /** Required roles (min above 0) with no accepted participant. */
    private static List<String> missingRoles(JsonObject bill) {
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, JsonElement> rule : bill.getAsJsonObject("roles").entrySet()) {
            if (rule.getValue().getAsJsonObject().get("min").getAsInt() == 0) continue;
            boolean accepted = false;
            for (JsonObject participant : holders(bill, rule.getKey())) {
                accepted |= acceptedRoles(bill, text(participant.getAsJsonObject("user").get("_id"))).contains(rule.getKey());
            }
            if (!accepted) missing.add(rule.getKey());
        }
        return missing;
    }

    /** A participant change: a new participantsVersion, so both sides approve anew. */
    private static void participantsChanged(JsonObject bill) {
        bill.addProperty("participantsVersion", bill.get("participantsVersion").getAsInt() + 1);
        bill.add("lastPartyApprover", JsonNull.INSTANCE);
        touch(bill);
    }

    /** A signature or a change: a new signsVersion, so both sides approve the issue anew. */
    private static void signsChanged(JsonObject bill) {
        bill.addProperty("signsVersion", bill.get("signsVersion").getAsInt() + 1);
        bill.add("lastPartyApprover", JsonNull.INSTANCE);
        touch(bill);
    }

    private static void touch(JsonObject bill) {
        bill.addProperty("updatedAt", Store.now());
    }

    private static void checkVersion(Request request, JsonObject bill, String key) {
        String version = request.field("version");
        if (version == null || Integer.parseInt(version) != bill.get(key).getAsInt()) {
            throw ApiError.conflict("The bill of lading changed meanwhile; please reload it");
        }
    }

    private static long millis(String date) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
