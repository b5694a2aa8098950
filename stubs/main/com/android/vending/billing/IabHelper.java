package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the in-app billing v3 helper (IabHelper of Google's billing sample) and the Play
 * Store billing service behind it. There is no store and no key here: every purchase ends unpaid
 * at once, nothing is owned and no price is known.
 */
public class IabHelper {

    /** Told the end of a purchase: paid or not. */
    public interface OnPurchaseFinished {
        void onPurchaseFinished(String sku, boolean paid);
    }

    public IabHelper(Context context) {
    }

    /** Would open the store's purchase screen; without a store the purchase ends unpaid. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinished listener) {
        listener.onPurchaseFinished(sku, false);
    }

    /** True when the result belongs to a purchase screen it opened; it never opens one. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The products owned: none. */
    public List<String> queryPurchases() {
        return Collections.emptyList();
    }

    /** The store's price text for the product; none is known. */
    public String getPrice(String sku) {
        return null;
    }

    public void consume(String sku) {
    }

    public void dispose() {
    }
}
