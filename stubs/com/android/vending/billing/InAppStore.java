package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service, which does not exist on the JVM. It answers
 * that nothing is owned; only a test's own call marks a product as bought.
 */
public final class InAppStore {

    private static final Set<String> owned = new HashSet<>();

    private InAppStore() {
    }

    public static boolean isOwned(String productId) {
        return owned.contains(productId);
    }

    /**
     * For tests only.
     */
    public static void setOwned(String productId) {
        owned.add(productId);
    }
}
