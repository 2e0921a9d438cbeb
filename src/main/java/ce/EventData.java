package ce;

import org.json.JSONObject;

/**
 * An ad event: its id and its data.
 */
public class EventData {
    private final int eventId;
    private final JSONObject data;

    public EventData(int eventId, JSONObject data) {
        this.eventId = eventId;
        // The data object is kept as given, not copied, and getData returns that same object.
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public JSONObject getData() {
        return data;
    }
}
