// A plain stand-in for the TapTap sign-in client (com.taptap.sdk), not the real library.
package com.taptap.sdk;

/**
 * A failed sign-in. The stand-in never fails, so it never creates one.
 */
public class AccountGlobalError {
    private final String message;

    public AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
