/*
 * Stand-in for the app's backend: one page of a list, answered in the app's BasePaginationResponse
 * shape {status, statusText, data, page, limit, next, previous}: a handler returns it and the
 * server lifts the paging fields up beside the data.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Paged extends JsonElement {

    private final JsonArray items = new JsonArray();
    private final int page;
    private final int limit;
    private final boolean hasNext;

    /** Page numbers start at 1; a page below 1 is taken as the first. */
    Paged(List<? extends JsonElement> all, int page, int limit) {
        this.page = Math.max(page, 1);
        this.limit = limit;
        int from = (this.page - 1) * limit;
        for (int i = from; i < Math.min(all.size(), from + limit); i++) items.add(all.get(i));
        hasNext = from + limit < all.size();
    }

    /** Writes the paging fields into the answer's body and gives back the items for its data. */
    JsonElement addPagingTo(JsonObject body) {
        body.addProperty("page", page);
        body.addProperty("limit", limit);
        body.addProperty("next", hasNext ? page + 1 : null);
        body.addProperty("previous", page > 1 ? page - 1 : null);
        return items;
    }

    @Override
    public JsonElement deepCopy() {
        return this;
    }
}
