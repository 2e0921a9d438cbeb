/*
 * Binds to the store's billing service once, then offers inventory queries, purchase flows and
 * consumption over that connection; every call that uses the service needs startSetup to have
 * reported success first. Inventory queries and consumption do their blocking service calls on a
 * new thread, then post the result through uiHandler so their listeners run on the main thread. A
 * purchase flow stores its request code, item type and listener, and starts the store's screen;
 * the hosting activity must pass its onActivityResult arguments to handleActivityResult, which
 * finishes the flow. flagStartAsync and flagEndAsync bracket each of these operations, and a
 * second start while one is open throws.
 */
package com.valberia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (version 3): setup, inventory, purchase flows
 * and consumption. Only one asynchronous operation runs at a time.
 */
public class BillingHelper {
    /**
     * Codes 0, 1 and 3 are the service's own; the negative codes are what this class reports for
     * failures on its side: a remote exception, an unreadable reply, an intent that could not be
     * sent, a purchase with no token.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_REMOTE_EXCEPTION = -1001;
    public static final int RESULT_BAD_RESPONSE = -1002;
    public static final int RESULT_SEND_INTENT_FAILED = -1004;
    public static final int RESULT_MISSING_TOKEN = -1007;

    /**
     * Passed to the service as the item type, and kept on each Purchase built from its reply.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Bundle and intent extra keys under which the service returns its results.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Sent with every service call as the billing API version this class speaks.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "BillingHelper";

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private final Context context;
    /**
     * Bound to the main looper, so the listeners of inventory queries and consumes run on the main
     * thread although their work runs on a background thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;

    /**
     * Null until onServiceConnected sets it; cleared again on disconnect and by dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;

    /**
     * Read and written only inside the synchronized flag methods; asyncOperation names the open
     * operation for the exception that a second start throws.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    // The purchase flow under way: its request code, item type and listener.
    private int requestCode;
    private String purchasingItemType;
    /**
     * Also marks that a flow is waiting: handleActivityResult clears it, so a second result with
     * the same request code is ignored.
     */
    private OnPurchaseFinishedListener purchaseListener;

    /**
     * Only the application context is kept; the purchase flow takes an activity on each call to
     * start the store's screen.
     */
    public BillingHelper(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String msg) {
        if (debugLogging) Log.d(TAG, msg);
    }

