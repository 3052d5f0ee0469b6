package stubs.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the store's in-app billing service, which is not rebuilt here. It answers a
 * purchase as a store would for a user who has not paid: RESULT_SERVICE_UNAVAILABLE. Only a
 * test's own call to setPaid makes a product paid; the game itself never calls it. A paid
 * consumable is used up by the purchase; a paid managed product stays owned.
 */
public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> paid = new HashSet<String>();
    private static final Set<String> owned = new HashSet<String>();

    /** For tests only: the store has taken the user's payment for this product. */
    public static synchronized void setPaid(String sku, boolean managed) {
        (managed ? owned : paid).add(sku);
    }

    /** For tests only: the store forgets every payment. */
    public static synchronized void reset() {
        paid.clear();
        owned.clear();
    }

    public static synchronized int purchase(String sku) {
        return paid.remove(sku) || owned.contains(sku) ? RESULT_OK : RESULT_SERVICE_UNAVAILABLE;
    }

    /** Whether a managed product belongs to the user (for restoring it at start). */
    public static synchronized boolean isOwned(String sku) {
        return owned.contains(sku);
    }
}
