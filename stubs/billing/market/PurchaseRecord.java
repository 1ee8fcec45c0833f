package market;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store's purchase record (Myket in-app billing helper): an item type, the
 * purchase JSON the store signed and its signature; the other fields are read from the JSON.
 */
public class PurchaseRecord {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseRecord(String itemType, String originalJson, String signature) {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson == null ? "{}" : originalJson);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getSku() {
        return json.optString("productId");
    }
}
