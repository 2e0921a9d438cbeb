// Stand-in for the Galdelia attribution client: keeps whether it connected, and each transaction
// and event it is told, as a line.
package com.galdelia.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GaldeliaSDK {
    private static GaldeliaSDK instance;

    public final String apiKey;
    public boolean connected = false;
    /** Every report, oldest first, e.g. "transaction sku USD 1 0.99" or "event level_pass 3". */
    public final List<String> reports = new ArrayList<String>();

    private GaldeliaSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized GaldeliaSDK getInstance(Context context, String apiKey) {
        if (instance == null) instance = new GaldeliaSDK(apiKey);
        return instance;
    }

    /** Connects to the attribution service. */
    public void a() {
        connected = true;
    }

    public void transaction(String sku, String currency, int quantity, float price) {
        reports.add("transaction " + sku + " " + currency + " " + quantity + " " + price);
    }

    public void transaction(String sku, String currency, int quantity, float price, String purchaseData, String signature) {
        reports.add("transaction " + sku + " " + currency + " " + quantity + " " + price + " " + purchaseData + " " + signature);
    }

    public void eventWithNameAndValue(String name, String value) {
        reports.add("event " + name + " " + value);
    }
}
