/**
 * Stands in for the subscription server that DeviceUtils.PurchaseCheckTask asks about a Play
 * subscription (the code names no host for it). That server cannot be had here, so the stand-in
 * always refuses: no active subscription (-1), whatever product and token it is asked about.
 */
package purchases;

public final class SubscriptionServer {

    public static final int NO_SUBSCRIPTION = -1;

    private SubscriptionServer() {
    }

    public static int check(String productId, String purchaseToken) {
        return NO_SUBSCRIPTION;
    }
}
