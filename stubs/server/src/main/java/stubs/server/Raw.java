/*
 * Stand-in for the app's backend: an answer sent as it is, outside the BaseResponse envelope, for
 * the calls the app reads as a raw body (an HTML page, a Stripe key, a PDF): a handler returns it
 * and the server writes its bytes with its content type.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class Raw extends JsonElement {

    private final String contentType;
    private final byte[] bytes;

    Raw(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    Raw(String contentType, String text) {
        this(contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public JsonElement deepCopy() {
        return this;
    }
}
