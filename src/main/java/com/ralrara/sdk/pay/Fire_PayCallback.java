/*
 * Receives the pay type and a Fire_PayBean describing the payment outcome.
 */
package com.ralrara.sdk.pay;

public interface Fire_PayCallback {
    public void onPayCallback(int paytype, Fire_PayBean paybean);
}
