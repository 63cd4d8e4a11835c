// Stand-in for the Play billing service: a player who bought nothing (no purchases, buying
// unavailable) unless a test gives them items with addOwnedItem. Bind it in tests in place of the
// Play Store's service.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {
    private final ArrayList<String> items = new ArrayList<String>();
    private final ArrayList<String> data = new ArrayList<String>();
    private final ArrayList<String> signatures = new ArrayList<String>();
    private final ArrayList<String> none = new ArrayList<String>();

    /** Makes the player own the in-app item {@code sku}. */
    public void addOwnedItem(String sku) {
        items.add(sku);
        data.add("{\"productId\":\"" + sku + "\",\"purchaseState\":0}");
        signatures.add("");
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        boolean inapp = "inapp".equals(type); // the owned items are all in-app items
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(inapp ? items : none));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(inapp ? data : none));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(inapp ? signatures : none));
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 3);
        return b;
    }
}
