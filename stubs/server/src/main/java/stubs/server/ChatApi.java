/*
 * Stand-in for the app's backend: the chat endpoints of ChatApi (com.bribevan.data.network). The
 * chat rooms and their messages, seeded from seed.json ("chatRooms", "chatMessages"), are kept
 * here; a user sees the rooms whose restrictedUsers hold him. These answers are not wrapped in the
 * BaseResponse envelope: the app reads them as they are. Messages are sent and rooms marked read
 * over the chat socket (ChatSocket), which calls into this class.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatApi {

    private final Store store;
    /** The rooms by _id, each with the time of its last change in "updatedAt" (not sent). */
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** Every message, oldest first. */
    private final List<JsonObject> messages = new ArrayList<>();

    private ChatApi(Store store) {
        this.store = store;
        for (JsonElement room : store.reference.getAsJsonArray("chatRooms")) {
            JsonObject copy = room.getAsJsonObject().deepCopy();
            copy.add("updatedAt", copy.get("createdAt"));
            rooms.put(copy.get("_id").getAsString(), copy);
        }
        for (JsonElement message : store.reference.getAsJsonArray("chatMessages")) {
            messages.add(message.getAsJsonObject().deepCopy());
        }
    }

    static ChatApi register(StubServer server, Store store) {
        ChatApi api = new ChatApi(store);
        server.route("GET", "/api/v1/chat/getInitialInfo", api::initialInfo);
        server.route("GET", "/api/v1/chat/getInitialMessages", api::initialMessages);
        server.route("GET", "/api/v1/chat/getChangesFrom", api::changesFrom);
        server.route("GET", "/api/v1/chat/fetchRoomHistory", api::roomHistory);
        server.route("POST", "/api/v1/chat/prepareDiscussion", api::prepareDiscussion);
        return api;
    }

    // ---- HTTP endpoints

    /** Session: RoomsAndUsers {rooms, users} of the caller's rooms. */
    private synchronized JsonElement initialInfo(Request request) {
        String me = store.signedIn(request).id();
        List<JsonObject> mine = roomsOf(me, null);
        return raw(roomsAndUsers(mine));
    }

    /** Session: the last 25 messages of each of the caller's rooms. */
    private synchronized JsonElement initialMessages(Request request) {
        String me = store.signedIn(request).id();
        JsonArray result = new JsonArray();
        for (JsonObject room : roomsOf(me, null)) {
            List<JsonObject> ofRoom = messagesOf(room.get("_id").getAsString(), null, null);
            for (JsonObject message : ofRoom.subList(Math.max(0, ofRoom.size() - 25), ofRoom.size())) result.add(message);
        }
        return raw(result);
    }

    /** Session; query from: ChatChanges {syncTime, messages, rooms, users} since that time. */
    private synchronized JsonElement changesFrom(Request request) {
        String me = store.signedIn(request).id();
        String from = request.query.get("from");
        if (from == null || from.isEmpty()) throw ApiError.badRequest().field("from", "This field is required");
        String syncTime = Store.now();
        JsonObject changes = roomsAndUsers(roomsOf(me, from));
        JsonArray changed = new JsonArray();
        for (JsonObject room : roomsOf(me, null)) {
            for (JsonObject message : messagesOf(room.get("_id").getAsString(), from, null)) changed.add(message);
        }
        changes.addProperty("syncTime", syncTime);
        changes.add("messages", changed);
        return raw(changes);
    }

    /** Session, a member of the room; query roomId, options[before], options[limit]: newest first. */
    private synchronized JsonElement roomHistory(Request request) {
        String me = store.signedIn(request).id();
        JsonObject room = memberRoom(request.query.get("roomId"), me);
        String before = request.query.get("options[before]");
        int limit;
        try {
            limit = Integer.parseInt(request.query.get("options[limit]"));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest().field("options[limit]", "A number is required");
        }
        List<JsonObject> older = messagesOf(room.get("_id").getAsString(), null, before);
        JsonArray result = new JsonArray();
        for (int i = older.size() - 1; i >= 0 && result.size() < limit; i--) result.add(older.get(i));
        return raw(result);
    }

    /**
     * Session; JSON PrepareDiscussionRequest {refNo, withUsers}: the room about refNo that the caller
     * shares with those users, made now if there is none. PrepareDiscussionResponse.
     */
    private synchronized JsonElement prepareDiscussion(Request request) {
        String me = store.signedIn(request).id();
        String refNo = request.field("refNo");
        if (refNo == null || refNo.trim().isEmpty()) throw ApiError.badRequest().field("refNo", "This field is required");
        JsonElement withUsers = request.jsonField("withUsers");
        Set<String> members = new LinkedHashSet<>();
        members.add(me);
        if (withUsers != null && withUsers.isJsonArray()) {
            for (JsonElement user : withUsers.getAsJsonArray()) {
                if (!user.isJsonNull() && chatUser(user.getAsString()) != null) members.add(user.getAsString());
            }
        }
        if (members.size() < 2) throw ApiError.badRequest().field("withUsers", "No one to talk to");
        JsonObject found = null;
        for (JsonObject room : rooms.values()) {
            if (refNo.equals(room.get("refNo").getAsString()) && idsOf(room).equals(members)) found = room;
        }
        if (found == null) found = newRoom(refNo, me, members);
        JsonObject response = new JsonObject();
        for (String member : new String[]{"_id", "refNo", "createdAt", "createdBy", "requestData", "referenceInfo"}) {
            if (found.has(member)) response.add(member, found.get(member));
        }
        JsonArray users = new JsonArray();
        for (String id : idsOf(found)) users.add(chatUser(id));
        response.add("restrictedUsers", users);
        return raw(response);
    }

    // ---- called by the chat socket

    /** Stores a message the user sent to a room he is in; null for another room or an empty text. */
    synchronized JsonObject send(String userId, String roomId, String content, String syncId) {
        JsonObject room = rooms.get(roomId);
        if (room == null || !idsOf(room).contains(userId) || content == null || content.trim().isEmpty()) return null;
        String now = Store.now();
        JsonObject message = new JsonObject();
        message.addProperty("_id", Store.newId());
        message.addProperty("senderId", userId);
        message.addProperty("content", content);
        message.addProperty("roomId", roomId);
        message.addProperty("sentAt", now);
        if (syncId != null) message.addProperty("syncId", syncId);
        messages.add(message);
        // The sender has read his own message.
        room.getAsJsonObject("readState").addProperty(userId, now);
        room.addProperty("updatedAt", now);
        return message;
    }

    /** Moves the user's read mark in a room he is in; the room as sent, or null when nothing moved. */
    synchronized JsonObject markRead(String userId, String roomId, long millis) {
        JsonObject room = rooms.get(roomId);
        if (room == null || !idsOf(room).contains(userId)) return null;
        String readAt = Store.date(millis);
        JsonElement current = room.getAsJsonObject("readState").get(userId);
        if (current != null && current.getAsString().compareTo(readAt) >= 0) return null;
        room.getAsJsonObject("readState").addProperty(userId, readAt);
        room.addProperty("updatedAt", Store.now());
        return sent(room);
    }

    synchronized Set<String> membersOf(String roomId) {
        JsonObject room = rooms.get(roomId);
        return room == null ? new LinkedHashSet<String>() : idsOf(room);
    }

    /** A ChatRoomResponse, as sent: the room without its update time. */
    synchronized JsonObject sent(JsonObject room) {
        JsonObject copy = room.deepCopy();
        copy.remove("updatedAt");
        return copy;
    }

    synchronized JsonObject room(String roomId) {
        return rooms.get(roomId);
    }

    synchronized boolean hasMessages(String roomId) {
        return !messagesOf(roomId, null, null).isEmpty();
    }

    synchronized JsonObject roomsAndUsers(List<JsonObject> list) {
        JsonArray sentRooms = new JsonArray();
        Set<String> userIds = new LinkedHashSet<>();
        for (JsonObject room : list) {
            sentRooms.add(sent(room));
            userIds.addAll(idsOf(room));
        }
        JsonArray users = new JsonArray();
        for (String id : userIds) {
            JsonObject user = chatUser(id);
            if (user != null) users.add(user);
        }
        JsonObject result = new JsonObject();
        result.add("rooms", sentRooms);
        result.add("users", users);
        return result;
    }

    // ---- helpers

    private JsonObject newRoom(String refNo, String me, Set<String> members) {
        String now = Store.now();
        JsonObject room = new JsonObject();
        room.addProperty("_id", Store.newId());
        room.addProperty("refNo", refNo);
        JsonObject readState = new JsonObject();
        JsonArray restricted = new JsonArray();
        for (String member : members) {
            readState.addProperty(member, now);
            restricted.add(member);
        }
        room.add("readState", readState);
        room.addProperty("createdAt", now);
        room.add("restrictedUsers", restricted);
        room.addProperty("createdBy", me);
        room.addProperty("state", 0);
        JsonObject reference = referenceOf(refNo);
        if (reference != null) room.add("referenceInfo", reference);
        room.addProperty("updatedAt", now);
        rooms.put(room.get("_id").getAsString(), room);
        return room;
    }

    /** What a refNo names among the stored cargo requests and the seeded vessel requests: {id, type}, or null. */
    private JsonObject referenceOf(String refNo) {
        JsonArray cargoRequests = new JsonArray();
        for (JsonObject cargo : store.cargo.requests.values()) cargoRequests.add(cargo);
        JsonArray[] lists = {cargoRequests, store.reference.getAsJsonObject("offers").getAsJsonArray("vesselRequests")};
        String[][] kinds = {{"cargoRequest", "_id"}, {"vesselRequest", "vessel"}};
        for (int i = 0; i < kinds.length; i++) {
            String[] kind = kinds[i];
            for (JsonElement item : lists[i]) {
                JsonObject request = item.getAsJsonObject();
                if (request.has("refNo") && refNo.equals(request.get("refNo").getAsString())) {
                    JsonObject reference = new JsonObject();
                    reference.addProperty("id", request.get(kind[1]).getAsString());
                    reference.addProperty("type", kind[0]);
                    return reference;
                }
            }
        }
        return null;
    }

    /** The user's rooms, all of them or those changed after a time. */
    private List<JsonObject> roomsOf(String userId, String changedAfter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject room : rooms.values()) {
            if (!idsOf(room).contains(userId)) continue;
            if (changedAfter == null || room.get("updatedAt").getAsString().compareTo(changedAfter) > 0) result.add(room);
        }
        return result;
    }

    /** A room's messages, oldest first, sent after and before the given times where given. */
    private List<JsonObject> messagesOf(String roomId, String after, String before) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject message : messages) {
            String sentAt = message.get("sentAt").getAsString();
            if (!roomId.equals(message.get("roomId").getAsString())) continue;
            if (after != null && sentAt.compareTo(after) <= 0) continue;
            if (before != null && sentAt.compareTo(before) >= 0) continue;
            result.add(message);
        }
        return result;
    }

    private JsonObject memberRoom(String roomId, String userId) {
        JsonObject room = roomId == null ? null : rooms.get(roomId);
        if (room == null || !idsOf(room).contains(userId)) throw new ApiError(404, "Not Found").message("No such chat room");
        return room;
    }

    private static Set<String> idsOf(JsonObject room) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement id : room.getAsJsonArray("restrictedUsers")) ids.add(id.getAsString());
        return ids;
    }

    /** A ChatUserResponse {_id, name, surname, company: {_id, name}} of a user, or null. */
    private JsonObject chatUser(String id) {
        for (JsonElement seeded : store.reference.getAsJsonArray("users")) {
            if (!id.equals(seeded.getAsJsonObject().get("_id").getAsString())) continue;
            Store.User user = store.findUser(seeded.getAsJsonObject().get("email").getAsString());
            if (user == null) return null;
            JsonObject chatUser = new JsonObject();
            chatUser.addProperty("_id", id);
            chatUser.add("name", user.profile.get("name"));
            chatUser.add("surname", user.profile.get("surname"));
            JsonObject company = new JsonObject();
            if (user.companyId != null) {
                company.addProperty("_id", user.companyId);
                company.add("name", store.companies.get(user.companyId).get("name"));
            }
            chatUser.add("company", company);
            return chatUser;
        }
        return null;
    }

    private static Raw raw(JsonElement json) {
        return new Raw("application/json", StubServer.GSON.toJson(json));
    }
}
