package purchases;

/**
 * Receives the server's answer about a Play subscription.
 */
public interface ResultListener {

    /**
     * status: -1 no subscription, 0 no details, 1 active, 2 cancelled, 3 payment pending,
     * 4 expired, 5 on hold. time is the purchase's time in milliseconds, 0 when the server knows
     * of none.
     */
    void onStatusResult(int status, String token, Long time, String productId);
}
