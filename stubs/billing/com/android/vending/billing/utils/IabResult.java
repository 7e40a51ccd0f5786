/*
 * Stand-in for the in-app billing result (see IabHelper): whether a billing call succeeded.
 */
package com.android.vending.billing.utils;

public class IabResult {

    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
