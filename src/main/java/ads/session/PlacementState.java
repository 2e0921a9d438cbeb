/*
 * Singleton OutcomeRule set up for the RV unit (id 3, format "outcome") that classifies events by
 * id and remembers the latest placement for two families of events. Event 15 and ids 300-399 form
 * one family, tied to index 0 of h_2.a() and to rewardedPlacement. Every other id uses index 1 and
 * interstitialPlacement. getInstance calls the inherited initialize once, right after the fields
 * are set.
 */
package ads.session;

import ce.EventData;
import com.ironsource.mediationsdk.utils.h_2;

public class PlacementState extends OutcomeRule {
  private static PlacementState instance;
  private String interstitialPlacement;
  private String rewardedPlacement;
  
  private PlacementState() {
    eventFormat = "outcome";
    adUnitId = 3;
    adUnitName = "RV";
    interstitialPlacement = "";
    rewardedPlacement = "";
  }
  
  public static synchronized PlacementState getInstance() {
    if (instance == null) {
      instance = new PlacementState();
      instance.initialize();
    } 
    return instance;
  }
  
  @Override
  protected boolean matchesPrimaryType(EventData event) {
    return (event.getEventId() == 2 || event.getEventId() == 10);
  }
  
  @Override
  protected boolean matchesSecondaryType(EventData event) {
    // Ids 5, 6 and 305 also appear in the tertiary set, so those events match both checks.
    return (event.getEventId() == 5 || event.getEventId() == 6 || event.getEventId() == 8 || event
      .getEventId() == 9 || event.getEventId() == 19 || event
      .getEventId() == 20 || event.getEventId() == 305);
  }
  
  @Override
  protected boolean matchesTertiaryType(EventData event) {
    return (event.getEventId() == 6 || event.getEventId() == 5 || event.getEventId() == 10 || event
      .getEventId() == 14 || event.getEventId() == 305);
  }
  
  // Event 15 and events 300-399 use counter 0, all others counter 1.
  @Override
  protected int resolveOutcomeValue(EventData event) {
    int rv = h_2.a().b(1);
    // Example: event 305 lies in 300-399 and returns b(0); event 6 keeps the b(1) value read
    // above.
    if (event.getEventId() == 15 || (event.getEventId() >= 300 && event.getEventId() < 400))
      rv = h_2.a().b(0); 
    return rv;
  }
  
  @Override
  protected void storePlacement(EventData event) {
    if (event.getEventId() == 15 || (event.getEventId() >= 300 && event.getEventId() < 400)) {
      // optString never throws here, so a missing key still overwrites the stored placement.
      this.rewardedPlacement = event.getData().optString("placement");
    } else {
      this.interstitialPlacement = event.getData().optString("placement");
    } 
  }
  
  @Override
  protected String getPlacement(int placementType) {
    // The argument is compared as an event id, using the same 15 / 300-399 test as storePlacement,
    // so each read returns what that family last stored.
    if (placementType == 15 || (placementType >= 300 && placementType < 400))
      return this.rewardedPlacement; 
    return this.interstitialPlacement;
  }
  
  @Override
  protected boolean handleRewardEvent(EventData event) {
    // Event 6 calls a(1) and event 305 calls a(0), matching the index each family reads in
    // resolveOutcomeValue; other ids change nothing.
    if (event.getEventId() == 6) {
      h_2.a().a(1);
    } else if (event.getEventId() == 305) {
      h_2.a().a(0);
    } 
    // The result is false for every event, including 6 and 305.
    return false;
  }
}
