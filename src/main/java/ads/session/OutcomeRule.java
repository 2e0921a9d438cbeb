package ads.session;

import ce.EventData;

import org.json.JSONException;

/**
 * Runs ad events of one ad unit through its hooks: placements are stored from the primary events
 * and added to the secondary ones, every event gets its outcome value, and reward events advance
 * the counters.
 */
public abstract class OutcomeRule {
    // The data key that carries the outcome value.
    protected String eventFormat;
    /**
     * The numeric id and name of the ad unit this rule serves.
     */
    protected int adUnitId;
    protected String adUnitName;

    /**
     * Called once when the rule is created; the base has nothing to set up.
     */
    protected void initialize() {
    }

    protected abstract boolean matchesPrimaryType(EventData event);

    protected abstract boolean matchesSecondaryType(EventData event);

    protected abstract boolean matchesTertiaryType(EventData event);

    protected abstract int resolveOutcomeValue(EventData event);

    protected abstract void storePlacement(EventData event);

    protected abstract String getPlacement(int placementType);

    protected abstract boolean handleRewardEvent(EventData event);

    /**
     * Returns whether the event is one to send at once.
     */
    public boolean handleEvent(EventData event) {
        try {
            if (matchesPrimaryType(event)) {
                storePlacement(event);
            }
            // Runs after storePlacement, so an event that matches both checks is given a placement
            // after it is stored. The event id is passed as the placement type.
            if (matchesSecondaryType(event)) {
                event.getData().put("placement", getPlacement(event.getEventId()));
            }
            event.getData().put(eventFormat, resolveOutcomeValue(event));
        } catch (JSONException e) {
            // Only a null key fails, and eventFormat is always set.
        }
        // Runs after the outcome value is written, even when writing the data failed.
        handleRewardEvent(event);
        // Only the tertiary check decides the return value.
        return matchesTertiaryType(event);
    }
}
