/*
 * Tests three ad-library singletons under Robolectric. ExtraDataStore merges puts into one live
 * JSONObject. CallbackThread runs posted work in order on its own thread named CallbackThread.
 * PlacementState rewrites an event's data with a stored placement and an outcome code. The
 * PlacementState test depends on the order of its events, because the state carries over from one
 * handleEvent call to the next.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ads.listener.ExtraDataStore;
import ads.session.CallbackThread;
import ads.session.PlacementState;

import ce.EventData;

import com.ironsource.mediationsdk.utils.h_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

    @Test
    public void extraDataStoreOverwritesIgnoresANullMapAndShowsLaterPuts() throws Exception {
        ExtraDataStore store = ExtraDataStore.getInstance();
        // Fetched before any put; the asserts at the end prove it is the same object that later
        // puts change.
        JSONObject live = store.getData();
        store.put("level", 1);
        Map<String, Object> more = new HashMap<String, Object>();
        more.put("level", 2);
        more.put("mode", "arcade");
        store.putAll(more);
        // A null map is ignored without throwing and keeps the values already stored.
        store.putAll(null);

        // The later putAll value 2 replaced the 1 from the earlier put.
        assertEquals(2, live.getInt("level"));
        assertEquals("arcade", live.getString("mode"));
    }

    @Test
    public void callbackThreadRunsPostsInOrderOnItsOwnThread() throws Exception {
        final List<String> ran = new CopyOnWriteArrayList<String>();
        // Counts down once per run, so await returns true only after all three runnables have run.
        final CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            CallbackThread.getInstance().post(new Runnable() {
                public void run() {
                    ran.add(n + " " + Thread.currentThread().getName());
                    done.countDown();
                }
            });
        }

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The runs keep the order of the posts, and each one ran on the named worker thread.
        assertEquals("0 CallbackThread", ran.get(0));
        assertEquals("1 CallbackThread", ran.get(1));
        assertEquals("2 CallbackThread", ran.get(2));
        assertNotEquals(Thread.currentThread().getName(), "CallbackThread");
    }

    private static EventData event(int id, String placement) throws Exception {
        JSONObject data = new JSONObject();
        if (placement != null) data.put("placement", placement);
        return new EventData(id, data);
    }

    @Test
    public void placementStateStoresPlacementsAddsOutcomesAndAdvancesCounters() throws Exception {
        PlacementState rule = PlacementState.getInstance();
        // Expected outcome codes come from h_2.a().b with 0 and with 1, not from fixed numbers.
        int rewarded = h_2.a().b(0);
        int others = h_2.a().b(1);

        EventData shown = event(2, "Home");
        // Id 2 with placement Home returns false, stores Home and gets the other-kind outcome.
        assertFalse(rule.handleEvent(shown));
        assertEquals(others, shown.getData().getInt("outcome"));

        EventData reward = event(6, null);
        // Id 6 has no placement, so it gets the stored Home filled in and returns true.
        assertTrue(rule.handleEvent(reward));
        assertEquals("Home", reward.getData().getString("placement"));
        assertEquals(others, reward.getData().getInt("outcome"));

        EventData later = event(8, null);
        assertFalse(rule.handleEvent(later));
        assertEquals("Home", later.getData().getString("placement"));
        // Id 8 reports one more than id 6 did, so the counter has moved on by one at this point.
        assertEquals(others + 1, later.getData().getInt("outcome"));

        EventData rewardedVideo = event(305, null);
        assertTrue(rule.handleEvent(rewardedVideo));
        // Id 305 gets an empty placement instead of Home, and the rewarded outcome code.
        assertEquals("", rewardedVideo.getData().getString("placement"));
        assertEquals(rewarded, rewardedVideo.getData().getInt("outcome"));

        EventData opened = event(15, null);
        assertFalse(rule.handleEvent(opened));
        // Id 15 gets no placement key at all; its outcome is one more than id 305's.
        assertFalse(opened.getData().has("placement"));
        assertEquals(rewarded + 1, opened.getData().getInt("outcome"));
        assertTrue(rule.handleEvent(event(14, null)));
    }
}
