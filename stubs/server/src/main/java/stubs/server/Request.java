/*
 * Stand-in for the app's backend: one HTTP request as the stub server reads it. The app gzips
 * every request body (ApiClient.GzipRequestInterceptor), sends forms url-encoded and bodies as
 * JSON, and carries its session in the "token" cookie.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

final class Request {

    final String method;
    /** The path as sent (still percent-encoded), without a trailing slash. */
    final String path;
    final Map<String, String> query;
    final Map<String, String> form;
    /** The JSON body, or null when the body is not JSON. */
    final JsonElement json;
    /** The body's bytes as sent (after gzip), for the multipart uploads. */
    private final byte[] raw;
    private final Map<String, String> pathParams = new HashMap<>();
    private final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        path = rawPath.length() > 1 && rawPath.endsWith("/") ? rawPath.substring(0, rawPath.length() - 1) : rawPath;
        query = parseForm(exchange.getRequestURI().getRawQuery());
        raw = readBody(exchange);
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        form = contentType.startsWith("application/x-www-form-urlencoded") ? parseForm(body) : new HashMap<String, String>();
        if (contentType.contains("json") && !body.trim().isEmpty()) {
            try {
                json = JsonParser.parseString(body);
            } catch (JsonParseException e) {
                throw new ApiError(400, "Bad Request").message("Malformed JSON body");
            }
        } else {
            json = null;
        }
    }

    /** A form field, or a plain member of the JSON body, as text; null when absent. */
    String field(String name) {
        if (form.containsKey(name)) return form.get(name);
        if (json != null && json.isJsonObject()) {
            JsonElement value = json.getAsJsonObject().get(name);
            if (value != null && value.isJsonPrimitive()) return value.getAsString();
        }
        return null;
    }

    /** The JSON body as an object; 400 without one. */
    JsonObject body() {
        if (json == null || !json.isJsonObject()) throw ApiError.badRequest().message("A JSON body is required");
        return json.getAsJsonObject();
    }

        /** A member of the JSON body, or null. */
    JsonElement jsonField(String name) {
        return json != null && json.isJsonObject() ? json.getAsJsonObject().get(name) : null;
    }

    /** A JSON text sent as a form field or query parameter (the app's filters and sort), as an object; empty when absent. */
    static JsonObject jsonObject(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        JsonElement parsed = JsonParser.parseString(text);
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    /** A number sent as text (a page, a limit); the fallback when absent or not a number. */
    static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String pathParam(String name) {
        return pathParams.get(name);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String pair : header.split(";")) {
                String[] parts = pair.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equalsIgnoreCase(name)) return parts[1];
            }
        }
        return null;
    }

    void setCookie(String cookie) {
        exchange.getResponseHeaders().add("Set-Cookie", cookie);
    }

    /** Whether the path fits the pattern; {name} segments are kept as path parameters. */
    boolean matches(String pattern) {
        String[] wanted = pattern.split("/");
        String[] actual = path.split("/");
        if (wanted.length != actual.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < wanted.length; i++) {
            if (wanted[i].startsWith("{") && wanted[i].endsWith("}")) {
                found.put(wanted[i].substring(1, wanted[i].length() - 1), decode(actual[i]));
            } else if (!wanted[i].equals(actual[i])) {
                return false;
            }
        }
        pathParams.putAll(found);
        return true;
    }

    /**
     * A part of a multipart/form-data body by its name: {filename, contentType} and its bytes as
     * ISO-8859-1 text in "content"; null when the body has no such part.
     */
    JsonObject part(String name) {
        String type = String.valueOf(header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) return null;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String section : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = section.substring(0, split);
            if (!headers.contains("; name=\"" + name + "\"")) continue;
            JsonObject part = new JsonObject();
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find()) part.addProperty("filename", filename.group(1));
            Matcher contentType = Pattern.compile("(?i)content-type: *([^\r\n]+)").matcher(headers);
            if (contentType.find()) part.addProperty("contentType", contentType.group(1).trim());
            String content = section.substring(split + 4);
            part.addProperty("content", content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            return part;
        }
        return null;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(decode(parts[0]), parts.length == 2 ? decode(parts[1]) : "");
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
