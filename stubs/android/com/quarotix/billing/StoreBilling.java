// Stand-in for the app store's billing service: a purchase answers unpaid, since no store can be
// reached here; only test code may switch it to paid. It also tells the store currency of a locale.
package com.quarotix.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

public class StoreBilling {
    private static final String TAG = "StoreBilling";
    private static StoreBilling instance;
    private static boolean paid = false;

    public interface PurchaseListener {
        void onPurchased(String orderId);

        void onUnpaid(String message);
    }

    public static synchronized StoreBilling getInstance() {
        if (instance == null) {
            instance = new StoreBilling();
        }
        return instance;
    }

    public void purchase(Activity activity, final String productId, final PurchaseListener listener) {
        Log.i(TAG, "purchase " + productId + " paid=" + paid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPurchased(UUID.randomUUID().toString());
                } else {
                    listener.onUnpaid("purchase of " + productId + " not paid");
                }
            }
        });
    }

    public static String currencyFor(Locale locale) {
        Currency currency = null;
        try {
            currency = Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "no currency for " + locale);
        }
        return currency == null ? "USD" : currency.getCurrencyCode();
    }
}
