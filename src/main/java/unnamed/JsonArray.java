/*
 * Parses reply text as a JSON array and wraps each element in a JsonResponse. Parse errors and
 * out-of-range indexes both surface as RecordException.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A server reply that is a JSON array of objects; items holds one JsonResponse per object.
 */
public final class JsonArray {
    public final Vector items = new Vector();

    public JsonArray(String text) {
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject fails on any element that is not an object, so the whole reply is
                // rejected, not only that element.
                items.addElement(new JsonResponse(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new RecordException(e.getMessage());
        }
    }

    public JsonResponse get(int i) {
        if (i < 0 || i >= items.size()) {
            throw new RecordException("no record " + i);
        }
        return (JsonResponse) items.elementAt(i);
    }

    public int size() {
        return items.size();
    }
}
