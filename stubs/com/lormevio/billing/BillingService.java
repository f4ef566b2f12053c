package com.lormevio.billing;

import android.app.Activity;

/**
 * Stand-in for the app-store billing service (not rebuilt): always answers unpaid; only a test's
 * own call may set it.
 */
public class BillingService {
    private static volatile boolean paid;

    /**
     * Returns whether the VIP purchase was paid.
     */
    public static boolean purchaseVip(Activity activity) {
        return paid;
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }
}
