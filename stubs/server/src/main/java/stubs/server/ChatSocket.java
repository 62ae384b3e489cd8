/*
 * Stand-in for the app's backend: the chat socket (Socket.IO, namespace /v1) that SocketConnector
 * opens on the API's own host and port, served by netty-socketio. That server runs on a port of its
 * own, started on the first /socket.io/ request; the stub server forwards the Engine.IO polling
 * requests to it (the JDK server can't upgrade to a websocket, so the client stays on polling).
 * The client signs in with its session token in the handshake query ("token"). Events:
 * "connected" once signed in; "chat:sendMessage" (roomId, {content, syncId}) stores the message
 * and sends it to the room's members as "chat:messages" (after "chat:incrementalUpdate" with the
 * room when it is its first message); "chat:setReadTimestamp" ({roomId: millis}) moves the
 * sender's read mark and sends the room to its members as "chat:rooms". The routes that change a
 * user's stored profile send "user:updateProfile" to his sockets (profileUpdated).
 */
package stubs.server;

import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ChatSocket {

    private final Store store;
    private final ChatApi chat;
    /** Polling requests wait for the socket server's answer, so each is forwarded on a thread of its own. */
    private final ExecutorService forwarding = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "chat-socket-proxy");
        thread.setDaemon(true);
        return thread;
    });
    private SocketIOServer server;
    private volatile SocketIONamespace namespace;
    private int port;

    ChatSocket(Store store, ChatApi chat) {
        this.store = store;
        this.chat = chat;
        store.socket = this;
    }

    /** Tells the user's sockets that his stored profile changed: the app loads it anew. */
    void profileUpdated(Store.User user) {
        toUser(user.id(), "user:updateProfile");
    }

    /** The stub server's handler of /socket.io/: answered later, from a forwarding thread. */
    void proxy(HttpExchange exchange) {
        forwarding.execute(() -> forward(exchange));
    }

    synchronized void stop() {
        if (server != null) server.stop();
        server = null;
        forwarding.shutdownNow();
    }

    private synchronized int start() throws IOException {
        if (server != null) return port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(data -> userOf(data) == null
                ? AuthorizationResult.FAILED_AUTHORIZATION : AuthorizationResult.SUCCESSFUL_AUTHORIZATION);
        server = new SocketIOServer(config);
        namespace = server.addNamespace("/v1");
        namespace.addConnectListener(client -> {
            String userId = userOf(client.getHandshakeData());
            if (userId == null) {
                client.disconnect();
                return;
            }
            client.set("userId", userId);
            client.joinRoom(userId);
            client.sendEvent("connected");
        });
        namespace.addMultiTypeEventListener("chat:sendMessage", (client, args, ack) -> {
            String roomId = args.size() > 0 && args.get(0) instanceof String ? (String) args.get(0) : null;
            Map<?, ?> data = args.size() > 1 && args.get(1) instanceof Map ? (Map<?, ?>) args.get(1) : null;
            if (roomId == null || data == null) return;
            boolean first = !chat.hasMessages(roomId);
            JsonObject message = chat.send(client.get("userId"), roomId, text(data.get("content")), text(data.get("syncId")));
            if (message == null) return;
            if (first) toMembers(roomId, "chat:incrementalUpdate", chat.roomsAndUsers(single(chat.room(roomId))));
            JsonArray messages = new JsonArray();
            messages.add(message);
            toMembers(roomId, "chat:messages", messages);
        }, String.class, Map.class);
        namespace.addEventListener("chat:setReadTimestamp", Map.class, (client, data, ack) -> {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                if (!(entry.getValue() instanceof Number)) continue;
                String roomId = String.valueOf(entry.getKey());
                JsonObject room = chat.markRead(client.get("userId"), roomId, ((Number) entry.getValue()).longValue());
                if (room == null) continue;
                JsonArray rooms = new JsonArray();
                rooms.add(room);
                toMembers(roomId, "chat:rooms", rooms);
            }
        });
        server.start();
        return port;
    }

    private void toMembers(String roomId, String event, Object payload) {
        String json = StubServer.GSON.toJson(payload);
        for (String member : chat.membersOf(roomId)) toUser(member, event, json);
    }

    /** Sends an event to each socket of the user (each joins the room of its user's id); none before the first socket. */
    private void toUser(String userId, String event, Object... data) {
        SocketIONamespace sockets = namespace;
        if (sockets != null) sockets.getRoomOperations(userId).sendEvent(event, data);
    }

    /** The user whose session token the handshake carries, or null. */
    private String userOf(HandshakeData data) {
        Store.User user = store.userOf(data.getSingleUrlParam("token"));
        return user == null ? null : user.id();
    }

    private void forward(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null && query.contains("transport=websocket")) {
                reply(exchange, 400, "text/plain; charset=utf-8", "Polling only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            URL url = new URL("http://127.0.0.1:" + start() + exchange.getRequestURI().getRawPath()
                    + (query == null ? "" : "?" + query));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(exchange.getRequestMethod());
            connection.setReadTimeout(90_000);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null) connection.setRequestProperty("Content-Type", type);
            if ("POST".equals(exchange.getRequestMethod())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(readAll(exchange.getRequestBody()));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            String contentType = connection.getContentType();
            reply(exchange, status, contentType == null ? "text/plain; charset=utf-8" : contentType, body);
        } catch (IOException | RuntimeException e) {
            try {
                reply(exchange, 502, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                exchange.close();
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static List<JsonObject> single(JsonObject room) {
        List<JsonObject> list = new ArrayList<>();
        list.add(room);
        return list;
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