    /**
     * Binding is asynchronous: the listener is called from onServiceConnected once the service is
     * up, or straight away if the bind is refused.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                BillingResult result;
                try {
                    // Support is checked for in-app items only, and the service's code is passed
                    // on as the result's code.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    result = new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "In-app billing is not supported.");
                } catch (RemoteException e) {
                    result = new BillingResult(RESULT_REMOTE_EXCEPTION, "Could not reach the billing service.");
                }
                logDebug("Setup: " + result.getMessage());
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };

        // setPackage makes the intent explicit, naming the store app that hosts the service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When bindService returns false no connection callback will follow, so connection is
        // cleared (dispose then skips unbinding) and the listener hears BILLING_UNAVAILABLE at
        // once.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds only when a bind succeeded; clearing purchaseListener makes a later
     * handleActivityResult return false.
     */
    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Every operation calls this before any work and must reach flagEndAsync on each of its
     * outcomes; otherwise each later start throws IllegalStateException naming the stuck
     * operation.
     */
    private synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * A missing code reads as OK, and so does a null bundle; a numeric code is taken as an int;
     * any other type gives RESULT_BAD_RESPONSE. Example: Long 1 gives 1 (user canceled), while the
     * string "0" gives -1002.
     */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        // The service leaves the code out when all went well.
        if (code == null) return BILLING_RESPONSE_RESULT_OK;
        if (code instanceof Number) return ((Number) code).intValue();
        return RESULT_BAD_RESPONSE;
    }

    /**
     * Throws at once if another operation is open; the service calls are blocking IPC, so they run
     * on a new thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // Subscriptions are queried only when the in-app query succeeds, so on failure
                    // the result carries the first failing code and the inventory may hold only
                    // in-app purchases.
                    int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new BillingResult(response, "Error refreshing inventory.");
                    }
                } catch (RemoteException e) {
                    result = new BillingResult(RESULT_REMOTE_EXCEPTION, "Could not reach the billing service.");
                } catch (JSONException e) {
                    result = new BillingResult(RESULT_BAD_RESPONSE, "Error parsing purchase data.");
                }
                final BillingResult finalResult = result;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the listener runs, so the listener may start
                        // another operation, for example a consume, without it throwing.
                        flagEndAsync();
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through the owned purchases until no continuation token comes back. Example: a first
     * page with two purchases and token "t", then a page with one purchase and no token, adds
     * three purchases and returns OK.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continuationToken);
            int response = getResponseCode(owned);
            // A failing page ends the query with its code; purchases from earlier pages stay in
            // the inventory.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (data == null || signatures == null) return RESULT_BAD_RESPONSE;
            // Data and signatures are paired by index; each Purchase parses its JSON, so malformed
            // data throws JSONException and ends the whole query.
            for (int i = 0; i < data.size(); i++) {
                inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
            }
            // A null or empty token ends the loop; any other token is sent back to fetch the next
            // page.
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (continuationToken != null && !continuationToken.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Note the argument order: the SKU comes last here, while launchFlow takes it second.
     */
    public void launchPurchaseFlow(Activity act, String extraData, int requestCode,
                                   OnPurchaseFinishedListener listener, String sku) {
        launchFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String extraData, int requestCode,
                                               OnPurchaseFinishedListener listener, String sku) {
        launchFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Leaves the async flag set when the store's screen starts; it is cleared only in
     * handleActivityResult, or here when the flow cannot start.
     */
    private void launchFlow(Activity act, String sku, String itemType, int requestCode,
                            OnPurchaseFinishedListener listener, String extraData) {
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            // When the service refuses, the listener is told synchronously, with a null purchase,
            // after the flag is cleared.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the store's screen starts so handleActivityResult can match the
            // request code the result comes back with.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // No fill-in data and no intent flags are added to the store's intent sender.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new BillingResult(RESULT_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new BillingResult(RESULT_REMOTE_EXCEPTION, "Could not reach the billing service."), null);
        }
    }

    /**
     * Returns false when the result is not the purchase flow's; otherwise the flow's listener is
     * told the outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Another request code, or no flow waiting, leaves the result to the caller's own
        // handling.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // Both the listener field and the flag are cleared before the listener runs, so it may
        // launch a new flow.
        flagEndAsync();

        BillingResult result;
        Purchase purchase = null;
        // Missing data counts as a bad response; a missing code in the extras reads as OK.
        int response = data == null ? RESULT_BAD_RESPONSE : getResponseCode(data.getExtras());
        // Success needs both RESULT_OK and an OK code. Example: RESULT_OK with code 7 falls to the
        // last branch and reports "Purchase failed." with 7; RESULT_CANCELED reports a cancel
        // whatever the code.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String json = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            try {
                // The item type is the one the flow was started with; missing or malformed
                // purchase data ends as RESULT_BAD_RESPONSE with a null purchase.
                purchase = new Purchase(purchasingItemType, json, signature);
                result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success.");
            } catch (JSONException | NullPointerException e) {
                result = new BillingResult(RESULT_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            result = new BillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled.");
        } else {
            result = new BillingResult(response, "Purchase failed.");
        }
        logDebug("Purchase: " + result.getMessage());
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Throws at once if another operation is open; the consume call itself runs on a new thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                String token = purchase.getToken();
                // optString gives an empty string when the purchase JSON had no token, so such a
                // purchase fails with RESULT_MISSING_TOKEN without calling the service.
                if (token == null || token.isEmpty()) {
                    result = new BillingResult(RESULT_MISSING_TOKEN, "Purchase has no token to consume.");
                } else {
                    try {
                        // The service returns the response code directly here, not inside a
                        // bundle.
                        int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
                        result = new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new BillingResult(RESULT_REMOTE_EXCEPTION, "Could not reach the billing service.");
                    }
                }
                final BillingResult finalResult = result;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // As in queryInventoryAsync, the flag is cleared before the listener so it
                        // can start the next operation.
                        flagEndAsync();
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }
}
