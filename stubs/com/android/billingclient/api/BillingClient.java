/**
 * Stand-in for Play Billing's BillingClient. It answers unpaid: the connection is set up at once,
 * and no purchase exists unless a test adds one with {@link #addTestPurchase}; a billing flow starts
 * but never completes unless a test ends it with {@link #completeTestBillingFlow}. Product details
 * carry made-up US prices from the table in {@link #describe}. Answers reach the listeners on the
 * main thread. What tests add belongs to their application and is gone for the next one.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /** Purchases by product type, added by tests, and the billing flow last launched. */
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static Application purchasesFor;
    private static BillingClient flowClient;
    private static ProductDetails flowProduct;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike Play Billing, whose build throws IllegalArgumentException when no listener was
         * set, this stub builds with a null listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Called with the class lock held: drops what an earlier application's tests added. */
    private static Map<String, List<Purchase>> purchases() {
        Application app = ActivityThread.currentApplication();
        if (app != purchasesFor) {
            purchasesFor = app;
            purchases.clear();
            flowClient = null;
            flowProduct = null;
        }
        return purchases;
    }

    /**
     * Test hook: adds a purchase of productId to those that queryPurchasesAsync lists for
     * productType, and returns it.
     */
    public static synchronized Purchase addTestPurchase(String productType, String productId,
                                                        int purchaseState, boolean autoRenewing) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.US, "GPA.0000-0000-0000-%05d", ++orderCount))
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", purchaseState)
                    .put("autoRenewing", autoRenewing);
            Purchase purchase = new Purchase(json.toString(), "");
            List<Purchase> list = purchases().get(productType);
            if (list == null) {
                list = new ArrayList<>();
                purchases.put(productType, list);
            }
            list.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Test hook: ends the billing flow last launched. If purchased, its product is bought (a
     * subscription renews) and the client's PurchasesUpdatedListener gets it with OK; otherwise the
     * listener hears USER_CANCELED. Returns false when no flow is open.
     */
    public static boolean completeTestBillingFlow(boolean purchased) {
        BillingClient client;
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            purchases();
            client = flowClient;
            ProductDetails product = flowProduct;
            flowClient = null;
            flowProduct = null;
            if (client == null) {
                return false;
            }
            if (purchased) {
                purchase = addTestPurchase(product.getProductType(), product.getProductId(),
                        Purchase.PurchaseState.PURCHASED, ProductType.SUBS.equals(product.getProductType()));
            }
        }
        List<Purchase> bought = purchase == null ? null : Collections.singletonList(purchase);
        if (client.listener != null) {
            post(() -> client.listener.onPurchasesUpdated(
                    result(bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), bought));
        }
        return true;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTING;
        post(() -> {
            connectionState = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void endConnection() {
        // Only the state changes here; Play Billing also unbinds from the Play Store service.
        connectionState = ConnectionState.CLOSED;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (isReady()) {
            code = BillingResponseCode.OK;
            synchronized (BillingClient.class) {
                List<Purchase> added = purchases().get(params.productType);
                if (added != null) {
                    list.addAll(added);
                }
            }
        }
        int responseCode = code;
        post(() -> responseListener.onQueryPurchasesResponse(result(responseCode), list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (isReady()) {
            code = BillingResponseCode.OK;
            // Unlike Play Billing, which leaves out ids not set up in the Play Console, this stub
            // describes every requested product.
            for (QueryProductDetailsParams.Product product : params.productList) {
                list.add(describe(product.productId, product.productType));
            }
        }
        int responseCode = code;
        post(() -> responseListener.onProductDetailsResponse(result(responseCode), list));
    }

    /**
     * The made-up price table, by product type: a one-time product costs $1.99; a subscription
     * costs $7.99 a month, or $59.99 a year when its id names a year ("year", "annual"). Each
     * subscription has one offer with one pricing phase.
     */
    private static ProductDetails describe(String productId, String productType) {
        if (ProductType.SUBS.equals(productType)) {
            boolean yearly = productId.toLowerCase(Locale.US).matches(".*(year|annual).*");
            ProductDetails.PricingPhase phase = yearly
                    ? new ProductDetails.PricingPhase("$59.99", 59_990_000L, "USD", "P1Y")
                    : new ProductDetails.PricingPhase("$7.99", 7_990_000L, "USD", "P1M");
            ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                    productId + ":base", new ProductDetails.PricingPhases(Collections.singletonList(phase)));
            return new ProductDetails(productId, productType, null, Collections.singletonList(offer));
        }
        return new ProductDetails(productId, productType,
                new ProductDetails.OneTimePurchaseOfferDetails("$1.99", 1_990_000L, "USD"), null);
    }

    /** The flow opens and waits; only completeTestBillingFlow ends it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Unlike Play Billing, which answers SERVICE_DISCONNECTED when the client is not ready,
        // this stub opens a flow whether connected or not and shows no purchase screen.
        synchronized (BillingClient.class) {
            purchases();
            flowClient = this;
            flowProduct = params.productDetailsParamsList.get(0).productDetails;
        }
        return result(BillingResponseCode.OK);
    }
}
