package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object of a server reply. The constructor throws when the text is not an object, so
 * the callers can fall back to JsonArray.
 */
public final class JsonResponse {
    private final JSONObject object;

    public JsonResponse(String text) {
        try {
            this.object = new JSONObject(text);
        } catch (JSONException e) {
            throw new RecordException(e.getMessage());
        }
    }

    JsonResponse(JSONObject object) {
        this.object = object;
    }

    /** The value under key as text, or null when the object has no such key. */
    public String getString(String key) {
        Object value = object.opt(key);
        // A key holding JSON null gives the text "null", not Java null, because org.json stores it
        // as JSONObject.NULL. Numbers and booleans come back as their text.
        return value == null ? null : value.toString();
    }

    public String get(String key) {
        return getString(key);
    }

    public boolean has(String key) {
        return object.has(key);
    }
}
