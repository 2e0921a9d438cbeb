/*
 * Runs the game's Play billing flow end to end under Robolectric. PlayStoreBillingService is bound
 * as the Play Store's billing service, GameApp is started, and EzAppUtils's static entry points
 * are called as the native game would call them. Results are read from NativeGame's recorded calls
 * and from dialogs, toasts and started activities. setUp clears NativeGame's record and makes a
 * new store for each test. Tests that need a connected store call startWithStore first, and
 * answerPurchaseScreen completes any buy that opens the purchase screen.
 */
package com.jalvonia.fishblast;

import static com.jalvonia.fishblast.AppHost.awaitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.valberia.helper.EzAppUtils;

import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A new instance for each test. It keeps the items marked as bought and builds the answer for
     * the purchase screen.
     */
    private PlayStoreBillingService store;
    private GameApp app;

    @Before
    public void setUp() {
        NativeGame.reset();
        store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
    }

    /** The host's part: the Play Store is installed and its billing service binds to the stand-in. */
    private void startWithStore() {
        // A package named after the Play Store must be installed, and its billing component mapped
        // to the store, before bindService can reach it.
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vending);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        app = AppHost.startGameApp();
        // Billing setup starts only after the app is running.
        EzAppUtils.initBillingService();
    }

    /** Answers the purchase screen that the last buy started, as Android hands the result back. */
    private void answerPurchaseScreen() {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        // The buy flow must start the purchase screen with request code 10001.
        assertEquals(10001, started.requestCode);
        Instrumentation.ActivityResult answer = store.purchaseResult();
        // Returns the store's prepared answer to the app the way onActivityResult would deliver
        // it.
        shadowOf(app).receiveResult(started.intent, answer.getResultCode(), answer.getResultData());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setupHandsOwnedPurchasesOnOneAtATimeAndShippingConsumes() throws Exception {
        // Both items are owned before setup, so setup finds two purchases.
        store.markBought("gems_100", "inapp");
        store.markBought("gems_500", "inapp");
        startWithStore();

        // Setup reports ready to the native game on the GL render thread.
        assertTrue(awaitCalls("onBillingReady", 1).get(0).thread.startsWith("GLThread"));
        List<NativeGame.Call> paid = awaitCalls("onIAPPaied", 1);
        // Two items are owned, but only one purchase is handed on until it is shipped.
        assertEquals(1, paid.size());
        String json = (String) paid.get(0).args.get(0);
        assertTrue(json.contains("gems_100"));

        // A ship call with data that is not JSON is ignored; the count check at the end confirms
        // no extra shipment.
        EzAppUtils.onIAPShip("not json", "sig");
        EzAppUtils.onIAPShip(json, (String) paid.get(0).args.get(1));
        List<NativeGame.Call> shipped = awaitCalls("onIAPShipped", 1);
        assertEquals(json, shipped.get(0).args.get(0));
        // Shipping gems_100 consumes it and releases the next owned purchase, gems_500.
        paid = awaitCalls("onIAPPaied", 2);
        assertTrue(((String) paid.get(1).args.get(0)).contains("gems_500"));
        assertEquals(1, NativeGame.callsTo("onIAPShipped").size());
    }

    @Test
    public void unsupportedBillingHandsNothingOnAndABuyShowsDialogTwo() throws Exception {
        // With billing unsupported, the owned item is not reported, a buy shows the not-supported
        // dialog, and the native game gets no calls at all, not even onBillingReady.
        store.setBillingSupported(false);
        store.markBought("gems_100", "inapp");
        startWithStore();
        idle();

        EzAppUtils.onIAPBuy("gems_100", "order-1");
        idle();
        assertEquals(app.getString(R.string.billing_not_supported_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void aBoughtItemReachesGaldeliaAndTheGame() throws Exception {
        // The price the native game answers for the SKU shows up in the Galdelia report.
        NativeGame.setAnswer("getSkuPrice", 0.99f);
        store.markBought("gems_100", "inapp");
        startWithStore();
        // Wait for the already owned gems_100 first, so that the bought one becomes the second
        // paid call.
        awaitCalls("onIAPPaied", 1);

        EzAppUtils.onIAPBuy("gems_100", "order-1");
        answerPurchaseScreen();

        List<NativeGame.Call> paid = awaitCalls("onIAPPaied", 2);
        String json = (String) paid.get(1).args.get(0);
        assertTrue(json.contains("order-1"));
        assertTrue(paid.get(1).thread.startsWith("GLThread"));
        List<String> reports = EzAppUtils.getGaldeliaInstance().reports;
        // The report is expected to hold the word transaction, the SKU, USD, 1, the price, the
        // purchase JSON and its signature, joined by spaces.
        assertEquals("transaction gems_100 USD 1 0.99 " + json + " " + paid.get(1).args.get(1),
                reports.get(reports.size() - 1));
    }

    @Test
    public void anUnpaidBuyEndsCanceledWithAToast() throws Exception {
        // Nothing is marked bought, so the store answers the purchase screen as unpaid.
        startWithStore();
        awaitCalls("onBillingReady", 1);

        EzAppUtils.onIAPBuy("gems_100", "order-1");
        answerPurchaseScreen();

        assertEquals("Purchase canceled.", ShadowToast.getTextOfLatestToast());
        assertTrue(NativeGame.callsTo("onIAPPaied").isEmpty());
    }

    @Test
    public void aBuyBeforeSetupShowsDialogOne() {
        // No Play Store is installed here, so a buy finds no billing connection and shows the
        // cannot-connect dialog.
        app = AppHost.startGameApp();
        EzAppUtils.onIAPBuy("gems_100", "order-1");
        idle();

        assertEquals(app.getString(R.string.cannot_connect_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aSubscriptionIsPaidThenRestored() throws Exception {
        startWithStore();
        awaitCalls("onBillingReady", 1);
        EzAppUtils.requestAllSubscribed();
        // Before any subscription, the list of subscriptions is reported as empty.
        assertEquals("", awaitCalls("onGetAllSubscribed", 1).get(0).args.get(0));

        // Marked bought before the buy, so the purchase screen answers as paid.
        store.markBought("vip_month", "subs");
        EzAppUtils.onSUBSBuy("vip_month", "order-2");
        answerPurchaseScreen();
        assertTrue(((String) awaitCalls("onSUBSPaied", 1).get(0).args.get(0)).contains("vip_month"));

        EzAppUtils.requestAllSubscribed();
        assertEquals("vip_month", awaitCalls("onGetAllSubscribed", 2).get(1).args.get(0));
    }

    @Test
    public void helpDialogLearnMoreOpensTheLocalizedHelpPage() {
        // The help page address is expected to carry fr for both the language and the country.
        Locale.setDefault(Locale.FRANCE);
        app = AppHost.startGameApp();
        // Dialog 1 is the cannot-connect dialog, as its message shows.
        app.showDialog(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cannot_connect_message), shadowOf(dialog).getMessage());

        // The negative button is the one that opens the help page in a viewer.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://support.google.com/googleplay/?hl=fr&gl=fr", opened.getDataString());
    }

    @Test
    public void destroyDisposesBillingAndUnbinds() throws Exception {
        startWithStore();
        awaitCalls("onBillingReady", 1);

        // Called directly: afterwards a buy starts no purchase screen, and exactly one service
        // connection has been unbound.
        app.onDestroy();
        EzAppUtils.onIAPBuy("gems_100", "order-1");
        idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }
}
