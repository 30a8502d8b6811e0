package com.a.a.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a Google Play purchase (billing is not part of this build): the signed purchase
 * JSON and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        // productId is required here: a missing one throws JSONException, where the billing
        // sample's optString gives an empty SKU.
        this.sku = json.getString("productId");
        this.developerPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
