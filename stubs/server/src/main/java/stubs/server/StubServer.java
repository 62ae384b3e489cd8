/*
 * Stand-in for the app's backend (https://cargo-portal.example), which can't be had: a small HTTP
 * server on 127.0.0.1 that answers the app's Retrofit calls (com.bribevan.data.network) from
 * in-memory state seeded from stubs/server/seed.json. Each answer is the app's BaseResponse
 * envelope {status, statusText, data} or, on failure, {status, statusText, errors}.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Answers one matched request with the envelope's data, or throws an ApiError. */
    interface Handler {
        JsonElement handle(Request request);
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ChatSocket chatSocket;

    private StubServer(int port) throws IOException {
        Store store = Store.seeded();
        ReferenceApi.register(this, store);
        AccountApi.register(this, store);
        SettingsApi.register(this, store);
        PickersApi.register(this, store);
        CargoApi.register(this, store);
        OffersApi.register(this, store);
        VesselApi.register(this, store);
        DeckApi.register(this, store);
        PortsApi.register(this, store);
        SubscriptionApi.register(this, store);
        BillsOfLadingApi.register(this, store);
        chatSocket = new ChatSocket(store, ChatApi.register(this, store));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/socket.io/", chatSocket::proxy);
        http.start();
    }

    /**
     * The one port setting: system property stub.server.port, else environment variable
     * STUB_SERVER_PORT, else 8089.
     */
    public static int configuredPort() {
        String value = System.getProperty("stub.server.port");
        if (value == null || value.trim().isEmpty()) value = System.getenv("STUB_SERVER_PORT");
        return value == null || value.trim().isEmpty() ? 8089 : Integer.parseInt(value.trim());
    }

    /** Starts a server with freshly seeded state; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        chatSocket.stop();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(configuredPort());
        System.out.println("Stub server listening on http://127.0.0.1:" + server.port());
    }

    /** A MessageResponse {message}: the answer of the calls that only report what they did. */
    static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    /** Adds an endpoint; a path segment written {name} matches any value, read with request.pathParam. */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body = new JsonObject();
        try {
            Request request = new Request(exchange);
            Handler handler = null;
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                String[] key = route.getKey().split(" ", 2);
                if (key[0].equals(request.method) && request.matches(key[1])) {
                    handler = route.getValue();
                    break;
                }
            }
            if (handler == null) throw new ApiError(404, "Not Found");
            body.addProperty("status", 200);
            body.addProperty("statusText", "OK");
            JsonElement data = handler.handle(request);
            if (data instanceof Raw) {
                ((Raw) data).send(exchange);
                return;
            }
            if (data instanceof Paged) data = ((Paged) data).addPagingTo(body);
            body.add("data", data);
        } catch (ApiError error) {
            status = error.status;
            body = error.toJson();
        } catch (RuntimeException error) {
            status = 500;
            body = new ApiError(500, String.valueOf(error)).toJson();
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
