package com.lormevio.accounting;

/**
 * Build constants, as the Android build would generate them; this Maven build writes none.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lormevio.accounting";
}
