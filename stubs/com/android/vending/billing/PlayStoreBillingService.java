// Stand-in for the Play Store's billing service, over an in-memory store. It answers unpaid: it
// owns nothing and every buy ends canceled, unless a test's own call to markBought sets a SKU as
// bought; a bought SKU is owned (inventory lists it) and its buy completes. The purchase screen's
// answer for the last buy intent is purchaseResult().
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private boolean billingSupported = true;
    // SKUs set as bought, to their item type; owned purchases by token, to their JSON.
    private final Map<String, String> bought = new HashMap<String, String>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> ownedTypes = new HashMap<String, String>();
    private Bundle lastBuy;
    private int orders = 0;

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    public synchronized void setBillingSupported(boolean supported) {
        billingSupported = supported;
    }

    /** Sets a SKU as bought: it is owned from now on, and a buy of it completes. */
    public synchronized void markBought(String sku, String type) {
        bought.put(sku, type);
        if (!isOwned(sku)) own(sku, type, "");
    }

    private boolean isOwned(String sku) {
        for (JSONObject purchase : owned.values()) {
            if (sku.equals(purchase.optString("productId"))) return true;
        }
        return false;
    }

    private JSONObject own(String sku, String type, String payload) {
        orders++;
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "GPA.0000-" + orders);
            purchase.put("packageName", context.getPackageName());
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", payload);
            purchase.put("purchaseToken", "token-" + sku + "-" + orders);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(purchase.optString("purchaseToken"), purchase);
        ownedTypes.put(purchase.optString("purchaseToken"), type);
        return purchase;
    }

    /**
     * The Play Store signs purchase data with RSA under the app's key; this Base64 SHA-256 digest
     * is not such a signature and will not verify against a public key.
     */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        // Both apiVersion and type are ignored here, so every version and item type gets the same
        // answer.
        return billingSupported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Unlike the Play Store, a buy of a SKU already owned is not refused with
        // ITEM_ALREADY_OWNED; a new buy intent is still handed out.
        Bundle answer = new Bundle();
        if (!billingSupported) {
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }
        lastBuy = new Bundle();
        lastBuy.putString("sku", sku);
        lastBuy.putString("type", type);
        lastBuy.putString("payload", developerPayload);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtras(lastBuy);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, 0));
        return answer;
    }

    /** What the purchase screen answers for the last buy intent: a purchase, or a cancel when unpaid. */
    public synchronized Instrumentation.ActivityResult purchaseResult() {
        Intent data = new Intent();
        String sku = lastBuy == null ? null : lastBuy.getString("sku");
        if (sku == null || !bought.containsKey(sku)) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String json = own(sku, lastBuy.getString("type"), lastBuy.getString("payload")).toString();
        data.putExtra("RESPONSE_CODE", RESULT_OK);
        data.putExtra("INAPP_PURCHASE_DATA", json);
        data.putExtra("INAPP_DATA_SIGNATURE", sign(json));
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is ignored and INAPP_PURCHASE_ITEM_LIST is not filled, so all
        // matching purchases come back in one page without SKU list.
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (type.equals(ownedTypes.get(purchase.getKey()))) {
                String json = purchase.getValue().toString();
                data.add(json);
                signatures.add(sign(json));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", billingSupported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (owned.remove(purchaseToken) == null) return RESULT_ITEM_NOT_OWNED;
        ownedTypes.remove(purchaseToken);
        return RESULT_OK;
    }
}
