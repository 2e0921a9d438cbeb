package com.valberia.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store describes it: its JSON, parsed for the fields billing needs, and the
 * store's signature of that JSON.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = json;
        this.signature = signature;
        // Throws JSONException when json is not a JSON object. The raw text is kept as it was
        // given.
        JSONObject o = new JSONObject(json);
        // optString gives an empty string for an absent field, so a missing productId or
        // purchaseToken becomes "" and not null.
        this.sku = o.optString("productId");
        this.token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
