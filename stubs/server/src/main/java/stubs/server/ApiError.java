/*
 * Stand-in for the app's backend: a failed request, answered in the app's BaseResponse shape
 * {status, statusText, errors: [{field, location, message}]} that ApiClient.checkResponse reads
 * (401 -> AuthorizationException, 409 -> ConflictException with the errors' messages, other
 * statuses with errors -> DetailedApiError whose body errors map to form fields).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ApiError extends RuntimeException {

    final int status;
    private final JsonArray errors = new JsonArray();

    ApiError(int status, String statusText) {
        super(statusText);
        this.status = status;
    }

    static ApiError badRequest() {
        return new ApiError(400, "Bad Request");
    }

    static ApiError conflict(String message) {
        return new ApiError(409, "Conflict").message(message);
    }

    /** Adds an error about one field of the request body. */
    ApiError field(String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("field", field);
        error.addProperty("location", "body");
        error.addProperty("message", message);
        errors.add(error);
        return this;
    }

    /** Adds an error tied to no field. */
    ApiError message(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        errors.add(error);
        return this;
    }

    boolean hasErrors() {
        return errors.size() > 0;
    }

    JsonObject toJson() {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("statusText", getMessage());
        if (hasErrors()) body.add("errors", errors);
        return body;
    }
}
